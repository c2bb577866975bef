/*
 * Holds one page of devices together with a return code and message, and merges later pages into
 * its list. Parcel transport writes rtn, msg, the inherited items_cnt and both cursors, then the
 * device list, and CREATOR reads them back in that order. addNewData prepends fresher items,
 * addOldData appends older ones after the current last id, and replaceAll and clear reset the
 * list. All of these change the data list in place, since getItemList returns that field.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 设备列表
 */
public class DeviceListBean extends ListBean<DeviceBean, DeviceListBean> implements Parcelable {
    /**
     * Uses the no-arg constructor and sets fields directly in writeToParcel's order; data gets a
     * fresh list before readTypedList fills it.
     */
    public static final Creator<DeviceListBean> CREATOR = new Creator<DeviceListBean>() {
        @Override
        public DeviceListBean createFromParcel(Parcel in) {
            DeviceListBean itemBean = new DeviceListBean();
            itemBean.rtn = in.readInt();
            itemBean.msg = in.readString();
            itemBean.items_cnt = in.readInt();
            itemBean.previous_cursor = in.readString();
            itemBean.next_cursor = in.readString();
            itemBean.data = new ArrayList<>();
            in.readTypedList(itemBean.data, DeviceBean.CREATOR);
            return itemBean;
        }

        @Override
        public DeviceListBean[] newArray(int size) {
            return new DeviceListBean[size];
        }
    };
    int rtn;// 错误码
    String msg;// 备注
    List<DeviceBean> data = new ArrayList<>();// 数据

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

    List<DeviceBean> getData() {
        return data;
    }

    public void setData(List<DeviceBean> data) {
        this.data = data;
    }


    @Override
    public DeviceBean getItem(int position) {

        // Delegates to List.get, so an index outside 0..getSize()-1 throws
        // IndexOutOfBoundsException.
        return getData().get(position);
    }

    @Override
    public List<DeviceBean> getItemList() {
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
    public void addNewData(DeviceListBean newValue) {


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
        List<DeviceBean> msgList = getItemList();
        ListIterator<DeviceBean> listIterator = msgList.listIterator();
        boolean isLastItemNull = false;
        while (listIterator.hasNext()) {
            DeviceBean msg = listIterator.next();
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
    public void addOldData(DeviceListBean oldValue) {


        if (oldValue == null || oldValue.getItemList().size() <= 1) {
            return;
        }
        List<DeviceBean> org = getItemList();
        // When nothing is loaded yet, or the last item has no id, the page replaces the whole
        // list.
        if (org.size() == 0) {
            replaceAll(oldValue);
        } else {
            String lastid = org.get(org.size() - 1).getid();
            if (!XLUtil.isNullOrEmpty(lastid)) {
                List<DeviceBean> list = oldValue.getItemList();
                int i = 0;
                for (DeviceBean tmp : list) {
                    if (lastid.equals(tmp.getid())) {
                        break;
                    }
                    i++;
                }
                if (i < list.size() - 1) {
                    getItemList().addAll(list.subList(i + 1, list.size()));
                    // org is the same list object as getItemList, so this size already includes
                    // the appended items.
                    setItems_cnt(org.size());
                }
            } else {
                replaceAll(oldValue);
            }
        }

    }

    public void replaceAll(DeviceListBean newValue) {
        // Refills the existing list object rather than swapping the reference, so holders of
        // getItemList see the new contents.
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
