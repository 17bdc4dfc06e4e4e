/*
 * Tests Home's navigation drawer and back handling. select runs a menu item through the
 * NavigationView's menu, as a tap would, and drains the main looper. Each test then reads
 * Robolectric's record of dialogs and started activities. The info items must open bottom sheets
 * with given text, and the link items must start intents. Back must show an exit dialog whose Yes
 * finishes Home and whose No recreates it.
 */
package com.welmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DrawerTest extends AppTest {

    /**
     * performIdentifierAction runs the item's listener without the drawer being open. idle then
     * runs posted work such as showing a dialog.
     */
    private static void select(Home home, int itemId) {
        ((NavigationView) home.findViewById(R.id.nav_View)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    @Test
    public void theMenuButtonOpensTheDrawer() throws Exception {
        Home home = launchHome();
        home.findViewById(R.id.imageMenu).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer slides as frames are drawn, which a display would do.
        View root = home.getWindow().getDecorView();
        // Each round of the wait draws the whole window into this off-screen canvas, which
        // advances the drawer's slide.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        AppHost.waitUntil("the drawer", () -> {
            root.draw(canvas);
            return drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void eachInfoItemShowsItsTextInABottomSheet() throws Exception {
        Home home = launchHome();
        // Each row holds the menu item id, the expected sheet title, and the start of the expected
        // sheet text.
        Object[][] items = {
                {R.id.Policy, "Privacy Policy", "Privacy Policy for Cricket Live TV"},
                {R.id.termconditon, "Terms & Conditions", "Terms and Conditions for Cricket Live TV"},
                {R.id.copyright, "Copyright Disclaimer", "Copyright Disclaimer\n\nCricket Live TV is"}};
        for (Object[] item : items) {
            select(home, (int) item[0]);
            // Each select opens a new sheet, so the latest dialog is the one this item opened.
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
            assertEquals(item[1], ((TextView) sheet.findViewById(R.id.bottomSheetTitle)).getText().toString());
            assertTrue(((TextView) sheet.findViewById(R.id.bottomSheetContent)).getText().toString().startsWith((String) item[2]));
        }
    }

    @Test
    public void joinAndUpdateOpenTheirLinksAndShareOffersAChooser() throws Exception {
        Home home = launchHome();
        select(home, R.id.join);
        // nextStartedActivity takes intents off the recorded queue one at a time, so each
        // assertion reads the intent from the select just before it.
        assertEquals("https://t.me/examplechannel", nextStartedActivity().getDataString());
        select(home, R.id.update);
        assertEquals("https://www.tvportal.example/", nextStartedActivity().getDataString());

        select(home, R.id.share);
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Watch Live Cricket & Sports for FREE"));
    }

    /**
     * Shared by both back tests. The title check makes sure the latest dialog is the exit prompt
     * and not another dialog.
     */
    private AlertDialog exitDialog(Home home) {
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit App", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return dialog;
    }

    @Test
    public void backAsksAndYesClosesTheApp() throws Exception {
        Home home = launchHome();
        exitDialog(home).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backAsksAndNoRecreatesHome() throws Exception {
        Home home = launchHome();
        // Waits for the first user log, so the count after No is known to start at one.
        AppHost.waitUntil("the first user log", () -> server.userLogs.size() == 1);
        exitDialog(home).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // A second log shows that Home ran its creation again, and the old instance must be
        // destroyed by then.
        AppHost.waitUntil("Home created again, logging the device again", () -> server.userLogs.size() == 2);
        assertTrue(home.isDestroyed());
    }
}
