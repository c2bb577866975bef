/*
 * Holds a page of InfoCenterBean items along with a status code, a message, an inherited item
 * count and cursors, and merges later pages into it. addNewData puts newer items in front, and
 * addOldData appends older items after the last one already held. replaceAll and clear reset the
 * list. All of these change the live list that getItemList returns, so a caller holding that list
 * sees the changes. Parceling writes the header fields first and then the items in
 * InfoCenterBean's own layout.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class InfoCenterListBean extends ListBean<InfoCenterBean,InfoCenterListBean> implements Parcelable {

    int rtn;
    String msg;
    List<InfoCenterBean> data=new ArrayList<>();

    /**
     * Reads rtn, msg, items_cnt, the two cursors and then the item list, the same order
     * writeToParcel uses. A fresh list receives the items.
     */
    public final static Creator<InfoCenterListBean> CREATOR = new Creator<InfoCenterListBean>() {
        @Override
        public InfoCenterListBean createFromParcel(Parcel in) {
            InfoCenterListBean mInfoCenterListBean = new InfoCenterListBean();
            mInfoCenterListBean.rtn = in.readInt();
            mInfoCenterListBean.msg = in.readString();
            mInfoCenterListBean.items_cnt = in.readInt();
            mInfoCenterListBean.previous_cursor = in.readString();
            mInfoCenterListBean.next_cursor = in.readString();
            mInfoCenterListBean.data = new ArrayList<InfoCenterBean>();
            in.readTypedList(mInfoCenterListBean.data, InfoCenterBean.CREATOR);
            return mInfoCenterListBean;
        }

        @Override
        public InfoCenterListBean[] newArray(int size) {
            return new InfoCenterListBean[size];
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
     * Returns the field itself, not a copy, and getItem, getItemList and the merge methods all
     * work through it.
     */
    List<InfoCenterBean> getData() {
        return data;
    }

    public void setData(List<InfoCenterBean> data) {
         this.data=data;
    }

    @Override
    public InfoCenterBean getItem(int position) {
        return getData().get(position);
    }

    @Override
    public List<InfoCenterBean> getItemList() {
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
     * Ignores null or empty input. Otherwise the new items go in front of the held ones and
     * items_cnt takes the new page's count; held [c,d] plus new [a,b] gives [a,b,c,d].
     */
    @Override
    public void addNewData(InfoCenterListBean newValue) {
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
            // Walks the merged list and removes each null that directly follows another null, so a
            // run of nulls shrinks to one: [x,null,null,y] becomes [x,null,y].
            List<InfoCenterBean> msgList = getItemList();
            ListIterator<InfoCenterBean> listIterator = msgList.listIterator();

            boolean isLastItemNull = false;

            while (listIterator.hasNext()) {
                InfoCenterBean msg = listIterator.next();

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
     * oldValue must have at least two items. If nothing is held yet, or the last held id is null
     * or empty, it falls back to replaceAll. Otherwise it finds that id in oldValue and appends
     * only what follows it: held [a,b,c] with old [c,d,e] gives i=0 and appends [d,e]. If the id
     * is absent, or sits at the last index, nothing is added.
     */
    @Override
    public void addOldData(InfoCenterListBean oldValue) {
        if (oldValue == null || oldValue.getItemList().size() <= 1)
            return;

        List<InfoCenterBean> org = getItemList();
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
        List<InfoCenterBean> list = oldValue.getItemList();
        for (InfoCenterBean tmp : list) {
            if (lastid.equals(tmp.getid()))
                break;

            i++;
        }

        if (i < list.size() - 1) {
            this.getItemList().addAll(list.subList(i + 1, list.size()));
            // org is the same list that was just extended, so items_cnt becomes the new total, 5
            // in the example above.
            this.setItems_cnt(org.size());
        }
    }

    /**
     * Copies the items into the existing list instead of adopting newValue's list, so references
     * to this bean's list stay valid.
     */
    public void replaceAll(InfoCenterListBean newValue) {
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
