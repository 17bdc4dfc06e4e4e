/*
 * Tests the All Channels tab against the replacement server. loadedChannels turns the pager to
 * page 1 without animation and runs the main looper until the grid has rows. The tests then check
 * the names, the three-column layout, a reload, and a failure that arrives after Home is
 * destroyed.
 */
package com.welmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class AllChannelsTabTest extends AppTest {

    /**
     * Also used by OpenStreamTest. The grid is looked up again after the wait, because the second
     * page's fragment creates it only once that page is shown.
     */
    static RecyclerView loadedChannels(Home home) throws InterruptedException {
        ((ViewPager2) home.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        AppHost.waitUntil("the channels", () -> {
            RecyclerView grid = home.findViewById(R.id.recyclerView);
            return grid != null && grid.getChildCount() > 0;
        });
        return home.findViewById(R.id.recyclerView);
    }

    /**
     * Reads the name of the laid-out child at that position. This matches the adapter position
     * only while the grid is not scrolled.
     */
    private static String name(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.channelName)).getText().toString();
    }

    @Test
    public void showsTheServedChannelsInThreeColumns() throws Exception {
        RecyclerView grid = loadedChannels(launchHome());
        String[] names = {"Cricket One", "Sports Max", "Star Live", "Ten Sports", "PTV Sports"};
        assertEquals(names.length, grid.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], name(grid, i));
            // The row comes from the top offset. For i = 4, the fifth channel, 4 / 3 = 1, and its
            // top is one row height, so top / height = 1: the second row.
            assertEquals(i / 3, grid.getChildAt(i).getTop() / grid.getChildAt(0).getHeight());
        }
    }

    @Test
    public void pullToRefreshReloadsWithoutDuplicates() throws Exception {
        Home home = launchHome();
        RecyclerView grid = loadedChannels(home);
        letGo(home.findViewById(R.id.swipeRefreshLayout));
        // A tap on a channel while the reload is on its way opens nothing.
        grid.getChildAt(0).performClick();
        assertNull(nextStartedActivity());
        // The reload counts as arrived once the server has answered chanel.php twice, once for the
        // first load and once for this one.
        waitForTheReload("chanel.php");
        AppHost.waitUntil("the grid", () -> grid.getChildCount() > 0);
        // Five, not ten, shows that the reload replaced the list instead of appending to it.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(5, grid.getChildCount());
        // Each load's request queue is stopped once its request is done.
        waitForVolleysThreadsToEnd();
    }

    @Test
    public void aFailureThatComesAfterTheUserHasLeftIsDropped() throws Exception {
        ActivityController<?> controller = AppHost.launch();
        Home home = (Home) controller.get();
        loadedChannels(home);
        // With the server stopped, the reload fails. Home is destroyed before the main looper
        // delivers that failure, and the test passes if nothing throws while the queue's threads
        // end.
        server.stop();
        letGo(home.findViewById(R.id.swipeRefreshLayout));
        controller.pause().stop().destroy();
        waitForVolleysThreadsToEnd(); // the failure has been delivered
    }
}
