/*
 * Tests that tapping a channel, a match or a home channel opens MainActivity with that stream's
 * URL once the ad step is over. It reads the next started intent and the progress dialog shown
 * while waiting. The channel test also sets MainActivity's static picture-in-picture flag, to
 * check that a CLOSE_PIP broadcast goes out.
 */
package com.welmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class OpenStreamTest extends AppTest {

    /**
     * The wait dialog must exist with its message, and must already be closed when the player
     * starts.
     */
    private static void assertPlayerOpened(String url) {
        Intent started = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("video_url"));
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please wait...", shadowOf(wait).getMessage().toString());
        assertFalse(wait.isShowing());
    }

    @Test
    public void aTappedChannelClosesPictureInPictureAndPlaysAfterTheAd() throws Exception {
        Home home = launchHome();
        HomeTabTest.loadedMatches(home); // the ad settings come with the match list
        // A static flag, so the finally block resets it to keep it out of later tests.
        MainActivity.isInPipMode = true;
        try {
            AllChannelsTabTest.loadedChannels(home).getChildAt(1).performClick();
        } finally {
            MainActivity.isInPipMode = false;
        }
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "CLOSE_PIP".equals(intent.getAction())));
        assertPlayerOpened("https://tvportal.example/live/sports-max.m3u8");
    }

    @Test
    public void aTappedMatchOrHomeChannelPlaysAfterTheAd() throws Exception {
        Home home = launchHome();
        ListView list = HomeTabTest.loadedMatches(home);
        // Position 1 is the second match, whose stream is checked below.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertPlayerOpened("https://tvportal.example/live/ban-ind.m3u8");

        // Slot 3's stream must open the same way, through the next started intent.
        home.findViewById(R.id.cl3).performClick();
        assertPlayerOpened("https://tvportal.example/live/star-live.m3u8");
    }
}
