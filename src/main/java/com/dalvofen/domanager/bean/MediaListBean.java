/*
 * Holds a page of MediaBean items together with a status code, message, inherited item count and
 * cursors, and merges further pages into it. addNewData places newer items first, addOldData
 * appends older items after the last held id, and replaceAll or clear reset the contents. Each
 * works on the same live list that getItemList exposes. Parceling writes the header values and
 * then the items through MediaBean's own parcel support.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MediaListBean extends ListBean<MediaBean,MediaListBean> implements Parcelable {

    int rtn;
    String msg;
    List<MediaBean> data=new ArrayList<>();

    /**
     * Reads rtn, msg, items_cnt, the previous and next cursors, and then the items into a new list
     * through MediaBean.CREATOR, in the same order writeToParcel writes them.
     */
    public final static Creator<MediaListBean> CREATOR = new Creator<MediaListBean>() {
        @Override
        public MediaListBean createFromParcel(Parcel in) {
            MediaListBean mMediaListBean = new MediaListBean();
            mMediaListBean.rtn = in.readInt();
            mMediaListBean.msg = in.readString();
            mMediaListBean.items_cnt = in.readInt();
            mMediaListBean.previous_cursor = in.readString();
            mMediaListBean.next_cursor = in.readString();
            mMediaListBean.data = new ArrayList<MediaBean>();
            in.readTypedList(mMediaListBean.data, MediaBean.CREATOR);
            return mMediaListBean;
        }

        @Override
        public MediaListBean[] newArray(int size) {
            return new MediaListBean[size];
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
     * Returns the field itself, not a copy, so the merge methods and callers edit the same list.
     */
    List<MediaBean> getData() {
        return data;
    }

    public void setData(List<MediaBean> data) {
         this.data=data;
    }

    @Override
    public MediaBean getItem(int position) {
        return getData().get(position);
    }

    @Override
    public List<MediaBean> getItemList() {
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
     * Skips null or empty input. Otherwise the new items are inserted ahead of the held ones and
     * items_cnt is taken from the new page: held [c] with new [a,b] becomes [a,b,c].
     */
    @Override
    public void addNewData(MediaListBean newValue) {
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
            // Drops each null that directly follows another null, so consecutive nulls collapse to
            // a single one: [null,null,x] becomes [null,x].
            List<MediaBean> msgList = getItemList();
            ListIterator<MediaBean> listIterator = msgList.listIterator();

            boolean isLastItemNull = false;

            while (listIterator.hasNext()) {
                MediaBean msg = listIterator.next();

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
     * Needs at least two items in oldValue. If the held list is empty, or its last item's id is
     * null or empty, it uses replaceAll. Otherwise it locates that id in oldValue and appends the
     * items after it: held [a,b,c] with old [c,d,e] gives i=0 and appends [d,e]. If the id is not
     * found, or is the last entry, nothing changes.
     */
    @Override
    public void addOldData(MediaListBean oldValue) {
        if (oldValue == null || oldValue.getItemList().size() <= 1)
            return;

        List<MediaBean> org = getItemList();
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
        List<MediaBean> list = oldValue.getItemList();
        for (MediaBean tmp : list) {
            if (lastid.equals(tmp.getid()))
                break;

            i++;
        }

        if (i < list.size() - 1) {
            this.getItemList().addAll(list.subList(i + 1, list.size()));
            // org is the list that was just extended, so items_cnt becomes the new total, 5 here.
            this.setItems_cnt(org.size());
        }
    }

    /**
     * Refills the current list in place instead of taking over newValue's list, so existing
     * references to it stay current.
     */
    public void replaceAll(MediaListBean newValue) {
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
