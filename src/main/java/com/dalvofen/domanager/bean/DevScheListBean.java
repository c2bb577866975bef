/*
 * Holds one page of DevScheBean records with a return code and message, kept in an ArrayList that
 * later pages are merged into. addNewData puts a newer page at the front and collapses runs of
 * nulls. addOldData appends the records that follow the one whose devno matches the current last
 * record. replaceAll and clear work on the same list object. The Parcel writer and CREATOR use one
 * shared order: rtn, msg, items_cnt, both cursors, then the records.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class DevScheListBean extends ListBean<DevScheBean, DevScheListBean> implements Parcelable {
    int rtn;
    String msg;
    /**
     * Declared as ArrayList rather than List, so setData takes and getItemList returns ArrayList,
     * and CREATOR can assign a new ArrayList directly.
     */
    ArrayList<DevScheBean> data = new ArrayList<>();

    /**
     * Fields are read in the order writeToParcel writes them; both sides must change together.
     */
    public static final Creator<DevScheListBean> CREATOR = new Creator<DevScheListBean>() {
        @Override
        public DevScheListBean createFromParcel(Parcel in) {
            DevScheListBean userListBean = new DevScheListBean();
            userListBean.rtn = in.readInt();
            userListBean.msg = in.readString();
            userListBean.items_cnt = in.readInt();
            userListBean.previous_cursor = in.readString();
            userListBean.next_cursor = in.readString();
            // readTypedList fills the list handed to it, so an empty ArrayList is set first.
            userListBean.data = new ArrayList<>();
            in.readTypedList(userListBean.data, DevScheBean.CREATOR);
            return userListBean;
        }

        @Override
        public DevScheListBean[] newArray(int size) {
            return new DevScheListBean[size];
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

    ArrayList<DevScheBean> getData() {
        return data;
    }

    public void setData(ArrayList<DevScheBean> data) {
        this.data = data;
    }

    @Override
    public DevScheBean getItem(int position) {
        return getData().get(position);
    }

    /**
     * Narrows the return type to ArrayList; it is the bean's own live list, so edits through it
     * change this bean.
     */
    @Override
    public ArrayList<DevScheBean> getItemList() {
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
    public void addNewData(DevScheListBean newValue) {
        if (newValue == null)
            return;
        if (newValue.getSize() != 0) {//插入前面的数据
            boolean receivedCountEqualRequestCount = false;

            if (receivedCountEqualRequestCount && getSize() > 0) {//显示一个空头条，表示可能还有消息没请求到
                newValue.getItemList().add(null);
            }

            // Inserts the incoming records at index 0 in their original order; items_cnt is then
            // taken from the incoming page instead of the merged length.
            getItemList().addAll(0, newValue.getItemList());
            setItems_cnt(newValue.getItems_cnt());

            // collapse consecutive null placeholders into one
            List<DevScheBean> msgList = getItemList();
            // Keeps at most one null in any run: [null, null, D, null] becomes [null, D, null].
            ListIterator<DevScheBean> listIterator = msgList.listIterator();
            boolean isLastItemNull = false;
            while (listIterator.hasNext()) {
                DevScheBean msg = listIterator.next();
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
    public void addOldData(DevScheListBean oldValue) {
        if (oldValue == null)
            return;
        // A page of one record or none leaves the list unchanged.
        if (oldValue.getItemList().size() > 1) {
            List<DevScheBean> org = getItemList();
            if (org.size() == 0) {
                replaceAll(oldValue);
            } else {
                // The devno of the last held record marks where the older page should overlap the
                // current list.
                String lastid = org.get(org.size() - 1).getid();
                if (!XLUtil.isNullOrEmpty(lastid)) {
                    List<DevScheBean> list = oldValue.getItemList();
                    int i = 0;
                    // Counts records before the one with a matching devno; with no match, i ends
                    // at list.size().
                    for (DevScheBean tmp : list) {
                        if (lastid.equals(tmp.getid())) {
                            break;
                        }
                        i++;
                    }

                    // For anchor "d2" and incoming ids [d1,d2,d3], i = 1, so subList(2,3) appends
                    // d3. If the anchor is last or absent, nothing is appended.
                    if (i < list.size() - 1) {
                        getItemList().addAll(list.subList(i + 1, list.size()));
                        // org is the same list that was just extended, so this is the size after
                        // appending.
                        setItems_cnt(org.size());
                    }
                } else {
                    // An anchor rejected by XLUtil.isNullOrEmpty gives nothing to line up against,
                    // so the whole list is replaced.
                    replaceAll(oldValue);
                }
            }
        }
    }

    /**
     * Clears and refills the current ArrayList instead of swapping it, so earlier references see
     * the new records.
     */
    public void replaceAll(DevScheListBean newValue) {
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
