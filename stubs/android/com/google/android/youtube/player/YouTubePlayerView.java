// Stand-in for the YouTube Android Player API (not the real SDK): an empty view whose initialize() hands out an in-memory player that keeps the cued video and fires the state callbacks; nothing is streamed.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * initialize(key, listener) fails with DEVELOPER_KEY_INVALID for a null or blank key and succeeds
 * for any other key (there is no key service to check it against, so the app's placeholder key is
 * accepted). A test can make the next initialize() fail with failNextInitialization(..).
 * All listener callbacks are posted to the main thread, except onVideoEnded, which endVideo()
 * calls directly.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private static YouTubeInitializationResult nextFailure;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Player player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final YouTubeInitializationResult failure;
        synchronized (YouTubePlayerView.class) {
            failure = nextFailure;
            nextFailure = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    listener.onInitializationFailure(YouTubePlayerView.this, failure);
                } else if (developerKey == null || developerKey.trim().isEmpty()) {
                    listener.onInitializationFailure(YouTubePlayerView.this,
                            YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                } else {
                    player = new Player();
                    listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
                }
            }
        });
    }

    // ---- hooks for tests ----

    /** The next initialize() on any view reports this failure instead of succeeding. */
    public static synchronized void failNextInitialization(YouTubeInitializationResult result) {
        nextFailure = result;
    }

    /** The video id last cued, or null (also before initialization). */
    public String getCuedVideoId() {
        return player != null ? player.cuedVideoId : null;
    }

    public boolean isPlaying() {
        return player != null && player.playing;
    }

    public YouTubePlayer.PlayerStyle getPlayerStyle() {
        return player != null ? player.style : null;
    }

    /** Ends the playing video: onVideoEnded() is called now. False when nothing was playing. */
    public boolean endVideo() {
        if (player == null || !player.playing) {
            return false;
        }
        player.playing = false;
        if (player.listener != null) {
            player.listener.onVideoEnded();
        }
        return true;
    }

    private final class Player implements YouTubePlayer {

        PlayerStyle style = PlayerStyle.DEFAULT;
        PlayerStateChangeListener listener;
        String cuedVideoId;
        boolean playing;

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            this.style = style;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void cueVideo(final String videoId) {
            playing = false;
            final boolean playable = videoId != null && !videoId.isEmpty();
            cuedVideoId = playable ? videoId : null;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    listener.onLoading();
                    if (playable) {
                        listener.onLoaded(videoId);
                    } else {
                        listener.onError(ErrorReason.NOT_PLAYABLE);
                    }
                }
            });
        }

        @Override
        public void play() {
            if (cuedVideoId == null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(ErrorReason.EMPTY_PLAYLIST);
                        }
                    }
                });
                return;
            }
            if (playing) {
                return;
            }
            playing = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onVideoStarted();
                    }
                }
            });
        }
    }
}
