/*
 * Holds a page of FrameMediaBean items with a return code and message, and merges later pages into
 * the same list. addNewData prepends a newer batch and then removes duplicate null placeholders.
 * addOldData appends the tail of an older batch that follows the current last id. replaceAll and
 * clear reset both the items and the count. All of these methods act on the list object behind
 * getData, so getItem, getItemList and getSize reflect each merge. Parceling writes and reads rtn,
 * msg and the list in one fixed order.
 */
package com.dalvofen.domanager.bean.frameInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.bean.ListBean;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class FrameMediaListBean extends ListBean<FrameMediaBean,FrameMediaListBean> implements Parcelable{
    @Override
    public FrameMediaBean getItem(int position) {
        return getData().get(position);
    }

    @Override
    public List<FrameMediaBean> getItemList() {
        return getData();
    }

    @Override
    public int getSize() {
        // Uses the field directly; it is the same list getItemList hands out.
        return data.size();
    }

    int rtn;
    String msg;
    List<FrameMediaBean> data = new ArrayList<FrameMediaBean>();

    public FrameMediaListBean() {
    }

    /**
     * Field order must match writeToParcel exactly: int, then string, then typed list.
     */
    protected FrameMediaListBean(Parcel in) {
        rtn = in.readInt();
        msg = in.readString();
        data = in.createTypedArrayList(FrameMediaBean.CREATOR);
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

    public static final Creator<FrameMediaListBean> CREATOR = new Creator<FrameMediaListBean>() {
        @Override
        public FrameMediaListBean createFromParcel(Parcel in) {
            return new FrameMediaListBean(in);
        }

        @Override
        public FrameMediaListBean[] newArray(int size) {
            return new FrameMediaListBean[size];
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

    public List<FrameMediaBean> getData() {
        return data;
    }

    public void setData(List<FrameMediaBean> data) {
        this.data = data;
    }

    public void addNewData(FrameMediaListBean newValue) {
        if (null != newValue) {
            if (newValue.getSize() != 0) {
                boolean receivedCountEqualRequestCount = false;
                if (receivedCountEqualRequestCount && getSize() > 0) {
                    newValue.getItemList().add(null);
                }
                // Inserting at index 0 keeps the batch ahead of the existing items, for example
                // [c] plus [a, b] becomes [a, b, c]. The count is copied from the batch
                // afterwards.
                getItemList().addAll(0, newValue.getItemList());
                setItems_cnt(newValue.getItems_cnt());
                // collapse consecutive null placeholders into one
                List<FrameMediaBean> msgList = getItemList();
                // Each null directly after another null is removed, so [a, null, null, null, b]
                // becomes [a, null, b]. The iterator's own remove keeps the traversal valid.
                ListIterator<FrameMediaBean> listIterator = msgList.listIterator();
                boolean isLastItemNull = false;
                while (listIterator.hasNext()) {
                    FrameMediaBean msg = listIterator.next();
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

    public void addOldData(FrameMediaListBean oldValue) {
        // A null batch, or one with zero or one item, leaves this list untouched.
        if (null != oldValue && oldValue.getItemList().size() > 1) {
            final List<FrameMediaBean> org = getItemList();
            if (org.size() == 0) {
                replaceAll(oldValue);
            } else {
                // org refers to the live list, so its size after the append below includes the new
                // items.
                String lastid = org.get(org.size() - 1).getid();
                if (!XLUtil.isNullOrEmpty(lastid)) {
                    List<FrameMediaBean> list = oldValue.getItemList();

                    int i = 0;
                    // Stops at the first id matching lastid; with no match, i equals list.size().
                    for (FrameMediaBean tmp : list) {
                        if (lastid.equals(tmp.getid())) {
                            break;
                        }
                        i++;
                    }
                    // Example: own ids [a, b] and batch ids [a, b, c] give i = 1, so [c] is
                    // appended and the count set to 3. When the match is the batch's last item or
                    // there is no match, nothing changes.
                    if (i < list.size() - 1) {
                        getItemList().addAll((list.subList(i + 1, list.size())));
                        setItems_cnt(org.size());
                    }
                } else {
                    // With no last id to match on, the whole batch replaces the current contents.
                    replaceAll(oldValue);
                }
            }

        }
    }

    /**
     * Refills the existing list object rather than swapping it, after copying the batch's count.
     */
    public void replaceAll(FrameMediaListBean newValue) {
        if (null != newValue) {
            if (null != newValue.getItemList()) {
                setItems_cnt(newValue.getItems_cnt());
                getItemList().clear();
                getItemList().addAll(newValue.getItemList());
            }
        }
    }

    /**
     * Clears count and items together.
     */
    public void clear() {
        setItems_cnt(0);
        getItemList().clear();
    }
}
