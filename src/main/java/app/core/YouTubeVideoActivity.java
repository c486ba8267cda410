/*
 * Plays one YouTube video full screen and records a screen view in analytics when opened. The
 * video id arrives as an intent extra, and the player view initializes asynchronously. Its success
 * callback cues the video, and a state listener starts playback shortly after loading and closes
 * the activity when the video ends. If the player cannot initialize, the activity closes and hands
 * the watch URL to whichever app handles it.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YouTubeVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    public static String videoIdExtra = "extra_youtube_video_id";
    private String videoId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so these calls
        // stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Analytics.initialize(getApplicationContext());
        Tracker tracker = Analytics.getTracker();

        tracker.setScreenName("Youtube");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        setContentView(R.layout.activity_youtube_video);

        // Callers must put the video id under videoIdExtra; for an intent with no extras,
        // getExtras returns null and this line throws.
        videoId = getIntent().getExtras().getString(videoIdExtra);
        YouTubePlayerView playerView = (YouTubePlayerView) findViewById(R.id.player_view);
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        if (player == null) {
            return;
        }

        player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        player.setPlayerStateChangeListener(new VideoStateListener(this, player));
        // A restored player keeps its previous video, so cueing happens only on a fresh start;
        // cueVideo loads the video without playing it.
        if (!wasRestored) player.cueVideo(videoId);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
        finish();

        // ACTION_VIEW on the watch URL lets the system choose an app or browser to show the same
        // video.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
        startActivity(intent);
    }

    private final class VideoStateListener implements YouTubePlayer.PlayerStateChangeListener, Runnable {
        private YouTubeVideoActivity activity;
        private YouTubePlayer player;

        VideoStateListener(YouTubeVideoActivity activity, YouTubePlayer player) {
            this.activity = activity;
            this.player = player;
        }

        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(String s) {

            // Playback starts 200 ms after loading through this listener's run(); the Handler
            // posts to the looper of the thread delivering this callback.
            Handler handler = new Handler();
            handler.postDelayed(this, 200l);
        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoEnded() {

            // The end of the video closes the activity and returns to the previous screen.
            activity.finish();
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason error) {

        }

        public void run() {

            player.play();
        }
    }
}
