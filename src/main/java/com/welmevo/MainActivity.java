/*
 * A full-screen landscape video player that plays the "video_url" intent extra with ExoPlayer and
 * can shrink into picture-in-picture. onStop releases the player and saves its position and play
 * state; onResume rebuilds the player from the intent's URL and seeks back. The static isInPipMode
 * flag mirrors the picture-in-picture state for other classes, and a "CLOSE_PIP" receiver is
 * registered from onStart to onStop to finish the activity. onNewIntent replaces the stored
 * intent, so later rebuilds use the new URL.
 */
package com.welmevo;

import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

public class MainActivity extends AppCompatActivity {
    private ExoPlayer player;
    private PlayerView playerView;
     private ImageButton btnPip;
     /**
      * Only onPictureInPictureModeChanged writes this flag; HomeFragment.openChannel reads it to
      * decide whether to broadcast "CLOSE_PIP".
      */
     public static boolean isInPipMode = false;
    /**
     * onStop writes this and onResume seeks to it; onNewIntent resets it to 0 when a new URL
     * arrives.
     */
    private long playbackPosition = 0;
private boolean playWhenReady = true;
private ConstraintLayout customBackLayout;
/**
 * onCreate resets this to false. When it is true as picture-in-picture ends, the player is
 * released and the activity finishes instead of returning to full screen.
 */
public static boolean comingFromPip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
         comingFromPip = false;

        // Edge-to-edge support
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat windowInsetsController =
                new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());

        windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars());
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playerView = findViewById(R.id.player_view);
        btnPip = findViewById(R.id.btn_pip);
customBackLayout = findViewById(R.id.custom_bck);
      ImageButton btn_back =findViewById(R.id.btn_back);
      
 btn_back.setOnClickListener(view -> {
     // Go back to home activity
    Intent intent = new Intent(MainActivity.this, Home.class);
    // CLEAR_TOP brings an existing Home to the front instead of stacking a new one, and finish
    // removes the player from the back stack.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    finish();
});

        btnPip.setOnClickListener(view -> enterPipMode());
        
         // The controller's visibility drives the overlay buttons, so the back and
         // picture-in-picture buttons hide and show with the playback controls.
         playerView.setControllerVisibilityListener(visibility -> {
            // visibility == View.VISIBLE (0) while the controller is shown
            // visibility == View.GONE (8) once the controller is hidden
            
            // Show button only when controller is visible
            btnPip.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
             // custom back visible when controller visible
        customBackLayout.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
        });

        Intent intent = getIntent();
        String videoUrl = intent.getStringExtra("video_url");
        
        // A missing extra makes initializePlayer show a toast and finish the activity.
        initializePlayer(videoUrl);
    }

    private void initializePlayer(String videoUrl) {
        // Release existing player if it exists
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        player = new ExoPlayer.Builder(this)
                .setTrackSelector(trackSelector)
                .build();

        playerView.setPlayer(player);
        // RESIZE_MODE_FILL stretches the video to the view's size and does not keep the source
        // aspect ratio.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        if (videoUrl != null) {
            MediaItem mediaItem = new MediaItem.Builder()
                    .setUri(Uri.parse(videoUrl))
                    .build();

            player.setMediaItem(mediaItem);
            player.prepare();
            player.play();
        } else {
            Toast.makeText(this, "No video URL provided", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void enterPipMode() {
        if (!isInPictureInPictureMode()) {
            try {
                // Playback is resumed before shrinking, so the small window shows moving video
                // rather than a paused frame.
                if (player != null && !player.isPlaying()) {
                    player.play();
                }

                // The window's shape follows the player view's current size. Any exception from
                // entering picture-in-picture is caught and printed, and the activity stays full
                // screen.
                Rational aspectRatio = new Rational(playerView.getWidth(), playerView.getHeight());
                PictureInPictureParams.Builder pipParamsBuilder = new PictureInPictureParams.Builder();
                pipParamsBuilder.setAspectRatio(aspectRatio);
                enterPictureInPictureMode(pipParamsBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override protected void onUserLeaveHint() {
    super.onUserLeaveHint();
    // onUserLeaveHint runs when the user leaves through Home or Recents. On Android O and later,
    // the player enters picture-in-picture at that point instead of simply stopping.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        enterPipMode();
        moveTaskToBack(true);
    }
}

@Override
public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
    super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    // The flag is updated on every change, both entering and leaving, before the exit handling
    // below.
    MainActivity.isInPipMode = isInPictureInPictureMode;
    if (!isInPictureInPictureMode) {
        // When user exits PiP completely
        MainActivity.isInPipMode = false;
        if(comingFromPip){
           
            // Stop and release the player before closing
            if (player != null) {
                 player.stop();
            player.release();
            player = null;
           
            }
                  // The activity finishes only when comingFromPip is true; otherwise, leaving
                  // picture-in-picture returns to the full-screen player.
                  finish();
        }
      
    }
}

    @Override
    protected void onResume() {
        super.onResume();
         // Restores the position and play state saved in onStop; onStop releases the player, so
         // it is built again from the intent's URL first.
         if (player == null) {
            initializePlayer(getIntent().getStringExtra("video_url"));
         }
         if (player != null) {
            player.seekTo(playbackPosition);
            if (playWhenReady) {
                player.play();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Save state and release player

           if (player != null) {
        // Position and play state are read before release, because the player cannot be queried
        // afterwards.
        playbackPosition = player.getCurrentPosition();
        playWhenReady = player.getPlayWhenReady(); // save whether it was playing
        player.release();
        player = null;
    }
       
    try {
        // This pairs with the registration in onStart, so the receiver is only active while the
        // activity is started.
        unregisterReceiver(closePipReceiver);
    } catch (IllegalArgumentException e) {
        // already unregistered
    }
      
    }





/**
 * Finishes the activity when HomeFragment broadcasts "CLOSE_PIP" before opening another stream.
 */
private BroadcastReceiver closePipReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("CLOSE_PIP".equals(intent.getAction())) {
            finish();  // closes the activity
        }
    }
};



@Override
protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the stored intent makes a rebuild in onResume after onStop load the new URL
    // instead of the first one.
    setIntent(intent); // Set the new intent
    
    // Check if we're in PiP mode when receiving a new intent
    if (isInPictureInPictureMode()) {
        // If in PiP mode, close the activity
        finish();
        return;
    }
    
    // If not in PiP mode, handle the new intent normally
    String videoUrl = intent.getStringExtra("video_url");
    if (videoUrl != null) {
        // A new video starts from its beginning, not from the position onStop saved for the last.
        playbackPosition = 0;
        initializePlayer(videoUrl);
    }
}

 @Override
protected void onStart() {
    super.onStart();
    IntentFilter filter = new IntentFilter("CLOSE_PIP");
    // On Android 13 and later, RECEIVER_NOT_EXPORTED keeps other apps from delivering "CLOSE_PIP"
    // to this receiver.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        registerReceiver(closePipReceiver, filter, RECEIVER_NOT_EXPORTED);
    } else {
        registerReceiver(closePipReceiver, filter);
    }
}


}
