/*
 * Holds a page of FrameInfoSubContentBean items with a return code and message, and merges further
 * pages into that one list. addNewData puts a newer batch in front and then collapses runs of null
 * placeholders. addOldData appends only the items that follow the current last id in an older
 * batch. replaceAll and clear reset the contents. Every merge method works on the live list
 * returned by getData, so getItem, getItemList and getSize see each change at once. The Parcelable
 * members write and read rtn, msg and the item list in that same order.
 */
package com.dalvofen.domanager.bean.frameInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.bean.ListBean;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class FrameInfoSubContentListBean extends ListBean<FrameInfoSubContentBean, FrameInfoSubContentListBean> implements Parcelable {
    @Override
    public FrameInfoSubContentBean getItem(int position) {
        return getData().get(position);
    }

    @Override
    public List<FrameInfoSubContentBean> getItemList() {
        return getData();
    }

    @Override
    public int getSize() {
        // Reads the field directly; it is the same list object that getItemList and getData
        // return.
        return data.size();
    }

    int rtn;
    String msg;
    List<FrameInfoSubContentBean> data = new ArrayList<FrameInfoSubContentBean>();

    public FrameInfoSubContentListBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes (int, string, typed list); changing the order
     * on either side would misread the parcel.
     */
    protected FrameInfoSubContentListBean(Parcel in) {
        rtn = in.readInt();
        msg = in.readString();
        data = in.createTypedArrayList(FrameInfoSubContentBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(rtn);
        parcel.writeString(msg);
        parcel.writeTypedList(data);
    }

    public static final Creator<FrameInfoSubContentListBean> CREATOR = new Creator<FrameInfoSubContentListBean>() {
        @Override
        public FrameInfoSubContentListBean createFromParcel(Parcel in) {
            return new FrameInfoSubContentListBean(in);
        }

        @Override
        public FrameInfoSubContentListBean[] newArray(int size) {
            return new FrameInfoSubContentListBean[size];
        }
    };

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

    public List<FrameInfoSubContentBean> getData() {
        return data;
    }

    public void setData(List<FrameInfoSubContentBean> data) {
        this.data = data;
    }

    public void addNewData(FrameInfoSubContentListBean newValue) {
        if (null != newValue) {
            if (newValue.getSize() != 0) {
                boolean receivedCountEqualRequestCount = false;
                if (receivedCountEqualRequestCount && getSize() > 0) {
                    newValue.getItemList().add(null);
                }
                // The batch goes in front of the existing items, so items [c, d] plus a batch [a,
                // b] become [a, b, c, d]. The item count is then copied from the batch, not
                // recomputed from the merged list.
                getItemList().addAll(0, newValue.getItemList());
                setItems_cnt(newValue.getItems_cnt());
                // collapse consecutive null placeholders into one
                List<FrameInfoSubContentBean> msgList = getItemList();
                // Only the second and later nulls of a run are removed, so [a, null, null, b]
                // becomes [a, null, b], and a lone null stays. Removing through the iterator
                // avoids a ConcurrentModificationException.
                ListIterator<FrameInfoSubContentBean> listIterator = msgList.listIterator();
                boolean isLastItemNull = false;
                while (listIterator.hasNext()) {
                    FrameInfoSubContentBean msg = listIterator.next();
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
    }

    public void addOldData(FrameInfoSubContentListBean oldValue) {
        // Batches with fewer than two items are ignored entirely.
        if (null != oldValue && oldValue.getItemList().size() > 1) {
            final List<FrameInfoSubContentBean> org = getItemList();
            if (org.size() == 0) {
                replaceAll(oldValue);
            } else {
                // org is the live list, so the items appended below also change org and its size.
                String lastid = org.get(org.size() - 1).getid();
                if (!XLUtil.isNullOrEmpty(lastid)) {
                    List<FrameInfoSubContentBean> list = oldValue.getItemList();

                    int i = 0;
                    // i ends as the index of the first item whose id equals lastid, or list.size()
                    // if none does.
                    for (FrameInfoSubContentBean tmp : list) {
                        if (lastid.equals(tmp.getid())) {
                            break;
                        }
                        i++;
                    }
                    // Example: own ids [a, b, c] and batch ids [b, c, d, e] give i = 1, so [d, e]
                    // is appended and the count becomes 5. If lastid is the batch's last item or
                    // is absent, nothing is added and the count is left unchanged.
                    if (i < list.size() - 1) {
                        getItemList().addAll((list.subList(i + 1, list.size())));
                        setItems_cnt(org.size());
                    }
                } else {
                    // Without a usable last id there is no anchor to overlap on, so the batch
                    // replaces the contents.
                    replaceAll(oldValue);
                }
            }

        }
    }

    /**
     * Count and items both come from newValue. The existing list object is kept and refilled, so
     * any reference to it held elsewhere sees the new items.
     */
    public void replaceAll(FrameInfoSubContentListBean newValue) {
        if (null != newValue) {
            if (null != newValue.getItemList()) {
                setItems_cnt(newValue.getItems_cnt());
                getItemList().clear();
                getItemList().addAll(newValue.getItemList());
            }
        }
    }

    /**
     * Resets the count and the items together so they stay consistent.
     */
    public void clear() {
        setItems_cnt(0);
        getItemList().clear();
    }
}
