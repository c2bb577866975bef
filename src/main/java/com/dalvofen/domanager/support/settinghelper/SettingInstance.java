/*
 * Keeps app settings in step between the static fields of Config, the database reached through
 * BaseDBTask, and a Gson-serialized ThumbBean stored through SettingUtility. The URL and
 * custom-URL work runs on one single-threaded scheduled executor, so database reads and writes run
 * one at a time, in submission order and off the caller's thread. The thumb getters load the
 * ThumbBean from its stored JSON on first use and cache it in a field that setThumbBean also
 * replaces and saves.
 */
package com.dalvofen.domanager.support.settinghelper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.ThumbBean;
import com.dalvofen.domanager.support.database.BaseDBTask;
import com.dalvofen.domanager.support.util.Config;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 设置manager
 * 1.配置manager
 */
public class SettingInstance {

    /**
     * Created when the class loads; getInstance returns this one object, so the executor and the
     * cached ThumbBean are shared by all callers.
     */
    static SettingInstance ourInstance = new SettingInstance();

    public static SettingInstance getInstance() {
        return ourInstance;
    }

    /**
     * One worker thread, so zero-delay tasks run in submission order: a getConfigUrl followed by
     * setConfigUrl leaves the set value stored last.
     */
    ScheduledExecutorService scheduledlPool = Executors.newSingleThreadScheduledExecutor();
    ThumbBean thumbBean = null;

    SettingInstance() {

    }

    Context getContext() {
        return GlobalContext.getInstance();
    }

    /**
     * 保存切换的url
     */
    public void setConfigUrl(final String url, final int urlServerIndex) {
        // Config changes at once on the calling thread, so readers see the new URL before the
        // background write ends; the task repeats the assignment and then stores both values.
        Config.baseUrl = url;
        Config.urlServerIndex = urlServerIndex;
        scheduledlPool.schedule(new Runnable() {
            @Override
            public void run() {
                XLUtil.logDebug("SettingInstance setConfigUrl() url =" + url);
                Config.baseUrl = url;
                Config.urlServerIndex = urlServerIndex;
                BaseDBTask.insertOrThrow(url, urlServerIndex);
            }
        }, 0, TimeUnit.SECONDS);
    }
    /**
     * 获取切换的url
     */
    public void getConfigUrl() {
        XLUtil.logDebug("SettingInstance getConfigUrl()");
        scheduledlPool.schedule(new Runnable() {
            @Override
            public void run() {
                // An empty URL and an index of 0 each count as unset and are replaced separately
                // by a region default; the result is written back, so later runs read stored
                // values.
                String url = BaseDBTask.getUrl();
                int index = BaseDBTask.getIndex();
                XLUtil.logDebug("SettingInstance getConfigUrl() url =" + url +" index=" + index);

                // China is tested first, so it wins if several are true; when none is true, the
                // China URL and index 4 are the fallback.
                boolean isChina = TimeUtility.isChinaCN();
                boolean isEurope = TimeUtility.isEuropeTimeZone();
                boolean isAmerica = TimeUtility.isAmericaTimeZone();

                if(TextUtils.isEmpty(url)) {
                    if(isChina) {
                        url = "http://cn.server.example:9010/";
                    } else if(isEurope) {
                        url = "http://eu.server.example:9010/";
                    } else if(isAmerica) {
                        url = "http://us.server.example:9010/";
                    } else {
                        url = "http://cn.server.example:9010/";
                    }
                }
                // Example: a stored URL with index 0 in a European time zone (not China) keeps its
                // URL and gets index 1.
                if(index == 0) {
                    if(isChina) {
                        index = 4;
                    } else if(isEurope) {
                        index = 1;
                    } else if(isAmerica) {
                        index = 2;
                    } else {
                        index = 4;
                    }
                }

                Config.baseUrl = url;
                Config.urlServerIndex = index;
                BaseDBTask.insertOrThrow(url, index);
            }
        }, 0, TimeUnit.SECONDS);
    }

    /**
     * 设置custom页面的url
     */
    public void setCustomUrl(final String url) {
        Config.customUrl = url;
        scheduledlPool.schedule(new Runnable() {
            @Override
            public void run() {
                XLUtil.logDebug("SettingInstance setCustomUrl() url =" + url);
                BaseDBTask.insertOrThrowCustomUrl(url);
            }
        }, 0, TimeUnit.SECONDS);
    }
    /**
     * 获取custom页面的url
     */
    public void getCustomUrl() {
        XLUtil.logDebug("SettingInstance getCustomUrl()");
        scheduledlPool.schedule(new Runnable() {
            @Override
            public void run() {
                // A null or empty stored value becomes "", so this task never leaves
                // Config.customUrl null, and the "" is saved back.
                String url = BaseDBTask.getCustomUrl();
                XLUtil.logDebug("SettingInstance getCustomUrl() url =" + url);
                if(TextUtils.isEmpty(url)) {
                    url = "";
                }
                Config.customUrl = url;
                BaseDBTask.insertOrThrowCustomUrl(url);
            }
        }, 0, TimeUnit.SECONDS);
    }

    /**
     * The four thumb getters share one pattern: load the bean on first use and return "" when none
     * could be loaded; while loading fails, the lookup repeats on every call.
     */
    public String getTextThumb() {
        String res = "";
        if(thumbBean == null) {
            checkThumbBean();
        }
        if(thumbBean != null) {
            res = thumbBean.getTextThumb();
        }
        return res;
    }

    public String getWeatherThumb() {
        String res =  "";
        if(thumbBean == null) {
            checkThumbBean();
        }
        if(thumbBean != null) {
            res = thumbBean.getWeatherThumb();
        }
        return res;
    }

    public String getCameraThumb() {
        String res =  "";
        if(thumbBean == null) {
            checkThumbBean();
        }
        if(thumbBean != null) {
            res = thumbBean.getCameraThumb();
        }
        return res;
    }

    public String getClockThumb() {
        String res =  "";
        if(thumbBean == null) {
            checkThumbBean();
        }
        if(thumbBean != null) {
            res = thumbBean.getClockThumb();
        }
        return res;
    }

    /**
     * Leaves thumbBean unchanged when the stored JSON is empty or malformed; a JsonSyntaxException
     * is only logged.
     */
    void checkThumbBean() {
        String json = SettingUtility.getThumbBeanJson();
        if(!TextUtils.isEmpty(json)) {
            try {
                thumbBean = new Gson().fromJson(json, ThumbBean.class);
            }catch (JsonSyntaxException e) {
                XLUtil.printStackTrace(e);
            }
        }
    }

    /**
     * Replaces the cached bean and saves it as JSON, so a later checkThumbBean in a new process
     * reads the same data back.
     */
    public void setThumbBean(final ThumbBean thumbBean) {
        this.thumbBean = thumbBean;
        Gson gson = new Gson();
        SettingUtility.setThumbBeanJson(gson.toJson(thumbBean));
    }

}
