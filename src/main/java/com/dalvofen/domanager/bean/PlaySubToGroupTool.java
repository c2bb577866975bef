/*
 * Turns a PlaySubListBean into a sorted list of PlaySubGroupBean rows on a timeline of seconds
 * that runs from 0 to 90000. parse first sets the shared nowTime field through calcNowTime.
 * parseTimeOffset then turns each scheduled item into a point between fixed points at 0 and 90000.
 * parseGrouplist makes one row per scheduled item and, through addLoopData, one row of loop items
 * for each gap that is long enough. The rows are sorted and closed with a marker row. nowTime
 * lives on the one shared instance, so the grouping steps read whatever the latest parse call
 * stored.
 */
package com.dalvofen.domanager.bean;

import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.Collections;

public class PlaySubToGroupTool
{

    /**
     * getInstance always returns this one object.
     */
    static PlaySubToGroupTool ourInstance = new PlaySubToGroupTool();

    public static PlaySubToGroupTool getInstance() {
        return ourInstance;
    }

    //当前时间换算到对应时区后与服务器时间之差，秒级
    long nowTime;
    //customTimeFlag的取值
    public final static int CustomTimeFirst=1;

    /**
     * parse sets First on the first sorted row, End on the closing row it appends, and NoData on
     * the lone row of an empty result.
     */
    public final static int CustomTimeEnd=2;
    public final static int CustomTimeBoth=3;
    public final static int CustomTimeNoData=4;

    //循环播放分组的loopSeq取值
    public final static int LoopSeqOnly=1;
    /**
     * addLoopData chooses among LoopSeqOnly, LoopSeqNow and LoopSeqFinish for each loop row, and
     * NormalSeqNow marks a scheduled item that is playing now.
     */
    public final static int LoopSeqFirst=2;
    public final static int LoopSeqMiddel=3;
    public final static int LoopSeqEnd=4;
    public final static int LoopSeqNow=5;
    public final static int LoopSeqFinish=6;
    //普通节目当前正在播放
    public final static int NormalSeqNow=7;

    class PlayTime{
        //起始时间 秒级
        public int startTime;
        //播放时长 秒级
        public int durating;
        public PlayTime(int start,int durating){
            this.startTime=start;
            this.durating=durating;
        }
    }



    //把当前时间转换为对应时区的秒数，再减去customTime
    void calcNowTime(long customTime,double GMT)
    {
        long gmtTime=TimeUtility.getGMTCustomUnixTime(XLUtil.getCurrentUnixMillTime(),GMT);
        // Scaled down by 1000 to seconds, the unit of the offsets that nowTime is compared with.
        // parse passes the list's time value as the amount subtracted.
        gmtTime=gmtTime/1000;
        nowTime=gmtTime-customTime;
    }


    void addLoopData(ArrayList<PlayTime> timeOffset,PlaySubListBean aPlaySubListBean,ArrayList<PlaySubGroupBean>lists)
    {
        //得到类型
        String type="0";
        // The row type comes from the first loop item and stays "0" when there are no loop items.
        if(aPlaySubListBean.getLooplist().size()>0){
            type=aPlaySubListBean.getLooplist().get(0).getType();
        }


        //遍历时间
        for (int i = 0; i < timeOffset.size() - 1; i++) {


            // Step i pairs point i with point i+1, so n scheduled items give n+1 gaps.
            ArrayList<PlaySubBean> tmpList = new ArrayList<>();

            int startime = timeOffset.get(i).startTime;
            int durating = timeOffset.get(i).durating;
            int nextstartime = timeOffset.get(i + 1).startTime;

            // A gap shorter than 60 seconds gets no row. Example: a segment at 3600 lasting 1800
            // ends at 5400. A next start of 5430 is skipped, since 5400 > 5370, while 5460 passes,
            // since 5400 is not above 5400.
            if (startime + durating > nextstartime - 60) {
                //与下一段之间的空隙不足60秒，跳过
                continue;
            }

            //开始时间早于下一段的循环节目都加进去
            String titles="";
            for (PlaySubBean aPlaySubBean : aPlaySubListBean.getLooplist()) {
                // Every loop item that starts before the next point is taken, even one that starts
                // before this gap, so one item can appear in several rows.
                if (aPlaySubBean.getOffsetTime() < nextstartime) {
                    PlaySubBean s = null;
                    try {
                        // The status below is set on this clone, not on the item in loopdata.
                        s = (PlaySubBean) aPlaySubBean.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    // The status is "1" once nowTime is past the next point, and "0" otherwise.
                    if (nowTime - nextstartime > 0) {
                        s.setStatus("1");
                    } else {
                        s.setStatus("0");
                    }
                    tmpList.add(s);

                    titles+=s.getAd_name();
                    titles+="\n\n";


                }

            }

            if(titles.contains("\n")==true){
                // Drops the trailing separator. Example: "A\n\nB\n\n" becomes "A\n\nB".
                titles=titles.substring(0,titles.length()-2);
            }

            if (tmpList.size() == 0) {
                continue;
            }

            PlaySubGroupBean aPlaySubGroupBean=new PlaySubGroupBean();
            aPlaySubGroupBean.replaceGroupList(tmpList);
            int offsetTime = 0;
            // The first gap's row sits at 0, the last gap's row at 90000, and any other row at the
            // gap midpoint; for example, points 3600 and 7200 give 5400. With only one gap, the
            // first branch wins. The offset also becomes the row's pid.
            if (i == 0) {
                offsetTime = 0;
            } else if (i == timeOffset.size() - 2) {
                offsetTime = 90000;
            } else {
                offsetTime = (startime + nextstartime) / 2;//节目单的时间移到这段时间的中间
            }
            aPlaySubGroupBean.setOffsetTime(offsetTime);
            aPlaySubGroupBean.setPid("" + offsetTime);
            aPlaySubGroupBean.setAd_name(titles);
            aPlaySubGroupBean.setType(type);

            //计算出当前的播放状态
            if (nowTime > 90000) {
                // Past 90000, every loop row is marked finished.
                aPlaySubGroupBean.setLoopSeq(LoopSeqFinish);
            } else {
                // Now needs nowTime strictly between this segment's end and the next point, and
                // Finish needs it past the next point. Values exactly on either boundary fall
                // through to Only.
                if ( nowTime > startime+durating && nowTime < nextstartime) {

                    //当前正在播放
                    aPlaySubGroupBean.setLoopSeq(LoopSeqNow);
                }
                else if (nowTime > nextstartime) {
                    aPlaySubGroupBean.setLoopSeq(LoopSeqFinish);
                } else {
                    aPlaySubGroupBean.setLoopSeq(LoopSeqOnly);
                }


            }
            lists.add(aPlaySubGroupBean);

        }
    }
    //把PlaySubListBean转换为分组列表
    void parseGrouplist(ArrayList<PlayTime> timeOffset,PlaySubListBean aPlaySubListBean,ArrayList<PlaySubGroupBean>lists)
    {
        for (PlaySubBean aPlaySubBean : aPlaySubListBean.getItemList()) {
            PlaySubGroupBean aPlaySubGroupBean=new PlaySubGroupBean();
            aPlaySubGroupBean.setAd_name(aPlaySubBean.getAd_name());
            aPlaySubGroupBean.setDevno(aPlaySubBean.getDevno());
            aPlaySubGroupBean.setPid(aPlaySubBean.getPid());
            aPlaySubGroupBean.setOffsetTime(aPlaySubBean.getOffsetTime());
            aPlaySubGroupBean.setStatus(aPlaySubBean.getStatus());
            aPlaySubGroupBean.setType(aPlaySubBean.getType());

            // The row holds the original item. NormalSeqNow is set on that item, not on the row,
            // when nowTime lies strictly inside the item's offset window.
            aPlaySubGroupBean.getGroupList().add(aPlaySubBean);
            if(nowTime>aPlaySubBean.getOffsetTime()
                    && nowTime<(aPlaySubBean.getOffsetTime()+aPlaySubBean.getOffsetDuration())){
                aPlaySubBean.setLoopSeq(NormalSeqNow);
            }

            lists.add(aPlaySubGroupBean);
        }
        addLoopData(timeOffset,aPlaySubListBean,lists);

        // Collections.sort needs PlaySubGroupBean to be Comparable; this merges the loop rows,
        // appended after the scheduled rows, into place.
        Collections.sort(lists);
    }

    //把节目的时间段转换为时间点列表
    void parseTimeOffset(ArrayList<PlayTime> timeOffset,PlaySubListBean aPlaySubListBean)
    {
        //第一个点
        timeOffset.add(new PlayTime(0,0));
        //中间的值
        for (PlaySubBean aPlaySubBean : aPlaySubListBean.getItemList()) {
            // Points keep the item order of the list and are not sorted here, and addLoopData
            // measures gaps between neighbours in this order.
            timeOffset.add(new PlayTime(aPlaySubBean.getOffsetTime(),aPlaySubBean.getOffsetDuration()));
        }
        //最后一个点
        timeOffset.add(new PlayTime(90000,0));

    }


    public PlaySubGroupListBean parse(PlaySubListBean aPlaySubListBean) {
        if(aPlaySubListBean==null){
            return null;
        }
        // This must run before grouping, since both grouping steps compare against nowTime.
        calcNowTime(aPlaySubListBean.getTime(),aPlaySubListBean.getGMTDouble());

        PlaySubGroupListBean aPlaySubGroupListBean=new PlaySubGroupListBean();

        aPlaySubGroupListBean.setCustomTime(aPlaySubListBean.getCustomTime());
        aPlaySubGroupListBean.setTime(aPlaySubListBean.getTime());
        aPlaySubGroupListBean.setTimeLong(aPlaySubListBean.getTimeLong());
        aPlaySubGroupListBean.setGMT(aPlaySubListBean.getGMT());
        aPlaySubGroupListBean.setGMTDouble(aPlaySubListBean.getGMTDouble());

        //把服务器带来的时间段转换为时间点
        ArrayList<PlayTime> timeOffset=new ArrayList<>();
        parseTimeOffset(timeOffset,aPlaySubListBean);

        //把整个节目单转换为List
        ArrayList<PlaySubGroupBean> lists=new ArrayList<>();
        parseGrouplist(timeOffset,aPlaySubListBean,lists);

        // The first-row flag is set after sorting. The closing row is appended after the sort, so
        // it always stays last.
        if(lists.size()>0){
            //设置第1行的 customTimeFlag
            lists.get(0).setCustomTimeFlag(CustomTimeFirst);

            //加多一行做结束用
            PlaySubGroupBean lastBean=new PlaySubGroupBean();
            lastBean.setPid("90000");
            lastBean.setCustomTimeFlag(CustomTimeEnd);
            lastBean.setType("-1");
            lists.add(lastBean);
        }
        else{
            //加多一行做没数据用
            PlaySubGroupBean lastBean=new PlaySubGroupBean();
            lastBean.setPid("0");
            lastBean.setCustomTimeFlag(CustomTimeNoData);
            lastBean.setType("-1");
            lists.add(lastBean);
        }

        aPlaySubGroupListBean.setData(lists);


        return aPlaySubGroupListBean;
    }

}
