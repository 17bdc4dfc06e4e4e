package com.welmevo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import portal.PortalServer;

/** Each test runs against the replacement server with the data file, which a test may change first. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    PortalServer server;
    private Set<Thread> earlierVolleyThreads;

    @Before
    public void startServer() throws Exception {
        // Taken before the server starts so this test's own Volley threads can be told apart.
        earlierVolleyThreads = volleysThreads(); // those of earlier tests, whose answers no looper delivers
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
     * spinner animation, which calls it on a device, does not run without a display.) The reload's
     * answer is then on its way, and is only shown once the main looper runs.
     */
    static void letGo(SwipeRefreshLayout layout) throws Exception {
        // Reads SwipeRefreshLayout's private field by reflection, so it depends on that field
        // keeping this name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Put into the refreshing state first, as a real pull does, before the listener runs.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Waits until the server has answered the script a second time. */
    void waitForTheReload(String script) throws InterruptedException {
        // Counts that script's answers. 2 means the launch's load plus exactly one reload.
        AppHost.waitUntil("the reload", () -> Collections.frequency(server.answered, script) == 2);
    }

    void pullToRefresh(SwipeRefreshLayout layout, String script) throws Exception {
        letGo(layout);
        waitForTheReload(script);
    }

    private static Set<Thread> volleysThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher).collect(Collectors.toSet());
    }

    /** Waits until each Volley queue of this test has been stopped, which it is once its request is done. */
    void waitForVolleysThreadsToEnd() throws InterruptedException {
        // Done once every running NetworkDispatcher was already running before this test.
        AppHost.waitUntil("Volley's threads to end", () -> earlierVolleyThreads.containsAll(volleysThreads()));
    }

    static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
