/*
 * Holds a page of InfoBean items with a status code, message, inherited item count and cursors,
 * and merges later pages into it. addNewData prepends newer items, addOldData appends older items
 * that follow the last held id, and replaceAll or clear reset the contents. Every operation
 * mutates the list returned by getItemList in place. Parceling writes the header fields and then
 * each item in InfoBean's fourteen-string layout.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class InfoListBean extends ListBean<InfoBean,InfoListBean> implements Parcelable {
    int rtn;
    String msg;
    List<InfoBean> data=new ArrayList<>();

    /**
     * Reads rtn, msg, items_cnt and both cursors, then fills a new list through InfoBean.CREATOR,
     * mirroring writeToParcel's order.
     */
    public final static Creator<InfoListBean> CREATOR = new Creator<InfoListBean>() {
        @Override
        public InfoListBean createFromParcel(Parcel in) {
            InfoListBean mInfoListBean = new InfoListBean();
            mInfoListBean.rtn = in.readInt();
            mInfoListBean.msg = in.readString();
            mInfoListBean.items_cnt = in.readInt();
            mInfoListBean.previous_cursor = in.readString();
            mInfoListBean.next_cursor = in.readString();
            mInfoListBean.data = new ArrayList<InfoBean>();
            in.readTypedList(mInfoListBean.data, InfoBean.CREATOR);
            return mInfoListBean;
        }

        @Override
        public InfoListBean[] newArray(int size) {
            return new InfoListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(rtn);
        out.writeString(msg);
        out.writeInt(items_cnt);
        out.writeString(previous_cursor);
        out.writeString(next_cursor);
        out.writeTypedList(data);
    }

    /**
     * Hands out the field itself, so changes made through getItemList reach this bean directly.
     */
    List<InfoBean> getData() {
        return data;
    }

    public void setData(List<InfoBean> data) {
         this.data=data;
    }

    @Override
    public InfoBean getItem(int position) {
        return getData().get(position);
    }

    @Override
    public List<InfoBean> getItemList() {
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
     * Does nothing for null or empty input. Otherwise it inserts the new items at index 0 and
     * copies the new page's items_cnt: held [c,d] with new [a,b] becomes [a,b,c,d].
     */
    @Override
    public void addNewData(InfoListBean newValue) {
        if (newValue == null || newValue.getSize() == 0)
            return;

        boolean receivedCountEqualRequestCount = false;

        if (receivedCountEqualRequestCount && getSize() > 0)
            newValue.getItemList().add(null);

        getItemList().addAll(0, newValue.getItemList());
        this.setItems_cnt(newValue.getItems_cnt());

        // Check if there are two null items.
        // It might happen when receivedCountEqualRequestCount == true and the whole msgList are continual.
        if(true) {
            // Removes every null that comes right after another null, leaving one null per run;
            // [x,null,null,null,y] becomes [x,null,y].
            List<InfoBean> msgList = getItemList();
            ListIterator<InfoBean> listIterator = msgList.listIterator();

            boolean isLastItemNull = false;

            while (listIterator.hasNext()) {
                InfoBean msg = listIterator.next();

                if (msg == null) {
                    if (isLastItemNull)
                        listIterator.remove();

                    isLastItemNull = true;
                } else {
                    isLastItemNull = false;
                }
            }
        }
    }

    /**
     * oldValue needs two or more items. An empty held list, or a last held item with a null or
     * empty id, leads to replaceAll. Otherwise i counts items up to the match of that id in
     * oldValue, and only the items after the match are appended: held [a,b] with old [b,c,d] gives
     * i=0 and appends [c,d]. If there is no match, i equals the list size, and nothing is added.
     */
    @Override
    public void addOldData(InfoListBean oldValue) {
        if (oldValue == null || oldValue.getItemList().size() <= 1)
            return;

        List<InfoBean> org = getItemList();
        if (org.size() == 0) {
            replaceAll(oldValue);
            return;
        }

        String lastid = org.get(org.size() - 1).getid();
        if (XLUtil.isNullOrEmpty(lastid)) {
            replaceAll(oldValue);
            return;
        }

        int i = 0;
        List<InfoBean> list = oldValue.getItemList();
        for (InfoBean tmp : list) {
            if (lastid.equals(tmp.getid()))
                break;

            i++;
        }

        if (i < list.size() - 1) {
            this.getItemList().addAll(list.subList(i + 1, list.size()));
            // org refers to the list just grown, so items_cnt becomes its new size, 4 in the
            // example.
            this.setItems_cnt(org.size());
        }
    }

    /**
     * Clears and refills the existing list rather than taking newValue's list, which keeps outside
     * references to this bean's list in step.
     */
    public void replaceAll(InfoListBean newValue) {
        if (newValue == null || newValue.getItemList() == null)
            return;

        this.setItems_cnt(newValue.getItems_cnt());
        this.getItemList().clear();
        this.getItemList().addAll(newValue.getItemList());
    }

    public void clear() {
        this.setItems_cnt(0);
        this.getItemList().clear();
    }
}
