/*
 * Holds one page of CommentBean items with a return code and message, and merges pages into one
 * list that is changed in place. addNewData inserts a newer page at the front and collapses runs
 * of null entries. addOldData appends the part of an older page that follows the item whose id
 * matches the current last one. replaceAll and clear refill or empty the same list object. The
 * Parcel methods carry rtn, msg, items_cnt, both cursors and the items in one fixed order shared
 * by writer and reader.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class CommentListBean extends ListBean<CommentBean, CommentListBean> implements Parcelable {
    int rtn;
    String msg;
    List<CommentBean> data = new ArrayList<>();

    /**
     * Must read in the same sequence writeToParcel writes: two ints and strings interleaved, then
     * the typed list.
     */
    public static final Creator<CommentListBean> CREATOR = new Creator<CommentListBean>() {
        @Override
        public CommentListBean createFromParcel(Parcel in) {
            CommentListBean userListBean = new CommentListBean();
            userListBean.rtn = in.readInt();
            userListBean.msg = in.readString();
            userListBean.items_cnt = in.readInt();
            userListBean.previous_cursor = in.readString();
            userListBean.next_cursor = in.readString();
            // readTypedList adds into the supplied list, so a fresh ArrayList is set before it
            // runs.
            userListBean.data = new ArrayList<>();
            in.readTypedList(userListBean.data, CommentBean.CREATOR);
            return userListBean;
        }

        @Override
        public CommentListBean[] newArray(int size) {
            return new CommentListBean[size];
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

    List<CommentBean> getData() {
        return data;
    }

    public void setData(List<CommentBean> data) {
        this.data = data;
    }

    @Override
    public CommentBean getItem(int position) {
        return getData().get(position);
    }

    /**
     * The returned list is the bean's own data list; edits made through it change this bean.
     */
    @Override
    public List<CommentBean> getItemList() {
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
    public void addNewData(CommentListBean newValue) {
        if (newValue == null)
            return;
        if (newValue.getSize() != 0) {//插入前面的数据
            boolean receivedCountEqualRequestCount = false;

            if (receivedCountEqualRequestCount && getSize() > 0) {//显示一个空头条，表示可能还有消息没请求到
                newValue.getItemList().add(null);
            }

            // Prepends the whole incoming page in order; items_cnt is overwritten with the
            // incoming page's count, not the combined length.
            getItemList().addAll(0, newValue.getItemList());
            setItems_cnt(newValue.getItems_cnt());

            // collapse consecutive null placeholders into one
            List<CommentBean> msgList = getItemList();
            // One pass removes any null directly after another null, turning [null, null, C] into
            // [null, C] while keeping single nulls.
            ListIterator<CommentBean> listIterator = msgList.listIterator();
            boolean isLastItemNull = false;
            while (listIterator.hasNext()) {
                CommentBean msg = listIterator.next();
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
    public void addOldData(CommentListBean oldValue) {
        if (oldValue == null)
            return;
        // Pages holding a single item or none leave the list untouched.
        if (oldValue.getItemList().size() > 1) {
            List<CommentBean> org = getItemList();
            if (org.size() == 0) {
                replaceAll(oldValue);
            } else {
                // The id of the last held item is the anchor for lining up the older page with
                // what is already shown.
                String lastid = org.get(org.size() - 1).getid();
                if (!XLUtil.isNullOrEmpty(lastid)) {
                    List<CommentBean> list = oldValue.getItemList();
                    // Counts items until one has the anchor id; with no match, i finishes at
                    // list.size().
                    int i = 0;
                    for (CommentBean tmp : list) {
                        if (lastid.equals(tmp.getid())) {
                            break;
                        }
                        i++;
                    }

                    // For anchor "c" and incoming ids [a,b,c,d], i = 2 and subList(3,4) appends
                    // only d. If the anchor is the last incoming item or is absent, nothing is
                    // added.
                    if (i < list.size() - 1) {
                        getItemList().addAll(list.subList(i + 1, list.size()));
                        // org refers to the list just appended to, so this is the size after the
                        // merge.
                        setItems_cnt(org.size());
                    }
                } else {
                    // An anchor that XLUtil.isNullOrEmpty rejects cannot be matched, so the older
                    // page replaces everything.
                    replaceAll(oldValue);
                }
            }
        }
    }

    /**
     * Clears and refills the existing list rather than assigning a new one, so outside references
     * keep pointing at the current contents.
     */
    public void replaceAll(CommentListBean newValue) {
        if (newValue == null || newValue.getItemList() == null)
            return;
        setItems_cnt(newValue.getItems_cnt());
        getItemList().clear();
        getItemList().addAll(newValue.getItemList());
    }

    public void clear() {
        setItems_cnt(0);
        getItemList().clear();
    }
}
