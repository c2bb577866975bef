package com.dalvofen.domanager.ui.iteminfo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.AppHost;
import com.dalvofen.domanager.TestServer;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.PlayBean;
import com.dalvofen.domanager.bean.PublishContentBean;
import com.dalvofen.domanager.bean.RtnMsgBean;
import com.dalvofen.domanager.dao.business.PlayDao;
import com.dalvofen.domanager.dao.publish.PublishDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.util.GlobalContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** The seed account's items fetched as its Business lists fetch them, intents as delivered. */
final class ItemInfoSeed {

    private ItemInfoSeed() {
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

    /** The seed's first play, as the Plays list fetches it. */
    static PlayBean firstPlay() throws Exception {
        return fetch(new Callable<PlayBean>() {
            @Override
            public PlayBean call() throws Exception {
                return new PlayDao("").getGSONMsgList().getItem(0);
            }
        });
    }

    /** Opens the screen as its list opens a tapped row: the item under the tag, the intent as delivered. */
    static <T extends Activity> T open(AppHost host, Class<T> screen, String tag, Parcelable item) {
        Intent intent = new Intent(GlobalContext.getInstance(), screen);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putParcelable(tag, item);
        intent.putExtras(bundle);
        return host.launch(screen, delivered(intent));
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
