package com.torvefen;

import android.app.Application;

import org.junit.After;
import org.junit.Before;

import stub.ServerStub;

/** Does the device's part and starts a fresh server stand-in for each test; stops it after. */
public abstract class WithServer {
    Application app;
    ServerStub server;

    @Before
    public void startServer() throws Exception {
        app = Device.prepare();
        server = Device.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
