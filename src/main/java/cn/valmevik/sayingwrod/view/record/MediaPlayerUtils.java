/*
 * Wraps a single MediaPlayer shared through getInstance and driven by setVideoPath followed by
 * start, pause or stop. preparedPath and prepared decide whether start can resume the existing
 * player or must release it and prepare a new one asynchronously. Events go to one listener.
 * Progress ticks are posted on a main-looper handler and end when playback pauses, completes,
 * fails or is released.
 */
package cn.valmevik.sayingwrod.view.record;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * One shared player for the song lists' previews. start() resumes a paused player when the path
 * is unchanged, otherwise it prepares the new path; while playing it reports the position every
 * PROGRESS_INTERVAL ms.
 */
public class MediaPlayerUtils {

    private static final long PROGRESS_INTERVAL = 100;
    private static volatile MediaPlayerUtils instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private MediaPlayerListener mediaPlayerListener;
    /**
     * The path for the next start; changing it has no effect on the current player until start is
     * called.
     */
    private String videoPath;
    // The path the current player was prepared with.
    private String preparedPath;
    // Whether the current player has finished preparing.
    private boolean prepared;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The tick reposts itself only while the player is playing, so a pause or completion
            // ends the loop. At 100 ms this gives about ten progress calls per second.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (mediaPlayerListener != null) {
                    mediaPlayerListener.onMediaPlayProgress(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public static MediaPlayerUtils getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerUtils.class) {
                if (instance == null) {
                    instance = new MediaPlayerUtils();
                }
            }
        }
        return instance;
    }

    private MediaPlayerUtils() {
    }

    public void setMediaPlayerListener(MediaPlayerListener mediaPlayerListener) {
        this.mediaPlayerListener = mediaPlayerListener;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void start() {
        start(false);
    }

    /**
     * With looping, the sound restarts at its end instead of reporting onMediaPlayEnd.
     */
    public void start(boolean looping) {
        try {
            // Resuming needs the same path; a new path, or no player at all, falls through to a
            // fresh player.
            if (mediaPlayer != null && TextUtils.equals(preparedPath, videoPath)) {
                if (!prepared) {
                    // Still preparing; the prepared listener starts playback.
                    return;
                }
                mediaPlayer.setLooping(looping);
                mediaPlayer.start();
                onStarted();
                return;
            }
            // The previous player and its pending ticks are released first, so only one player
            // exists at a time.
            release();
            mediaPlayer = new MediaPlayer();
            // Set before preparing, so a repeated start with the same path returns early instead
            // of creating a second player.
            preparedPath = videoPath;
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setLooping(looping);
            // Playback begins only here, after asynchronous preparation, and prepared becomes true
            // so later starts resume directly.
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                mp.start();
                onStarted();
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                handler.removeCallbacks(progressRunnable);
                if (mediaPlayerListener != null) {
                    mediaPlayerListener.onMediaPlayEnd();
                }
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                onError(new IllegalStateException("MediaPlayer error " + what + "," + extra));
                // Returning true marks the error as handled, so the completion listener does not
                // also report an end.
                return true;
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onError(e);
        }
    }

    public void pause() {
        // Ticks are cancelled even when nothing is playing; the pause event is sent only if the
        // player was actually playing.
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onMediaPlayPause(mediaPlayer.getCurrentPosition());
            }
        }
    }

    public void stop() {
        release();
    }

    private void onStarted() {
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onMediaPlayStart();
        }
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    private void onError(Throwable throwable) {
        release();
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onMediaPlayError(throwable);
        }
    }

    private void release() {
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            try {
                // stop can throw IllegalStateException when the player's state does not allow it.
                // The catch lets release and the reset below still run.
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // Not prepared yet.
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clearing these makes the next start prepare from scratch, even if the path is unchanged.
        preparedPath = null;
        prepared = false;
    }
}
