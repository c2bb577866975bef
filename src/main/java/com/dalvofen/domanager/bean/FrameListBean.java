/*
 * Holds one page of frames with a return code and message, and merges other pages into it.
 * writeToParcel and CREATOR exchange rtn, msg, the inherited items_cnt and cursors, then the frame
 * list, in one fixed order. addNewData puts fresher frames in front, addOldData appends frames
 * that follow the current last id, and replaceAll and clear reset the list, all working in place
 * on the data field that getItemList returns.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 边框列表
 */
public class FrameListBean extends ListBean<FrameBean, FrameListBean> implements Parcelable {

    /**
     * Reads back rtn, msg, items_cnt and both cursors, then fills a new ArrayList with
     * FrameBean.CREATOR, matching writeToParcel's order.
     */
    public static final Creator<FrameListBean> CREATOR = new Creator<FrameListBean>() {
        @Override
        public FrameListBean createFromParcel(Parcel in) {
            FrameListBean frameListBean = new FrameListBean();
            frameListBean.rtn = in.readInt();
            frameListBean.msg = in.readString();
            frameListBean.items_cnt = in.readInt();
            frameListBean.previous_cursor = in.readString();
            frameListBean.next_cursor = in.readString();
            frameListBean.data = new ArrayList<>();
            in.readTypedList(frameListBean.data, FrameBean.CREATOR);
            return frameListBean;
        }

        @Override
        public FrameListBean[] newArray(int size) {
            return new FrameListBean[size];
        }
    };
    int rtn;// 错误码
    String msg;// 备注
    List<FrameBean> data = new ArrayList<>();// 数据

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

    List<FrameBean> getData() {
        return data;
    }

    public void setData(List<FrameBean> data) {
        this.data = data;
    }


    @Override
    public FrameBean getItem(int position) {
        // The position must lie in 0..getSize()-1, otherwise List.get throws.
        return getData().get(position);
    }

    @Override
    public List<FrameBean> getItemList() {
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
    public void addNewData(FrameListBean newValue) {


        if (newValue == null || newValue.getSize() == 0) {
            return;
        }
        boolean receivedCountEqualRequestCount = false;
        if (receivedCountEqualRequestCount && getSize() > 0) {
            newValue.getItemList().add(null);
        }
        getItemList().addAll(0, newValue.getItemList());
        setItems_cnt(newValue.getItems_cnt());

        // 合并连续的空占位项
        List<FrameBean> msgList = getItemList();
        ListIterator<FrameBean> listIterator = msgList.listIterator();
        boolean isLastItemNull = false;
        while (listIterator.hasNext()) {
            FrameBean msg = listIterator.next();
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
    public void addOldData(FrameListBean oldValue) {


        if (oldValue == null || oldValue.getItemList().size() <= 1) {
            return;
        }
        List<FrameBean> org = getItemList();
        // When the list is empty, or the last item has no id, the incoming page replaces
        // everything.
        if (org.size() == 0) {
            replaceAll(oldValue);
        } else {
            String lastid = org.get(org.size() - 1).getid();
            if (!XLUtil.isNullOrEmpty(lastid)) {
                List<FrameBean> list = oldValue.getItemList();
                int i = 0;
                for (FrameBean tmp : list) {
                    if (lastid.equals(tmp.getid())) {
                        break;
                    }
                    i++;
                }
                if (i < list.size() - 1) {
                    getItemList().addAll(list.subList(i + 1, list.size()));
                    // org still refers to the grown list, so this is the size after appending.
                    setItems_cnt(org.size());
                }
            } else {
                replaceAll(oldValue);
            }
        }

    }

    public void replaceAll(FrameListBean newValue) {
        // Clears and refills the same list object, so references taken from getItemList stay
        // current.
        if (newValue != null && newValue.getItemList() != null) {
            setItems_cnt(newValue.getItems_cnt());
            getItemList().clear();
            getItemList().addAll(newValue.getItemList());
        }
    }

    public void clear() {
        setItems_cnt(0);
        getItemList().clear();
    }
}
