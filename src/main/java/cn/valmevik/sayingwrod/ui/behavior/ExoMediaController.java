/*
 * Wraps an ExoPlayer that plays one local media file, given by path, and turns its state changes
 * into four callbacks: ready, start, pause and end. prepare must run first. It builds the player
 * and loads the file paused. Until prepare succeeds, and again after stopMedia releases the
 * player, each control method returns false and the getters return 0. The listener field is read
 * at each event, so setListener works whether it is called before or after prepare.
 */
package cn.valmevik.sayingwrod.ui.behavior;

import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.File;

/**
 * ExoPlayer media播放控制器实现类
 */
public class ExoMediaController implements MediaController<ExoPlayer> {

    /**
     * Null until prepare succeeds and again after stopMedia; each method checks it before use.
     */
    private ExoPlayer exoPlayer;

    private String path;
    private MediaControllerListener listener;

    /**
     * Set on the first STATE_READY and never cleared, so ready() is delivered only once for this
     * controller, even across stopMedia and a second prepare.
     */
    private boolean isVideoInit;
    public ExoMediaController(String path) {
        this.path = path;
    }

    @Override
    public void setListener(MediaControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public ExoPlayer getPlayer() {
        return exoPlayer;
    }

    @Override
    public boolean prepare() {
        // Both checks must pass; an empty path or a missing file shows a toast and returns false
        // without creating a player.
        if (!TextUtils.isEmpty(path) && FileUtil.isFileExists(path)) {
            exoPlayer = ExoPlayerFactory.newSimpleInstance(
                    App.instance,
                    new DefaultRenderersFactory(App.instance),
                    new DefaultTrackSelector(),
                    new DefaultLoadControl());
            //不重复播放
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);

            exoPlayer.addListener(new Player.EventListener() {

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Only ENDED and READY reach the listener; IDLE and BUFFERING are ignored.
                    switch (playbackState) {
                        case ExoPlayer.STATE_IDLE:
                            // The player does not have any media to play.
                            break;

                        case ExoPlayer.STATE_BUFFERING:
                            // The player needs to load media.
                            break;
                        case ExoPlayer.STATE_ENDED:
                            // The player has played the media to the end.
                            if (listener != null)
                                listener.end();
                            break;
                        case ExoPlayer.STATE_READY:
                            // A READY after the first one, such as after a seek or a resume, skips
                            // ready() and reports only start or pause.
                            if (!isVideoInit) {
                                if (listener != null)
                                    listener.ready();
                            }

                            isVideoInit = true;

                            // Example: right after prepare, playWhenReady is false, so the first
                            // READY yields ready() and then pause(); a later startMedia leads to
                            // start().
                            if (listener != null) {
                                if (playWhenReady) {
                                    listener.start();
                                } else {
                                    listener.pause();
                                }
                            }

                            break;
                        default:
                            break;
                    }
                }
            });

            // Produces DataSource instances through which media data is loaded.
            DataSource.Factory dataSourceFactory =
                    new DefaultDataSourceFactory(App.instance, "exoplayer-codelab");

            // The path is wrapped as a file Uri so the extractor source reads it through the
            // default data source factory.
            ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(
                    dataSourceFactory).createMediaSource(Uri.fromFile(new File(path)));

            // Prepare the player with the source.
            exoPlayer.prepare(mediaSource, true, false);
            // Leaves the player loaded but paused; playback begins only when startMedia sets
            // playWhenReady.
            exoPlayer.setPlayWhenReady(false);
        } else {
            ToastUtil.showToast(App.instance.getResources().getString(R.string.video_exsit_not), Gravity.CENTER);
            return false;
        }
        return true;
    }

    @Override
    public boolean isPlaying() {
        // A buffering player and a paused player both count as not playing; only READY with
        // playWhenReady set does.
        return exoPlayer != null && exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY && exoPlayer.getPlayWhenReady();
    }

    @Override
    public long getCurrent() {
        return exoPlayer != null ? exoPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return exoPlayer != null ? exoPlayer.getDuration() : 0;
    }

    @Override
    public boolean startMedia() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean seekTo(long ms) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(ms);
            return true;
        }
        return false;
    }

    @Override
    public boolean stopMedia() {
        if (exoPlayer != null) {
            // Release frees the player, and nulling the field makes later calls return false or 0
            // until prepare builds a new one.
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean pauseMedia() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            return true;
        }
        return false;
    }

    /**
     * Callbacks fired from the state listener set up in prepare: ready once, start or pause on
     * every READY, end when playback finishes.
     */
    public interface MediaControllerListener {
        void start();

        void pause();

        void ready();

        void end();
    }

}
