/*
 * Turns a raw play schedule into display groups: one group per normal item, plus one group per gap
 * between items holding the loop items that start before that gap ends. parse sets nowTime once,
 * builds time points with sentinels at 0 and four days, then parseGrouplist wraps the normal items
 * and calls addLoopData for the gaps before sorting everything by offset. nowTime is instance
 * state on the shared singleton and must be set before the grouping steps compare against it. A
 * marker group is then appended as the end entry, or stands alone when nothing was grouped.
 */
package com.dalvofen.domanager.bean;

import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.Collections;

public class PlaySub2ToGroupTool {
    public final static int CustomTimeFirst = 1;//今天的时间，今天过了一部分了
    public final static int CustomTimeEnd = 2;//末尾。固定的明天
    public final static int CustomTimeBoth = 3;//首先一次，当时间过去后，改为末尾，现在合并为一条显示/;
    public final static int CustomTimeNoData = 4;
    public final static int LoopSeqOnly = 1;                //只有一条循环
    public final static int LoopSeqFirst = 2;               //首位两个
    public final static int LoopSeqMiddel = 3;              //首位之间
    public final static int LoopSeqEnd = 4;                 //末位
    public final static int LoopSeqNow = 5;                 //正在播放中
    public final static int LoopSeqFinish = 6;              //已经播放完
    public final static int NormalSeqNow = 7;                 //正在播放中
    /**
     * Current GMT clock value, with milliseconds divided by 1000, minus customTime. Set by
     * calcNowTime and read by every status and sequence check below.
     */
    long nowTime;

    static PlaySub2ToGroupTool ourInstance = new PlaySub2ToGroupTool();

    public static PlaySub2ToGroupTool getInstance() {
        return ourInstance;
    }

    void calcNowTime(long customTime) {
        nowTime = TimeUtility.getGMTUnixTime(XLUtil.getCurrentUnixMillTime()) / 1000 - customTime;
    }

    /**
     * Walks each pair of neighbouring time points. The gap runs from the end of the first point
     * (start plus duration) to the start of the next. Builds one group of cloned loop items for
     * each gap that is wide enough and receives at least one item.
     */
    void addLoopData(ArrayList<PlayTime> timeOffset, PlaySubListBean rawData, ArrayList<PlaySubGroupBean> result) {
        String type = "0";
        if (rawData.getLooplist().size() > 0) {
            type = rawData.getLooplist().get(0).getType();
        }
        for (int i = 0; i < timeOffset.size() - 1; i++) {
            ArrayList<PlaySubBean> tmpList = new ArrayList<>();
            int startime = timeOffset.get(i).startTime;
            int durating = timeOffset.get(i).durating;
            int endtime = timeOffset.get(i + 1).startTime;

            // Skips gaps shorter than 60. For example, with start 100, duration 30 and next start
            // 180, 130 > 120, so nothing is placed there.
            if (startime + durating > endtime - 60 ) {
                continue;
            }

            String title = "";
            for (PlaySubBean tttt : rawData.getLooplist()) {
                // A loop item joins every gap whose end lies after its offset, so a loop item at
                // offset 0 is copied into all gaps.
                if (tttt.getOffsetTime() >= endtime) {
                    continue;
                }
                PlaySubBean playSubBean = null;
                try {
                    playSubBean = (PlaySubBean) tttt.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if (nowTime - endtime > 0) {
                    playSubBean.setStatus("1");
                } else {
                    playSubBean.setStatus("0");
                }
                tmpList.add(playSubBean);
                title += playSubBean.getAd_name();
                title += "\n\n";
            }
            // Drops the trailing separator, so names A and B give "A\n\nB". A gap whose title is
            // still empty has nothing to remove.
            if(title.contains("\n")) {
                title = title.substring(0,title.length() - 2);
            }
            if (tmpList.size() == 0) {
                continue;
            }
            PlaySubGroupBean tmp = new PlaySubGroupBean();
            tmp.replaceGroupList(tmpList);
            int pid = 0;
            // The first gap gets 0, the gap ending at the four-day sentinel gets 4*86400, and
            // others get the midpoint of start and end. For example, 3600 and 7200 give 5400,
            // which places the group between its neighbours when sorted.
            if (i == 0) {
                pid = 0;
            } else if (i == timeOffset.size() - 2) {
                pid = 4 * 86400;
            } else {
                pid = (startime + endtime) / 2;
            }
            tmp.setOffsetTime(pid);
            tmp.setPid(pid + "");
            tmp.setAd_name(title);
            tmp.setType(type);

            // The order of checks matters: any nowTime past 86400 finishes the group before the
            // gap checks run. Playing requires nowTime strictly inside the gap, and nowTime
            // exactly at either bound falls through to LoopSeqOnly.
            if(nowTime > 86400){//超过一天，此类型广告设置为已经播放完
                tmp.setLoopSeq(LoopSeqFinish);
            }else if (nowTime > startime + durating && nowTime < endtime) {
                tmp.setLoopSeq(LoopSeqNow);
            }else if (nowTime > endtime ){
                tmp.setLoopSeq(LoopSeqFinish);
            } else {
                tmp.setLoopSeq(LoopSeqOnly);
            }

            result.add(tmp);
        }
    }

    /**
     * Copies each normal item's fields into its own group and keeps the item as that group's only
     * member. Then it appends the loop gap groups and sorts the whole list by offsetTime.
     */
    void parseGrouplist(ArrayList<PlayTime> timeOffset, PlaySubListBean rawData, ArrayList<PlaySubGroupBean> target) {
        for (PlaySubBean tmp : rawData.getItemList()) {
            PlaySubGroupBean play = new PlaySubGroupBean();
            play.setAd_name(tmp.getAd_name());
            play.setDevno(tmp.getDevno());
            play.setPid(tmp.getPid());
            play.setOffsetTime(tmp.getOffsetTime());
            play.setStatus(tmp.getStatus());
            play.setType(tmp.getType());
            play.getGroupList().add(tmp);

            if(nowTime > tmp.getOffsetTime() && nowTime < tmp.getOffsetTime() + tmp.getOffsetDuration()){
                tmp.setLoopSeq(NormalSeqNow);
            }

            target.add(play);
        }
        addLoopData(timeOffset, rawData, target);
        Collections.sort(target);
    }

    /**
     * Time points come in item list order, so that order decides the gaps. The two sentinels
     * guarantee at least two points, which makes the first and last gaps reach 0 and four days.
     */
    void parseTimeOffset(ArrayList<PlayTime> timeOffset, PlaySubListBean rawData) {
        timeOffset.add(new PlayTime(0, 0));
        for (PlaySubBean tmp : rawData.getItemList()) {
            timeOffset.add(new PlayTime(tmp.getOffsetTime(), tmp.getOffsetDuration()));
        }
        timeOffset.add(new PlayTime(60 * 60 * 24 * 4, 0));
    }

    public PlaySubGroupListBean parse(PlaySubListBean rawData) {
        PlaySubGroupListBean result = null;
        if (rawData == null) {
            return result;
        }
        calcNowTime(rawData.getCustomTime());
        //有普通轮播数据
        result = new PlaySubGroupListBean();//返回结果
        result.setCustomTime(rawData.getCustomTime());

        //求所有时间段，从0点开始
        ArrayList<PlayTime> timeOffset = new ArrayList<PlayTime>();
        parseTimeOffset(timeOffset, rawData);

        //将普通数据进行分组，气球，并将循环数据归位进行分组
        ArrayList<PlaySubGroupBean> grouplist = new ArrayList<PlaySubGroupBean>();
        parseGrouplist(timeOffset, rawData, grouplist);

        if (grouplist.size() > 0) {
            grouplist.get(0).setCustomTimeFlag(CustomTimeFirst);

            // Appended after sorting, so this marker stays last even though its offsetTime is 0.
            PlaySubGroupBean end = new PlaySubGroupBean();
            end.setPid("176400");
            end.setCustomTimeFlag(CustomTimeEnd);
            end.setType("-1");
            grouplist.add(end);
        } else {
            PlaySubGroupBean tmp = new PlaySubGroupBean();
            tmp.setPid("0");
            tmp.setCustomTimeFlag(CustomTimeNoData);
            tmp.setType("-1");
            grouplist.add(tmp);
        }

        result.setData(grouplist);
        return result;
    }

    class PlayTime {
        public int startTime;
        public int durating;

        public PlayTime(int startTime, int durating) {
            this.startTime = startTime;
            this.durating = durating;
        }
    }
}
