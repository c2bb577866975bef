/*
 * Holds one page of CaptureBean records with a response rtn code and msg, and merges further pages
 * into one list by the same rules as the ad list. addNewData prepends newer items and addOldData
 * appends the items that come after the current last id. replaceAll, clear and removeItem edit the
 * list in place, and the ListBean item count is updated on merges and resets. Parceling writes
 * rtn, msg, the count, two cursors and the typed list in one order that CREATOR reads back.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class CaptureListBean extends ListBean<CaptureBean, CaptureListBean> implements Parcelable {

    int rtn;
    String msg;
    List<CaptureBean> data = new ArrayList<>();

    public static final Creator<CaptureListBean> CREATOR = new Creator<CaptureListBean>() {
        @Override
        public CaptureListBean createFromParcel(Parcel source) {
            CaptureListBean itemBean = new CaptureListBean();
            itemBean.rtn = source.readInt();
            itemBean.msg = source.readString();
            itemBean.items_cnt = source.readInt();
            itemBean.previous_cursor = source.readString();
            itemBean.next_cursor = source.readString();
            // readTypedList fills the given list, so a new one is created first, and
            // CaptureBean.CREATOR must read exactly what CaptureBean wrote.
            itemBean.data = new ArrayList<>();
            source.readTypedList(itemBean.data, CaptureBean.CREATOR);
            return itemBean;
        }

        @Override
        public CaptureListBean[] newArray(int size) {
            return new CaptureListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rtn);
        dest.writeString(msg);
        dest.writeInt(items_cnt);
        dest.writeString(previous_cursor);
        dest.writeString(next_cursor);
        dest.writeTypedList(data);
    }

    List<CaptureBean> getData() {
        return data;
    }

    public void setData(List<CaptureBean> data) {
        this.data = data;
    }

    @Override
    public CaptureBean getItem(int position) {
        return getData().get(position);
    }

    /**
     * Any exception from remove, such as an out-of-range position, is caught and ignored, so a bad
     * index leaves the list unchanged. The item count is not adjusted here.
     */
    public  void  removeItem(int position)
    {
        try {
            getData().remove(position);
        } catch (Exception e) {
        }
    }

    @Override
    public List<CaptureBean> getItemList() {
        return getData();
    }

    @Override
    public int getSize() {
        return data.size();
    }


    public int getRtn() {
        return rtn;
    }

    public void setRtn(int rtn) {
        this.rtn = rtn;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Null or empty input changes nothing. Otherwise newer items go to the front, and the count is
     * replaced by newValue's rather than added to it.
     */
    @Override
    public void addNewData(CaptureListBean newValue) {
        if (null == newValue || 0 == newValue.getSize())
            return;
        boolean receivedCountEqualRequestCount = false;
        if (receivedCountEqualRequestCount && getSize() > 0)
            newValue.getItemList().add(null);// null marks a gap between old and new items
        this.getItemList().addAll(0, newValue.getItemList());
        setItems_cnt(newValue.getItems_cnt());
        List<CaptureBean> msgList = getItemList();
        boolean isLastItemNull = false;
        // Collapses each run of nulls to its first null, so [null, null, C] becomes [null, C]. The
        // flag stays true after a removal, so a run of any length shrinks to one.
        for (ListIterator<CaptureBean> iterator = msgList.listIterator(); iterator
                .hasNext(); ) {
            CaptureBean msg = iterator.next();
            if (msg == null) {
                if (isLastItemNull)
                    iterator.remove();
                // 连续空
                isLastItemNull = true;
            } else {
                isLastItemNull = false;
            }
        }
    }

    /**
     * Ignores pages of at most one item. With no current items, or a last item whose id is null or
     * empty, the whole page replaces the list.
     */
    @Override
    public void addOldData(CaptureListBean oldValue) {
        if (null == oldValue || oldValue.getItemList().size() <= 1)
            return;
        List<CaptureBean> org = this.getItemList();
        if (org.size() == 0) {
            this.replaceAll(oldValue);
        } else {
            String lastid = org.get(org.size() - 1).getid();
            if (XLUtil.isNullOrEmpty(lastid)) {
                this.replaceAll(oldValue);
            } else {
                List<CaptureBean> list = oldValue.getItemList();
                int i = 0;
                for (CaptureBean tmp : list) {
                    if (lastid.equals(tmp.getid()))
                        break;
                    i++;
                }
                // Example: with current last id "b" and older page ids [a, b, c], i is 1, which is
                // below 2, so c is appended and the count becomes the new list size. If "b" is
                // missing, i equals the page size and nothing is added.
                if (i < list.size() - 1) {
                    // i+1之前的数据应该都在org里
                    this.getItemList().addAll(
                            list.subList(i + 1, list.size()));
                    setItems_cnt(org.size());
                }
            }
        }
    }

    /**
     * Clears this list, then copies in newValue's count and items. A null newValue or a null item
     * list leaves everything untouched.
     */
    public void replaceAll(CaptureListBean newValue) {
        if (null == newValue || null == newValue.getItemList())
            return;
        setItems_cnt(newValue.getItems_cnt());
        this.getItemList().clear();
        this.getItemList().addAll(newValue.getItemList());
    }

    /**
     * Resets the count to 0 and empties the list in place, so any list already obtained from
     * getItemList is now empty as well.
     */
    public void clear() {
        setItems_cnt(0);
        this.getItemList().clear();
    }

}
