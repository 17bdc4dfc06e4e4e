/*
 * Main screen of the app. onCreate draws the window edge to edge, subscribes to the push topic
 * "all", starts an update check, builds two swipeable tabs (HomeFragment and AllChannelsFragment),
 * posts a device log entry and sets up the side drawer. Drawer items open bottom sheets with the
 * fixed policy texts held in fields, open external links, or start a share chooser. The back key
 * is taken over by a confirm dialog instead of closing the screen at once.
 */
package com.welmevo;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Home extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    ImageView imageMenu;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ActionBarDrawerToggle toggle;

    private ViewPagerAdapter viewPagerAdapter;

    private final String copyrightText = "Copyright Disclaimer\n\n"
            + "Cricket Live TV is a third-party media application that provides access to live cricket streams and TV channels using publicly available M3U8 links. "
            + "We do not host or store any content on our servers. All content shown in the app is the copyright of their respective owners.\n\n"
            + "The purpose of this app is solely for educational and informational use. Cricket Live TV does not claim ownership of any media or endorse any content provider directly.\n\n"
            + "If you are a copyright owner and believe your content is being used inappropriately, please contact us at support@tvportal.example. "
            + "We will promptly remove the content in question.\n\n"
            + "Visit us at: https://tvportal.example";

    private final String privacyPolicyText = "Privacy Policy for Cricket Live TV\n\n"
            + "Effective Date: April 1, 2025\n\n"
            + "At Cricket Live TV, accessible from https://tvportal.example, we value your privacy. This Privacy Policy outlines the types of information we collect and how we use it.\n\n"
            + "Information We Collect:\n"
            + "- We do not require any login, registration, or personal details from users.\n"
            + "- We may collect IP Address, Device ID (non-personal unique ID), and Usage statistics.\n\n"
            + "This data is used solely for analytics and improving the app experience.\n\n"
            + "How We Use Your Information:\n"
            + "- Monitor usage to improve user experience.\n"
            + "- Track content popularity.\n"
            + "- Detect and prevent fraud or abuse.\n\n"
            + "We do not share, sell, or rent your data to any third party.\n\n"
            + "Third-Party Services:\n"
            + "Cricket Live TV may use Google Analytics / Firebase Analytics, OneSignal, and ad networks. These services may collect anonymous data according to their own privacy policies.\n\n"
            + "Content Disclaimer:\n"
            + "We do not host or own any of the media or stream links displayed in the app. All rights belong to the respective content owners.\n\n"
            + "Children’s Privacy:\n"
            + "Cricket Live TV does not knowingly collect data from children under 13. If you believe a child has provided information, contact us immediately.\n\n"
            + "Your Consent:\n"
            + "By using our app, you agree to this Privacy Policy.\n\n"
            + "Changes:\n"
            + "We may update our Privacy Policy occasionally. Updates will be posted at https://tvportal.example/privacy.\n\n"
            + "Contact Us:\n"
            + "Email: support@tvportal.example\n"
            + "Website: https://tvportal.example";

    private final String termsText = "Terms and Conditions for Cricket Live TV\n\n"
            + "Last Updated: April 1, 2025\n\n"
            + "Please read these Terms and Conditions carefully before using the Cricket Live TV mobile application or visiting https://tvportal.example.\n\n"
            + "By accessing or using the Service, you agree to be bound by these Terms.\n\n"
            + "Use of the App:\n"
            + "- Cricket Live TV is for personal, non-commercial use only.\n"
            + "- Provides access to publicly available live TV and cricket streams.\n"
            + "- You agree not to misuse the app or use it unlawfully.\n\n"
            + "Content and Copyright:\n"
            + "- We do not host or own any content.\n"
            + "- All links are collected from publicly available sources.\n"
            + "- All copyrights belong to their respective owners.\n\n"
            + "User Responsibility:\n"
            + "- Ensure the legality of using this app in your country.\n"
            + "- We are not responsible for misuse or legal consequences.\n\n"
            + "Changes to the Service:\n"
            + "- We may modify, suspend, or discontinue the app without notice.\n\n"
            + "Privacy:\n"
            + "- Please review our Privacy Policy for how we handle data.\n\n"
            + "Limitation of Liability:\n"
            + "- We are not liable for loss, damage, or legal issues.\n"
            + "- The app is provided \"as is\" with no warranties.\n\n"
            + "Governing Law:\n"
            + "These Terms follow the laws of your local jurisdiction.\n\n"
            + "Contact Us:\n"
            + "Email: support@tvportal.example\n"
            + "Website: https://tvportal.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // These flags let the window lay out over the screen's full area, including where system
        // bars sit, instead of being clipped to the usable region.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );

        // With this false the content draws behind the status and navigation bars, so the layout
        // itself must leave room for them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat windowInsetsController =
                new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());

        // This behavior takes effect only when the bars are hidden: a swipe from the edge shows
        // them for a short time and they hide again.
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

        // The subscription runs asynchronously and its result is not checked; once it succeeds,
        // messages sent to the topic "all" reach this device.
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        UpdateManager.checkForUpdate(this);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        // The list order fixes the pages: index 0 is HomeFragment and index 1 is
        // AllChannelsFragment. The tab labels below are chosen by the same index, so reordering
        // this list also means changing the labels.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new AllChannelsFragment());

        viewPagerAdapter = new ViewPagerAdapter(this, fragmentList);
        viewPager.setAdapter(viewPagerAdapter);

        // attach links the tabs to the pager; without it no tabs appear. Position 0 gets "Home"
        // and every other position gets "All Channels", so a third page would also be labelled
        // "All Channels".
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            if (position == 0) {
                tab.setText("Home");
            } else {
                tab.setText("All Channels");
            }
        }).attach();

        // This runs on each onCreate, including a configuration change or the recreate() in
        // onBackPressed, so one device can send several log entries.
        logUser(this);
        // Must come after setContentView, since setUpDrawer looks up its views in that layout.
        setUpDrawer();
    }


    /**
     * Finds the drawer views, styles the navigation list, routes menu item taps, and makes the
     * menu image open the drawer.
     */
    public void setUpDrawer() {

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_View);
        imageMenu = findViewById(R.id.imageMenu);

        // Change navigation text color to black
        navigationView.setItemTextColor(ColorStateList.valueOf(Color.BLACK));

        // Change navigation view background image
        navigationView.setBackgroundResource(R.drawable.homebg);

        // Set navigation item click listener
        navigationView.setNavigationItemSelectedListener(item -> {
            // Each branch compares against a menu item id; an id that matches none only closes the
            // drawer.
            int id = item.getItemId();

            if (id == R.id.Policy) {
                showBottomSheet("Privacy Policy", privacyPolicyText);}

            else if (id == R.id.join) {
                // ACTION_VIEW with an http link lets the system pick the app that opens it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/examplechannel"));
                startActivity(intent);
            }

            else if (id == R.id.update) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tvportal.example/"));
                startActivity(intent);
            }

            else if (id == R.id.termconditon) {
                showBottomSheet("Terms & Conditions", termsText); }

            else if (id == R.id.copyright) {
                showBottomSheet("Copyright Disclaimer", copyrightText);}

            else if (id == R.id.share) {
                // ACTION_SEND with text/plain is wrapped in createChooser, so the user picks a
                // target app on every share, even one set as default.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                String shareMessage = "Watch Live Cricket & Sports for FREE on the Cricky TV app! Download now:\nhttps://www.tvportal.example/";
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "Share via"));
            }

            // Close drawer
            drawerLayout.closeDrawers();
            // Returning true marks the item as handled and shows it as the selected item in the
            // navigation list.
            return true;
        });

        // Adding the toggle as a drawer listener lets it follow open and close events; syncState
        // then sets its indicator to the drawer's current state.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        imageMenu = findViewById(R.id.imageMenu);
        // Tapping the menu image opens the drawer from the start edge: the left in left-to-right
        // layouts, the right in right-to-left ones.
        imageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * Sends one POST with a JSON body of ANDROID_ID, a device string and a fixed app version.
     * device_info joins manufacturer and model with a space, then adds " - " and the OS release,
     * e.g. "Maker Model - 14". Both outcomes are only written to Logcat, so a failure is never
     * shown to the user. It is static and needs only a Context, so any screen can call it.
     */
    public static void logUser(Context context) {
        String device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String device_info = Build.MANUFACTURER + " " + Build.MODEL + " - " + Build.VERSION.RELEASE;
        // Fixed in code rather than read from the installed package, so every build sends this
        // same value until it is edited here.
        String app_version = "4.14.1";

        JSONObject postData = new JSONObject();
        // If one put failed, the fields after it would be skipped and the request would still go
        // out with only the fields added before it.
        try {
            postData.put("device_id", device_id);
            postData.put("app_version", app_version);
            postData.put("device_info", device_info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "https://tvportal.example/mytv/admin/user_log.php";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                postData,
                response -> Log.d("UserLog", "Logged"),
                error -> Log.e("UserLog", "Error: " + error.toString())
        );

        // Each call creates a new Volley request queue for this one request, and stops it once the
        // request is finished so that its threads end.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Builds a new bottom sheet dialog on each call, with the given title and body text.
     */
    private void showBottomSheet(String title, String content) {
        // The null parent is passed because the dialog supplies the parent when setContentView
        // attaches the view.
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_info, null);
        TextView titleView = sheetView.findViewById(R.id.bottomSheetTitle);
        TextView contentView = sheetView.findViewById(R.id.bottomSheetContent);
        titleView.setText(title);
        contentView.setText(content);


        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * super is not called, so the back key never leaves the screen directly. "Yes" calls
     * finishAffinity, which finishes this activity and those below it in the same task. "No" calls
     * recreate, which runs onCreate again, including the update check, topic subscription and
     * logUser.
     */
    @Override
    public void onBackPressed() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Exit App")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", (dialog, which) -> finishAffinity())
                .setNegativeButton("No", (dialog, which) -> recreate())
                .show();
    }

}
