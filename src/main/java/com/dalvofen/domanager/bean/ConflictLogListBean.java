/*
 * Holds one page of ConflictLogBean records with a return code and message, and keeps a single
 * list that later pages are merged into. addNewData adds a newer page at the front and collapses
 * repeated null entries. addOldData extends the end with the records that follow the one whose
 * playlogid matches the current last record. replaceAll and clear refill or empty the same list.
 * writeToParcel and CREATOR use one shared order of rtn, msg, items_cnt, previous_cursor,
 * next_cursor, then the records.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ConflictLogListBean extends ListBean<ConflictLogBean, ConflictLogListBean> implements Parcelable {
    int rtn;
    String msg;
    List<ConflictLogBean> data = new ArrayList<>();

    /**
     * The read order mirrors writeToParcel field for field; a change on one side only would
     * misalign every later field.
     */
    public static final Creator<ConflictLogListBean> CREATOR = new Creator<ConflictLogListBean>() {
        @Override
        public ConflictLogListBean createFromParcel(Parcel in) {
            ConflictLogListBean userListBean = new ConflictLogListBean();
            userListBean.rtn = in.readInt();
            userListBean.msg = in.readString();
            userListBean.items_cnt = in.readInt();
            userListBean.previous_cursor = in.readString();
            userListBean.next_cursor = in.readString();
            // A new list is assigned before readTypedList because that call fills the list passed
            // to it.
            userListBean.data = new ArrayList<>();
            in.readTypedList(userListBean.data, ConflictLogBean.CREATOR);
            return userListBean;
        }

        @Override
        public ConflictLogListBean[] newArray(int size) {
            return new ConflictLogListBean[size];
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

    List<ConflictLogBean> getData() {
        return data;
    }

    public void setData(List<ConflictLogBean> data) {
        this.data = data;
    }

    @Override
    public ConflictLogBean getItem(int position) {
        return getData().get(position);
    }

    /**
     * Hands out the bean's own list, so changes made by callers are changes to this bean.
     */
    @Override
    public List<ConflictLogBean> getItemList() {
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
    public void addNewData(ConflictLogListBean newValue) {
        if (newValue == null)
            return;
        if (newValue.getSize() != 0) {//插入前面的数据
            boolean receivedCountEqualRequestCount = false;

            if (receivedCountEqualRequestCount && getSize() > 0) {//显示一个空头条，表示可能还有消息没请求到
                newValue.getItemList().add(null);
            }

            // The incoming records go to the front as a block in their original order; items_cnt
            // becomes the incoming page's count, not the merged total.
            getItemList().addAll(0, newValue.getItemList());
            setItems_cnt(newValue.getItems_cnt());

            // collapse consecutive null placeholders into one
            List<ConflictLogBean> msgList = getItemList();
            // Removes a null whenever the previous entry was also null, so [X, null, null, null]
            // ends as [X, null].
            ListIterator<ConflictLogBean> listIterator = msgList.listIterator();
            boolean isLastItemNull = false;
            while (listIterator.hasNext()) {
                ConflictLogBean msg = listIterator.next();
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
    }

    @Override
    public void addOldData(ConflictLogListBean oldValue) {
        if (oldValue == null)
            return;
        // An older page of one record or none is ignored completely.
        if (oldValue.getItemList().size() > 1) {
            List<ConflictLogBean> org = getItemList();
            // An empty list takes the older page as it is.
            if (org.size() == 0) {
                replaceAll(oldValue);
            } else {
                // The playlogid of the last held record, through getid, is where the older page is
                // expected to overlap.
                String lastid = org.get(org.size() - 1).getid();
                if (!XLUtil.isNullOrEmpty(lastid)) {
                    List<ConflictLogBean> list = oldValue.getItemList();
                    int i = 0;
                    // Advances i until a record's id equals the anchor; if none does, i ends at
                    // list.size() and the append below is skipped.
                    for (ConflictLogBean tmp : list) {
                        if (lastid.equals(tmp.getid())) {
                            break;
                        }
                        i++;
                    }

                    // Only records after the match are added. Anchor "p3" with incoming ids
                    // [p1,p2,p3,p4,p5] gives i = 2, so p4 and p5 are appended. A match on the
                    // final record adds nothing.
                    if (i < list.size() - 1) {
                        getItemList().addAll(list.subList(i + 1, list.size()));
                        // org is the live list, already extended, so this records the merged size.
                        setItems_cnt(org.size());
                    }
                } else {
                    // With no usable anchor the page cannot be aligned, so it replaces the current
                    // records.
                    replaceAll(oldValue);
                }
            }
        }
    }

    /**
     * Refills the existing list in place, so references taken earlier from getItemList stay
     * current.
     */
    public void replaceAll(ConflictLogListBean newValue) {
        if (newValue == null || newValue.getItemList() == null)
            return;
        setItems_cnt(newValue.getItems_cnt());
        getItemList().clear();
        getItemList().addAll(newValue.getItemList());
    }

    /**
     * Resets the count to 0 and empties the list without replacing the list object.
     */
    public void clear() {
        setItems_cnt(0);
        getItemList().clear();
    }
}
