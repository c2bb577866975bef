package com.dalvofen.domanager.support.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvofen.domanager.ServerRule;
import com.dalvofen.domanager.TestServer;
import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.bean.CommentListBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.dao.iteminfo.CommentDao;
import com.dalvofen.domanager.dao.iteminfo.CommentSendDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.util.Base64Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginModelServerTest {

    @Rule
    public final ServerRule stand = new ServerRule(false);

    static class Result implements LoginModel.LoginListener, LoginModel.RegisterListener,
            LoginModel.AccountInfoListener {
        final CountDownLatch latch = new CountDownLatch(1);
        AccountBean account;
        AppException error;

        @Override
        public void onCompleted(AccountBean currentUserInfo) {
            account = currentUserInfo;
            latch.countDown();
        }

        @Override
        public void onError(AppException e) {
            error = e;
            latch.countDown();
        }
    }

    @Test
    public void registerThenLoginAndReadAccountDetail() throws Exception {
        LoginModel model = LoginModel.getInstance();
        Result registered = new Result();
        model.register("Ann Lee", "ann@example.com", "", "secret1", LoginModel.TypePersonal, 44, "GB", registered);
        TestServer.await(registered.latch);
        assertNull(registered.error);
        assertTrue(model.alreadyLoggedIn());

        Result again = new Result();
        model.register("Ann Lee", "ann@example.com", "", "secret1", LoginModel.TypePersonal, 44, "GB", again);
        TestServer.await(again.latch);
        assertNotNull("a second registration of one email is refused", again.error);

        model.cleanAccount();
        assertFalse(model.alreadyLoggedIn());
        Result login = new Result();
        model.login("ann@example.com", "secret1", login);
        TestServer.await(login.latch);
        assertNull(login.error);
        assertEquals(registered.account.getAccountId(), login.account.getAccountId());

        Result detail = new Result();
        model.requestAccount(detail);
        TestServer.await(detail.latch);
        assertNull(detail.error);
        assertEquals("ann@example.com", detail.account.getEmail());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() throws Exception {
        Result login = new Result();
        LoginModel.getInstance().login("demo@example.com", "not-the-password", login);
        TestServer.await(login.latch);
        assertNull(login.account);
        assertNotNull(login.error);
        assertFalse(login.error.getMessage().isEmpty());
        assertFalse(LoginModel.getInstance().alreadyLoggedIn());
    }

    @Test
    public void sentCommentIsListedAfterwards() throws Exception {
        TestServer.login("demo@example.com", "demo1234");

        final CountDownLatch sent = new CountDownLatch(1);
        new CommentSendDao().postFeedback("Bright and clear", BaseDao.DEVICE_FROMNAME, "D1001", new CommentSendDao.CommentListener() {
            @Override
            public void onSuccess() {
                sent.countDown();
            }

            @Override
            public void onError(AppException error) {
            }
        });
        TestServer.await(sent);

        final CommentDao dao = new CommentDao("");
        dao.setFromName(BaseDao.DEVICE_FROMNAME);
        dao.setFromNum("D1001");
        Future<CommentListBean> list = Executors.newSingleThreadExecutor().submit(new Callable<CommentListBean>() {
            @Override
            public CommentListBean call() throws Exception {
                return dao.getGSONMsgList();
            }
        });
        CommentListBean comments = TestServer.get(list);
        assertEquals(1, comments.getSize());
        assertEquals("Bright and clear", Base64Util.decode(comments.getItem(0).getContent(), "UTF-8"));
    }
}
