package com.dalvofen.domanager;

import com.dalvofen.domanager.support.model.LoginModel;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/**
 * Runs each test against the stand-in: started (and the seed account logged in, if asked) before
 * the test's own set-up; after its clean-up, what LoginModel still asks of it is answered and it stops.
 */
public final class ServerRule extends ExternalResource {

    private final boolean login;
    public StubServer server;

    public ServerRule(boolean login) {
        this.login = login;
    }

    @Override
    protected void before() throws Throwable {
        server = TestServer.start();
        if (login) {
            TestServer.login("demo@example.com", "demo1234");
        }
    }

    @Override
    protected void after() {
        try {
            TestServer.drain(LoginModel.getInstance(), "scheduledlPool");
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            server.stop();
        }
    }
}
