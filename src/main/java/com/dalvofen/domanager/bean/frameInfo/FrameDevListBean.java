/*
 * Holds a device list reply: a return code, a message and the FrameDevBean items. getData,
 * getItemList and getItem all share one live list. addNewData prepends a newer page and collapses
 * runs of null entries to one. addOldData appends an older page after the item whose id matches
 * the current last id. replaceAll and clear reset the contents, and item counts go through the
 * ListBean superclass's setItems_cnt. Parcel reading and writing use the order rtn, msg, data.
 */
package com.dalvofen.domanager.bean.frameInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.bean.ListBean;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * @item 布局设备列表
 */
public class FrameDevListBean extends ListBean<FrameDevBean,FrameDevListBean> implements Parcelable {

    int rtn;
    String msg;
    List<FrameDevBean> data = new ArrayList<>();

    public FrameDevListBean() {
    }

    protected FrameDevListBean(Parcel in) {
        rtn = in.readInt();
        msg = in.readString();
        data = in.createTypedArrayList(FrameDevBean.CREATOR);
    }

    public static final Creator<FrameDevListBean> CREATOR = new Creator<FrameDevListBean>() {
        @Override
        public FrameDevListBean createFromParcel(Parcel in) {
            return new FrameDevListBean(in);
        }

        @Override
        public FrameDevListBean[] newArray(int size) {
            return new FrameDevListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(rtn);
        parcel.writeString(msg);
        parcel.writeTypedList(data);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getSize()-1.
     */
    @Override
    public FrameDevBean getItem(int position) {
        return getData().get(position);
    }

    /**
     * Returns the backing list itself, so the merge methods below edit data in place.
     */
    @Override
    public List<FrameDevBean> getItemList() {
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

    public List<FrameDevBean> getData() {
        return data;
    }

    public void setData(List<FrameDevBean> data) {
        this.data = data;
    }

    /**
     * 添加最新的数据
     * @param newValue
     */
    @Override
    public void addNewData(FrameDevListBean newValue) {
        // A null or empty input leaves both the list and the count untouched.
        if (newValue == null || newValue.getSize() == 0) return;
        boolean receivedCountEqualRequestCount = false;
        if (receivedCountEqualRequestCount)
        {
            if(getSize()>0)
                newValue.getItemList().add(null);
        }
        // New items go to the front in their given order. The count is then taken from newValue,
        // not from the merged size.
        getItemList().addAll(0, newValue.getItemList());
        setItems_cnt(newValue.getItems_cnt());

        // 增加新消息后，去掉连续的空消息
        List<FrameDevBean> msgList = getItemList();
        ListIterator<FrameDevBean> listIterator = msgList.listIterator();
        boolean isLastItemNull = false;
        // Keeps the first null of each run and removes the rest, so [A, null, null, B] becomes [A,
        // null, B].
        while (listIterator.hasNext()) {
            FrameDevBean msg = listIterator.next();
            if (msg == null) {
                if (isLastItemNull) {
                    listIterator.remove();
                }
                isLastItemNull = true;
            } else {
                isLastItemNull = false;
            }
        }
    }

    /**
     * 添加旧数据
     * @param oldValue
     */
    @Override
    public void addOldData(FrameDevListBean oldValue) {
        // 判断是否有数据
        if (oldValue != null && oldValue.getItemList().size() > 1) {
            // Only reached when oldValue has at least two items; a one-item page is ignored.
            List<FrameDevBean> org = getItemList();
            // An empty list simply takes the whole page.
            if (org.size() == 0) {
                this.replaceAll(oldValue);
            } else {
                String lastid = org.get(org.size() - 1).getid();
                if (XLUtil.isNullOrEmpty(lastid)) {
                    this.replaceAll(oldValue);
                } else {
                    List<FrameDevBean> list = oldValue.getItemList();
                    // i ends at the index of the item matching the last id, or at list.size() when
                    // none matches.
                    int i = 0;
                    for (FrameDevBean tmp : list) {
                        if (lastid.equals(tmp.getid()))
                            break;
                        i++;
                    }
                    // Appends only the items after the match. For example, last id B and page [A,
                    // B, C, D] give i=1 and append C and D. No match, or a match in the last slot,
                    // appends nothing.
                    if (i < list.size() - 1){
                        getItemList().addAll(list.subList(i + 1, list.size()));
                        // org is the same list as getItemList(), so this records the size after
                        // appending.
                        setItems_cnt(org.size());
                    }
                }
            }

        }
    }


    /**
     * A null input or a null list is ignored. Otherwise the existing list instance is cleared and
     * refilled, so references obtained from getItemList stay valid.
     */
    public void replaceAll(FrameDevListBean newValue) {
        if (newValue != null && newValue.getItemList() != null) {
            setItems_cnt(newValue.getItems_cnt());
            getItemList().clear();
            getItemList().addAll(newValue.getItemList());
        }
    }

    /**
     * Resets the count and empties the same list instance rather than replacing it.
     */
    public void clear() {
        setItems_cnt(0);
        getItemList().clear();
    }
}
