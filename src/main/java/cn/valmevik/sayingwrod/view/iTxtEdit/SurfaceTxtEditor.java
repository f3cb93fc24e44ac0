package cn.valmevik.sayingwrod.view.iTxtEdit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.AddTextEvent;
import cn.valmevik.sayingwrod.bean.event.ChangeTextEvent;
import cn.valmevik.sayingwrod.bean.event.RemoveTextEvent;
import cn.valmevik.sayingwrod.http.exception.ContentEditException;
import cn.valmevik.sayingwrod.ui.dialog.ChangeTextDialog;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SurfaceTxtEditor extends SurfaceView implements SurfaceHolder.Callback, EditOnTouchEvent, Runnable {
    /**
     * Bundle key under which sendStateMsg stores a message's single extra value; handleMessage
     * reads it back with the getter that matches the message code.
     */
    private static final String STATE_EXTRA_KEY = "extra_key";
    private EditListener listener;
    private EditTxtHeader mHeader;
    private EditTxtContent mContent;
    private EditTxtShadowFooter mFooter;
    private EditCursor mCursor;
    private EditTimeLine mRuler;
    /**
     * mDatas is the live, start-time-ordered sentence list that the content layer draws and the
     * edit handlers mutate; mDataTmp holds the SentenceText objects built by init from the input,
     * and reset rebuilds mDatas from them.
     */
    private List<SentenceText> mDatas;
    private List<SentenceText> mDataTmp;
    private SurfaceHolder mHolder;
    /**
     * Y of the previous touch event, used to turn each ACTION_MOVE into a relative scroll delta.
     */
    private float lastY;
    /**
     * Vertical scroll offset in pixels, kept at or below 0 (0 shows time 0); the ruler and content
     * layers receive the signed value, while header, cursor and footer receive its absolute value.
     */
    private float canvasOffsetH;
    /**
     * Measured view height, used by move as the visible window when clamping the scroll at the
     * bottom.
     */
    private int mHeight;
    private int backColor;
    private EditParams2 mParams;
    private boolean entirDrag;
    /**
     * Colour arrays copied onto sentences created by onCursorAction when non-null.
     */
    private int[] tempKarColor = null, tempTextColor = null;
    private int paintColor = -1, defauleColor = -1;
    private Vibrator vibrator;
    /**
     * onReady reports ready only after both flags are true; the player flag is set by the prepared
     * callback and the param flag when the layer build completes.
     */
    private boolean initParamReady = false;
    private boolean initPlayerRead = false;
    /**
     * Time of the last accepted cursor action, used to reject repeats within one second.
     */
    private long lastClickMill = 0;
    /**
     * Subscription of the layer-building task, disposed before a new init or rebuild so an older
     * build cannot finish after a newer one starts.
     */
    private Disposable initTask;
    /**
     * Guards mDatas and drawing: draw holds it for the whole frame, and the dialog and EventBus
     * handlers hold it while changing the list, so the progress thread never draws a half-edited
     * list.
     */
    private final Object lock = new Object();

    public SurfaceTxtEditor(Context context) {
        this(context, null);
    }

    public SurfaceTxtEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceTxtEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 获取自定义属性值
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SurfaceTxtEditor);
        // Background colour comes from the first attribute of the SurfaceTxtEditor styleable,
        // black if it is not set.
        backColor = typedArray.getColor(0, Color.BLACK);
        typedArray.recycle();
        // The Handler is created before initView so any later sendStateMsg call has a target; the
        // no-argument Handler constructor binds it to the looper of the thread that constructs the
        // view.
        handler = new SurfaceHandler();
        initView();
    }

    public void initView() {
        // Registration makes the @Subscribe methods below receive events; destory unregisters it.
        EventBus.getDefault().register(this);

        mHolder = getHolder();// SurfaceHolder是SurfaceView的控制接口
        mHolder.addCallback(this);// 绑定SurfaceView，回调接口input
        // A translucent surface drawn on top of the window lets the background colour show as
        // painted by draw.
        mHolder.setFormat(PixelFormat.TRANSLUCENT);// 设置为透明背景，TRANSLUCENT半透明
        setZOrderOnTop(true);// 设置画布显示在最顶层
        threadRunning = false;
        setFocusable(true);// 设置焦点
        setFocusableInTouchMode(true);// 设置可触控
        setKeepScreenOn(true);// 保持屏幕常亮
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Switches this view to a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wid = MeasureSpec.getSize(widthMeasureSpec);
        // The measured height is kept for move; the width is read only to pass both values to
        // setMeasuredDimension.
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(wid, mHeight);
    }

    public List<SentenceText> getmDatas() {
        return mDatas;
    }

    /**
     * 画布画线
     */
    private void draw() {
        // Holding lock for the whole frame means no edit handler can change mDatas while the
        // content layer is drawing it, whether draw runs on the main thread or on the progress
        // thread.
        synchronized (lock) {
            try {
                // The header, cursor and footer layers get a non-negative offset, while ruler and
                // content get the signed one.
                float offset = Math.abs(canvasOffsetH);
                // lockCanvas returns null when the surface is not available (before surfaceCreated
                // or after surfaceDestroyed), and then no frame is drawn.
                Canvas canvas = mHolder.lockCanvas(null);
                if (null != canvas) {
                    try {
                    canvas.drawColor(backColor);
                    if (mHeader != null) {
                        // Each save/restore pair keeps one layer's canvas transforms and clips
                        // from leaking into the next layer.
                        canvas.save();
                        mHeader.onDraw(canvas, offset);
                        canvas.restore();
                    }
                    if (mCursor != null) {
                        canvas.save();
                        mCursor.onDraw(canvas, offset);
                        canvas.restore();
                    }
                    if (mRuler != null) {
                        canvas.save();
                        mRuler.onDraw(canvas, canvasOffsetH);
                        canvas.restore();
                    }

                    if (mContent != null) {
                        canvas.save();
                        mContent.onDraw(canvas, canvasOffsetH);
                        canvas.restore();
                    }
                    if (mFooter != null) {
                        canvas.save();
                        mFooter.onDraw(canvas, offset);
                        canvas.restore();
                    }
                    } finally {
                    // Posting in finally releases the surface even if a layer throws, so later
                    // lockCanvas calls can still get a canvas.
                    mHolder.unlockCanvasAndPost(canvas);// 结束锁定画图，并提交改变
                    }
                }
            } catch (IllegalArgumentException | IllegalStateException | NullPointerException ee) {
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Routes the normal view draw pass to the same surface drawing used everywhere else.
        draw();
    }

    /**
     * Resets the editor for a new audio source and sentence list: cancels any pending layer build,
     * refills mDatas and mDataTmp, replaces the player and starts asynchronous preparation, so
     * layers are only built after onPrepared.
     */
    public void init(AppCompatActivity activity, List<SentenceText> textBeans, String url) {
        destoryInitTask();
        mActivity = activity;
        if (mDatas != null) {
            mDatas.clear();
        } else {
            mDatas = new ArrayList<>();
        }
        if (mDataTmp != null) {
            mDataTmp.clear();
        } else {
            mDataTmp = new ArrayList<>();
        }
        // mDatas holds the caller's own SentenceText objects, while mDataTmp gets new SentenceText
        // objects built from each one for the reset action; a null list leaves both empty.
        if (textBeans != null) {
            mDatas.addAll(textBeans);
            for (int i = 0; i < textBeans.size(); i++) {
                mDataTmp.add(new SentenceText(textBeans.get(i)));
            }
        }
        // The previous player is released before it is replaced.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            // The prepared callback sets initPlayerRead before initParams so getDuration returns
            // the real length while EditParams2 is being built; before that flag it returns 0.
            mediaPlayer.setOnPreparedListener(mp -> {
                initPlayerRead = true;
                initParams();
            });
            // A player error moves the state back to IDLE, so start returns false, and sends the
            // what/extra codes to the listener as an error message.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                //mediaPlayer初始化错误。
                this.mState = STATE_IDLE;
                sendStateMsg(MSG_STATE_ERROR, "播放器异常:what=" + what + ",extra=" + extra);
                return false;
            });
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(true);
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            onReadyError(e);
        }
    }

    public boolean isEntirDrag() {
        return entirDrag;
    }

    public void setEntirDrag(boolean entirDrag) {
        this.entirDrag = entirDrag;
    }

    public void setEditListener(EditListener listener) {
        this.listener = listener;
    }

    private final Handler handler;

    /**
     * Posts a state change to the Handler so the EditListener is always called on the Handler's
     * thread, even when the change comes from the progress thread or player callbacks; the extra
     * is stored only when its type matches the code (Long for pause/stop/start, Integer for
     * progress, String for error), and otherwise handleMessage falls back to its default.
     */
    private void sendStateMsg(int state, Object extra) {
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        switch (state) {
            case MSG_STATE_PAUSE:
            case MSG_STATE_STOP:
            case MSG_STATE_START:
                if (extra != null && extra instanceof Long) {
                    data.putLong(STATE_EXTRA_KEY, (long) extra);
                }
                break;
            case MSG_STATE_PROGRESS:
                if (extra != null && extra instanceof Integer) {
                    data.putInt(STATE_EXTRA_KEY, (int) extra);
                }
                break;
            case MSG_STATE_ERROR:
                if (extra != null && extra instanceof String) {
                    data.putString(STATE_EXTRA_KEY, (String) extra);
                }
                break;
        }
        if (handler != null) {
            msg.what = state;
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * 初始化完成
     */
    private synchronized void onReady() {
        if (initParamReady && initPlayerRead) {
            // The messages are posted only when a listener is set, but the state becomes READY
            // either way.
            if (listener != null) {
                sendStateMsg(MSG_STATE_DISMISSLOADING, null);
                sendStateMsg(MSG_STATE_READY, null);
            }
            this.mState = STATE_READY;
        }
    }

    /**
     * 初始化失败
     */
    private synchronized void onReadyError(Throwable throwable) {
        if (listener != null) {
            sendStateMsg(MSG_STATE_DISMISSLOADING, null);
            sendStateMsg(MSG_STATE_ERROR, throwable.getMessage());
        }
        this.mState = STATE_IDLE;
    }

    /**
     * Builds the drawing parameters and layers off the main thread and finishes on the main
     * thread, where the gesture detector is registered, the first frame is drawn and ready is
     * reported; any exception in the build goes to onReadyError.
     */
    private void initParams() {
        destoryInitTask();
        initTask = Observable.create((ObservableEmitter<Boolean> emitter) -> {
            // Parameters are sized from the player duration and the current view size.
            mParams = new EditParams2(getDuration());
            mParams.setCanvasWidth(getWidth());
            mParams.setCanvasHeight(getHeight());
            mParams.setEntirDrag(entirDrag);
            mParams.setHeaderTotalWidth(getWidth());
            // The header takes 20% of the view height and the footer the rest (see below); for a
            // 1000 px tall view, that is 200 px for the header and 800 px for the footer.
            mParams.setHeaderTotalHeight(getHeight() * 0.2f);
            //刻度尺
            mRuler = new EditTimeLine("#464646");
            mRuler.init(mParams);
            // The ruler's total height becomes the content height that mill2Distance and
            // distance2mill use as the pixels-per-millisecond scale.
            mParams.setContentTotalHeight(mRuler.getTotalHeight());
            //光标
            mCursor = new EditCursor();
            mCursor.init(mParams);
            mCursor.setTouchEventCallback(this);
            //时间轴
            mContent = new EditTxtContent();
            mContent.init(mParams);
            // The content layer gets the same list instance as mDatas, so edits made here are what
            // it draws.
            mContent.setDatas(mDatas);
            mContent.setTouchEventCallback(this);
            mParams.setFooterTotalHeight(getHeight() - mParams.getHeaderTotalHeight());
            mParams.setFooterTotalWidth(getWidth());

            // A new build starts scrolled to the top, that is, at time 0.
            canvasOffsetH = 0f;
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
        }, throwable -> onReadyError(throwable), () -> {
            // The gesture detector is registered on the main thread, in the completion callback.
            mContent.registeDetector(SurfaceTxtEditor.this.getContext());
            mInvalidate();
            initParamReady = true;
            onReady();
        }, disposable -> {
        });
    }

    /**
     * Disposing an unfinished build keeps its completion from flagging ready or drawing with stale
     * layers after a new init.
     */
    private void destoryInitTask() {
        if (initTask != null && !initTask.isDisposed()) {
            initTask.dispose();
        }
    }

    /**
     * Activity used to show the dialogs through its fragment manager and to post toasts from
     * background threads; set by init.
     */
    AppCompatActivity mActivity;

    @Override
    public void onHeaderTouch(float x, float y) {

    }

    @Override
    public void onHeaderAction() {
        // Header actions are forwarded to the listener through the Handler.
        sendStateMsg(MSG_STATE_HEADERACTION, null);
    }

    @Override
    public void onContentClick(float x, float y, SentenceText editTxtBean, int position) {
        if (editTxtBean != null) {
            pause();
            showInputDialog(editTxtBean, position);
            onProgress(editTxtBean.getStartTime());
            seekTo(editTxtBean.getStartTime());
        }
    }

    @Override
    public void onContentSelectorClick(float x, float y, SentenceText editTxtBean, int position) {

    }

    @Override
    public void onFooterTouch(float x, float y) {

    }

    @Override
    public void onFooterClearAction() {
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemsure);
        items.add(DialogConfirm.ChooseItem.itemcancel);
        new DialogConfirm.Builder().
                cancel(true)
                .cancelOutTouch(false)
                .title(App.instance.getString(R.string.content_editor_clearaction), App.instance.getResources().getColor(R.color.text_black))
                .items(items)
                .listener((dialog, item) -> {
                    dialog.dismissAllowingStateLoss();
                    if (item == DialogConfirm.ChooseItem.itemsure) {
                        synchronized (lock) {
                            sendStateMsg(MSG_STATE_FOOTERCLAER, null);
                            mDatas.clear();
                        }
                        // draw takes lock itself, so the redraw happens after the synchronized
                        // block.
                        draw();
                    }
                }).build().show(mActivity.getSupportFragmentManager(), "dialog_footer_clear");
    }

    @Override
    public void onFooterResetAction() {
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemsure);
        items.add(DialogConfirm.ChooseItem.itemcancel);
        new DialogConfirm.Builder().
                cancel(true)
                .cancelOutTouch(false)
                .title(App.instance.getString(R.string.content_editor_resetaction), App.instance.getResources().getColor(R.color.text_black))
                .items(items)
                .listener((dialog, item) -> {
                    dialog.dismissAllowingStateLoss();
                    if (item == DialogConfirm.ChooseItem.itemsure) {
                        sendStateMsg(MSG_STATE_FOOTERRESET, null);
                        synchronized (lock) {
                            // The null check covers a reset before init has created the list.
                            if (mDatas == null) {
                                mDatas = new ArrayList<>();
                            }
                            mDatas.clear();
                            if (mDataTmp != null) {
                                for (int i = 0; i < mDataTmp.size(); i++) {
                                    mDatas.add(new SentenceText(mDataTmp.get(i)));
                                }
                            }
                        }
                        draw();
                    }
                }).build().show(mActivity.getSupportFragmentManager(), "dialog_footer_reset");
    }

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
        return defauleColor;
    }

    @Override
    public void vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
        } else {
            vibrator.vibrate(50);
        }
    }

    @Override
    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    @Override
    public void onCursorAction() {
        if (System.currentTimeMillis() - lastClickMill < 1000) {
            mShowError("点的太快了");
            return;
        }
        lastClickMill = System.currentTimeMillis();
        pause();
        long start = 0, end = 0, current = getCurrent();
        int index = 0;
        SentenceText cut = null;
        // The scan assumes mDatas is ordered by start time and always stops: before a sentence's
        // start, the new one fills the gap up to that start; inside a sentence, that one is cut at
        // current and the new one runs to the next start or the end; after the last one, it runs
        // to the end. Example: sentences [1000-2000] and [3000-4000] with current 1500 give index
        // 1, start 1500, end 3000, and the first sentence is cut to end at 1500.
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                boolean existLast = i - 1 >= 0;
                boolean existNext = i + 1 < mDatas.size();
                if (current < mDatas.get(i).getStartTime()) {
                    index = i;
                    start = current;
                    end = mDatas.get(i).getStartTime();
                    if (existLast && current <= mDatas.get(i - 1).getEndTime() && current >= mDatas.get(i - 1).getStartTime() && current <= mDatas.get(i - 1).getEndTime()) {
                        mDatas.get(i - 1).setEndTime(current);
                    }
                    break;
                } else if (current >= mDatas.get(i).getStartTime() && current <= mDatas.get(i).getEndTime()) {
                    index = i + 1;
                    cut = mDatas.get(i);
                    start = current;
                    end = existNext ? mDatas.get(i + 1).getStartTime() : getDuration();
                    break;
                } else if (current > mDatas.get(i).getEndTime() && !existNext) {
                    index = mDatas.size();
                    start = current;
                    end = getDuration();
                    break;
                }
            }
        } else {
            index = 0;
            start = current;
            end = getDuration();
        }
        boolean existLast = index - 1 >= 0;
        boolean existNext = index < mDatas.size();
        // The new start must be at least 200 ms from the start of both neighbours at the insertion
        // point; otherwise only a toast is shown and nothing is inserted. With the example above,
        // neighbour starts 1000 and 3000 are 500 ms and 1500 ms away, so the insert goes ahead.
        if (existLast && (Math.abs(mDatas.get(index - 1).getStartTime() - current) < 200)) {
            mShowError("距离现有字幕太近了");
            return;
        }
        if (existNext && (Math.abs(mDatas.get(index).getStartTime() - current) < 200)) {
            mShowError("距离现有字幕太近了");
            return;
        }
        // The cut sentence is shortened only after both distance checks pass, so a refused insert
        // leaves it unchanged.
        if (cut != null) {
            cut.setEndTime(current);
        }
        SentenceText txtBean = new SentenceText("", start, end);
        if (tempTextColor != null) {
            txtBean.setTextColors(tempTextColor);
        }
        if (tempKarColor != null) {
            txtBean.setKarColors(tempKarColor);
        }
        // Inserting at the computed index keeps mDatas ordered by start time.
        mDatas.add(index, txtBean);
        mInvalidate();
        // The dialog gets the insertion index so its later ChangeTextEvent can be applied to the
        // same entry.
        showInputDialog(txtBean, index);
    }

    /**
     * Opens the text dialog with a ChangeTextEvent carrying this class's name, the duration and
     * the list index; onChangeTxtEvent applies an incoming event only when its bind view equals
     * that class name and its index is still within mDatas. Nothing is shown before init has set
     * the activity.
     */
    private void showInputDialog(SentenceText editTxtBean, int index) {
        if (mActivity != null) {
            ChangeTextDialog dialog = new ChangeTextDialog();
            Bundle bundle = new Bundle();
            ChangeTextEvent changeTextEvent = new ChangeTextEvent(editTxtBean);
            changeTextEvent.setBindActionView(SurfaceTxtEditor.this.getClass().getName());
            changeTextEvent.setDuration(getDuration());
            changeTextEvent.setBindTouchViewIndex(index);
            bundle.putParcelable("input", changeTextEvent);
            dialog.setArguments(bundle);
            dialog.show(mActivity.getSupportFragmentManager(), "dialog_inputtext");
        }
    }


    /**
     * Applies an edited sentence on the main thread under lock; events for another view name or an
     * out-of-range index are ignored, and the timeline and player then move to the event's start
     * time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTxtEvent(ChangeTextEvent event) {
        synchronized (lock) {
            if (event != null && TextUtils.equals(event.getBindActionView(), SurfaceTxtEditor.this.getClass().getName())) {
                if (mDatas != null && event.getBindTouchViewIndex() >= 0 && event.getBindTouchViewIndex() < mDatas.size()) {
                    SentenceText text = mDatas.get(event.getBindTouchViewIndex());
                    if (text != null) {
                        text.setFromTxtChange(event);
                    }
                    mDatas.get(event.getBindTouchViewIndex()).setContent(event.getTitle());
                    seekTo(event.getStart());
                    onProgress(event.getStart());
                }
            }
        }
    }

    /**
     * Inserts a sentence at the event's index, where an index equal to the list size appends. With
     * a non-empty title the event's start and end are used as given; with an empty title the gap
     * is filled: index 0 runs from 0 to the first start (or the whole duration if the list is
     * empty), the last index from the last end to the duration, and a middle index from the
     * previous end to the next start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddTxtEvent(AddTextEvent addTextEvent) {
        synchronized (lock) {
            if (addTextEvent != null && TextUtils.equals(addTextEvent.getBindActionView(), SurfaceTxtEditor.this.getClass().getName())) {
                if (mDatas != null && addTextEvent.getBindTouchViewIndex() >= 0 && addTextEvent.getBindTouchViewIndex() <= mDatas.size()) {
                    long start = 0l;
                    long end = 0l;
                    // Index 0 is tested first, so on an empty list the append branch, which reads
                    // the last element, is never reached.
                    if (addTextEvent.getBindTouchViewIndex() == 0) {
                        if (TextUtils.isEmpty(addTextEvent.getTitle())) {
                            end = mDatas.isEmpty() ? addTextEvent.getDuration() : mDatas.get(0).getStartTime();
                        } else {
                            start = addTextEvent.getStart();
                            end = addTextEvent.getEnd();
                        }
                    } else if (addTextEvent.getBindTouchViewIndex() == mDatas.size()) {
                        if (TextUtils.isEmpty(addTextEvent.getTitle())) {
                            start = mDatas.get(mDatas.size() - 1).getEndTime();
                            end = addTextEvent.getDuration();
                        } else {
                            start = addTextEvent.getStart();
                            end = addTextEvent.getEnd();
                        }
                    } else if (addTextEvent.getBindTouchViewIndex() > addTextEvent.getDependOnIndex()) {
                        if (TextUtils.isEmpty(addTextEvent.getTitle())) {
                            start = mDatas.get(addTextEvent.getBindTouchViewIndex() - 1).getEndTime();
                            end = mDatas.get(addTextEvent.getBindTouchViewIndex()).getStartTime();
                        } else {
                            start = addTextEvent.getStart();
                            end = addTextEvent.getEnd();
                        }
                    } else if (addTextEvent.getBindTouchViewIndex() == addTextEvent.getDependOnIndex()) {
                        if (TextUtils.isEmpty(addTextEvent.getTitle())) {
                            start = mDatas.get(addTextEvent.getBindTouchViewIndex() - 1).getEndTime();
                            end = mDatas.get(addTextEvent.getBindTouchViewIndex()).getStartTime();
                        } else {
                            start = addTextEvent.getStart();
                            end = addTextEvent.getEnd();
                        }
                    }
                    SentenceText text = new SentenceText(addTextEvent.getTitle(), start, end);
                    mDatas.add(addTextEvent.getBindTouchViewIndex(), text);
                    // After inserting, the player and timeline move to the new sentence's start.
                    seekTo(start);
                    onProgress(start);
                }
            }
        }
    }


    /**
     * Removes the sentence at the event's index under lock and redraws; events for another view
     * name or an out-of-range index are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveTxtEvent(RemoveTextEvent event) {
        synchronized (lock) {
            if (event != null && TextUtils.equals(event.getBindActionView(), SurfaceTxtEditor.this.getClass().getName())) {
                if (mDatas != null && event.getBindTouchViewIndex() >= 0 && event.getBindTouchViewIndex() < mDatas.size()) {
                    mDatas.remove(event.getBindTouchViewIndex());
                    mInvalidate();
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        threadRunning = true;
        thread = new Thread(this);
        thread.start();
        onProgress(0l);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        threadRunning = false;
    }

    /**
     * Applied only to sentences created by onCursorAction; sentences added through AddTextEvent do
     * not get these colours.
     */
    public void setTempTextColor(int[] tempTextColor) {
        this.tempTextColor = tempTextColor;
    }

    public void setTempKarColor(int[] tempKarColor) {
        this.tempKarColor = tempKarColor;
    }

    @Override
    public void mInvalidate() {
        draw();
    }

    @Override
    public void mShowError(String error) {
        if (!TextUtils.isEmpty(error)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ToastUtil.showToast(error, Gravity.CENTER);
            } else {
                if (mActivity != null) {
                    mActivity.runOnUiThread(() -> {
                        ToastUtil.showToast(error, Gravity.CENTER);
                    });
                }
            }
        }
    }

    @Override
    public void onDragCompelete(int bindTouchViewIndex, float x, float y) {
        if (mDatas == null || bindTouchViewIndex < 0 || bindTouchViewIndex >= mDatas.size()) {
            return;
        }
        boolean existLeft = false, existRight = false;
        existLeft = bindTouchViewIndex - 1 >= 0;
        final SentenceText current = mDatas.get(bindTouchViewIndex);
        // The old left neighbour is captured before sorting because its list position can change.
        final SentenceText leftBeforeSort = existLeft ? mDatas.get(bindTouchViewIndex - 1) : null;
        Collections.sort(mDatas, (SentenceText o1, SentenceText o2) -> (int) (o1.getStartTime() - o2.getStartTime()));
        int index = mDatas.indexOf(current);
        if (existLeft) {
            SentenceText left = null;
            if (existLeft) {
                left = leftBeforeSort;
            }
            // The old left neighbour's range now ends where whatever follows it after sorting
            // begins, or at the duration if it became last, and its end time is clipped to that.
            int leftIndex = mDatas.indexOf(left) + 1;
            if (leftIndex < mDatas.size()) {
                long leftEndTime = mDatas.get(leftIndex).getRangeStart();
                left.setRangeEnd(leftEndTime);
                if (left.getEndTime() > leftEndTime) {
                    left.setEndTime(leftEndTime);
                }
            } else {
                left.setRangeEnd(getDuration());
            }
        }
        // Neighbours are taken again from the dragged sentence's new position.
        if (index - 1 >= 0) {
            existLeft = true;
        } else {
            existLeft = false;
        }
        if (index + 1 >= 0 && index + 1 < mDatas.size()) {
            existRight = true;
        } else {
            existRight = false;
        }
        // The new left neighbour's range ends at the dragged sentence's range start, and its end
        // time is clipped to that.
        if (existLeft) {
            long rangeLeftEndTime = current.getRangeStart();
            mDatas.get(index - 1).setRangeEnd(rangeLeftEndTime);
            if (mDatas.get(index - 1).getEndTime() > rangeLeftEndTime) {
                mDatas.get(index - 1).setEndTime(rangeLeftEndTime);
            }
        }
        // If the dragged range ends between the right neighbour's range start and its real start,
        // the right range start moves to that end; if it reaches the real start, both meet there
        // and the dragged end time is set one millisecond earlier. Example: range end 5000, end
        // time 5200, right range start 4800, right start 5000 gives both bounds at 5000 and end
        // time 4999.
        if (existRight) {
            long rangeRightEndTime = current.getRangeEnd();
            long rightEndTime = current.getEndTime();
            long rightStartTime = mDatas.get(index + 1).getRangeStart();
            long realStartTime = mDatas.get(index + 1).getStartTime();
            if (rangeRightEndTime >= rightStartTime && rangeRightEndTime < realStartTime) {
                mDatas.get(index + 1).setRangeStart(rangeRightEndTime);
            } else if (rangeRightEndTime >= realStartTime) {
                mDatas.get(index + 1).setRangeStart(realStartTime);
                mDatas.get(index).setRangeEnd(realStartTime);
                if (rightEndTime > realStartTime) {
                    mDatas.get(index).setEndTime(realStartTime - 1);
                }
            }
        } else {
            // A sentence that ends up last has its range extended to the duration.
            current.setRangeEnd(getDuration());
        }
        mInvalidate();
    }

    @Override
    public void run() {
        while (threadRunning) {
            if (isPlaying() || drawing) {
                onProgress(getCurrent());
            }
        }
    }

    /**
     * Turns message codes into EditListener calls on the Handler's looper thread; a missing extra
     * becomes 0, or a generic error text from resources for errors, and nothing is called without
     * a listener.
     */
    private class SurfaceHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_STATE_READY:
                    if (listener != null) {
                        listener.onReady();
                    }
                    break;
                case MSG_STATE_PAUSE:
                    if (listener != null) {
                        long i = 0l;
                        if (msg.getData() != null && msg.getData().containsKey(STATE_EXTRA_KEY)) {
                            i = msg.getData().getLong(STATE_EXTRA_KEY);
                        }
                        listener.onPause(i);
                    }
                    break;
                case MSG_STATE_PROGRESS:
                    if (listener != null) {
                        int i = 0;
                        if (msg.getData() != null && msg.getData().containsKey(STATE_EXTRA_KEY)) {
                            i = msg.getData().getInt(STATE_EXTRA_KEY);
                        }
                        listener.onProgress(i);
                    }
                    break;
                case MSG_STATE_STOP:
                    if (listener != null) {
                        long i = 0l;
                        if (msg.getData() != null && msg.getData().containsKey(STATE_EXTRA_KEY)) {
                            i = msg.getData().getLong(STATE_EXTRA_KEY);
                        }
                        listener.onStop(i);
                    }
                    break;
                case MSG_STATE_ERROR:
                    if (listener != null) {
                        String error = App.instance.getResources().getString(R.string.commom_unknow_error);
                        if (msg.getData() != null && msg.getData().containsKey(STATE_EXTRA_KEY)) {
                            error = msg.getData().getString(STATE_EXTRA_KEY);
                        }
                        listener.onError(new ContentEditException(error));
                    }
                    break;
                case MSG_STATE_START:
                    if (listener != null) {
                        long i = 0l;
                        if (msg.getData() != null && msg.getData().containsKey(STATE_EXTRA_KEY)) {
                            i = msg.getData().getLong(STATE_EXTRA_KEY);
                        }
                        listener.onStart(i);
                    }
                    break;
                case MSG_STATE_SHOWLOADING:
                    if (listener != null) {
                        String title = App.instance.getResources().getString(R.string.commom_loading);
                        listener.showLoadingDialog(title);
                    }
                    break;
                case MSG_STATE_DISMISSLOADING:
                    if (listener != null) {
                        listener.dismissLoadingDialog();
                    }
                    break;
                case MSG_STATE_HEADERACTION:
                    if (listener != null) {
                        listener.headerAction();
                    }
                    break;
                case MSG_STATE_FOOTERCLAER:
                    if (listener != null) {
                        listener.footerClear();
                    }
                    break;
                case MSG_STATE_FOOTERRESET:
                    if (listener != null) {
                        listener.footerReset();
                    }
                    break;
            }
        }
    }

    /**
     * Receives editor events from SurfaceHandler; progress values are per mille of the duration (0
     * to 1000), and start, pause and stop carry the position in milliseconds.
     */
    public interface EditListener {
        void dismissLoadingDialog();

        void footerClear();

        void footerReset();

        void headerAction();

        void onError(Throwable throwable);

        void onPause(long current);

        void onProgress(int progress);

        void onReady();

        void onStart(long current);

        void onStop(long current);

        void showLoadingDialog(String title);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
    }

    /**
     * Ignores touches until the layers are built, then offers each event to the content, cursor,
     * header and footer layers in that order, and the first one that consumes it ends handling;
     * otherwise a vertical drag scrolls the timeline.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mParams == null) return false;
        if (mContent != null) {
            if (mContent.genTouchEvent(event)) {
                return true;
            }
        }
        if (mCursor != null) {
            if (mCursor.genTouchEvent(event)) {
                return true;
            }
        }
        if (mHeader != null) {
            if (mHeader.genTouchEvent(event)) {
                return true;
            }
        }
        if (mFooter != null) {
            if (mFooter.genTouchEvent(event)) {
                return true;
            }
        }
        float y;
        event.getX();
        y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // drawing makes the progress thread keep redrawing while paused; UP and CANCEL
                // clear it.
                drawing = true;
                // Moving the finger up gives a negative delta, which pushes the offset further
                // negative, toward later times.
                move(y - lastY);
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                lastY = 0;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Pauses playback, applies the delta and clamps the offset to the range from mHeight minus the
     * total height up to 0, then seeks to the matching time. Example: total height 5000, view
     * height 1000, offset -3900 and delta -200 gives 5100 for the lowest visible edge, so the
     * offset is clamped to -4000.
     */
    private void move(float offH) {
        pause();
        if (offH > 0) {
            if (canvasOffsetH + offH < 0) {
                canvasOffsetH = canvasOffsetH + offH;
            } else {
                canvasOffsetH = 0;
            }
        } else {
            if (-(canvasOffsetH + offH) + mHeight < mParams.getTotalHeight()) {
                canvasOffsetH = canvasOffsetH + offH;
            } else {
                canvasOffsetH = mHeight - mParams.getTotalHeight();
            }
        }
        // When the content is shorter than the view the lower bound is positive, and this clamp
        // keeps the offset at 0.
        if (canvasOffsetH > 0) {
            canvasOffsetH = 0;
        }
        onDragProgress(canvasOffsetH);
    }

    /**
     * Converts a pixel offset to milliseconds through the content height per millisecond. Example:
     * 6000 px over 60000 ms is 0.1 px/ms, so an offset of -250 gives 2500 ms.
     */
    private long distance2mill(float dis) {
        long totalTime = getDuration();
        float heightPerTime = mParams.getContentTotalHeight() / totalTime;
        return (long) (Math.abs(dis) / heightPerTime);
    }

    /**
     * Inverse of distance2mill, returning a non-negative distance that callers negate; with no
     * params built it returns 0. With the example scale, 2500 ms gives 250 px.
     */
    private float mill2Distance(long time) {
        long totalTime = getDuration();
        float heightPerTime = (mParams == null ? 0 : mParams.getContentTotalHeight()) / totalTime;
        return time * heightPerTime;
    }

    /**
     * Playback states: IDLE until ready or after an error, READY once both init halves finish,
     * then PLAYING, PAUSE and STOP through start, pause and stop.
     */
    private static final int STATE_IDLE = -1;
    private static final int STATE_READY = 0x01;
    private static final int STATE_PAUSE = 0x02;
    private static final int STATE_PLAYING = 0x03;
    private static final int STATE_STOP = 0x04;

    /**
     * Handler message codes, consecutive from 101.
     */
    private static final int MSG_STATE_READY = 101;
    private static final int MSG_STATE_PAUSE = MSG_STATE_READY + 1;
    private static final int MSG_STATE_PROGRESS = MSG_STATE_PAUSE + 1;
    private static final int MSG_STATE_STOP = MSG_STATE_PROGRESS + 1;
    private static final int MSG_STATE_ERROR = MSG_STATE_STOP + 1;
    private static final int MSG_STATE_START = MSG_STATE_ERROR + 1;
    private static final int MSG_STATE_SHOWLOADING = MSG_STATE_START + 1;
    private static final int MSG_STATE_DISMISSLOADING = MSG_STATE_SHOWLOADING + 1;
    private static final int MSG_STATE_HEADERACTION = MSG_STATE_DISMISSLOADING + 1;
    private static final int MSG_STATE_FOOTERCLAER = MSG_STATE_HEADERACTION + 1;
    private static final int MSG_STATE_FOOTERRESET = MSG_STATE_FOOTERCLAER + 1;


    private int mState = STATE_IDLE;
    private MediaPlayer mediaPlayer;

    /**
     * Pauses only while playing or already paused; even if the player throws, the finally block
     * still reports the pause with the current position and sets STATE_PAUSE.
     */
    public void pause() {
        boolean canPause = false;
        if (mediaPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSE)) {
            canPause = true;
        }
        if (canPause) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
            } finally {
                sendStateMsg(MSG_STATE_PAUSE, getCurrent());
                mState = STATE_PAUSE;
            }
        }
    }

    /**
     * Releases and clears the player, so start() returns false afterwards, and ends the progress
     * loop. The player is released even if stop() throws.
     */
    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
            } finally {
                mediaPlayer.release();
                mediaPlayer = null;
                // With the player already null, getCurrent reports the cached position.
                sendStateMsg(MSG_STATE_STOP, getCurrent());
                mState = STATE_STOP;
                threadRunning = false;
            }
        }
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending message and callback, including the
     * header, footer and other codes not named individually above.
     */
    private void destoryMsg() {
        if (handler != null) {
            handler.removeMessages(MSG_STATE_DISMISSLOADING);
            handler.removeMessages(MSG_STATE_ERROR);
            handler.removeMessages(MSG_STATE_PAUSE);
            handler.removeMessages(MSG_STATE_PROGRESS);
            handler.removeMessages(MSG_STATE_READY);
            handler.removeMessages(MSG_STATE_SHOWLOADING);
            handler.removeMessages(MSG_STATE_START);
            handler.removeMessages(MSG_STATE_STOP);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Tears the editor down: stops EventBus delivery, releases the player, ends the progress loop,
     * drops pending messages and releases each layer that was created.
     */
    public void destory() {
        EventBus.getDefault().unregister(this);
        stop();
        mState = STATE_IDLE;
        threadRunning = false;
        setDrawing(false);
        destoryMsg();
        if (mHeader != null) {
            mHeader.destory();
        }
        if (mContent != null) {
            mContent.destory();
        }
        if (mFooter != null) {
            mFooter.destory();
        }
        if (mCursor != null) {
            mCursor.destory();
        }
        if (mRuler != null) {
            mRuler.destory();
        }
    }

    /**
     * Returns false when there is no player or the state is IDLE; from READY, PAUSE or STOP it
     * starts playback, sets PLAYING and reports the position even if the player throws. In PLAYING
     * no case matches and it returns true without touching the player.
     */
    public boolean start() {
        if (mediaPlayer == null) return false;
        switch (mState) {
            case STATE_IDLE:
                return false;
            case STATE_PAUSE:
                try {
                    mediaPlayer.start();
                } catch (IllegalStateException e) {
                } finally {
                    mState = STATE_PLAYING;
                    sendStateMsg(MSG_STATE_START, getCurrent());
                }
                break;
            case STATE_READY:
                try {
                    mediaPlayer.start();
                } catch (IllegalStateException e) {
                } finally {
                    mState = STATE_PLAYING;
                    sendStateMsg(MSG_STATE_START, getCurrent());
                }
                break;
            case STATE_STOP:
                try {
                    mediaPlayer.start();
                } catch (IllegalStateException e) {
                } finally {
                    mState = STATE_PLAYING;
                    sendStateMsg(MSG_STATE_START, getCurrent());
                }
                break;
        }
        return true;
    }

    /**
     * Playing means both the player reports playing and the state is PLAYING; an exception from
     * the player counts as not playing.
     */
    public boolean isPlaying() {
        boolean playing = false;
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying() && mState == STATE_PLAYING) {
                playing = true;
            }
        } catch (IllegalStateException | NullPointerException exception) {
        }
        return playing;
    }

    public long getDuration() {
        // Returns 0 until the player is prepared, and the length in milliseconds afterwards.
        if (mediaPlayer == null || !initPlayerRead) return 0l;
        try {
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0l;

        }
    }

    /**
     * Callers pass a time in milliseconds, cast to int for the player. Seeking happens only in
     * PLAYING, PAUSE or STOP, so in READY, before the first start, only the cached position moves.
     */
    public void seekTo(long precent) {
        boolean canSeekTo = mediaPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSE || mState == STATE_STOP);

        if (canSeekTo) {
            int seek = (int) precent;
            try {
                mediaPlayer.seekTo(seek);
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Last position set by progress or drag, in milliseconds; getCurrent falls back to it.
     */
    long current = 0l;

    /**
     * Returns the player position, or the cached one when the player reports 0 or less, is null or
     * throws; this way a position dragged to before the first start, which seekTo skipped, is not
     * lost.
     */
    public long getCurrent() {
        try {
            if (mediaPlayer != null) {
                try {
                    long currentOnline = mediaPlayer.getCurrentPosition();
                    if (currentOnline <= 0) {
                        currentOnline = current;
                    }
                    return currentOnline;
                } catch (IllegalStateException e) {
                }
            }
        } catch (RuntimeException e) {
        }
        return current;
    }

    /**
     * Set during a drag so the progress loop redraws while playback is paused.
     */
    private boolean drawing = false;

    public boolean isDrawing() {
        return drawing;
    }

    public void setDrawing(boolean drawing) {
        this.drawing = drawing;
    }

    /**
     * Reports progress as per mille of the duration (15000 ms of 60000 ms gives 250), caches the
     * position and sets the matching negative scroll offset without drawing.
     */
    public void onProgressWithOutDraw(long progress) {
        sendStateMsg(MSG_STATE_PROGRESS, (int) (progress * 1.0f / getDuration() * 1000));
        this.current = progress;
        canvasOffsetH = mill2Distance(progress);
        if (canvasOffsetH > 0) {
            canvasOffsetH = -canvasOffsetH;
        }
    }

    public void onProgress(long mills) {
        onProgressWithOutDraw(mills);
        mInvalidate();
    }

    /**
     * Converts the scroll offset to a time; only a time within [0, duration) is sought, reported
     * and cached, but the offset is kept in every case so the view still scrolls.
     */
    private void onDragProgress(float dis) {
        long mills = distance2mill(dis);
        if (mills >= 0 && mills < getDuration()) {
            seekTo(mills);
            sendStateMsg(MSG_STATE_PROGRESS, (int) (mills * 1.0f / getDuration() * 1000));
            this.current = mills;

        }
        canvasOffsetH = dis;
    }

    private Thread thread;
    /**
     * Volatile because the main thread writes it and the progress thread reads it in its loop
     * condition.
     */
    private volatile boolean threadRunning = false;
}
