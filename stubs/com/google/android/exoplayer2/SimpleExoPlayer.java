/*
 * Stand-in for ExoPlayer 2.10/2.11's SimpleExoPlayer (com.google.android.exoplayer2, not served
 * here). It decodes and shows nothing: it keeps the player's state (idle, buffering, ready, ended),
 * play/pause, position on the clock, seek and repeat mode, and tells its listeners on the main
 * thread, as the real player does. A local file's duration is read with the machine's ffprobe;
 * other sources have an unknown duration (C.TIME_UNSET) and never end.
 */
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private final Runnable endTask = this::onEnd;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private long durationMs = TIME_UNSET;
    private long positionMs;
    private long playingSince;
    private int toldState = -1;
    private boolean toldPlayWhenReady;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        // resetState is ignored here; in ExoPlayer it says whether the timeline, manifest and
        // track selections are reset.
        durationMs = probeDurationMs(mediaSource.getUri());
        if (resetPosition) {
            positionMs = 0;
        }
        setState(STATE_BUFFERING);
        // Nothing checks that the source can be read, so a missing file still turns READY here,
        // while ExoPlayer would report a player error through its listeners and go back to IDLE.
        handler.post(() -> {
            if (state == STATE_BUFFERING) {
                setState(STATE_READY);
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            positionMs = getCurrentPosition();
            this.playWhenReady = playWhenReady;
            setState(state);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_READY && playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, durationMs > 0 ? Math.min(positionMs, durationMs) : positionMs);
        // From ENDED a seek goes straight to READY here, whereas ExoPlayer passes through
        // BUFFERING while it loads the new position.
        setState(state == STATE_ENDED ? STATE_READY : state);
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (isPlaying()) {
            position += SystemClock.uptimeMillis() - playingSince;
        }
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public void stop() {
        positionMs = getCurrentPosition();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        stop();
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /** Sets the state, restarts the clock and the end timer, and tells the listeners of a change. */
    private void setState(int newState) {
        state = newState;
        playingSince = SystemClock.uptimeMillis();
        handler.removeCallbacks(endTask);
        if (isPlaying() && durationMs > 0) {
            handler.postDelayed(endTask, Math.max(0, durationMs - positionMs));
        }
        if (toldState == state && toldPlayWhenReady == playWhenReady) {
            return;
        }
        toldState = state;
        toldPlayWhenReady = playWhenReady;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void onEnd() {
        if (repeatMode == REPEAT_MODE_OFF) {
            positionMs = durationMs;
            setState(STATE_ENDED);
        } else {
            positionMs = 0;
            setState(STATE_READY);
        }
    }

    private static long probeDurationMs(Uri uri) {
        String path = uri == null ? null : uri.getScheme() == null ? uri.toString()
                : "file".equals(uri.getScheme()) ? uri.getPath() : null;
        if (path == null) {
            return TIME_UNSET;
        }
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=nw=1:nk=1", path).redirectErrorStream(true).start();
            String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            p.waitFor();
            return (long) (Double.parseDouble(line.trim()) * 1000);
        } catch (Exception e) {
            return TIME_UNSET;
        }
    }
}
