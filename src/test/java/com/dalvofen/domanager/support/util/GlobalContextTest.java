package com.dalvofen.domanager.support.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.dalvofen.domanager.support.model.LoginModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GlobalContextTest {

    @Test
    public void applicationStartsOnEmptyDatabaseWithNoSavedAccount() throws Exception {
        GlobalContext app = (GlobalContext) RuntimeEnvironment.getApplication();
        assertSame(app, GlobalContext.getInstance());

        // initBackground runs LoginModel.onApplicationCreate on the application's own executor
        app.poolExecutor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(30, TimeUnit.SECONDS);

        LoginModel model = LoginModel.getInstance();
        assertFalse(model.alreadyLoggedIn());
        assertNotNull(model.getAppBean());
        assertEquals("", model.getAppBean().getName());
        assertEquals("", app.getCurrentAccountId());
    }
}
