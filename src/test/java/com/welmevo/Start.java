/*
 * Launches Home through AppHost against the replacement server and waits until the match rows and
 * the home channel images have loaded. It prints the rows and the visible slots, and saves a PNG
 * of the Home tab. It then turns to the channel grid, waits for its first logo, prints the grid
 * and saves it. Last, it prints the user logs the server received. Native graphics mode makes
 * drawing real, so the saved images hold rendered pixels. The finally block stops the server
 * whatever fails.
 */
package com.welmevo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import portal.PortalServer;

/**
 * The README's start, not a test of anything: runs the app as its host does, under Robolectric,
 * against the replacement of its server with the data in stubs/portal-data.json, prints what the
 * screens show and saves each tab as target/home-tab.png and target/all-channels-tab.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        // Built before launch, since Home sends its requests during setup.
        PortalServer server = new PortalServer(PortalServer.readData());
        try {
            Activity home = AppHost.launch().get();
            TabLayout tabs = home.findViewById(R.id.tabLayout);
            ViewPager2 pager = home.findViewById(R.id.viewPager);
            System.out.println("Screen: " + home.getClass().getSimpleName());
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println("Tab " + i + ": " + tabs.getTabAt(i).getText());
            }

            // The wait covers the images, not only the rows, so the screenshot shows the first
            // flag and the first channel logo.
            AppHost.waitUntil("the match list", () -> {
                ListView list = home.findViewById(R.id.listView);
                return list != null && list.getChildCount() > 0 && loaded(list.getChildAt(0), R.id.team1_flag)
                        && loaded(home.findViewById(R.id.cl1), R.id.cl1_img);
            });
            ListView list = home.findViewById(R.id.listView);
            System.out.println("\nHome tab, matches:");
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // The adapter builds each row with no view to reuse, so every match prints,
                // including any not laid out on screen.
                View row = list.getAdapter().getView(i, null, list);
                System.out.println("  " + text(row, R.id.match_title) + ": " + text(row, R.id.team1_flag_Name)
                        + " v " + text(row, R.id.team2_flag_Name) + ", " + text(row, R.id.match_time));
            }
            System.out.println("Home tab, home channels:");
            for (int id : new int[]{R.id.cl1, R.id.cl2, R.id.cl3}) {
                View slot = home.findViewById(id);
                // Hidden slots are skipped.
                if (slot.getVisibility() == View.VISIBLE) {
                    // Child 1 of a slot is read as its name text.
                    System.out.println("  " + ((TextView) ((ViewGroup) slot).getChildAt(1)).getText());
                }
            }
            save(home, "target/home-tab.png");

            // Without animation, the grid's page becomes current at once.
            pager.setCurrentItem(1, false);
            AppHost.waitUntil("the channel grid", () -> {
                RecyclerView grid = home.findViewById(R.id.recyclerView);
                return grid != null && grid.getChildCount() > 0 && loaded(grid.getChildAt(0), R.id.channelLogo);
            });
            RecyclerView grid = home.findViewById(R.id.recyclerView);
            System.out.println("\nAll Channels tab:");
            for (int i = 0; i < grid.getChildCount(); i++) {
                System.out.println("  " + text(grid.getChildAt(i), R.id.channelName));
            }
            save(home, "target/all-channels-tab.png");

            // Shows the device id and any other fields that the server recorded from Home's log
            // request.
            System.out.println("\nUser log received by the server: " + server.userLogs);
        } finally {
            server.stop();
        }
    }

    private static boolean loaded(View parent, int imageId) {
        return ((ImageView) parent.findViewById(imageId)).getDrawable() != null;
    }

    private static CharSequence text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText();
    }

    private static void save(Activity activity, String file) throws IOException, InterruptedException {
        // A condition that is true at once still makes one pass of the main looper, which lets
        // pending layout and drawing work run before capture.
        AppHost.waitUntil("a frame", () -> true);
        View root = activity.getWindow().getDecorView();
        // The whole window is drawn, tabs included, at the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
