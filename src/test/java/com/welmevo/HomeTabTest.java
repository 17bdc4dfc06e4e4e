/*
 * Tests the Home tab's match list and home channels against the replacement server, whose data a
 * test may edit before launching. loadedMatches runs the main looper until the list has rows and
 * the swipe spinner has stopped, which marks a finished load. The match test writes start times
 * relative to now, in the server's format, to reach both the live branch and the timed branch. It
 * then feeds row views back to the adapter to check recycling. Other tests cover the three home
 * channel slots, a refresh, an answer that arrives late, and the three failure toasts.
 */
package com.welmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import portal.PortalServer;

public class HomeTabTest extends AppTest {

    /**
     * Shared with OpenStreamTest. The spinner check stops rows left from an earlier load from
     * ending the wait during a refresh.
     */
    static ListView loadedMatches(Home home) throws InterruptedException {
        AppHost.waitUntil("the matches", () -> {
            SwipeRefreshLayout refresh = home.findViewById(R.id.swipeRefresh);
            ListView list = home.findViewById(R.id.listView);
            return list != null && list.getChildCount() > 0 && !refresh.isRefreshing();
        });
        return home.findViewById(R.id.listView);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachMatchWithItsTimeOrLiveNowForFourHoursFromItsStart() throws Exception {
        // hh is a 12-hour field, so the a marker tells morning from evening. Locale.ENGLISH fixes
        // the month and AM/PM names whatever the host locale is.
        SimpleDateFormat serverTime = new SimpleDateFormat("hh:mm a | d MMMM", Locale.ENGLISH);
        long now = System.currentTimeMillis();
        JSONArray matches = server.data.getJSONArray("matches");
        matches.getJSONObject(0).put("matchTime", serverTime.format(new Date(now))); // started this minute
        // Five hours ago, 5 * 3600 * 1000 = 18,000,000 ms, lies outside the four-hour live window,
        // so this match shows its time.
        String over = serverTime.format(new Date(now - 5 * 3600 * 1000L));
        matches.getJSONObject(1).put("matchTime", over);
        ListView list = loadedMatches(launchHome());

        View live = list.getChildAt(0);
        assertEquals("1st ODI", text(live, R.id.match_title));
        assertEquals("India", text(live, R.id.team1_flag_Name));
        assertEquals("Bangladesh", text(live, R.id.team2_flag_Name));
        assertEquals("Live Now", text(live, R.id.match_time));
        // The text reads Live Now, yet its view is hidden, so the live row relies on its animation
        // instead.
        assertEquals(View.GONE, live.findViewById(R.id.match_time).getVisibility());
        View past = list.getChildAt(1);
        assertEquals("2nd ODI", text(past, R.id.match_title));
        assertEquals(over, text(past, R.id.match_time));
        assertEquals(View.VISIBLE, past.findViewById(R.id.match_time).getVisibility());

        // A recycled row shows its new match, whichever branch it came from.
        View reused = list.getAdapter().getView(1, live, list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.match_time).getVisibility());
        // Row 0, drawn into the past row's view, must switch the animation to the live one.
        LottieAnimationView animation = list.getAdapter().getView(0, past, list).findViewById(R.id.animationLive);
        float liveDuration = LottieCompositionFactory.fromRawResSync(list.getContext(), R.raw.live).getValue().getDuration();
        float comingSoonDuration = LottieCompositionFactory.fromRawResSync(list.getContext(), R.raw.comingsoon).getValue().getDuration();
        // The two animations are told apart by their durations, so the durations must differ for
        // the wait below to mean anything.
        assertTrue(liveDuration != comingSoonDuration);
        // The composition is set through the main looper, so the test waits for it rather than
        // checking at once.
        AppHost.waitUntil("the live animation", () -> animation.getComposition().getDuration() == liveDuration);
    }

    @Test
    public void showsThreeOfTheFourHomeChannels() throws Exception {
        Home home = launchHome();
        loadedMatches(home);
        // Each pair is a slot's container and its name view. Only these three slots are checked.
        int[][] slots = {{R.id.cl1, R.id.cl1_text}, {R.id.cl2, R.id.cl2_text}, {R.id.cl3, R.id.cl3_text}};
        String[] names = {"Cricket One", "Sports Max", "Star Live"};
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, home.findViewById(slots[i][0]).getVisibility());
            assertEquals(names[i], ((TextView) home.findViewById(slots[i][1])).getText().toString());
        }
    }

    @Test
    public void pullToRefreshReloadsWithoutDuplicates() throws Exception {
        Home home = launchHome();
        ListView list = loadedMatches(home);
        pullToRefresh(home.findViewById(R.id.swipeRefresh), "MatchList.php");
        loadedMatches(home);
        // Two rows after the refresh, the same number the server serves, shows that the reload
        // replaced the list rather than appending to it.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void anAnswerThatComesAfterTheUserHasLeftIsDropped() throws Exception {
        ActivityController<?> controller = AppHost.launch();
        Home home = (Home) controller.get();
        loadedMatches(home);
        // The reload is sent, then Home is destroyed before the main looper can deliver the
        // answer. The test passes if delivery to the destroyed activity throws nothing.
        letGo(home.findViewById(R.id.swipeRefresh));
        controller.pause().stop().destroy();
        waitForTheReload("MatchList.php");
        waitForVolleysThreadsToEnd(); // the answer has been delivered
    }

    @Test
    public void eachFailureShowsItsToast() throws Exception {
        // Each case below starts from its own launch: first a wrong key, then a match missing its
        // league, then no server at all.
        server.data.put("apiKey", "another key");
        assertEquals("Failed to load matches", toastOfLaunch());

        server.data = PortalServer.readData();
        server.data.getJSONArray("matches").getJSONObject(0).remove("league");
        assertEquals("Error parsing data", toastOfLaunch());

        // With the server stopped, the request fails before any answer arrives, and the toast
        // shows the error after "Error: ".
        server.stop();
        assertTrue(toastOfLaunch().startsWith("Error: "));
    }

    /**
     * Resetting first stops a toast from an earlier launch from satisfying the wait.
     */
    private String toastOfLaunch() throws Exception {
        ShadowToast.reset();
        launchHome();
        AppHost.waitUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
