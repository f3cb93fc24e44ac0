/*
 * Plays a time-driven animation on a translucent SurfaceView, with optional looping background
 * audio. start() launches a worker thread running run(). Each 40 ms, run() advances a clock by the
 * wall time that has passed, wraps it at the data's duration, and posts a progress message. It
 * then calls onDrawFrame, which locks the surface, clears it and hands it to the subclass's
 * onCanvas. Playback events go through a Handler to an optional SufaceZiShuoChangeListener.
 * Drawing only happens between surfaceCreated and surfaceDestroyed, and pause, stop and
 * surfaceDestroyed all end the loop by clearing mIsDrawing.
 */
package cn.valmevik.sayingwrod.view.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.view.SufaceZiShuoChangeListener;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

public abstract class BaseSurfaceVideoView<T extends VideoObject> extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder mHolder;
    /**
     * Read by the draw thread on every loop pass and written from other threads; volatile makes a
     * false value visible so the loop stops.
     */
    private volatile boolean mIsDrawing;
    /**
     * Identifies the current draw thread. A thread left over from an earlier start() sees it no
     * longer matches and exits.
     */
    private volatile Thread mDrawThread;
    protected int maxHeight;
    /**
     * 40 ms per frame gives the 25 frames per second below. run() sleeps to fill out each frame to
     * this length.
     */
    public static final int ONE_FRAME_TIME = 40;
    public static final int FRAME_NUMBER_PER_SECOND = 25;
    /**
     * Pixels scrolled per frame at scale 1; subclasses multiply it by scale.
     */
    public static final int PER_FRAME_SCROLL_DISTANCE = 4;

    private Paint mPaint;
    private boolean isCreate;// 是否成功创建
    private MediaPlayer mediaPlayer;
    /**
     * Playback clock in ms, advanced by run() rather than read from the MediaPlayer. lastPosition
     * 0 means the next frame adds no time.
     */
    private long currentPosition;//音乐当前的播放时长
    private long lastPosition;//上一次消息的播放时长
    protected T data;
    private SufaceZiShuoChangeListener VideoStateListener;

    /*停止*/
    private static final int STATE_STOP = 3;
    /**
     * Message codes for handler; each maps to one listener callback.
     */
    private static final int STATE_RUNNING = 1;
    private static final int STATE_START = 2;
    private static final int STATE_PAUSE = 5;
    private static final int STATE_ERROR = 4;
    /*进度*/
    Handler handler = new Handler() {
        // The no-argument Handler is bound to the Looper of the thread that constructs the view,
        // so listener callbacks run there and not on the draw thread.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATE_RUNNING:
                    long progress = 0, total = 0;
                    if (msg.getData() != null) {
                        progress = msg.getData().getLong("progress", 0);
                        total = msg.getData().getLong("total", 0);
                    }
                    if (VideoStateListener != null) {
                        VideoStateListener.onProgress(progress, total);
                    }
                    break;
                case STATE_STOP:
                    if (VideoStateListener != null) {
                        VideoStateListener.onEnd();
                    }
                    // After a stop, queued messages of every code are dropped, so a late progress
                    // or start event does not follow onEnd.
                    handler.removeMessages(STATE_ERROR);
                    handler.removeMessages(STATE_START);
                    handler.removeMessages(STATE_STOP);
                    handler.removeMessages(STATE_RUNNING);
                    handler.removeMessages(STATE_PAUSE);
                    break;
                case STATE_START:
                    if (VideoStateListener != null)
                        VideoStateListener.onStart();
                    break;

                case STATE_ERROR:
                    if (VideoStateListener != null)
                        VideoStateListener.onErr();
                    break;
                case STATE_PAUSE:
                    if (VideoStateListener != null)
                        VideoStateListener.onPause();
                    break;
            }
        }
    };
    /**
     * Set to the screen width at construction; init() and setMaxWidth replace it later.
     */
    protected float maxWidth = ScreenUtil.getScreenWidth(getContext());

    protected String TAG = BaseSurfaceVideoView.class.getSimpleName();
    /**
     * Stays 0 until init() or setScale sets it, and getDimension returns 0 until then.
     */
    private float scale;

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public BaseSurfaceVideoView(Context context) {
        this(context, null);
    }

    public BaseSurfaceVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSurfaceVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseSurfaceVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void init() {
        // Must run after layout, because it reads the measured width and height. It then calls the
        // subclass hooks in this order: init(scale), then initMaxHeight, then
        // initMaxWidthAndHeight.
        scale = getMeasuredWidth() * 1.0f / ScreenUtil.getScreenWidth(getContext());
        init(scale);
        maxHeight = initMaxHeight(getHeight());
        maxWidth = getWidth();
        initMaxWidthAndHeight(getWidth(), maxHeight);
    }


    public void init(float scale) {

    }

    public void initMaxWidthAndHeight(int width, int height) {

    }

    /**
     * Hook through which every height limit passes; the default keeps the value.
     */
    protected int initMaxHeight(int maxHeight) {
        return maxHeight;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = initMaxHeight(maxHeight);
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Paints the subclass placeholder once when the surface becomes available; any error only gets
     * logged.
     */
    protected void drawDefaultImage() {
        if (mHolder != null) {
            try {
                Canvas canvas = mHolder.lockCanvas();
                drawDefaultImage(canvas);
                mHolder.unlockCanvasAndPost(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void drawDefaultImage(Canvas canvas) {
    }

    protected void initView(Context context) {
        mIsDrawing = false;
        if (mHolder == null) {
            mHolder = getHolder();
            // Translucent format plus Z-order on top lets cleared pixels show what lies behind the
            // view.
            mHolder.setFormat(PixelFormat.TRANSLUCENT);
            setZOrderOnTop(true);
            mHolder.addCallback(this);
        }
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setFilterBitmap(true);
            mPaint.setAntiAlias(true);
        }
    }

    public void clearCanvas(Canvas canvas) {
        // CLEAR mode wipes pixels to fully transparent. Drawing transparent in the normal mode
        // would leave the previous frame visible.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    public void start() {
        try {
            // A second start() while running is ignored, which keeps two draw threads from
            // running.
            if (mIsDrawing) {
                return;
            }
            // 设置需要持续刷新
            mIsDrawing = true;
            // Resets the frame timer so the time spent stopped is not added to the clock.
            lastPosition = 0;
            mDrawThread = new Thread(this);
            mDrawThread.start();

            String path = getBackgroundAudio();
            // Without an audio path, only the visual loop runs.
            if (path == null) return;
            if (mediaPlayer == null) {
                initMedia();
            } else if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                handler.sendEmptyMessage(STATE_START);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract String  getBackgroundAudio();

    public void pause() {
        // Pause releases the player and rewinds the clock to 0, so the next start() rebuilds the
        // player and begins from the start.
        mIsDrawing = false;
        if (mediaPlayer != null) {
            try {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mediaPlayer.setDisplay(null);
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handler.sendEmptyMessage(STATE_PAUSE);
        setCurrentPosition(0);
        clearCanvas();
    }

    public void stop() {
        try {
            /*线程结束*/
            mIsDrawing = false;
            // Unlike pause, stop keeps currentPosition and leaves the last frame on screen.
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
                mediaPlayer.release();
            }
            mediaPlayer = null;
            handler.sendEmptyMessage(STATE_STOP);
        } catch (Exception e) {

        }
    }

    /**
     * Also clears lastPosition so the jump itself is not counted as elapsed time.
     */
    public void setCurrentPosition(long curruntPosition) {
        this.currentPosition = curruntPosition;
        lastPosition = 0;
    }

    /**
     * 获取视频总时长
     *
     * @return
     */
    public long getDurationMs() {
        // With no data the duration is 0, so run() wraps the clock back to 0 on every frame that
        // adds time.
        return data != null ? data.getDuration() : 0;
    }

    private void initMedia() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.setDisplay(null);
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The audio loops on its own; run() only seeks it back to 0 when the visual clock
            // wraps.
            mediaPlayer.setLooping(true);

            String path = getBackgroundAudio();
            if (path == null) return;
            mediaPlayer.setDataSource(path);
            // Preparation is asynchronous, and playback begins in the prepared listener below.
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                handler.sendEmptyMessage(STATE_ERROR);
                return false;
            });
            mediaPlayer.setOnPreparedListener(mp -> {
                // Starts at 0 no matter where the visual clock is, so audio and visuals line up
                // only when both begin together.
                mp.start();
                mp.seekTo(0);
                handler.sendEmptyMessage(STATE_START);
            });
            mediaPlayer.setOnSeekCompleteListener(mp -> {
            });

        } catch (Exception e) {
            // A failed setup reports an error and then tears down through stop(), which also posts
            // STATE_STOP.
            e.printStackTrace();
            handler.sendEmptyMessage(STATE_ERROR);
            stop();
        }
    }

    @Override
    public void run() {
        // The loop runs until mIsDrawing is cleared or a newer start() replaces this thread.
        while (mIsDrawing && Thread.currentThread() == mDrawThread) {
            // 获得当前时间
            long start = System.currentTimeMillis();
            // The first frame after a reset sets the timer's starting point, so this frame adds
            // zero time.
            if (lastPosition == 0) {
                lastPosition = start;
            }

            /*音乐播放目前的时长*/
            currentPosition += (start - lastPosition);
            /*上一次播放音乐的时长*/
            lastPosition = start;

            // Past the end, the clock wraps to 0, and a playing player is seeked to match.
            if (currentPosition > getDurationMs()) {
                currentPosition = 0;
                lastPosition = 0;
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying())
                        mediaPlayer.seekTo((int) currentPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Progress is sent as a Bundle under the keys "progress" and "total", which handler
            // reads back with a default of 0.
            Message message = handler.obtainMessage(STATE_RUNNING);
            Bundle bundle = new Bundle();
            bundle.putLong("progress", currentPosition);
            bundle.putLong("total", getDurationMs());
            message.setData(bundle);
            handler.sendMessage(message);
            onDrawFrame(currentPosition);
            long end = System.currentTimeMillis();
            // Sleeps out the rest of the frame. For example, a 15 ms draw leads to a 25 ms sleep,
            // and a draw of 40 ms or more does not sleep at all.
            if (end - start < ONE_FRAME_TIME) {
                try {
                    Thread.sleep(ONE_FRAME_TIME - end + start);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected int getDefaltCanvasTranslate() {
        return 0;
    }

    private void clearCanvas() {
        // Locking the canvas only works while the surface exists, so this does nothing before
        // surfaceCreated or after surfaceDestroyed.
        if (!isCreate) {
            return;
        }
        try {
            Canvas canvas = mHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            mHolder.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Drawing is allowed only from here on; run() and clearCanvas check this flag.
        isCreate = true;
        drawDefaultImage();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop stops along with the surface, so drawing resumes only after start() is called
        // again.
        mIsDrawing = false;
        isCreate = false;

    }

    /**
     * Called by the draw thread each frame. It skips the frame when there is no data, no holder or
     * no surface.
     */
    public void onDrawFrame(long currentPosition) {
        Canvas canvas = null;
        try {
            if (data == null || mHolder == null)
                return;
            if (!isCreate)
                return;
            canvas = mHolder.lockCanvas();
            if (canvas != null) {
                // The subclass offset is applied before clearing and drawing, so the whole frame
                // shifts with it.
                canvas.translate(0, getDefaltCanvasTranslate());
                try {
                    /*清空画布*/
                    clearCanvas(canvas);
                    onCanvas(canvas, currentPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHolder.unlockCanvasAndPost(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onCanvas(Canvas canvas, long currentPosition);

    /**
     * @param volume 音量大小
     */
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setVideoStateListener(SufaceZiShuoChangeListener listener) {
        this.VideoStateListener = listener;
    }

    protected float getDimension(int id) {
        // Converts a resource dimension to this view's scale, in the same way as the item layout.
        return getResources().getDimension(id) * scale;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    /**
     * An adapter with empty methods, so a caller overrides only the callbacks it needs.
     */
    public static class SufaceZiShuoChangeListenerAdapter
            implements SufaceZiShuoChangeListener {
        @Override
        public void onProgress(long progress, long total) {
        }

        @Override
        public void onEnd() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onErr() {

        }

        @Override
        public void onPause() {

        }
    }
}
