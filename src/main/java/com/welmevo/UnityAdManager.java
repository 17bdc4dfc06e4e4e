/*
 * Opens a stream's player after an optional Unity ad. setConfig stores the game id, placement id
 * and on/off switch in static fields that every call shares. showAdAndOpenActivity then does one
 * of three things: it opens the player at once, it loads and shows an ad on an SDK already
 * initialized, or it initializes the SDK first. Every branch, whether it succeeds or fails, ends
 * in openPlayer, which starts MainActivity with the URL and then runs the callback. Until
 * setConfig has run, the null ids send every call straight to the player.
 */
package com.welmevo;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

/**
 * Shows a Unity ad before a stream opens, with the settings HomeFragment receives from the server.
 * Whatever happens to the ad, the player opens with the stream's URL and the callback runs.
 */
public class UnityAdManager {

    /**
     * Runs after the player activity has been started, whichever of the paths below led there.
     */
    public interface AdCallback {
        void onAdFinished();
    }

    private static String gameId;
    private static String placementId;
    private static boolean enabled;
    /**
     * Set only after a successful initialization. It stays false after a failure, so the next call
     * tries to initialize again.
     */
    private static boolean initialized;

    public static void setConfig(String gameId, String placementId, boolean enabled) {
        UnityAdManager.gameId = gameId;
        UnityAdManager.placementId = placementId;
        UnityAdManager.enabled = enabled;
    }

    public static void showAdAndOpenActivity(Activity activity, String url, AdCallback callback) {
        // A null id or the switch off skips the SDK entirely. For example, setConfig(id, null,
        // true) still opens the player at once.
        if (!enabled || gameId == null || placementId == null) {
            openPlayer(activity, url, callback);
        } else if (initialized) {
            loadAndShow(activity, url, callback);
        } else {
            // Initialization takes the application context. The listener still captures the
            // activity, for loadAndShow or openPlayer.
            UnityAds.initialize(activity.getApplicationContext(), gameId, false, new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    // Set before loading, so later calls go straight to loadAndShow.
                    initialized = true;
                    loadAndShow(activity, url, callback);
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                    openPlayer(activity, url, callback);
                }
            });
        }
    }

    private static void loadAndShow(Activity activity, String url, AdCallback callback) {
        // Reads the static placementId when load is called. From here on, the callbacks' own
        // placementId parameters shadow it.
        UnityAds.load(placementId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // Shows the placement that the load reported, on the activity that asked for the
                // stream.
                UnityAds.show(activity, placementId, new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                        // A show failure still opens the stream.
                        openPlayer(activity, url, callback);
                    }

                    @Override
                    public void onUnityAdsShowStart(String placementId) {
                    }

                    @Override
                    public void onUnityAdsShowClick(String placementId) {
                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                        // Completed or skipped, the stream opens.
                        openPlayer(activity, url, callback);
                    }
                });
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                // A load failure also falls through to the player, so the user is not left waiting
                // on a missing ad.
                openPlayer(activity, url, callback);
            }
        });
    }

    private static void openPlayer(Activity activity, String url, AdCallback callback) {
        // The player starts first and the callback runs after it, the same way in every outcome
        // above.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("video_url", url);
        activity.startActivity(intent);
        callback.onAdFinished();
    }
}
