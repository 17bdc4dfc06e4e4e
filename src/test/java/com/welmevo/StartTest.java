/*
 * Robolectric tests that launch the Home activity against the local PortalServer and check what
 * startup does: the two tabs and their fragments, the "all" topic subscription, the posted user
 * log, and whether update.php's version brings up an update dialog. Requests run asynchronously,
 * so each check first waits with AppHost.waitUntil.
 */
package com.welmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    @Test
    public void homeOpensWithBothTabsAndLogsTheDevice() throws Exception {
        Home home = launchHome();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        assertEquals("All Channels", tabs.getTabAt(1).getText().toString());
        ViewPager2 pager = home.findViewById(R.id.viewPager);
        // Exactly one fragment is expected at first, so the second tab's fragment must not exist
        // until the pager moves to it.
        AppHost.waitUntil("the Home tab", () -> home.getSupportFragmentManager().getFragments().size() == 1);
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        // Passing false switches pages without a smooth-scroll animation.
        pager.setCurrentItem(1, false);
        AppHost.waitUntil("the All Channels tab", () -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AllChannelsFragment && f.isResumed()));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("all"));

        // The log is posted over the network and recorded on the server's thread, so it may arrive
        // after the tabs are shown.
        AppHost.waitUntil("the user log", () -> !server.userLogs.isEmpty());
        JSONObject log = server.userLogs.get(0);
        assertEquals("5f3a9c2e7b1d4e60", log.getString("device_id"));
        assertEquals("4.14.1", log.getString("app_version"));
        assertTrue(log.getString("device_info").endsWith(" - 15"));
    }

    @Test
    public void aNewerVersionOffersItsDownloadPage() throws Exception {
        // Because the server reads data on each request, changing it before launch is enough;
        // 4.15.0 is newer than the 4.14.1 asserted above.
        server.data.getJSONObject("update").put("version", "4.15.0").put("url", "https://www.tvportal.example/download");
        Home home = launchHome();
        AppHost.waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Update Available", title.getText().toString());

        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent opened = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.tvportal.example/download", opened.getDataString());
    }

    @Test
    public void theInstalledVersionBringsUpNoDialog() throws Exception {
        launchHome();
        // The server records a script only after writing its response, so this waits for the reply
        // to be sent, not handled.
        AppHost.waitUntil("the update check", () -> server.answered.contains("update.php"));
        // Ten 50 ms rounds give the app about half a second to show a dialog before asserting none
        // appeared.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }
}
