/*
 * Singleton holding upload records in two lists: one loaded from UploadDBTask and one from
 * UpLoadFinishDBTask, both for the current account. The constructor starts loading on a single
 * background thread, and isInit reports when both lists are filled. The add and delete entry
 * points return at once on null or empty input and on entries without an upload ID.
 */
package com.dalvofen.domanager.support.upload;

import android.text.TextUtils;

import com.dalvofen.domanager.bean.UploadBean;
import com.dalvofen.domanager.support.database.UpLoadFinishDBTask;
import com.dalvofen.domanager.support.database.UploadDBTask;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UploadManager {

    static final String TAG = XLUtil.getTagString(UploadManager.class);

    /**
     * Built when the class loads, which also starts the background load.
     */
    static UploadManager ourInstance = new UploadManager();

    public static UploadManager getInstance() {
        return ourInstance;
    }

    final String serverUrlString = "";
    /**
     * Copy-on-write lists let other threads iterate them while the executor thread appends loaded
     * records.
     */
    CopyOnWriteArrayList<UploadBean> runBeans = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<UploadBean> finishBeans = new CopyOnWriteArrayList<>();
    ScheduledExecutorService scheduledlPool = Executors.newSingleThreadScheduledExecutor();
    /**
     * Set only on the executor thread after both lists are filled; while false, either list may
     * still be partial.
     */
    boolean init = false;

    public UploadManager() {
        initData();
    }

    public boolean isInit() {
        return init;
    }

    /**
     * 读取上传列表数据
     */
    void initData() {
        scheduledlPool.schedule(new Runnable() {
            @Override
            public void run() {
                // Uses the account id that is current when the task runs; an account chosen later
                // is not loaded here.
                runBeans.addAll(UploadDBTask.getMsgList(GlobalContext.getInstance().getCurrentAccountId(),
                        0));
                finishBeans.addAll(UpLoadFinishDBTask.getMsgList(GlobalContext.getInstance().getCurrentAccountId(),
                        0));
                init = true;
            }
        }, 0, TimeUnit.SECONDS);
    }


    public void addList(List<UploadBean> uploadBeanList) {
        if(uploadBeanList == null || uploadBeanList.size() == 0){
            return;
        }

    }
    public void deleteList(List<UploadBean> uploadBeanList){
        if(uploadBeanList == null || uploadBeanList.size() == 0){
            return;
        }

    }
    public void add(UploadBean uploadBean) {
        if(uploadBean == null || TextUtils.isEmpty(uploadBean.getUploadID())){
            return;
        }

    }
    public void delete(UploadBean uploadBean) {
        if(uploadBean == null || TextUtils.isEmpty(uploadBean.getUploadID())){
            return;
        }

    }

    void addTask(UploadBean uploadBean) {
        String url = uploadBean.getFilepath() + uploadBean.getFilename();
        String filename = uploadBean.getFilename();
        String taskId = uploadBean.getUploadID();
    }

    void deleteTask(String taskId) {

    }

}
