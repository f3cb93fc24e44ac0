/*
 * Base GLSurfaceView that runs a playback clock for a subclass's data, renders frames on demand
 * through MyGLRender and plays looping background audio. start() sets mIsDrawing and runs this
 * Runnable on a new thread. Each tick of about 40 ms, it advances currentPosition by wall-clock
 * time, wraps it at getDurationMs(), posts the progress and requests a render. Audio comes from
 * the subclass's getBackgroundAudio() through a MediaPlayer. State changes travel as messages to
 * handler, which calls the SufaceZiShuoChangeListener on the handler's thread.
 */
package cn.valmevik.sayingwrod.view.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import cn.valmevik.sayingwrod.view.SufaceZiShuoChangeListener;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import com.example.videolibrary.MyGLRender;

public abstract class BaseGLSurfaceVideoView<T extends VideoObject> extends GLSurfaceView implements SurfaceHolder.Callback, Runnable {
    public static final int FRAME_NUMBER_PER_SECOND = 25;
    /**
     * 1000 / 25 = 40 ms per frame, the target length of one clock tick.
     */
    public static final int ONE_FRAME_TIME = 1000 / FRAME_NUMBER_PER_SECOND;// 1s是1000ms
    /**
     * Integer arithmetic: 1000 / 25 / 10 = 4.
     */
    public static final int PER_FRAME_SCROLL_DISTANCE = 1000 / FRAME_NUMBER_PER_SECOND / 10;
    protected MyGLRender mGLRender;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_START = 2;
    private static final int STATE_STOP = 3;
    private static final int STATE_ERROR = 4;
    private static final int STATE_PAUSE = 5;
    protected T data;
    private SufaceZiShuoChangeListener VideoStateListener;
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATE_RUNNING:
                    long progress = 0;
                    long total = 0;
                    if (msg.getData() != null) {
                        progress = msg.getData().getLong("progress", 0);
                        total = msg.getData().getLong("total", 0);
                    }
                    if (VideoStateListener != null) {
                        VideoStateListener.onProgress(progress, total);
                    }
                    break;
                case STATE_START:
                    if (VideoStateListener != null) {
                        VideoStateListener.onStart();
                    }
                    break;
                case STATE_STOP:
                    if (VideoStateListener != null) {
                        VideoStateListener.onEnd();
                    }
                    // After onEnd, queued progress, start, error and pause messages are dropped so
                    // none reach the listener later.
                    handler.removeMessages(STATE_ERROR);
                    handler.removeMessages(STATE_START);
                    handler.removeMessages(STATE_STOP);
                    handler.removeMessages(STATE_RUNNING);
                    handler.removeMessages(STATE_PAUSE);
                    break;
                case STATE_ERROR:
                    if (VideoStateListener != null) {
                        VideoStateListener.onErr();
                    }
                    break;
                case STATE_PAUSE:
                    if (VideoStateListener != null) {
                        VideoStateListener.onPause();
                    }
                    // Runs 50 ms after pause(): stops the clock loop, rewinds to 0 and releases
                    // the renderer.
                    mIsDrawing = false;
                    setCurrentPosition(0);
                    mGLRender.release();
                default:
                    break;
            }
        }
    };

    private MediaPlayer mediaPlayer;
    protected volatile boolean mIsDrawing;
    private SurfaceHolder mHolder;
    /**
     * Wall-clock time of the previous tick; 0 means the next tick re-anchors and adds no elapsed
     * time.
     */
    private volatile long lastPosition;
    /**
     * Playback position in ms, written by the clock thread and by setCurrentPosition, both under
     * this object's lock.
     */
    private volatile long currentPosition;
    protected String TAG = "BaseSurfaceVideoView";
    private Paint mPaint;
    private boolean isCreate;

    public BaseGLSurfaceVideoView(Context context) {
        this(context, null);
    }


    public BaseGLSurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }


    public void init() {
        setEGLContextClientVersion(2);
        // RGBA with 8 bits per channel, a 16-bit depth buffer and no stencil buffer; with the
        // translucent format and top Z-order, transparent pixels of a frame show what lies behind
        // the surface.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        mGLRender = new MyGLRender();
        setRenderer(mGLRender);
        // Frames are drawn only when requestRender() is called, which onDrawFrame() does once per
        // clock tick.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mIsDrawing = false;

    }

    public void setGLRenderType(int type) {
        mGLRender.setType(type);
    }

    public void start() {
        try {
            // Guard against starting a second clock thread while one is running.
            if (mIsDrawing) {
                return;
            }
            mIsDrawing = true;
            new Thread(this).start();
            String path = getBackgroundAudio();
            if (path != null) {
                // First start (or any start after pause() released the player) builds a new
                // player; otherwise a stopped player is restarted and onStart is reported at once.
                if (mediaPlayer == null) {
                    initMedia();
                } else {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        handler.sendEmptyMessage(STATE_START);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the player right away, but the clock keeps running until the STATE_PAUSE message is
     * handled 50 ms later.
     */
    public void pause() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.setDisplay(null);
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handler.sendEmptyMessageDelayed(STATE_PAUSE, 50);

    }

    /**
     * Stops the clock immediately and keeps currentPosition, unlike pause(), which rewinds it to
     * 0.
     */
    public void stop() {
        try {
            mIsDrawing = false;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
                mediaPlayer.release();
            }
            mediaPlayer = null;
            handler.sendEmptyMessage(STATE_STOP);
        } catch (Exception e) {
        }
    }


    public synchronized void setCurrentPosition(long position) {
        currentPosition = position;
        // Clearing lastPosition makes the next tick re-anchor instead of adding the time since the
        // previous tick.
        lastPosition = 0;
    }

    public long getDurationMs() {
        return data != null ? data.getDuration() : 0;
    }

    protected abstract String getBackgroundAudio();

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
            mediaPlayer.setLooping(true);
            String path = getBackgroundAudio();
            if (path == null) return;
            mediaPlayer.setDataSource(path);
            // Preparation is asynchronous; playback begins only in the prepared callback, which
            // then reports STATE_START.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                handler.sendEmptyMessage(STATE_ERROR);
                return false;
            });
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                mp.seekTo(0);
                handler.sendEmptyMessage(STATE_START);
            });
            mediaPlayer.setOnSeekCompleteListener(mp -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(STATE_ERROR);
            stop();
        }
    }

    @Override
    public void run() {
        while (mIsDrawing) {
            long startTime = System.currentTimeMillis();
            synchronized (this) {
                // First tick after start or a reset anchors here, so it adds 0 to the position.
                if (lastPosition == 0) {
                    lastPosition = startTime;
                }
                currentPosition += startTime - lastPosition;
                lastPosition = startTime;
                // Example: with a 5000 ms duration, a position of 5010 wraps to 0. With no data,
                // the duration is 0, so any elapsed time wraps the position back to 0.
                if (currentPosition > getDurationMs()) {//1s == 1000
                    currentPosition = 0;
                    lastPosition = 0;
                    try {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.seekTo((int) currentPosition);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            //将进度传递到UI层
            Message msg = handler.obtainMessage(STATE_RUNNING);
            Bundle bundle = new Bundle();
            bundle.putLong("progress", currentPosition);
            bundle.putLong("total", getDurationMs());
            msg.setData(bundle);
            handler.sendMessage(msg);


            onDrawFrame(currentPosition);
            long endTime = System.currentTimeMillis();
            if (endTime - startTime < ONE_FRAME_TIME) {
                try {
                    // Sleeps the rest of the 40 ms frame; a tick that took 15 ms sleeps 25 ms, and
                    // a tick that took 40 ms or more does not sleep.
                    Thread.sleep(ONE_FRAME_TIME - endTime + startTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        isCreate = true;
        // Draws the first frame as soon as the surface exists, before any start().
        onDrawFrame(0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // Ends the clock loop, and onDrawFrame stops requesting renders until the surface is
        // created again.
        mIsDrawing = false;
        isCreate = false;
    }

    /**
     * The times argument is not passed on; the renderer draws on the GL thread when the request is
     * served, and requests are skipped without data or a surface.
     */
    public void onDrawFrame(long times) {
        try {
            if (data != null) {
                if (!isCreate) {
                    return;
                }
                requestRender();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Bitmap drawFrame(long currentPosition, int w, int h) {
        return mGLRender.drawFrame(currentPosition, w, h);
    }

    /**
     * Releases the renderer after producing the bitmap.
     */
    public Bitmap changeImage(int w, int h) {
        Bitmap bitmap = mGLRender.changeImage(w, h);
        mGLRender.release();
        return bitmap;
    }

    public void setVolume(float volume) {
        if(mediaPlayer!=null){
            mediaPlayer.setVolume(volume,volume);
        }
    }

    public void release() {
        mGLRender.release();
    }

    public void setVideoStateListener(SufaceZiShuoChangeListener videoStateListener) {
        this.VideoStateListener = videoStateListener;
    }

    /**
     * Empty implementations so a caller overrides only the callbacks it needs.
     */
    public static class SufaceZiShuoChangeListenerAdapter implements SufaceZiShuoChangeListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onEnd() {
        }

        @Override
        public void onErr() {
        }

        @Override
        public void onProgress(long currentProgress, long totalProgress) {
        }

        @Override
        public void onPause() {
        }

    }

}
