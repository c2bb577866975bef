package com.dalvofen.domanager.ui.iteminfo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.dalvofen.domanager.TestServer;
import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.PlayBean;
import com.dalvofen.domanager.bean.PublishContentBean;
import com.dalvofen.domanager.bean.RtnMsgBean;
import com.dalvofen.domanager.dao.publish.PublishDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.model.LoginModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** The seed account logged in, items fetched as its Business lists fetch them, intents as delivered. */
final class ItemInfoSeed {

    private ItemInfoSeed() {
    }

    static void login() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AppException[] error = new AppException[1];
        LoginModel.getInstance().login("demo@example.com", "demo1234", new LoginModel.LoginListener() {
            @Override
            public void onCompleted(AccountBean account) {
                done.countDown();
            }

            @Override
            public void onError(AppException e) {
                error[0] = e;
                done.countDown();
            }
        });
        TestServer.await(done);
        assertNull(error[0]);
    }

    /** Publishes the play to the device in free time, as the publish screens do; the stand-in logs it for today. */
    static void publishFreeTime(DeviceBean device, PlayBean play) throws Exception {
        PublishContentBean content = new PublishContentBean();
        content.setDeviceBeans(new ArrayList<>(Collections.singletonList(device)));
        content.setPlayBeans(new ArrayList<>(Collections.singletonList(play)));
        content.setCmd(PublishContentBean.CMDFREE);
        final CountDownLatch done = new CountDownLatch(1);
        final RtnMsgBean[] answer = new RtnMsgBean[1];
        new PublishDao().post(content, new PublishDao.publishListener() {
            @Override
            public void onSuccess(RtnMsgBean rtn) {
                answer[0] = rtn;
                done.countDown();
            }

            @Override
            public void onError(AppException e) {
                done.countDown();
            }
        });
        TestServer.await(done);
        assertTrue("the publish was taken", answer[0] != null && answer[0].getRtn() == 0);
    }

    /** Runs a blocking DAO call off the main thread, as the app's loaders do. */
    static <T> T fetch(Callable<T> call) throws Exception {
        return TestServer.get(Executors.newSingleThreadExecutor().submit(call));
    }

    /** The intent as the system hands it to the started activity: its extras go through a Parcel. */
    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(ItemInfoSeed.class.getClassLoader());
        return copy;
    }
}
