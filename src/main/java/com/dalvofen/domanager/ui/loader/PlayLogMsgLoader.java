/*
 * Loads play-log records for a time window in the background, filtered by a single id whose
 * meaning is chosen by type. loadData sets the since id and routes num to the ad, play or device
 * id setter. It then sets the start and end times and fetches the list under a lock shared by
 * every instance of this class.
 */
package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.PlayLogListBean;
import com.dalvofen.domanager.dao.iteminfo.PlayLogDao;
import com.dalvofen.domanager.support.error.AppException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 播放日志Msg更新器
 */
public class PlayLogMsgLoader extends
        AbstractAsyncNetRequestTaskLoader<PlayLogListBean> {
    /**
     * Static, so fetches from all PlayLogMsgLoader instances are serialized.
     */
    static Lock lock = new ReentrantLock();
    String token;
    String sinceId;
    String maxId;
    String accountId;
    long startime;
    long endtime;
    String num;
    int type;
    /**
     * These values match the literals tested in loadData; type 1 sends num as the ad id.
     */
    public final static int TYPE_AD = 1;
    public final static int TYPE_PLAY = 2;
    public final static int TYPE_DEVICE = 3;

    public PlayLogMsgLoader(Context context, String accountId, String token,
                            String sinceId, String maxId, long startime, long endtime, String num, int type) {
        super(context);
        this.token = token;
        this.sinceId = sinceId;
        this.maxId = maxId;
        this.accountId = accountId;
        this.startime = startime;
        this.endtime = endtime;
        this.num = num;
        this.type = type;
    }

    @Override
    public PlayLogListBean loadData() throws AppException {
        PlayLogDao msgDao = new PlayLogDao(token);
        msgDao.setSince_id(sinceId);
        // Example: type 2 with num "15" calls only setPlayid("15"). A type outside 1 to 3 sets
        // none of the three ids, so only the since id and time window reach the DAO.
        if (type == 1) {
            msgDao.setAdid(num);
        } else if (type == 2) {
            msgDao.setPlayid(num);
        } else if (type == 3) {
            msgDao.setDevno(num);
        }
        // The start and end times are set whatever the type, so every request carries the window.
        msgDao.setStarttime(startime);
        msgDao.setEndtime(endtime);
        // Only the fetch is locked; the DAO built above belongs to this call alone.
        lock.lock();
        try {
            return msgDao.getGSONMsgList();
        } finally {

            // Runs on both success and AppException, keeping the shared lock from staying held.
            lock.unlock();
        }

    }

}
