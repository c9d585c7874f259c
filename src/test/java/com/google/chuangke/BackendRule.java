package com.google.chuangke;

import backend.BackendServer;
import com.wochuang.json.NativeLib;
import java.io.File;
import org.junit.rules.ExternalResource;
import org.koin.core.context.GlobalContext;

/** Starts the backend replacement on loopback for one test, points the app at it, and stops Koin afterwards. */
public class BackendRule extends ExternalResource {
    public BackendServer server;
    public String baseUrl;

    @Override
    protected void before() throws Throwable {
        server = new BackendServer(new File(System.getProperty("basedir"), "stubs/backend/data"));
        baseUrl = "http://api.supertv.test:" + server.start(0) + "/";
        System.setProperty(NativeLib.BASE_URL_PROPERTY, baseUrl);
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(NativeLib.BASE_URL_PROPERTY);
        GlobalContext.INSTANCE.stopKoin();
    }
}
