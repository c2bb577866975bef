/*
 * Holds one page of CmdBean items with a return code and message, and merges successive pages into
 * one live list. addNewData puts newer items at the front. addOldData appends older items after
 * skipping those up to the id of the current last item. replaceAll and clear reset the list. All
 * of them change the same data list that getItemList returns. writeToParcel and CREATOR carry rtn,
 * msg, the inherited items_cnt and cursors, and the items through a Parcel in one fixed order.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class CmdListBean extends ListBean<CmdBean, CmdListBean> implements Parcelable {
    int rtn;
    String msg;
    List<CmdBean> data = new ArrayList<>();

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value into the wrong field.
     */
    public static final Creator<CmdListBean> CREATOR = new Creator<CmdListBean>() {
        @Override
        public CmdListBean createFromParcel(Parcel in) {
            CmdListBean userListBean = new CmdListBean();
            userListBean.rtn = in.readInt();
            userListBean.msg = in.readString();
            userListBean.items_cnt = in.readInt();
            userListBean.previous_cursor = in.readString();
            userListBean.next_cursor = in.readString();
            // A new list is assigned first because readTypedList fills the list it is given.
            userListBean.data = new ArrayList<>();
            in.readTypedList(userListBean.data, CmdBean.CREATOR);
            return userListBean;
        }

        @Override
        public CmdListBean[] newArray(int size) {
            return new CmdListBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened form carries no file descriptors.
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

    List<CmdBean> getData() {
        return data;
    }

    public void setData(List<CmdBean> data) {
        this.data = data;
    }

    @Override
    public CmdBean getItem(int position) {
        return getData().get(position);
    }

    /**
     * Returns the live data list, so callers that add or remove items through it change this bean
     * directly.
     */
    @Override
    public List<CmdBean> getItemList() {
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
    public void addNewData(CmdListBean newValue) {
        if (newValue == null)
            return;
        if (newValue.getSize() != 0) {//插入前面的数据
            boolean receivedCountEqualRequestCount = false;

            if (receivedCountEqualRequestCount && getSize() > 0) {//显示一个空头条，表示可能还有消息没请求到
                newValue.getItemList().add(null);
            }

            // newValue's items go in at index 0 in their own order, ahead of everything already
            // held. items_cnt then takes newValue's count, not the merged size.
            getItemList().addAll(0, newValue.getItemList());
            setItems_cnt(newValue.getItems_cnt());

            // collapse consecutive null placeholders into one
            List<CmdBean> msgList = getItemList();
            // Drops each null that directly follows another null, so [A, null, null, B] becomes
            // [A, null, B]; a single null is kept.
            ListIterator<CmdBean> listIterator = msgList.listIterator();
            boolean isLastItemNull = false;
            while (listIterator.hasNext()) {
                CmdBean msg = listIterator.next();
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
    public void addOldData(CmdListBean oldValue) {
        if (oldValue == null)
            return;
        // A page with zero or one item is ignored completely.
        if (oldValue.getItemList().size() > 1) {
            List<CmdBean> org = getItemList();
            // With nothing held yet, the older page simply becomes the list.
            if (org.size() == 0) {
                replaceAll(oldValue);
            } else {
                // Looks for the current last item's id in the incoming page; if no item matches,
                // the loop ends with i equal to list.size().
                String lastid = org.get(org.size() - 1).getid();
                if (!XLUtil.isNullOrEmpty(lastid)) {
                    List<CmdBean> list = oldValue.getItemList();
                    int i = 0;
                    for (CmdBean tmp : list) {
                        if (lastid.equals(tmp.getid())) {
                            break;
                        }
                        i++;
                    }

                    // Appends only what follows the match. Last id "7" and incoming ids
                    // [5,6,7,8,9] give i = 2, so subList(3,5) adds 8 and 9. A match in the final
                    // slot, or no match, appends nothing.
                    if (i < list.size() - 1) {
                        getItemList().addAll(list.subList(i + 1, list.size()));
                        // org is the same list that was just extended, so this count includes the
                        // appended items.
                        setItems_cnt(org.size());
                    }
                } else {
                    // Without a usable last id there is nothing to align on, so the whole list is
                    // replaced.
                    replaceAll(oldValue);
                }
            }
        }
    }

    /**
     * Keeps the existing list object and refills it, so lists already obtained from getItemList
     * see the new contents.
     */
    public void replaceAll(CmdListBean newValue) {
        if (newValue == null || newValue.getItemList() == null)
            return;
        setItems_cnt(newValue.getItems_cnt());
        getItemList().clear();
        getItemList().addAll(newValue.getItemList());
    }

    /**
     * Empties the list in place and sets items_cnt to 0, where replaceAll copies the incoming
     * count.
     */
    public void clear() {
        setItems_cnt(0);
        getItemList().clear();
    }
}
