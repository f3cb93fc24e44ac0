/*
 * Stand-in for the LanSo video SDK's LSOEditPlayer (the LanSo video SDK is not served here): the
 * editing player view with a main track of clips, layers over it and audio layers. The view takes
 * the composition's shape inside the room its layout gives it, and the player reports itself
 * created once the view has that size. The renderer is not rebuilt: it shows nothing; it keeps its
 * layers and sizes, a play position on the clock (ending, or looping, at the length), and reports
 * to its listeners on the main thread. startExport writes the main track's clips one after another,
 * the layers over them and the audio layers (the drawpad's CompositionWriter, ffmpeg) and reports
 * progress, then the file.
 */
package com.lansosdk.videoeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lansosdk.box.DrawPad;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOEditPlayerLayers;
import com.lansosdk.box.LSOExportType;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSORatioType;
import com.lansosdk.box.MainThread;
import com.lansosdk.box.OnAddAssetProgressListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnLanSongSDKBeforeRenderFrameListener;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKDurationChangedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKLayerTouchEventListener;
import com.lansosdk.box.OnLanSongSDKPlayProgressListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LSOEditPlayer extends FrameLayout {
    private final LSOEditPlayerLayers layers = new LSOEditPlayerLayers(this::onDurationChanged);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable endTask = this::onPlayEnd;
    private final List<OnCreateListener> pendingCreate = new ArrayList<>();
    private boolean created;
    private boolean playing;
    private boolean looping = true;
    private long positionUs;
    private long playingSince;
    private volatile DrawPad exportPad;
    private OnLanSongSDKCompletedListener exportCompletedListener;
    private OnLanSongSDKProgressListener exportProgressListener;
    private OnLanSongSDKErrorListener errorListener;
    private OnPlayCompletedListener playCompletedListener;
    private OnLanSongSDKDurationChangedListener durationChangedListener;

    public LSOEditPlayer(Context context) {
        super(context);
    }

    public LSOEditPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the main track from the assets; the composition takes the first one's size. */
    public void onCreateAsync(List<LSOAsset> assets, OnCreateListener listener) {
        layers.setConcat(assets);
        created = true;
        whenSized(listener);
    }

    /** Gives the composition the shape (keeping its longer side). */
    public void onCreateAsync(LSORatioType ratio, OnCreateListener listener) {
        layers.setRatio(ratio);
        created = true;
        whenSized(listener);
    }

    /** Lays the view out again in the composition's shape and reports on the main thread once it has its size. */
    private void whenSized(OnCreateListener listener) {
        if (listener != null) {
            pendingCreate.add(listener);
        }
        requestLayout();
    }

    /** Takes the composition's shape, as large as fits in the room the layout gives. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (w > 0 && h > 0 && isLayoutValid()) {
            float scale = Math.min(w * 1f / layers.compWidth(), h * 1f / layers.compHeight());
            setMeasuredDimension(Math.round(layers.compWidth() * scale), Math.round(layers.compHeight() * scale));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() > 0 && getHeight() > 0 && !pendingCreate.isEmpty()) {
            List<OnCreateListener> ready = new ArrayList<>(pendingCreate);
            pendingCreate.clear();
            MainThread.post(() -> {
                for (OnCreateListener l : ready) {
                    l.onCreate();
                }
            });
        }
    }

    public void onResumeAsync(OnResumeListener listener) {
        MainThread.post(listener::onResume);
    }

    public void onPause() {
        pause();
    }

    public void onDestroy() {
        cancel();
        layers.clear();
        created = false;
    }

    public boolean isRunning() {
        return created;
    }

    public boolean isLayoutValid() {
        return layers.compWidth() > 0 && layers.compHeight() > 0;
    }

    public void setActivity(Activity activity) {
    }

    public void setDisableTouchEvent(boolean disable) {
    }

    public void setAllLayerTouchEnable(boolean enable) {
        for (LSOLayer layer : layers.all()) {
            layer.setTouchEnable(enable);
        }
    }

    public int getCompWidth() {
        return layers.compWidth();
    }

    public int getCompHeight() {
        return layers.compHeight();
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    /** Reports the main track's layers, made from the assets given to onCreateAsync. */
    public void prepareConcatAssets(OnAddAssetProgressListener listener) {
        report(listener, layers.getConcat());
    }

    public void insertConcatAssetWithTime(List<LSOAsset> assets, long timeUs, OnAddAssetProgressListener listener) {
        report(listener, layers.insertConcat(assets, timeUs));
    }

    public void replaceConcatLayerAsync(LSOAsset asset, LSOLayer old, OnAddAssetProgressListener listener) {
        report(listener, Collections.singletonList(layers.replaceConcat(asset, old)));
    }

    public void addAssetAsync(LSOAsset asset, long startTimeUs, OnAddAssetProgressListener listener) {
        report(listener, Collections.singletonList(layers.addOverlay(asset, startTimeUs, false)));
    }

    public void addVideoEffectAsync(LSOAsset asset, long startTimeUs, boolean mvEffect,
                                    OnAddAssetProgressListener listener) {
        report(listener, Collections.singletonList(layers.addOverlay(asset, startTimeUs, mvEffect)));
    }

    private void report(OnAddAssetProgressListener listener, List<LSOLayer> added) {
        List<LSOLayer> result = new ArrayList<>(added);
        MainThread.post(() -> {
            listener.onAddAssetProgress(100, result.size(), result.size());
            listener.onAddAssetCompleted(result, true);
        });
    }

    public LSOLayer addBitmapLayer(LSOAsset asset, long startTimeUs) {
        return layers.addOverlay(asset, startTimeUs, false);
    }

    public LSOLayer addBitmapLayer(String path, long startTimeUs) {
        try {
            return layers.addOverlay(new LSOAsset(path), startTimeUs, false);
        } catch (Exception e) {
            return null;
        }
    }

    public LSOLayer addBitmapLayer(Bitmap bitmap, long startTimeUs) {
        try {
            return layers.addOverlay(new LSOAsset(bitmap), startTimeUs, false);
        } catch (Exception e) {
            return null;
        }
    }

    public LSOLayer addGifLayer(LSOAsset asset, long startTimeUs) {
        return layers.addOverlay(asset, startTimeUs, false);
    }

    public LSOAudioLayer addAudioLayer(String path, long startTimeUs) {
        return layers.addAudio(path, startTimeUs);
    }

    public void removeLayerAsync(LSOLayer layer) {
        layers.remove(layer);
    }

    public void removeAudioLayerAsync(LSOAudioLayer layer) {
        layers.removeAudio(layer);
    }

    public void setLayerIndex(LSOLayer layer, int index) {
        layers.setIndex(layer, index);
    }

    public List<LSOLayer> getAllConcatLayers() {
        return layers.getConcat();
    }

    public List<LSOLayer> getAllOverLayLayers() {
        return layers.getOverlays();
    }

    public List<LSOAudioLayer> getAllAudioLayers() {
        return layers.getAudios();
    }

    public LSOLayer setBackGroundBitmap(Bitmap bitmap) {
        layers.setBackground(bitmap);
        return null;
    }

    public LSOLayer setBackGroundBitmapPath(String path) {
        layers.setBackground(android.graphics.BitmapFactory.decodeFile(path));
        return null;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        layers.setBackgroundColor(color);
    }

    public long getDurationUs() {
        return layers.getDurationUs();
    }

    public long getCurrentPositionUs() {
        long position = positionUs + (playing ? (SystemClock.uptimeMillis() - playingSince) * 1000L : 0);
        return Math.min(position, getDurationUs());
    }

    public long getCurrentTimeUs() {
        return getCurrentPositionUs();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void start() {
        if (!playing && getDurationUs() > 0) {
            if (positionUs >= getDurationUs()) {
                positionUs = 0;
            }
            playing = true;
            playingSince = SystemClock.uptimeMillis();
            handler.postDelayed(endTask, (getDurationUs() - positionUs) / 1000);
        }
    }

    /** Shows the first frame without playing. */
    public void startPreview(boolean pauseAfterFirstFrame) {
        if (!pauseAfterFirstFrame) {
            start();
        }
    }

    public void pause() {
        if (playing) {
            positionUs = getCurrentPositionUs();
            playing = false;
            handler.removeCallbacks(endTask);
        }
    }

    public void seekToTimeUs(long timeUs) {
        boolean wasPlaying = playing;
        pause();
        positionUs = Math.max(0, Math.min(timeUs, getDurationUs()));
        if (wasPlaying) {
            start();
        }
    }

    private void onPlayEnd() {
        playing = false;
        positionUs = getDurationUs();
        if (looping) {
            positionUs = 0;
            start();
        } else if (playCompletedListener != null) {
            playCompletedListener.onPlayCompleted();
        }
    }

    private void onDurationChanged() {
        if (durationChangedListener != null) {
            long d = getDurationUs();
            MainThread.post(() -> durationChangedListener.onDurationChanged(d));
        }
    }

    public void setOnPlayCompletedListener(OnPlayCompletedListener listener) {
        playCompletedListener = listener;
    }

    public void setOnDurationChangedListener(OnLanSongSDKDurationChangedListener listener) {
        durationChangedListener = listener;
    }

    /**
     * This stub drops the play progress listener, so it hears nothing while the clock runs; the
     * SDK's player keeps the listener it is given and calls it.
     */
    public void setOnLanSongSDKPlayProgressListener(OnLanSongSDKPlayProgressListener listener) {
    }

    /**
     * The time-changed listener is dropped in this stub and never called, unlike the SDK, which
     * keeps the listener and calls it.
     */
    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
    }

    /**
     * The layer touch listener is dropped in this stub and never called; the SDK keeps this
     * listener and calls it.
     */
    public void setOnLayerTouchEventListener(OnLanSongSDKLayerTouchEventListener listener) {
    }

    /**
     * The before-render listener is dropped in this stub, and nothing is rendered here anyway; the
     * SDK keeps the listener and calls it.
     */
    public void setOnBeforeRenderFrameListener(OnLanSongSDKBeforeRenderFrameListener listener) {
    }

    public void setOnErrorListener(OnLanSongSDKErrorListener listener) {
        errorListener = listener;
    }

    public void setOnExportProgressListener(OnLanSongSDKProgressListener listener) {
        exportProgressListener = listener;
    }

    public void setOnExportCompletedListener(OnLanSongSDKCompletedListener listener) {
        exportCompletedListener = listener;
    }

    /** Writes the composition on a background thread, the shorter side at the export size. */
    public void startExport(LSOExportType type) {
        pause();
        int shorter = type == LSOExportType.TYPE_1080P ? 1080 : type == LSOExportType.TYPE_720P ? 720 : 540;
        DrawPad pad = layers.toDrawPad(shorter);
        exportPad = pad;
        long durationUs = getDurationUs();
        String out = LanSongFileUtil.newMp4PathInBox();
        new Thread(() -> {
            int code = pad.export(out, durationUs, 25, 0, (ptsUs, percent) -> {
                OnLanSongSDKProgressListener l = exportProgressListener;
                if (l != null) {
                    MainThread.post(() -> l.onLanSongSDKProgress(ptsUs, percent));
                }
            });
            boolean cancelled = exportPad != pad;
            exportPad = null;
            if (cancelled) {
                LanSongFileUtil.deleteFile(out);
            } else if (code == 0) {
                if (exportCompletedListener != null) {
                    MainThread.post(() -> exportCompletedListener.onLanSongSDKCompleted(out));
                }
            } else if (errorListener != null) {
                MainThread.post(() -> errorListener.onLanSongSDKError(code));
            }
        }).start();
    }

    /** Stops playing and any export. */
    public void cancel() {
        pause();
        DrawPad pad = exportPad;
        exportPad = null;
        if (pad != null) {
            pad.cancelExport();
        }
    }

    public interface OnPlayCompletedListener {
        void onPlayCompleted();
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(long timeUs, int loopCount);
    }
}
