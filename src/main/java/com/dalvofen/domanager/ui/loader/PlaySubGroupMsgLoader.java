/*
 * Fetches play-sub records through PlaySubDao and returns them grouped. loadData sets the since
 * id, a fixed count of 200, the time and the from name and number. It fetches under a lock shared
 * by every instance, then passes the list to the PlaySubToGroupTool singleton, whose grouped
 * result is returned.
 */
package com.dalvofen.domanager.ui.loader;

import android.content.Context;

import com.dalvofen.domanager.bean.PlaySubGroupListBean;
import com.dalvofen.domanager.bean.PlaySubListBean;
import com.dalvofen.domanager.bean.PlaySubToGroupTool;
import com.dalvofen.domanager.dao.iteminfo.PlaySubDao;
import com.dalvofen.domanager.support.error.AppException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 播放列表Msg更新器
 */
public class PlaySubGroupMsgLoader extends
        AbstractAsyncNetRequestTaskLoader<PlaySubGroupListBean> {
    /**
     * Class-wide lock, held only while the network fetch runs.
     */
    static Lock lock = new ReentrantLock();
    String token;
    String sinceId;
    String maxId;
    String accountId;
    String time;
    String fromname;
    String fromnum;

    public PlaySubGroupMsgLoader(Context context, String accountId, String token,
                                 String sinceId, String maxId, String time, String fromname, String fromnum) {
        super(context);
        this.token = token;
        this.sinceId = sinceId;
        this.maxId = maxId;
        this.accountId = accountId;
        this.time = time;
        this.fromname = fromname;
        this.fromnum = fromnum;
    }

    @Override
    public PlaySubGroupListBean loadData() throws AppException {
        PlaySubDao msgDao = new PlaySubDao(token);
        msgDao.setSince_id(sinceId);
        // Always requests "200"; the count does not depend on any constructor argument.
        msgDao.setCount("200");
        msgDao.setTime(time);
        msgDao.setFromname(fromname);
        msgDao.setFromnum(fromnum);
        lock.lock();
        // Kept outside the try so the result outlives the finally block.
        PlaySubListBean list = null;
        try {
            list = msgDao.getGSONMsgList();
        } finally {
            lock.unlock();
        }
        // Parsing happens after unlocking, so grouping does not delay other loaders; an
        // AppException from the fetch skips this step.
        return PlaySubToGroupTool.getInstance().parse(list);
    }

}
