/*
 * Plays a media file with MediaPlayer and draws its timed captions on a transparent SurfaceView
 * that sits above the window. gernerVideoObject first fills in each sentence's size, scale, side
 * and animations. start() launches a render thread and prepares the player. run() polls the player
 * position, posts progress through the Handler, and calls onDrawFrame, which locks the surface,
 * centers the content vertically and hands off to onCanvas. onCanvas draws the latest started
 * sentence with its 250 ms entry animation and stacks the earlier ones above it through
 * onCanvasDraw. The UI thread and the render thread share mIsDrawing, mediaPlayer and the single
 * mPaint.
 */
package cn.valmevik.sayingwrod.view.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.util.observer.PreviewTouchSubject;
import cn.valmevik.sayingwrod.view.SufaceZiShuoChangeListener;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.AnimActionGroup;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextAnimAction;
import cn.valmevik.sayingwrod.view.bean.TextPosAction;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;
import cn.valmevik.sayingwrod.view.bean.template.TextFont;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * SurfaceView字说
 */

public class SurfaceCaptionView extends SurfaceView implements SurfaceHolder.Callback, Runnable {


    /**
     * Message codes for the Handler. STATE_RUNNING also carries a Bundle holding "progress" and
     * "total" in milliseconds.
     */
    private static final int STATE_RUNNING = 1;
    private static final int STATE_START = 2;
    /**
     * 停止播放
     */
    private static final int STATE_STOP = 3;
    /**
     * Posted when the player reports an error or its data source cannot be set.
     */
    private static final int STATE_ERROR = 4;
    private static final int STATE_PAUSE = 5;

    /**
     * Caption model that every drawing call reads. While it is null, onDrawFrame draws nothing,
     * and initMedia takes the media path from it.
     */
    VideoObject data;


    /**
     * Null until start() creates it, and null again after stop(). start() uses null to decide
     * whether to build a new player or resume the existing one.
     */
    MediaPlayer mediaPlayer;
    /**
     * Receives every state change, called from handleMessage only, never directly from the render
     * thread or the player callbacks.
     */
    SufaceZiShuoChangeListener ziShuoVideoStateListener;


    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the view. Messages from the render thread and the player callbacks are turned into listener
     * calls there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATE_RUNNING:
                    // 播放进度
                    long p = 0;
                    long total = 0;
                    // A message without a Bundle is reported as progress 0 of total 0.
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        p = msg.getData().getLong("progress", 0);
                        total = msg.getData().getLong("total", 0);
                    }
                    if (ziShuoVideoStateListener != null) {
                        ziShuoVideoStateListener.onProgress(p, total);
                    }
                    break;
                case STATE_STOP:
                    if (ziShuoVideoStateListener != null) {
                        ziShuoVideoStateListener.onEnd();
                    }
                    // After onEnd, drop every queued state message, so that progress or start
                    // messages posted before stop() do not reach the listener once the end has
                    // been reported.
                    handler.removeMessages(STATE_ERROR);
                    handler.removeMessages(STATE_START);
                    handler.removeMessages(STATE_STOP);
                    handler.removeMessages(STATE_RUNNING);
                    handler.removeMessages(STATE_PAUSE);

                    break;

                case STATE_START:
                    if (ziShuoVideoStateListener != null) {
                        ziShuoVideoStateListener.onStart();
                    }
                    break;
                case STATE_PAUSE:
                    if (ziShuoVideoStateListener != null) {
                        ziShuoVideoStateListener.onPause();
                    }
                    break;
                case STATE_ERROR:
                    if (ziShuoVideoStateListener != null) {
                        ziShuoVideoStateListener.onErr();
                    }
                    break;
            }
        }
    };

    /**
     * Code-only constructor. It chains down to the three-argument constructor, which does all
     * setup.
     */
    public SurfaceCaptionView(Context context) {
        this(context, null);
    }

    public SurfaceCaptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers run before this body and mHolder has none, so the null checks below
     * always pass on construction.
     */
    public SurfaceCaptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (null == mHolder) {
            mHolder = getHolder();
            // A transparent format together with setZOrderOnTop puts the surface above the window,
            // so any pixel the renderer clears shows the views beneath it.
            mHolder.setFormat(PixelFormat.TRANSPARENT);
            setZOrderOnTop(true);
            // Registering the callback lets surfaceCreated start the render thread once a surface
            // exists.
            mHolder.addCallback(this);
        }

        // One Paint serves all drawing. Its color, size, alpha, shader and typeface are reset per
        // sentence in onCanvas and onCanvasDraw.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setFilterBitmap(true);
            mPaint.setAntiAlias(true);
        }

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Keeps the display awake while this view is shown.
        this.setKeepScreenOn(true);

    }


    /**
     * Adds nothing to the default dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event, whether down, move or up, notifies the preview touch observers before
        // the default handling runs.
        PreviewTouchSubject.getInstance().notifyObservers();
        return super.onTouchEvent(event);
    }

    /**
     * Only stores the reference. The sizes, scales and animations that onCanvas reads come from
     * gernerVideoObject.
     */
    public void setData(VideoObject data) {
        this.data = data;

    }

    /**
     * 计算每句文字的大小、缩放、动画和位置
     *
     * @param data
     * @param width
     * @param height
     */

    public VideoObject gernerVideoObject(VideoObject data, int width, int height) {
        // Mutates the given object and returns the same instance, or null for null input. Width
        // and height become the drawing area, and onDrawFrame centers it against the view height.
        if (data == null) {
            return data;
        }
        data.setWidth(width);
        data.setHeight(height);

        TextTypeFace textTypeFace = data.getTextTypeFace();
        Typeface typeface = null;
        // If there is no TextTypeFace, default bold is used. If one is given but yields no
        // typeface, mPaint keeps whatever typeface it already had.
        if (textTypeFace != null) {
            typeface = textTypeFace.getTypeFace();
        } else {
            typeface = Typeface.DEFAULT_BOLD;
        }
        if (typeface != null) {
            mPaint.setTypeface(typeface);
        }

        // Declared outside the loop, so the side carries over between sentences. It starts on the
        // left, and only a rotation step changes it.
        TextPosAction textPosAction = TextPosAction.left;
        for (int i = 0; data.getSentenceList() != null && i < data.getSentenceList().size(); i++) {
            try {
                SentenceText textObject = data.getSentenceList().get(i);
                // Blank or whitespace-only sentences keep their old values and are skipped. A null
                // content throws here, and the catch below skips that sentence too.
                if (TextUtils.isEmpty(textObject.getContent().trim())) {
                    continue;
                }
                textObject.setTextSize(SurfaceZiShuoUtil.getTextSize(textObject.getContent(), data.getContentWidth()));
                Rect rect = new Rect();
                // The bounds are measured with a fresh Paint, so they use the default typeface
                // rather than the one just set on mPaint.
                Paint paint = new Paint();
                paint.setColor(textObject.getTextColor());
                paint.setTextSize(textObject.getTextSize());
                paint.getTextBounds(textObject.getContent(), 0, textObject.getContent().length(), rect);

                float h = rect.height();
                float w = rect.width();
                textObject.setHeight(h);
                textObject.setWidth(w);
                float scale = (float) 1;
                // The scale equals contentWidth / w. For example, content width 600 and text width
                // 300 give a scale of 2, which stretches the line to the content width.
                scale = scale / (w / data.getContentWidth());
                textObject.setScale(scale);

                // A fresh random entry effect is picked on each call, so running this again can
                // change the effects.
                textObject.setTextAnimAction(TextAnimAction.toRandom());

                // Sentences of one or two characters never rotate.
                if (textObject.getContent().length() <= 2) {
                    textObject.setAnimAction(AnimAction.def);
                } else {
                    // The rotation pattern cycles by sentence index. A def step keeps the previous
                    // side, so the pattern left, def, right places the sentences left, left,
                    // right.
                    int pos = i % AnimActionGroup.rotateActionGroup2.length;
                    switch (AnimActionGroup.rotateActionGroup2[pos]) {
                        case leftRotate:
                            textObject.setAnimAction(AnimAction.leftRotate);
                            textPosAction = TextPosAction.left;
                            break;
                        case rightRotate:
                            textObject.setAnimAction(AnimAction.rightRotate);
                            textPosAction = TextPosAction.right;
                            break;
                        case def:
                            textObject.setAnimAction(AnimAction.def);
                            break;
                    }
                }

                if (textPosAction == TextPosAction.left) {
                    textObject.setTextPosAction(TextPosAction.left);
                } else {
                    textObject.setTextPosAction(TextPosAction.right);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * Null before start() and after stop().
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Nothing happens and nothing is posted when there is no player.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            handler.sendEmptyMessage(STATE_PAUSE);
        }
    }


    /**
     * 初始化播放控制器
     */
    public void initMedia() {
        // Any earlier player is stopped, detached from the display and released before a new one
        // is created.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.setDisplay(null);
                mediaPlayer.release();
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Playback loops, so reaching the end of the media never posts STATE_STOP. Only stop()
            // does that.
            mediaPlayer.setLooping(true);
            // A null data throws NullPointerException here. This method does not catch it, but
            // start() does.
            mediaPlayer.setDataSource(data.getFilePath());
            // Preparation runs asynchronously and this call returns at once. Playback begins in
            // the prepared listener below.
            mediaPlayer.prepareAsync();

            // Returning false tells MediaPlayer the error was not handled, and the listener is
            // still told through STATE_ERROR.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                handler.sendEmptyMessage(STATE_ERROR);
                return false;
            });
            mediaPlayer.setOnPreparedListener(mp -> {
                // Starts first and then rewinds to 0, so playback always begins at the start, and
                // STATE_START is posted afterwards.
                mp.start();
                mp.seekTo(0);
                handler.sendEmptyMessage(STATE_START);
            });

            mediaPlayer.setOnSeekCompleteListener(mp -> {
            });
        } catch (IOException e) {
            // A data source that cannot be opened reports onErr and then, through stop(), onEnd.
            e.printStackTrace();
            handler.sendEmptyMessage(STATE_ERROR);
            stop();
        }
    }


    /**
     * 开始播放
     */
    public void start() {
        // With no player, the render thread is started first and then the player is prepared.
        // startRenderThread does nothing until the surface is valid, and surfaceCreated starts the
        // thread later in that case. Otherwise a paused player is resumed.
        try {
            if (mediaPlayer == null) {
                startRenderThread();
                initMedia();
            } else {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    handler.sendEmptyMessage(STATE_START);
                }
            }
        } catch (IllegalStateException e) {

        } catch (NullPointerException e) {

        }
    }

    /**
     * Rewinds to the beginning without redrawing. A player must exist.
     */
    public void result() {
        mediaPlayer.seekTo(0);
    }

    public void seekTo(int m) {
        if (mediaPlayer != null) {
            // The frame for m is drawn at once on the calling thread, so the preview updates even
            // while paused, when the render loop draws nothing.
            mediaPlayer.seekTo(m);
            onDrawFrame(m);
        }
    }

    /**
     * 是否正在播放
     *
     * @return boolean
     */
    public boolean isPlay() {
        // isPlaying can throw on a player in an invalid state, and that case is reported as not
        // playing.
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 停止播放
     */
    public void stop() {
        // Clearing the flag ends the run() loop. Releasing and nulling the player makes the next
        // start() build a new player and thread.
        try {
            mIsDrawing = false;
            if (null != mediaPlayer) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
            handler.sendEmptyMessage(STATE_STOP);
        } catch (Exception e) {

        }

    }

    /**
     * Replaces any earlier listener. Null silences all state callbacks.
     */
    public void setZiShuoVideoStateListener(SufaceZiShuoChangeListener ziShuoVideoStateListener) {
        this.ziShuoVideoStateListener = ziShuoVideoStateListener;
    }


    /**
     * Set once in the constructor and used for every lockCanvas and unlockCanvasAndPost.
     */
    private SurfaceHolder mHolder;
    /**
     * Shared between the render thread and UI-thread setters such as setFont.
     */
    Paint mPaint;

    /**
     * Volatile so the render thread sees a stop from stop() or surfaceDestroyed on its next loop
     * check.
     */
    private volatile boolean mIsDrawing = false;
    private Thread renderThread;

    /**
     * Needs a valid surface and the flag cleared. A new thread is created only when none exists or
     * the last one has finished.
     */
    private void startRenderThread() {
        if (!mIsDrawing && mHolder.getSurface().isValid()) {
            mIsDrawing = true;
            if (renderThread == null || !renderThread.isAlive()) {
                renderThread = new Thread(this);
                renderThread.start();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is started on every surface creation, whatever the current state of
        // renderThread.
        mIsDrawing = true;
        renderThread = new Thread(this);
        renderThread.start();
        // The current frame is drawn at once, so a recreated surface is not left blank while the
        // player is paused.
        if (mediaPlayer != null) {
            onDrawFrame(mediaPlayer.getCurrentPosition());
        }
    }


    /**
     * Size changes need no handling, because each frame reads the view height again in
     * onDrawFrame.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears the flag. The render thread leaves its loop after its current pass, and this
        // method does not wait for it.
        mIsDrawing = false;
    }

    /**
     * The progress message and the frame are produced only while playing. Total is taken from the
     * data duration, not from the player.
     */
    @Override
    public void run() {
        // Taken once before the loop. The sleep below pads only up to 100 ms after this moment, so
        // a frame that ends 30 ms in sleeps 70 ms.
        long time = System.currentTimeMillis();
        while (mIsDrawing) {
            if (isPlay()) {
                int position = 0;

                try {
                    // The player can be released by stop() between the isPlay check and this call,
                    // and then the position stays 0.
                    position = mediaPlayer.getCurrentPosition();
                } catch (IllegalStateException | NullPointerException e) {
                    e.printStackTrace();
                }
                Message msg = handler.obtainMessage(STATE_RUNNING);
                Bundle bundle = new Bundle();
                bundle.putLong("progress", position);
                bundle.putLong("total", getDurationMs());
                msg.setData(bundle);
                handler.sendMessage(msg);

                onDrawFrame(position);
                long nowTime = System.currentTimeMillis();

                if ((nowTime - time) < 100) {
                    try {
                        Thread.sleep((100 - nowTime + time));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns without drawing when there is no data or holder, or when lockCanvas yields no canvas
     * because no surface is ready.
     */
    public void onDrawFrame(long updatePos) {
        if (data == null) {
            return;
        }
        if (mHolder == null) return;
        Canvas canvas = mHolder.lockCanvas();
        if (canvas == null) return;
        // 把Canvas向上移动生成高度与View高度之差的一半，使内容垂直居中
        canvas.translate(0, -((data.getHeight() - getHeight()) / (float) 2));
        try {
            // Any exception while drawing is swallowed, so the locked canvas is still unlocked and
            // posted below. Leaving it locked would block later frames.
            onCanvas(canvas, updatePos, data, 1);
        } catch (Exception e) {

        }
        mHolder.unlockCanvasAndPost(canvas);

    }

    /**
     * Cached background bitmaps. Each path field records which file its bitmap came from, so the
     * image is reloaded only when the path changes.
     */
    private Bitmap tempColorBitmap;
    Bitmap tempCustomBitmap = null;
    String tempCustomPath = null;
    String tempPreBgPath = null;
    Bitmap tempPreBgBitmap = null;

    /**
     * The bitmap is scaled, then moved to the top-left of the background rect, then rotated about
     * the background center. The cached bitmap is reused while the path is unchanged and
     * non-empty.
     */
    private void drawCustomBg(Canvas canvas, VideoBackground background) {


        if (background != null) {
            Matrix matrix = new Matrix();
            matrix.setScale(background.getScale(), background.getScale());
            matrix.postTranslate(background.getBgRect().left, background.getBgRect().top);
            matrix.postRotate(background.getDegree(), background.getCenter().x, background.getCenter().y);
            if (!TextUtils.isEmpty(tempCustomPath) && TextUtils.equals(tempCustomPath, background.getPath()) && tempCustomBitmap != null) {
                canvas.drawBitmap(tempCustomBitmap, matrix, mPaint);

            } else {
                tempCustomBitmap = background.getBitmap(getContext());
                tempCustomPath = background.getPath();
                canvas.drawBitmap(tempCustomBitmap, matrix, mPaint);
            }
        }
    }

    /**
     * Same transform as drawCustomBg, with its own cache. The bitmap is reloaded when the cached
     * path is empty, differs from the background path, or no bitmap is held, and nothing is drawn
     * if loading yields null.
     */
    private void drawPreBg(Canvas canvas, VideoBackground background) {
        if (TextUtils.isEmpty(tempPreBgPath) || !TextUtils.equals(tempPreBgPath, background.getPath())
                || tempPreBgBitmap == null) {
            tempPreBgBitmap = background.getBitmap(getContext());
            tempPreBgPath = background.getPath();
        }
        if (canvas != null && tempPreBgBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setScale(background.getScale(), background.getScale());
            matrix.postTranslate(background.getBgRect().left, background.getBgRect().top);
            matrix.postRotate(background.getDegree(), background.getCenter().x, background.getCenter().y);
            canvas.drawBitmap(tempPreBgBitmap, matrix, mPaint);
        }

    }

    /**
     * The fill bitmap is built only while tempColorBitmap is null, at the export size for the
     * current ratio, so it keeps the first color it was filled with. RGB_565 has no alpha channel,
     * so the fill is opaque.
     */
    private void drawColor(Canvas canvas, VideoBackground background) {
        if (tempColorBitmap == null) {
            Drawable d = new ColorDrawable(background.getColor());
            Bitmap bitmap = Bitmap.createBitmap(Constant.getExportWidthByRatio(Constant.CURRENT_EXPORT_RATIO),
                    Constant.getExportHeightByRatio(Constant.CURRENT_EXPORT_RATIO), Bitmap.Config.RGB_565);
            Canvas bitmapCanvas = new Canvas(bitmap);
            d.setBounds(0, 0, Constant.getExportWidthByRatio(Constant.CURRENT_EXPORT_RATIO), Constant.getExportHeightByRatio(Constant.CURRENT_EXPORT_RATIO));
            d.draw(bitmapCanvas);
            tempColorBitmap = bitmap;
        }


        if (canvas != null) {
            Matrix matrix = new Matrix();
            matrix.setScale(background.getScale(), background.getScale());
            matrix.postTranslate(background.getBgRect().left, background.getBgRect().top);


            matrix.postRotate(background.getDegree(), background.getCenter().x, background.getCenter().y);


            canvas.drawBitmap(tempColorBitmap, matrix, mPaint);
        }

    }

    /**
     * spacing is the vertical gap in pixels that onCanvasDraw leaves above each earlier sentence.
     * animTime is the length in milliseconds of every entry animation.
     */
    float spacing = 20;
    float animTime = 250;


    /**
     * Sentences whose start time is strictly before updatePos count as started. The last of them
     * is taken as current, which assumes the list is ordered by start time. scale multiplies text
     * sizes and widths, and onDrawFrame passes 1.
     */
    public void onCanvas(Canvas canvas, long updatePos, VideoObject data, float scale) {
        if (data != null) {
            if (data.getSentenceList() != null && data.getSentenceList().size() > 0) {
                long updatePos0 = updatePos;
                // 取出在当前时间之前已开始的句子
                List<SentenceText> localSentenec = new ArrayList<>();
                for (int i = 0; i < data.getSentenceList().size(); i++) {
                    if (data.getSentenceList().get(i).getStartTime() < updatePos0) {
                        localSentenec.add(data.getSentenceList().get(i));
                    }
                }

                // The surface is transparent and drawn on top, so each frame is cleared first.
                // Without that, earlier frames would stay visible. No clear happens when the
                // sentence list is empty.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                if (!localSentenec.isEmpty()) {

                    SentenceText nowSentence = localSentenec.get(localSentenec.size() - 1);
                    // After this removal, localSentenec holds only the earlier sentences, which
                    // onCanvasDraw stacks above the current one.
                    localSentenec.remove(nowSentence);


                    // The outer save scopes the shift, scale and rotation below, which apply to
                    // the current line and to every earlier line drawn under them.
                    canvas.save();
                    // 移动文字位置
                    canvas.translate(0, scale * nowSentence.getHeight());
                    // 缩放
                    switch (nowSentence.getTextPosAction()) {
                        case left:
                            // During the first 250 ms after a previous sentence, the whole stack's
                            // scale moves linearly from the previous sentence's scale to the
                            // current one. For example, 2.0 to 1.0 at 125 ms gives 2.0 - (1.0 /
                            // 250) * 125 = 1.5. The pivot is the left column, or its mirror width
                            // - L_c_x for right-side text.
                            if (updatePos0 - nowSentence.getStartTime() < animTime && !localSentenec.isEmpty()) {
                                float sc = localSentenec.get(localSentenec.size() - 1).getScale() - (((localSentenec.get(localSentenec.size() - 1).getScale() - nowSentence.getScale()) / animTime) * (updatePos0 - nowSentence.getStartTime()));
                                canvas.scale(sc, sc, data.getL_c_x(), data.getC_y());
                            } else {
                                canvas.scale(nowSentence.getScale(), nowSentence.getScale(), data.getL_c_x(), data.getC_y());
                            }
                            break;
                        case right:
                            if (updatePos0 - nowSentence.getStartTime() < animTime && !localSentenec.isEmpty()) {
                                float sc = localSentenec.get(localSentenec.size() - 1).getScale() - (((localSentenec.get(localSentenec.size() - 1).getScale() - nowSentence.getScale()) / animTime) * (updatePos0 - nowSentence.getStartTime()));
                                canvas.scale(sc, sc, data.getWidth() - data.getL_c_x(), data.getC_y());
                            } else {
                                canvas.scale(nowSentence.getScale(), nowSentence.getScale(), data.getWidth() - data.getL_c_x(), data.getC_y());
                            }
                            break;
                    }

                    // 旋转动画 X坐标应该保持左右对称
                    switch (nowSentence.getAnimAction()) {
                        case leftRotate:
                            // The stack turns -90 degrees about the left pivot over 250 ms,
                            // reaching -45 at 125 ms. The counter-rotation below is applied inside
                            // the inner save, so the new line ends level while the earlier lines
                            // stay turned.
                            if (updatePos0 - nowSentence.getStartTime() >= animTime) {
                                canvas.rotate(-90, data.getL_c_x(), data.getC_y());
                            } else {
                                canvas.rotate(-(90 / animTime) * (float) (updatePos0 - nowSentence.getStartTime()), data.getL_c_x(), data.getC_y());
                            }
                            break;
                        case rightRotate:
                            // The mirror image of leftRotate: +90 degrees about the right pivot,
                            // with -90 applied later to the current line only.
                            if (updatePos0 - nowSentence.getStartTime() >= animTime) {
                                canvas.rotate(90, data.getWidth() - data.getL_c_x(), data.getC_y());
                            } else {
                                canvas.rotate((90 / animTime) * (float) (updatePos0 - nowSentence.getStartTime()), data.getWidth() - data.getL_c_x(), data.getC_y());
                            }
                            break;
                    }
                    // setColor also sets the alpha from the text color, so an alpha left over from
                    // an earlier fade or from onCanvasDraw is overwritten here before any fade
                    // sets it again.
                    mPaint.setColor(nowSentence.getTextColor());
                    mPaint.setTextSize(nowSentence.getTextSize() * scale);

                    // 执行渲染文字
                    canvas.save();

                    // 加各自的动画循环区域
                    if (nowSentence.getAnimAction() == AnimAction.def) {
                        if (updatePos0 - nowSentence.getStartTime() < animTime) {
                            switch (nowSentence.getTextAnimAction()) {
                                case scale:
                                    switch (nowSentence.getTextPosAction()) {
                                        case left:
                                            if (updatePos0 - nowSentence.getStartTime() >= animTime) {
                                                canvas.scale(1.0f, 1.0f, data.getL_c_x(), data.getC_y());
                                            } else {
                                                // The text grows from 0 to full size about its
                                                // baseline start point. At 100 ms the factor is 100
                                                // / 250 = 0.4.
                                                float scaleSize = (updatePos0 - nowSentence.getStartTime()) * (1.00f / animTime);
                                                canvas.scale(scaleSize, scaleSize, data.getL_c_x(), data.getC_y());
                                            }
                                            break;
                                        case right:
                                            if (updatePos0 - nowSentence.getStartTime() >= animTime) {
                                                canvas.scale(1.0f, 1.0f, data.getR_c_x(nowSentence.getWidth() * scale), data.getC_y());
                                            } else {
                                                float scaleSize = (updatePos0 - nowSentence.getStartTime()) * (1.00f / animTime);
                                                canvas.scale(scaleSize, scaleSize, data.getR_c_x(nowSentence.getWidth() * scale), data.getC_y());
                                            }
                                            break;
                                    }

                                    break;
                                case translate:
                                    // 上下抖动
                                    if (updatePos0 - nowSentence.getStartTime() >= animTime) {
                                        canvas.translate(0, 0);
                                    } else {
                                        // With a line height of 80 at scale 1, midPosY is 20. At
                                        // 62.5 ms the first half gives -10. At 125 ms the second
                                        // half starts at 0, and at 187.5 ms it gives +10.
                                        float midPosY = (nowSentence.getHeight() * scale) / 4;
                                        if (updatePos0 - nowSentence.getStartTime() >= (animTime / 2)) { // 后一半的时候
                                            float scaleSize = (updatePos0 - nowSentence.getStartTime());
                                            canvas.translate(0, (scaleSize - (animTime / 2)) * (midPosY / (animTime / (float) 2)));
                                        } else { // 前一半的时候
                                            float scaleSize = (updatePos0 - nowSentence.getStartTime());
                                            canvas.translate(0, -scaleSize * (midPosY / (animTime / (float) 2)));
                                        }
                                    }
                                    break;
                                case alpha:
                                    if (updatePos0 - nowSentence.getStartTime() >= animTime) {
                                        mPaint.setAlpha(255);
                                    } else {
                                        // Alpha rises linearly from 0 to 255 over 250 ms, for
                                        // example 127 at 125 ms.
                                        mPaint.setAlpha((int) ((updatePos0 - nowSentence.getStartTime()) * (255 / animTime)));
                                    }
                                    break;
                                case gradualChange:
                                    switch (nowSentence.getTextPosAction()) {
                                        case left:
                                            if (updatePos0 - nowSentence.getStartTime() >= animTime) {
                                                mPaint.setShader(new LinearGradient(data.getL_c_x(), data.getC_y(), data.getL_c_x() + (nowSentence.getWidth() * scale), data.getC_y(), nowSentence.getTextColor(), nowSentence.getTextColor(), Shader.TileMode.CLAMP));
                                            } else {
                                                // A horizontal gradient runs from the text color at
                                                // the line start to color 0, which is fully
                                                // transparent. Its length grows with elapsed time,
                                                // and CLAMP keeps everything past the end
                                                // transparent. For a 400 px line at 125 ms, the fade
                                                // spans 200 px.
                                                mPaint.setShader(new LinearGradient(data.getL_c_x(), data.getC_y(), data.getL_c_x() + nowSentence.getWidth() * scale * ((updatePos0 - nowSentence.getStartTime()) * (1.00f / animTime)), data.getC_y(), nowSentence.getTextColor(), 0, Shader.TileMode.CLAMP));
                                            }
                                            break;
                                        case right:
                                            if (updatePos0 - nowSentence.getStartTime() >= animTime) {
                                                mPaint.setShader(new LinearGradient(data.getR_c_x(nowSentence.getWidth() * scale), data.getC_y(), data.getR_c_x(nowSentence.getWidth() * scale) + (nowSentence.getWidth() * scale) * 1, data.getC_y(), nowSentence.getTextColor(), nowSentence.getTextColor(), Shader.TileMode.CLAMP));
                                            } else {
                                                mPaint.setShader(new LinearGradient(data.getR_c_x(nowSentence.getWidth() * scale), data.getC_y(), data.getR_c_x(nowSentence.getWidth() * scale) + nowSentence.getWidth() * scale * ((updatePos0 - nowSentence.getStartTime()) * (1.00f / animTime)), data.getC_y(), nowSentence.getTextColor(), 0, Shader.TileMode.CLAMP));
                                            }
                                            break;
                                    }
                                    break;
                                case coreScale:
                                    switch (nowSentence.getTextPosAction()) {
                                        case left:
                                            if (updatePos0 - nowSentence.getStartTime() >= animTime) {
                                                canvas.scale(1, 1, data.getL_c_x() + (nowSentence.getWidth() * scale / 2), data.getC_y() + (nowSentence.getHeight() * scale / 2));
                                            } else {
                                                // Grows like the scale effect, but about a point
                                                // half the line width to the right of the start and
                                                // half the line height below the baseline.
                                                float scaleSize = (updatePos0 - nowSentence.getStartTime()) * (1.00f / animTime);
                                                canvas.scale(scaleSize, scaleSize, data.getL_c_x() + (nowSentence.getWidth() * scale / 2), data.getC_y() + (nowSentence.getHeight() * scale / 2));
                                            }
                                            break;
                                        case right:
                                            if (updatePos0 - nowSentence.getStartTime() >= animTime) {
                                                canvas.scale(1, 1, data.getR_c_x(nowSentence.getWidth() * scale) + (nowSentence.getWidth() * scale / 2), data.getC_y() + (nowSentence.getHeight() * scale / 2));
                                            } else {
                                                float scaleSize = (updatePos0 - nowSentence.getStartTime()) * (1.00f / animTime);
                                                canvas.scale(scaleSize, scaleSize, data.getR_c_x(nowSentence.getWidth() * scale) + (nowSentence.getWidth() * scale / 2), data.getC_y() + (nowSentence.getHeight() * scale / 2));
                                            }
                                            break;
                                    }
                                    break;
                            }
                        }
                    }


                    // Undoes the stack rotation for the current line only. It sits inside the
                    // inner save, so the earlier lines drawn later keep the outer rotation.
                    switch (nowSentence.getAnimAction()) {
                        case def:
                            break;
                        case leftRotate:
                            canvas.rotate(90, data.getL_c_x(), data.getC_y());
                            break;
                        case rightRotate:
                            canvas.rotate(-90, data.getWidth() - data.getL_c_x(), data.getC_y());
                            break;
                    }


                    // Left-side text starts at the left column. Right-side text starts at R_c_x of
                    // its scaled width, and the baseline is C_y in both cases.
                    switch (nowSentence.getTextPosAction()) {
                        case left:
                            canvas.drawText(nowSentence.getContent(), data.getL_c_x(), data.getC_y(), mPaint);
                            break;
                        case right:
                            canvas.drawText(nowSentence.getContent(), data.getR_c_x(nowSentence.getWidth() * scale), data.getC_y(), mPaint);
                            break;
                    }
                    // The gradient must not carry over to the earlier lines, which reuse mPaint
                    // next.
                    mPaint.setShader(null);
                    canvas.restore();

                    // The canvas was shifted down by the line height at the start. Taking that
                    // height back over 250 ms makes the earlier lines slide up to their place as
                    // the new line enters. Rotating lines skip this, so their stack stays shifted.
                    if (nowSentence.getAnimAction() == AnimAction.def) {
                        if (updatePos0 - nowSentence.getStartTime() < animTime) {
                            float midPosY = (nowSentence.getHeight() * scale) / (animTime);
                            float scaleSize = (updatePos0 - nowSentence.getStartTime()) * (midPosY);
                            canvas.translate(0, -scaleSize);
                        } else {
                            canvas.translate(0, -(nowSentence.getHeight() * scale));
                        }
                    }

                    if (!localSentenec.isEmpty()) {
                        canvas.save();
                        onCanvasDraw(canvas, localSentenec, data, scale);
                        canvas.restore();
                    }


                    canvas.restore();

                }

            }


        }
    }

    /**
     * Draws the earlier sentences newest first, each placed higher than the last. The translations
     * and rotations build up on the canvas because no save is taken per line, so the caller's save
     * and restore cover them all.
     */
    private void onCanvasDraw(Canvas canvas, List<SentenceText> textObjects, VideoObject textBuilder, float scale) {

        List<SentenceText> list = new ArrayList<>();
        for (int i = textObjects.size() - 1; i >= 0; i--) {
            list.add(textObjects.get(i));
        }


        // 之前的句子从新到旧依次向上绘制
        mPaint.setAlpha(100);
        for (int i = 0; i < list.size(); i++) {
            SentenceText beforeSentence = list.get(i);
            mPaint.setColor(beforeSentence.getTextColor());
            mPaint.setTextSize(beforeSentence.getTextSize() * scale);

            // A line rises by the height of the newer line below it only when that line does not
            // rotate, and every line also rises by spacing. For example, a newest line of height
            // 60 is drawn 20 px up, and the next one 60 + 20 px higher.
            if (i != 0) {
                if (list.get(i - 1).getAnimAction() == AnimAction.def) {
                    canvas.translate(0, -(list.get(i - 1).getHeight() * scale));
                }

            }
            canvas.translate(0, -spacing);
            switch (beforeSentence.getAnimAction()) {

                case def:
                    switch (beforeSentence.getTextPosAction()) {
                        case left:
                            canvas.drawText(beforeSentence.getContent(), textBuilder.getL_c_x(), textBuilder.getC_y(), mPaint);
                            break;
                        case right:
                            // Right-side lines end at the mirrored column: width - L_c_x minus the
                            // scaled line width.
                            canvas.drawText(beforeSentence.getContent(), textBuilder.getWidth() - textBuilder.getL_c_x() - (beforeSentence.getWidth() * scale), textBuilder.getC_y(), mPaint);
                            break;
                    }
                    break;
                case leftRotate:

                    switch (beforeSentence.getTextPosAction()) {
                        case left:
                            canvas.drawText(beforeSentence.getContent(), textBuilder.getL_c_x(), textBuilder.getC_y(), mPaint);
                            break;
                        case right:
                            canvas.drawText(beforeSentence.getContent(), textBuilder.getWidth() - textBuilder.getL_c_x() - (beforeSentence.getWidth() * scale), textBuilder.getC_y(), mPaint);
                            break;
                    }

                    // After a left-rotating line is drawn, the frame turns -90 degrees, so all
                    // older lines are laid out in the turned frame.
                    canvas.rotate(-90, textBuilder.getL_c_x(), textBuilder.getC_y());
                    break;
                case rightRotate:

                    switch (beforeSentence.getTextPosAction()) {
                        case left:
                            canvas.drawText(beforeSentence.getContent(), textBuilder.getL_c_x(), textBuilder.getC_y(), mPaint);
                            break;
                        case right:
                            canvas.drawText(beforeSentence.getContent(), textBuilder.getWidth() - textBuilder.getL_c_x() - (beforeSentence.getWidth() * scale), textBuilder.getC_y(), mPaint);
                            break;
                    }

                    // After a right-rotating line is drawn, the frame turns +90 degrees about the
                    // mirrored pivot.
                    canvas.rotate(90, textBuilder.getWidth() - textBuilder.getL_c_x(), textBuilder.getC_y());
                    break;
                default:
                    break;
            }


        }


    }

    public VideoObject getData() {
        return data;
    }

    /**
     * Only redraws the current frame on the calling thread when a player exists.
     */
    public void setFont(TextFont textFont) throws RuntimeException {
        if (mediaPlayer != null) {
            onDrawFrame(mediaPlayer.getCurrentPosition());
        }
    }

    public void setFont(FontBean fontBean) throws RuntimeException {
        // Typeface.createFromFile throws a RuntimeException when the file cannot be made into a
        // font. The typeface goes to mPaint only and is not stored in data, so gernerVideoObject
        // later restores the data's typeface.
        Typeface typeface = Typeface.createFromFile(fontBean.getLocalPath());
        mPaint.setTypeface(typeface);
        if (mediaPlayer != null) {
            onDrawFrame(mediaPlayer.getCurrentPosition());
        }
    }

    /**
     * Requires data to be set. The typeface is stored in data and applied to mPaint only when it
     * resolves to a non-null value, and the frame is redrawn whenever a player exists.
     */
    public void setFont(TextTypeFace textTypeFace) {
        if (textTypeFace != null) {
            Typeface typeface = textTypeFace.getTypeFace();

            if (typeface != null) {
                data.setTextTypeFace(textTypeFace);
                mPaint.setTypeface(typeface);
            }
            if (mediaPlayer != null) {
                onDrawFrame(mediaPlayer.getCurrentPosition());
            }
        }
    }

    /**
     * Requires data to be set. The current frame is redrawn if playing has begun, and playback
     * starts otherwise.
     */
    public void setBackground(VideoBackground background) {
        data.setBackground(background);

        if (mediaPlayer != null) {
            onDrawFrame(mediaPlayer.getCurrentPosition());
        } else {
            start();
        }
    }


    /**
     * The style value is not read. With data present, this redraws the current frame or starts
     * playback.
     */
    public void setStyle(StyleEnum styleEnum) {

        if (data != null) {
            if (mediaPlayer != null) {
                onDrawFrame(mediaPlayer.getCurrentPosition());
            } else {
                start();
            }
        }
    }

    /**
     * Taken from the caption data, not from the player, and 0 when no data is set. run() reports
     * it as the total.
     */
    public long getDurationMs() {
        if (data != null) {
            return data.getDuration();
        }
        return 0;
    }

    /**
     * Current player position in milliseconds, or 0 when there is no player.
     */
    public long getCurrentMs() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }


}
