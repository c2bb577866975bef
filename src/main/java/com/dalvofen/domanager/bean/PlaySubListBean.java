/*
 * Holds one programme list as two lists, data for the scheduled items and loopdata for the
 * loop-play items, together with time and zone values, a result code and a message, and carries it
 * between Android components as a Parcelable. writeToParcel and the CREATOR must handle fields in
 * the same order, since a Parcel keeps no field names. addNewData puts a newer page in front,
 * addOldData appends the items that follow the local last id, and replaceAll swaps in the whole
 * content. When one of them changes data, it also replaces loopdata with the incoming loop list.
 * items_cnt, previous_cursor and next_cursor are inherited from ListBean.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class PlaySubListBean extends ListBean<PlaySubBean, PlaySubListBean> implements Parcelable
{
    //data是该程序节目列表数据,looplist是循环播放的列表
    List<PlaySubBean> data=new ArrayList<>();
    /**
     * getLooplist returns this list object itself and setLooplist stores the caller's list, so
     * callers and this bean share one list.
     */
    List<PlaySubBean> loopdata=new ArrayList<>();
    //时间相关
    long customTime;
    long time;
    String GMT;
    long timeLong;
    double GMTDouble;

    int rtn;
    String msg;

    /**
     * 判断流文件描述符 是在目前线程中还是其他线程中
     * 跟flags有关系
     *
     * @return Return Int
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将数据打包入当前流
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is rtn, msg, the paging fields, the five time values, then data and
        // loopdata. createFromParcel reads in exactly this order, so a new field must be added at
        // the same point on both sides.
        dest.writeInt(rtn);
        dest.writeString(msg);
        dest.writeInt(items_cnt);
        dest.writeString(previous_cursor);
        dest.writeString(next_cursor);

        dest.writeLong(customTime);
        dest.writeLong(time);
        dest.writeString(GMT);
        dest.writeLong(timeLong);
        dest.writeDouble(GMTDouble);

        dest.writeTypedList(data);//Parcel
        dest.writeTypedList(loopdata);//Parcel
    }

    /**
     * Interface that must be implemented and provided as a public CREATOR field that generates instances of your Parcelable class from a Parcel.
     */
    public static final Parcelable.Creator<PlaySubListBean> CREATOR = new Parcelable.Creator<PlaySubListBean>() {

        /**
         * 从序列化后的流中重新构建对象
         * 复制流中写入的成员变量
         */

        @Override
        public PlaySubListBean createFromParcel(Parcel in) {
            PlaySubListBean playSubListBean=new PlaySubListBean();
            playSubListBean.rtn=in.readInt();
            playSubListBean.msg=in.readString();
            playSubListBean.items_cnt=in.readInt();
            playSubListBean.previous_cursor=in.readString();
            playSubListBean.next_cursor=in.readString();
            playSubListBean.customTime=in.readLong();
            playSubListBean.time=in.readLong();
            playSubListBean.GMT=in.readString();
            playSubListBean.timeLong=in.readLong();
            playSubListBean.GMTDouble=in.readDouble();
            // A new empty list is assigned before each readTypedList call, which fills the list it
            // is given.
            playSubListBean.data=new ArrayList<>();
            in.readTypedList(playSubListBean.data,PlaySubBean.CREATOR);
            playSubListBean.loopdata=new ArrayList<>();
            in.readTypedList(playSubListBean.loopdata,PlaySubBean.CREATOR);
            return playSubListBean;
        }
        /**
         * 创建指定长度的原始对象数组
         */
        @Override
        public PlaySubListBean[] newArray(int size) {
            return new PlaySubListBean[size];
        }
    };

    @Override
    public PlaySubBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public List<PlaySubBean> getItemList() {
        return data;
    }

    @Override
    public int getSize() {
        // Counts only data, so a list holding loop items but no scheduled items reports 0.
        return data.size();
    }


    public PlaySubBean getLoopItem(int position) {
        return loopdata.get(position);
    }

    public List<PlaySubBean> getLooplist() {
        return loopdata;
    }

    public void setLooplist(List<PlaySubBean> loopdata) {
        this.loopdata = loopdata;
    }


    public long getCustomTime() {
        return customTime;
    }

    public void setCustomTime(long customTime) {
        this.customTime = customTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getGMT() {
        return GMT;
    }

    public void setGMT(String GMT) {
        this.GMT = GMT;
    }

    public long getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }

    public double getGMTDouble() {
        return GMTDouble;
    }

    public void setGMTDouble(double GMTDouble) {
        this.GMTDouble = GMTDouble;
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
    public void addNewData(final PlaySubListBean newValue) {
        // A null or empty newValue leaves everything untouched, including loopdata, because
        // getSize counts only data.
        if (newValue == null || newValue.getSize() == 0) {
            return;
        }

        final boolean isPullRefreshCoveringUnsentMsg = false;

        // 在新旧数据之间插入一个空项作为分隔
        if (isPullRefreshCoveringUnsentMsg && getSize() > 0) {
            newValue.getItemList().add(null);
        }

        // The new page goes in front at index 0, and items_cnt takes the incoming count rather
        // than the merged size. Example: old [c,d] and new [a,b] give [a,b,c,d], with items_cnt
        // equal to newValue's count.
        getItemList().addAll(0, newValue.getItemList());
        setItems_cnt(newValue.getItems_cnt());

        //用新的循环列表替换旧的
        getLooplist().clear();
        getLooplist().addAll(newValue.getLooplist());

        // 连续的空项只保留一个
        boolean previousItemNull = false;
        // This pass cuts every run of null separators down to its first null, removing a null
        // whenever the element before it was also null; non-null items are never removed.
        List<PlaySubBean> msgList = getItemList();
        ListIterator<PlaySubBean> iterator = msgList.listIterator();
        PlaySubBean msg = null;
        while (iterator.hasNext()) {
            msg = iterator.next();
            if (msg == null) {
                if (previousItemNull) {
                    iterator.remove();
                }
                previousItemNull = true;
            } else {
                previousItemNull = false;
            }
        }
    }

    @Override
    public void addOldData(PlaySubListBean oldValues) {
        // 如果成功获取更多的消息 则添加到列表的末端
        if (oldValues == null ||
                oldValues.getItemList().size() <= 1) {
            // A page with zero or one item is ignored, so a single-item page is never appended.
            return;
        }

        List<PlaySubBean> org = getItemList();
        // With nothing local there is no last id to match, so the incoming page is taken whole.
        if (org.size() == 0) {
            replaceAll(oldValues);
            return;
        }
        //按本地最后一条的id找到在服务器列表中的位置，再把该位置之后的数据加到本地列表的末端。


        String lastid=org.get(org.size()-1).getid();
        if (XLUtil.isNullOrEmpty(lastid)== true){
            replaceAll(oldValues);
            return;
        }
        List<PlaySubBean> list = oldValues.getItemList();
        // index stops at the first item whose id equals lastid, or reaches list.size() when none
        // matches.
        int index=0;
        for(PlaySubBean bean : list)
        {
            if (lastid.equals(bean.getid()) == true){
                break;
            }
            index++;
        }

        // Example: lastid "b" and incoming [a,b,c,d] give index 1, so [c,d] is appended. A match
        // on the last item, or no match at all, appends nothing and keeps the old loopdata.
        if (index<(list.size()-1)){
            //找到了，有后续数据，所以我们从index的下一条开始更新。
            getItemList().addAll(list.subList(index+1,list.size()));
            // org is the same list object that was just appended to, so this is the size after
            // appending.
            setItems_cnt(org.size());

            //只有有更新，才更新循环列表
            getLooplist().clear();
            getLooplist().addAll(oldValues.getLooplist());
        }
    }


    public void replaceAll(PlaySubListBean newValues) {
        if (newValues == null || newValues.getItemList()==null) {
            return;
        }

        setItems_cnt(newValues.getItems_cnt());
        getItemList().clear();
        getItemList().addAll(newValues.getItemList());

        getLooplist().clear();
        getLooplist().addAll(newValues.getLooplist());

    }

    /**
     * 清空
     */
    public void clear() {
        // Only data and the count are reset; loopdata keeps its items.
        setItems_cnt(0);
        getItemList().clear();

    }
}
