package com.welmevo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import portal.PortalServer;

/** Each test runs against the replacement server with the data file, which a test may change first. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    PortalServer server;

    @Before
    public void startServer() throws Exception {
        server = new PortalServer(PortalServer.readData());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    Home launchHome() throws Exception {
        return (Home) AppHost.launch().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What SwipeRefreshLayout does once a pull is let go: it calls the app's listener. (Its own
     * spinner animation, which calls it on a device, does not run without a display.) Then waits
     * until the server has answered the script a second time.
     */
    void pullToRefresh(SwipeRefreshLayout layout, String script) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        AppHost.waitUntil("the reload", () -> Collections.frequency(server.answered, script) == 2);
    }

    static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
