/*
 * Keeps a list of TemplateBean items together with a return code, a message, and an item count and
 * two cursors inherited from ListBean, and merges successive pages into that one list. addNewData
 * puts a newer page in front, and addOldData appends the part of an older page that follows the
 * current last id. replaceAll and clear reset the list, and each of these methods updates
 * items_cnt. The Parcel code writes and reads the same six values in the same order, with the item
 * list last.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class TemplateListBean extends ListBean<TemplateBean, TemplateListBean> implements Parcelable {

    int rtn;
    String msg;

    public static final Creator<TemplateListBean> CREATOR = new Creator<TemplateListBean>() {

        @Override
        public TemplateListBean createFromParcel(Parcel source) {
            TemplateListBean bean = new TemplateListBean();
            bean.rtn = source.readInt();
            bean.msg = source.readString();
            bean.items_cnt = source.readInt();
            bean.previous_cursor = source.readString();
            bean.next_cursor = source.readString();
            // readTypedList fills an existing list rather than creating one, so data must be
            // allocated before it is called.
            bean.data = new ArrayList<>();
            source.readTypedList(bean.data, TemplateBean.CREATOR);
            return bean;
        }

        @Override
        public TemplateListBean[] newArray(int size) {
            return new TemplateListBean[size];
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

    List<TemplateBean> data = new ArrayList<>();

    List<TemplateBean> getData() {
        return data;
    }

    public void setData(List<TemplateBean> data) {
        this.data = data;
    }

    @Override
    public TemplateBean getItem(int i) {
        return getData().get(i);
    }

    @Override
    public List<TemplateBean> getItemList() {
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

    @Override
    public void addNewData(TemplateListBean newValue) {
        if (newValue == null || newValue.getSize() == 0) {
            return;
        }
        boolean receivedCountEqualRequestCount = false;
        if (receivedCountEqualRequestCount && getSize() > 0) {
            newValue.getItemList().add(null);
        }
        // New items go in at index 0, ahead of everything already held, and the item count is
        // taken from the incoming page rather than recomputed.
        getItemList().addAll(0, newValue.getItemList());
        setItems_cnt(newValue.getItems_cnt());
        // collapse consecutive null placeholders into one
        List<TemplateBean> msgList = this.getItemList();
        ListIterator<TemplateBean> listIterator = msgList.listIterator();
        // Tracks whether the previous element was null so that only the first null of a run
        // survives; for [a, null, null, b] the second null is removed, leaving [a, null, b].
        boolean isLastItemNull = false;
        while (listIterator.hasNext()) {
            TemplateBean msg = listIterator.next();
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

    @Override
    public void addOldData(TemplateListBean oldValue) {
        if (oldValue == null || oldValue.getItemList().size() <= 1) {
            return;
        }
        // org is the same list object that getItemList() returns, so after the addAll below
        // org.size() already includes the appended items.
        List<TemplateBean> org = this.getItemList();
        if (org.size() == 0) {
            replaceAll(oldValue);
        } else {
            String lastid = org.get(org.size() - 1).getid();
            if (!XLUtil.isNullOrEmpty(lastid)) {
                List<TemplateBean> list = oldValue.getItemList();// 旧数据列表 ->
                // list
                int i = 0;
                // i ends at the index of the first item whose id equals lastid, or at list.size()
                // if none matches.
                for (TemplateBean tmp : list) {
                    if (lastid.equals(tmp.getid())) {
                        break;
                    }
                    i++;
                }
                // Appends only what follows the match. With a current last id "7" and an older
                // page ["7","6","5"], i is 0 and ["6","5"] is added. If nothing matches, or the
                // match is the final element, nothing is added.
                if (i < list.size() - 1) {
                    getItemList().addAll(list.subList(i + 1, list.size()));
                    setItems_cnt(org.size());
                }
            } else {
                replaceAll(oldValue);
            }
        }
    }

    public void replaceAll(TemplateListBean newValue) {
        if (newValue == null || newValue.getItemList() == null) {
            return;
        }
        setItems_cnt(newValue.getItems_cnt());
        // Clears and refills the existing list instead of taking newValue's list, so anything
        // already holding the result of getItemList() sees the new contents.
        getItemList().clear();
        getItemList().addAll(newValue.getItemList());
    }

    public void clear() {
        setItems_cnt(0);
        getItemList().clear();
    }


}
