/*
 * Tests MainActivity, the stream player, by building it directly with a "video_url" extra rather
 * than going through Home. The player comes from the PlayerView, and its current media item's URI
 * shows which stream it holds. The tests cover a new intent, the buttons that follow the
 * controller, a missing URL, back, picture-in-picture entry and its CLOSE_PIP exit, leaving the
 * app, and the position kept across stop and resume.
 */
package com.welmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends AppTest {
    private static final String URL = "https://tvportal.example/live/cricket-one.m3u8";

    /**
     * Uses the same extra key that UnityAdManager.openPlayer puts the URL under.
     */
    private static Intent playerIntent(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("video_url", url);
    }

    private static Player playerOf(MainActivity activity) {
        return ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    private static String urlOf(Player player) {
        // Reads the URI that the current media item was built from.
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void playsTheGivenStreamAndANewIntentsStream() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, playerIntent(URL)).setup();
        MainActivity activity = controller.get();
        assertEquals(URL, urlOf(playerOf(activity)));
        assertTrue(playerOf(activity).getPlayWhenReady());

        String next = "https://tvportal.example/live/ten-sports.m3u8";
        // newIntent on the same controller reaches the running activity, which must switch its
        // player to the new stream.
        controller.newIntent(playerIntent(next));
        assertEquals(next, urlOf(playerOf(activity)));
    }

    @Test
    public void itsButtonsFollowTheController() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, playerIntent(URL)).setup().get();
        PlayerView view = activity.findViewById(R.id.player_view);
        // Hiding and showing the controller by hand stands in for taps, and both custom buttons
        // must follow its visibility.
        view.hideController();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_pip).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.custom_bck).getVisibility());
        view.showController();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_pip).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_bck).getVisibility());
    }

    @Test
    public void withoutAUrlItSaysSoAndFinishes() {
        // Built with no intent extras at all.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("No video URL provided", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backReturnsHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, playerIntent(URL)).setup().get();
        activity.findViewById(R.id.btn_back).performClick();
        // Back starts Home explicitly as well as finishing the player.
        assertEquals(Home.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePipButtonEntersPictureInPictureAndClosePipFinishesIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, playerIntent(URL)).setup();
        controller.get().findViewById(R.id.btn_pip).performClick();
        assertTrue(controller.get().isInPictureInPictureMode());
        // The broadcast reaches its receiver through the main looper, so idle runs the receiver
        // before the check.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("CLOSE_PIP"));
        idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void leavingTheAppSendsItsTaskBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, playerIntent(URL)).setup();
        // userLeaving makes the activity receive the user-leave hint, as pressing Home would.
        controller.userLeaving();
        assertTrue(shadowOf(controller.get()).isTaskMovedToBack());
    }

    @Test
    public void stopThenResumePlaysOnFromTheSavedPositionButANewVideoFromItsStart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, playerIntent(URL)).setup();
        Player before = playerOf(controller.get());
        before.seekTo(5000);
        // A full stop and restart makes the activity build a new player, as assertNotSame checks,
        // and that player must resume at 5000 ms.
        controller.pause().stop().restart().resume();
        Player after = playerOf(controller.get());
        assertNotSame(before, after);
        assertEquals(URL, urlOf(after));
        assertEquals(5000, after.getCurrentPosition());
        assertTrue(after.getPlayWhenReady());

        // A new video, though, starts from its beginning.
        controller.pause().stop().restart();
        // The new intent arrives while the activity is stopped, before resume, so the saved 5000
        // ms must not apply to it.
        controller.newIntent(playerIntent("https://tvportal.example/live/ten-sports.m3u8"));
        controller.resume();
        assertEquals(0, playerOf(controller.get()).getCurrentPosition());
    }
}
