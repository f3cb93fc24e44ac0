/*
 * Edits timed sentences against an audio track by showing them as a vertical timeline that scrolls
 * with playback. init copies the sentence list and prepares a looping MediaPlayer. The prepared
 * callback starts a 10 ms polling timer and builds the header, cursor, ruler, content and footer
 * on an IO thread; all five share one EditParams2. Readiness needs both the player flag and the
 * params flag. Play position and scroll offset convert both ways through the content height per
 * millisecond, so playback scrolls the canvas and dragging seeks the player. Text edits arrive as
 * EventBus events handled on the main thread under one lock.
 */
package cn.valmevik.sayingwrod.view.iTxtEdit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.valmevik.sayingwrod.bean.event.AddTextEvent;
import cn.valmevik.sayingwrod.bean.event.ChangeTextEvent;
import cn.valmevik.sayingwrod.bean.event.RemoveTextEvent;
import cn.valmevik.sayingwrod.ui.dialog.ChangeTextDialog;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers with EventBus in its constructor, so destory must be called to unregister it.
 */
public  class MyTxtEditor extends View implements EditOnTouchEvent {
    /**
     * Null until initParams runs, and onTouchEvent ignores all touches until then.
     */
    private EditParams2 mParams;
    /**
     * The view's own list, filled by init. The same instance is handed to mContent, so every
     * insert or remove made here is what gets drawn.
     */
    private List<SentenceText> mDatas;
    /**
     * Needed to open the edit dialog and to post toasts from background threads. Without it both
     * are skipped.
     */
    AppCompatActivity mActivity;

    private MediaPlayer mediaPlayer;
    private EditTxtHeader mHeader;

    public void setEditListener(EditListener listener) {
        this.listener = listener;
    }

    private EditCursor mCursor;
    private EditTimeLine mRuler;
    private EditTxtContent mContent;
    private EditTxtFooter mFooter;

    /**
     * IDLE covers before readiness, after a player error and after destory. READY is set by
     * onReady, and start moves READY, PAUSE or STOP to PLAYING.
     */
    private static final int STATE_IDLE = -1;
    private static final int STATE_READY = 1;
    private static final int STATE_PAUSE = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_STOP = 4;
    private int mState = STATE_IDLE;

    private int mHeight;
    /**
     * Vertical scroll of the timeline, kept at or below 0. Its magnitude is the content distance
     * that maps to a playback time.
     */
    private float canvasOffsetH = 0;
    /**
     * Y of the previous touch event, used to turn each move into a delta.
     */
    private float lastY = 0;

    private int paintColor = Color.WHITE;

    private Disposable initTask;
    private Disposable timer;

    private EditListener listener;

    /**
     * Set by two separate callbacks. onReady acts only once both are true, whichever finishes
     * last.
     */
    private boolean initParamReady = false;
    private boolean initPlayerRead = false;

    /**
     * Guards list changes made by the three event handlers.
     */
    private final Object lock = new Object();

    private Vibrator vibrator;

    /**
     * Last known position, returned by getCurrent when the player reports 0 or less or throws.
     */
    long current = 0;

    @Override
    public void mInvalidate() {
        // invalidate is only valid on the UI thread, so other threads use postInvalidate.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //UI Thread
            invalidate();
        } else {
            //其他线程
            postInvalidate();
        }
    }

    @Override
    public void mShowError(String error) {
        // Null or empty messages are dropped. Off the main thread the toast needs mActivity and is
        // silently skipped without it.
        if (!TextUtils.isEmpty(error)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ToastUtil.showToast(error, Gravity.CENTER);
            } else {
                if (mActivity != null) {
                    mActivity.runOnUiThread(() -> ToastUtil.showToast(error, Gravity.CENTER));
                }

            }

        }
    }


    @Override
    public void onContentClick(float touchPointX, float touchPointY, SentenceText editTxtBean, int index) {
        if (editTxtBean == null) return;
        // Pauses first so the position does not move while the dialog is open, then scrolls and
        // seeks to the tapped sentence's start.
        pause();
        showInputDialog(editTxtBean, index);
        //定位
        onProgress(editTxtBean.getStartTime());
        seekTo(editTxtBean.getStartTime());
    }

    @Override
    public void onContentSelectorClick(float touchPointX, float touchPointY, SentenceText editTxtBean, int index) {

    }


    @Override
    public void onFooterTouch(float touchPointX, float touchPointY) {

    }

    @Override
    public void onFooterClearAction() {

    }

    @Override
    public void onFooterResetAction() {

    }

    @Override
    public void onHeaderTouch(float touchPointX, float touchPointY) {

    }

    @Override
    public void onHeaderAction() {

    }

    @Override
    public void onDragCompelete(int index, float offsetY, float lastReadY) {

    }

    @Override
    public void vibrate() {
        // One 50 ms buzz. From API 26 the effect form also sets amplitude 50.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
        } else {
            vibrator.vibrate(50);
        }
    }

    @Override
    public void setPaintColor(int color) {
        this.paintColor = color;
    }

    /**
     * Splits the timeline at the play position by inserting an empty sentence that runs from there
     * to the next sentence's start or to the track end. With [1000-3000],[5000-7000] and position
     * 2000, the first entry is cut to end at 2000 and "" 2000-5000 goes in at index 1. At position
     * 4000 the loop reaches index 1, where 4000 < 5000, so "" 4000-5000 is inserted at 1.
     */
    @Override
    public void onCursorAction() {
        //将当前时间点分割duration
        pause();
        long current = getCurrent();
        long duration = getDuration();
        //找到当前在哪里
        int pos = 0;
        // On an empty list the new entry runs from the position to the track end, at index 0.
        if (mDatas != null && mDatas.size() > 0) {

            // For the last element one of the three tests always holds, so the loop always breaks
            // with pos and duration set.
            for (int i = 0; i < mDatas.size(); i++) {
                int preIndex = i - 1;
                boolean hasPre = preIndex >= 0;

                int nextIndex = i + 1;
                boolean hasNext = nextIndex < mDatas.size();

                // Position lies in the gap before sentence i. The new entry ends where sentence i
                // starts.
                if (current < mDatas.get(i).getStartTime()) {
                    //在句子前面的空地
                    duration = mDatas.get(i).getStartTime();
                    pos = i;
                    if (hasPre && current <= mDatas.get(preIndex).getEndTime() && current >= mDatas.get(preIndex).getStartTime()) {
                        //位于前一句句中
                        mDatas.get(preIndex).setEndTime(current);
                    }
                    break;
                }
                // Position inside sentence i. That sentence is cut to end here, and the new entry
                // goes after it.
                if (current >= mDatas.get(i).getStartTime() && current <= mDatas.get(i).getEndTime()) {
                    //在句子中间
                    mDatas.get(i).setEndTime(current);
                    pos = i + 1;
                    if (hasNext) {
                        duration = mDatas.get(nextIndex).getStartTime();
                    } else {
                        //无后续
                        duration = getDuration();
                    }
                    break;
                }
                if (current > mDatas.get(i).getEndTime() && !hasNext) {
                    //在句子的后面
                    pos = i + 1;
                    duration = getDuration();
                    break;
                }
            }
        } else {
            pos = 0;
            duration = getDuration();
        }

        // Here duration holds the new entry's end time, not the track length.
        SentenceText t = new SentenceText("", current, duration);
        mDatas.add(pos, t);
        mInvalidate();
    }


    /**
     * 当前播放进度
     */
    @Override
    public long getCurrentPos() {
        return getCurrent();
    }

    @Override
    public int getPaintColor() {
        return paintColor;
    }

    @Override
    public int getDefaultColor() {
        // Returns the same value as getPaintColor.
        return paintColor;
    }

    /**
     * The index travels inside the ChangeTextEvent under key "input", with the track duration, so
     * onChangeTxtEvent can find the entry again. Nothing opens without mActivity.
     */
    private void showInputDialog(SentenceText editTxtBean, int index) {
        if (mActivity != null) {
            ChangeTextDialog dialog = new ChangeTextDialog();
            Bundle bundle = new Bundle();
            ChangeTextEvent event = new ChangeTextEvent(editTxtBean);
            event.setDuration(getDuration());
            event.setBindTouchViewIndex(index);
            bundle.putParcelable("input", event);
            dialog.setArguments(bundle);
            dialog.show(mActivity.getSupportFragmentManager(), "dialog_inputtext");
        }

    }


    /**
     * Rechecks the index because the list may have changed since the dialog opened. Fields are
     * copied via setFromTxtChange, then the content is overwritten with the title. Seeking and
     * scrolling follow, and onProgress redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTxtEvent(ChangeTextEvent p) {
        synchronized (lock) {
            if (p != null && mDatas != null) {
                if (p.getBindTouchViewIndex() >= 0 && p.getBindTouchViewIndex() < mDatas.size()) {
                    SentenceText txt = mDatas.get(p.getBindTouchViewIndex());
                    if (txt != null) {
                        txt.setFromTxtChange(p);
                    }
                    mDatas.get(p.getBindTouchViewIndex()).setContent(p.getTitle());
                    seekTo(p.getStart());
                    onProgress(p.getStart());
                }
            }
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddTxtEvent(AddTextEvent p) {
        synchronized (lock) {
            if (p != null && mDatas != null) {
                // Unlike change and remove, index equal to the size is allowed here, which
                // appends.
                if (p.getBindTouchViewIndex() >= 0 && p.getBindTouchViewIndex() <= mDatas.size()) {
                    long t_s = 0;
                    long t_e = 0;
                    // An empty title fills the gap between neighbours (后置模式); otherwise the
                    // event's own start and end are used. At the head, the gap runs from 0 to the
                    // start of the entry at index 0, so at least one entry must exist.
                    if (p.getBindTouchViewIndex() == 0) {
                        //头部插入，需要指定开始位置和结束位置
                        if (TextUtils.isEmpty(p.getTitle())) {
                            //后置模式
                            t_e = mDatas.get(0).getStartTime();


                        } else {
                            //前置模式
                            t_s = p.getStart();
                            t_e = p.getEnd();

                        }
                    } else if (p.getBindTouchViewIndex() == mDatas.size()) {
                        //尾部

                        if (TextUtils.isEmpty(p.getTitle())) {
                            //后置模式
                            t_s = mDatas.get(mDatas.size() - 1).getEndTime();
                            // The tail gap runs from the last entry's end to the duration carried
                            // by the event.
                            t_e = p.getDuration();
                        } else {
                            //前置模式
                            t_s = p.getStart();
                            t_e = p.getEnd();
                        }
                    } else {
                        //中间
                        if (p.getBindTouchViewIndex() > p.getDependOnIndex()) {
                            //从2个句子之间插入
                            if (TextUtils.isEmpty(p.getTitle())) {
                                //后置模式
                                t_s = mDatas.get(p.getBindTouchViewIndex() - 1).getEndTime();
                                t_e = mDatas.get(p.getBindTouchViewIndex()).getStartTime();
                            } else {
                                //前置模式
                                t_s = p.getStart();
                                t_e = p.getEnd();
                            }

                        } else if (p.getBindTouchViewIndex() == p.getDependOnIndex()) {

                            if (TextUtils.isEmpty(p.getTitle())) {
                                //后置模式
                                t_s = mDatas.get(p.getBindTouchViewIndex() - 1).getEndTime();
                                t_e = mDatas.get(p.getBindTouchViewIndex()).getStartTime();
                            } else {
                                //前置模式
                                t_s = p.getStart();
                                t_e = p.getEnd();
                            }

                        }
                    }
                    // After inserting, seeks and scrolls to the new entry's start. onProgress also
                    // redraws.
                    mDatas.add(p.getBindTouchViewIndex(), new SentenceText(p.getTitle(), t_s, t_e));
                    seekTo(t_s);
                    onProgress(t_s);
                }

            }
        }

    }


    /**
     * Always leaves at least one entry. A lone entry keeps its times and only loses its text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveTxtEvent(RemoveTextEvent p) {
        synchronized (lock) {
            if (p != null && mDatas != null) {

                if (p.getBindTouchViewIndex() >= 0 && p.getBindTouchViewIndex() < mDatas.size()) {

                    if (mDatas.size() == 1) {
                        //只剩一个句子的时候
                        mDatas.get(p.getBindTouchViewIndex()).setContent("");
                    } else {
                        mDatas.remove(p.getBindTouchViewIndex());
                    }

                    mInvalidate();
                }
            }
        }

    }


    public MyTxtEditor(Context context) {
        this(context, null);
    }

    public MyTxtEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so each instance registers with EventBus and fetches the
     * vibrator.
     */
    public MyTxtEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        EventBus.getDefault().register(this);

        //获取震动
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);


        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Takes both spec sizes as they are. mHeight is later the visible window that move uses to
     * limit scrolling toward the end.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, mHeight);
    }

    public List<SentenceText> getmDatas() {
        return mDatas;
    }

    /**
     * Ruler and content receive the signed offset. Header, cursor and footer receive its absolute
     * value. Later calls paint over earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float paintHeadTop = Math.abs(canvasOffsetH);

        if (mHeader != null) {
            mHeader.onDraw(canvas, paintHeadTop);
        }

        if (mCursor != null) {
            mCursor.onDraw(canvas, paintHeadTop);
        }

        if (mRuler != null) {
            mRuler.onDraw(canvas, canvasOffsetH);
        }

        if (mContent != null) {
            mContent.onDraw(canvas, canvasOffsetH);
        }
        if (mFooter != null) {
            mFooter.onDraw(canvas, paintHeadTop);
        }

    }

    /**
     * May be called again. It cancels a pending params task, replaces the list contents and stops
     * the old player before creating a new one, since stop releases it. A setup or prepare failure
     * goes to onReadyError. The prepared callback marks the player ready, starts the timer and
     * builds params.
     */
    public void init(AppCompatActivity activity, List<SentenceText> datas, String path) {
        destoryInitTask();
        this.mActivity = activity;
        if (mDatas != null)
            mDatas.clear();
        else
            mDatas = new ArrayList<>();

        mDatas.addAll(datas);

        stop();

        mediaPlayer = new MediaPlayer();

        try {

            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(mp -> {
                initPlayerRead = true;
                initTimer();
                initParams();
            });
            // Returning false tells MediaPlayer the error was not handled, so it also calls its
            // completion listener.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mState = STATE_IDLE;
                if (listener != null) {
                    listener.onError(new NullPointerException("播放器异常:what=" + what + ",extra=" + extra));
                }
                return false;
            });

            mediaPlayer.prepare();

            //单曲循环播放
            mediaPlayer.setLooping(true);

        } catch (IOException | IllegalStateException | NullPointerException e) {
            e.printStackTrace();
            onReadyError(e);
        }
    }

    /**
     * Synchronized because the two flags are set from separate callbacks. The listener's loading
     * dialog is dismissed before onReady.
     */
    private synchronized void onReady() {
        if (initParamReady && initPlayerRead) {
            if (listener != null) {
                listener.dismissLoadingDialog();
                listener.onReady();
            }
            mState = STATE_READY;
        }

    }

    /**
     * Dismisses the loading dialog and reports the error, then leaves the view IDLE so start
     * refuses to play.
     */
    private synchronized void onReadyError(Throwable e) {
        if (listener != null) {
            listener.dismissLoadingDialog();
            listener.onError(e);
        }
        mState = STATE_IDLE;
    }

    /**
     * Order matters. Header sizes go into mParams before the ruler is built, and the ruler's
     * height becomes the content height before cursor, footer and content init. Footer sizes are
     * stored last. Width and height are read now, so the view should already be laid out.
     */
    private void initParams() {

        destoryInitTask();

        initTask = Observable.create(emitter -> {
            mParams = new EditParams2(getDuration());
            mParams.setCanvasWidth(getWidth());
            mParams.setCanvasHeight(getHeight());
            mHeader = new EditTxtHeader();
            mHeader.init((mParams));
            mParams.setHeaderTotalWidth(mHeader.getTotalWidth());
            mParams.setHeaderTotalHeight(mHeader.getTotalHeight());

            mRuler = new EditTimeLine("#464646");
            mRuler.init(mParams);
            mParams.setContentTotalHeight(mRuler.getTotalHeight());

            mCursor = new EditCursor();
            mCursor.init(mParams);
            mCursor.setTouchEventCallback(this);

            mFooter = new EditTxtFooter();
            mFooter.init(mParams);

            mContent = new EditTxtContent();
            mContent.init(mParams);
            mContent.setDatas(mDatas);
            mContent.setTouchEventCallback(this);

            mParams.setFooterTotalHeight(mFooter.getTotalHeight());
            mParams.setFooterTotalWidth(mFooter.getTotalWidth());

            canvasOffsetH = 0.0f;

            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                }, e -> {
                    onReadyError(e);
                }, () -> {
                    //参数初始化完毕
                    mContent.registeDetector(getContext());
                    mInvalidate();

                    initParamReady = true;
                    onReady();
                }, disposable -> {
                    // Runs at subscribe time on the calling thread, before the IO work starts.
                    if (listener != null) {
                        listener.showLoadingDialog("初始化中");
                    }
                });

    }


    /**
     * Polls on the main thread. While playing, each tick pushes the position into onProgress,
     * which is what scrolls the timeline.
     */
    private void initTimer() {
        destoryTimer();
        //每间隔10毫秒
        timer = Observable.interval(10, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isPlaying()) {
                        onProgress(getCurrent());
                    }
                }, throwable -> {

                }, () -> {

                }, disposable -> {

                });
    }

    private void destoryTimer() {
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
    }

    private void destoryInitTask() {
        if (initTask != null && !initTask.isDisposed()) {
            initTask.dispose();
        }
    }

    /**
     * Acts only in PLAYING or PAUSE. Player exceptions are swallowed and the state is left as it
     * was.
     */
    public void pause() {

        try {

            boolean bool = false;
            if (mediaPlayer != null)
                bool = mState == STATE_PLAYING || mState == STATE_PAUSE;
            if (bool) {
                mediaPlayer.pause();
                if (listener != null) {
                    listener.onPause(getCurrent());
                }
                mState = STATE_PAUSE;
            }
        } catch (IllegalStateException | NullPointerException e) {
        }


    }

    /**
     * Releases the player, so it cannot be restarted afterward. init creates a fresh one.
     */
    public void stop() {

        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                if (listener != null) {
                    listener.onStop(getCurrent());
                }
                mState = STATE_STOP;
            }

        } catch (IllegalStateException | NullPointerException e) {
        }


    }

    /**
     * Unregisters from EventBus, cancels both tasks, stops the player and resets the state to
     * IDLE.
     */
    public void destory() {

        EventBus.getDefault().unregister(this);

        destoryInitTask();

        destoryTimer();

        stop();

        mState = STATE_IDLE;
    }


    /**
     * Returns false when there is no player, the state is IDLE, or start after stop threw. It still
     * returns true when already playing or when start threw in other states.
     */
    public boolean start() {
        if (mediaPlayer == null) return false;
        switch (mState) {
            case STATE_IDLE:
                return false;
            case STATE_PAUSE:
                try {
                    mediaPlayer.start();
                    mState = STATE_PLAYING;
                    if (listener != null) {
                        listener.onStart(getCurrent());
                    }
                } catch (IllegalStateException | NullPointerException e) {
                }

                break;
            // The only case that reports a start failure. The PAUSE and READY cases swallow it and
            // still return true.
            case STATE_STOP:
                try {
                    mediaPlayer.start();
                    mState = STATE_PLAYING;
                    if (listener != null) {
                        listener.onStart(getCurrent());
                    }
                } catch (IllegalStateException | NullPointerException e) {
                    return false;
                }

                break;
            case STATE_PLAYING:
                break;
            case STATE_READY:
                try {
                    mediaPlayer.start();
                    mState = STATE_PLAYING;
                    if (listener != null) {
                        listener.onStart(getCurrent());
                    }
                } catch (IllegalStateException | NullPointerException e) {
                }
                break;
        }

        return true;
    }


    /**
     * Needs the player and the view's own state to agree, so a player running outside start does
     * not count.
     */
    public boolean isPlaying() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying() && mState == STATE_PLAYING) {
                return true;
            }
            return false;

        } catch (IllegalStateException | NullPointerException e) {
            return false;
        }


    }


    /**
     * 0 until the prepared callback sets initPlayerRead. The progress and distance conversions
     * divide by this value.
     */
    public long getDuration() {
        if (mediaPlayer != null && initPlayerRead) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }


    /**
     * Ignored in IDLE. The position is cast to int milliseconds for MediaPlayer.
     */
    public void seekTo(long process) {
        try {
            boolean bool = (mediaPlayer != null) && (mState == STATE_PLAYING || mState == STATE_PAUSE || mState == STATE_STOP || mState == STATE_READY);
            if (bool)
                mediaPlayer.seekTo((int) process);
        } catch (IllegalStateException | NullPointerException e) {
        }
    }

    /**
     * Any position of 0 or less falls back to the cached value, so a real position of 0 reports
     * the last cached time.
     */
    public long getCurrent() {
        try {
            if (mediaPlayer != null) {

                long position = mediaPlayer.getCurrentPosition();
                if (position <= 0) {
                    return current;
                } else {
                    return position;
                }
            }
        } catch (IllegalStateException | NullPointerException e) {
        }
        return current;
    }

    //播放进度回调
    public void onProgress(long pro) {
        if (listener != null) {
            listener.onProgress((int) ((pro * 1.0f / getDuration()) * 1000));
            current = pro;
        }
        float ch = mill2Distance(pro);
        canvasOffsetH = ch;
        if (canvasOffsetH > 0) {
            canvasOffsetH = -canvasOffsetH;
        }
        mInvalidate();
    }


    /**
     * Seeks only for times in [0, duration), but the offset is applied even outside that range.
     */
    private void onDragProgress(float ch) {


        long pro = distance2mill(ch);
        if (pro >= 0 && pro < getDuration()) {
            seekTo(pro);
            if (listener != null) {
                listener.onProgress((int) ((pro * 1.0f / getDuration()) * 1000));
                current = pro;
            }

        }

        canvasOffsetH = ch;
        mInvalidate();
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
    }

    /**
     * Content and then cursor get the event first, and either can consume it. DOWN returns true so
     * MOVE events keep arriving.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mParams == null) return false;

        if (mContent != null && mContent.genTouchEvent(event)) {
            return true;
        }

        if (mCursor != null && mCursor.genTouchEvent(event)) {
            return true;
        }

        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                move(dy);

                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = 0;
                break;
        }


        return super.onTouchEvent(event);
    }

    /**
     * Dragging pauses playback. A positive dy scrolls toward the start, clamped at 0. Otherwise
     * the offset may not drop below mHeight minus total height: total 5000, mHeight 1000, offset
     * -3900, dy -200 gives 5100 ≥ 5000, so the offset becomes -4000.
     */
    private void move(float dy) {
        pause();
        if (dy > 0) {

            if (canvasOffsetH + dy < 0) {
                canvasOffsetH = canvasOffsetH + dy;
            } else {
                canvasOffsetH = 0;
            }


        } else {

            if (-(canvasOffsetH + dy) + mHeight < mParams.getTotalHeight()) {
                canvasOffsetH = canvasOffsetH + dy;
            } else {
                canvasOffsetH = mHeight - mParams.getTotalHeight();
            }

        }
        // Catches totals shorter than the view, where the end clamp would yield a positive offset.
        if (canvasOffsetH > 0) {
            canvasOffsetH = 0;
        }
        onDragProgress(canvasOffsetH);
    }

    /**
     * Inverse of mill2Distance. The sign is dropped, so offset -3000 and +3000 map to the same
     * time.
     */
    private long distance2mill(float distance) {
        long totalMills = getDuration();
        float millPer = mParams.getContentTotalHeight() / (totalMills);
        return (long) (Math.abs(distance) / millPer);
    }

    /**
     * Scales by content height per millisecond. If that ratio is 0.1, 30000 ms becomes 3000.
     */
    private float mill2Distance(long mills) {
        long totalMills = getDuration();
        float millPer = mParams.getContentTotalHeight() / totalMills;
        return mills * millPer;
    }


    /**
     * Callbacks for playback and readiness. onProgress receives thousandths of the duration.
     */
    public interface EditListener {
        void onReady();

        void onError(Throwable e);

        void onPause(long time);

        void onStop(long time);

        void onStart(long time);

        void onProgress(int progress);

        void showLoadingDialog(String info);

        void dismissLoadingDialog();
    }
}
