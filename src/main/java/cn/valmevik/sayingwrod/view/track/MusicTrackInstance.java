/*
 * Draws music tracks as rounded bars on a multi-track timeline and turns touches into selection,
 * trimming and moving. Each track's left edge sits at TrackConfig.SCREEN_WIDTH_HALF plus the pixel
 * width of its in-point, and its row is its level times TrackConfig.TRACK_HEIGHT. A touch either
 * drags an edge handle of the selected track or, after a long press, drags a whole track. Both
 * paths write the result back into the TrackBean and report it through MusicTrackAction and
 * TrackActionManager. Each track's end time is kept in mDurationMap, and the largest is passed to
 * TrackUtil under group key 3. Waveform paths are built on a worker thread into ThumbData objects
 * that onDraw reads under the same lock.
 */
package cn.valmevik.sayingwrod.view.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.multitrack.TrackActionManager;
import cn.valmevik.sayingwrod.multitrack.TrackConfig;
import cn.valmevik.sayingwrod.multitrack.TrackManager;
import cn.valmevik.sayingwrod.multitrack.TrackUtil;
import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.multitrack.bean.TrackGroup;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance keeps its own track list, selection and gesture state. The TrackGroupView given to
 * init supplies the context, the visible area, the vertical-scroll lock, layout and redraws.
 */
public class MusicTrackInstance extends TrackGroupView.DefaultTrackView {


    /**
     * Optional listener; every place that reports a changed start or end time first checks it for
     * null.
     */
    private MusicTrackAction musicTrackAction;

    public void setMusicTrackAction(MusicTrackAction musicTrackAction) {
        this.musicTrackAction = musicTrackAction;
    }


    /**
     * Receives the track's allowed trim range (original start and end) and its new start and end
     * time on the timeline.
     */
    public interface MusicTrackAction {
        void onMusicTimeLineChange(long origStartTime, long origEndTime, long mStartTime, long mEndTime);
    }

    private List<TrackBean> trackBeanList;
    private TrackGroupView parentView;
    private float pxSize;
    private int mTrackHeight;
    private static final int EVENT_LONG_TOUCH = 20;
    Bitmap mDefaultBitmap;
    Bitmap mLeftSeekBitmap;
    Bitmap mRightSeekBitmap;
    /**
     * Null when nothing is selected; otherwise the same object as
     * trackBeanList.get(mSelectedTrackIndex).
     */
    private TrackBean mSelectedTrack = null;
    /**
     * Index into trackBeanList. It is only meaningful while mSelectedTrack is non-null, and
     * removeTrack shifts it to keep it on the same track.
     */
    private int mSelectedTrackIndex = 0;
    private Paint pText = null;
    /**
     * Current handle position while an edge is dragged: the finger X plus difX, so the handle does
     * not jump onto the finger.
     */
    public float eventY;
    public float eventX;
    /**
     * True from a press on an edge handle of the selected track until the gesture ends.
     */
    public boolean isSelectMoving; //标识左右拉动移动
    private float mDefaultTextSize;//默认正文字体大小
    Context context;

    /**
     * Track id to the track's end time on the timeline, measured from SCREEN_WIDTH_HALF.
     * mSelfMaxDuration is the largest value in it.
     */
    HashMap<String, Long> mDurationMap = new HashMap<>();
    public long mSelfMaxDuration;
    /**
     * Content width in pixels. updateSelfMaxDuration only ever raises it, while updateMaxDuration
     * can set it lower. onDraw draws nothing while it is zero or less.
     */
    public int mMaxDurationWidth;
    private Paint mWavePaint;
    private Paint seekPaint;

    /**
     * Calls init, so every bitmap, paint and the handler exist before the first draw or touch.
     */
    public MusicTrackInstance(TrackGroupView parentView) {
        init(parentView);
    }

    private float clickX;
    private float clickY;
    /**
     * Track under the last ACTION_DOWN. The long-press handler and the move branches dereference
     * it.
     */
    private TrackBean trackPressed; // 点击位置的轨道
    /**
     * Delivers the delayed long-press message on the thread that created it. That thread is the
     * one calling init, which is also the one receiving touches.
     */
    private Handler mHandler; // 模拟轨道移动的事件
    private boolean mIsMovingTrack;
    private Paint mPaint;
    private Matrix matrix;
    private Matrix matrix_end;
    private Paint mTranslucentPaint; // 长按的轨道透明色

    /**
     * Shortest length a trim may leave, in the same units as duration. addAudioTracks divides
     * duration by 1,000,000 to get whole seconds, so this is half a second.
     */
    private long minDuration = 500 * 1000L;

    @Override
    public void init(TrackGroupView view) {
        this.parentView = view;
        context = view.getContext();
        // One density-independent pixel in px; borders, insets and corner radii are multiples of
        // it.
        pxSize = ScreenUtil.dp2px(1.0F);
        mDefaultTextSize = ScreenUtil.dp2px(13.0F);
        mTrackHeight = TrackConfig.TRACK_HEIGHT;
        trackBeanList = new ArrayList<>();
        //添加默认bitmap
        Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_img_default);
        // Each bitmap is scaled so its height equals the track height, so handles line up with the
        // rows.
        mDefaultBitmap = Utils.scaleBitmap(defaultBitmap, mTrackHeight * 1.0f / defaultBitmap.getHeight());

        Bitmap leftSeekBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_tiaojiekuang_zuo);
        mLeftSeekBitmap = Utils.scaleBitmap(leftSeekBitmap, mTrackHeight * 1.0f / leftSeekBitmap.getHeight());

        Bitmap rightSeekBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_tiaojiekuang_you);
        mRightSeekBitmap = Utils.scaleBitmap(rightSeekBitmap, mTrackHeight * 1.0f / rightSeekBitmap.getHeight());

        pText = new Paint();
        pText.setColor(context.getResources().getColor(R.color.text_white));
        pText.setTextSize(mDefaultTextSize);

        mWavePaint = new Paint();
        mWavePaint.setColor(context.getResources().getColor(R.color.bg_item_track_blue));
        seekPaint = new Paint();

        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.bg_item_track_darker_gray));
        matrix = new Matrix();
        matrix_end = new Matrix();

        mTranslucentPaint = new Paint();
        mTranslucentPaint.setColor(context.getResources().getColor(R.color.bg_item_track_darker_gray));
        // Alpha 120 of 255 makes the bar of a track being dragged by long press partly
        // transparent.
        mTranslucentPaint.setAlpha(120);

        // Runs when the long-press delay ends without being cancelled. It starts a whole-track
        // drag, copying the committed edges into movingStartX and movingEndX and caching
        // durationWidth. It clears any selection through TrackActionManager and locks vertical
        // scrolling. Setting lastX to the press X makes the first move offset relative to where
        // the finger went down.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == EVENT_LONG_TOUCH) {
                    TrackActionManager.getInstance().onMovingDown();
                    mIsMovingTrack = true;
                    trackPressed.movingStartX = trackPressed.mStartX;
                    trackPressed.movingEndX = trackPressed.mEndX;
                    trackPressed.durationWidth = TrackUtil.getInstance().getDurationWidth(trackPressed.duration);
                    MusicTrackInstance.this.lastX = clickX;
                    if (mSelectedTrack != null) {
                        TrackActionManager.getInstance().onTrackUnSelect(mSelectedTrack);
                        mSelectedTrack = null;
                    }
                    parentView.setCanVerticalScroll(false);
                    parentView.invalidate();
                }
                return false;
            }
        });

    }

    /**
     * Waveform data per track id. Entries are created by onAudioThumbChanged and are not removed
     * by removeTrack or addTrackGroup.
     */
    private Map<String, ThumbData> mWavePaths = new HashMap<>();

    /**
     * One track's waveform as paths of up to 500 one-pixel columns each, with length holding the
     * total number of columns. The builder thread and onDraw both lock on this object.
     */
    static class ThumbData {
        List<Path> paths = new ArrayList<>();
        int length;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // The early return also covers the window before any track has registered an end time.
            if (canvas == null || mMaxDurationWidth <= 0) return;
            // Index 0 is the top and index 1 the bottom of the visible vertical range; rows wholly
            // outside it are skipped.
            float[] areas = parentView.getVisiableLocationArea();
            for (int i = 0; i < trackBeanList.size(); i++) {
                TrackBean trackBean = trackBeanList.get(i);

                if (trackBean.mStartY + mTrackHeight < areas[0] || trackBean.mStartY > areas[1]) {
                    continue;
                }
                RectF rect = null;
                Paint paint = null;
                // The track being dragged by long press is drawn at its tentative position in the
                // translucent paint. Its committed mStartX and mEndX are used again once the drag
                // ends.
                if (mIsMovingTrack && trackBean.id.equals(trackPressed.id)) {
                    // The bar is inset by two dp top and bottom, leaving room for the white
                    // selection borders.
                    rect = new RectF(trackBean.movingStartX, trackBean.mStartY + pxSize * 2,
                            trackBean.movingEndX, trackBean.mStartY + mTrackHeight - pxSize * 2);
                    paint = mTranslucentPaint;
                } else {
                    rect = new RectF(trackBean.mStartX, trackBean.mStartY + pxSize * 2,
                            trackBean.mEndX, trackBean.mStartY + mTrackHeight - pxSize * 2);
                    paint = mPaint;
                }
                canvas.drawRoundRect(rect, pxSize * 2, pxSize * 2, paint);

                //画音效
                ThumbData thumbData = mWavePaths.get(trackBean.id);
                if (thumbData != null) {
                    canvas.save();
                    canvas.clipRect(rect);
                    matrix.reset();
                    // Scales the thumbnail so its column count spans the track's width. Example: a
                    // 200 px track with 1000 columns gives sx 0.2, and each 500-column path then
                    // spans 100 px.
                    float sx = (float) TrackUtil.getInstance().getDurationWidth(trackBean.duration) / thumbData.length;// 放大或缩小轨道长度
                    // The paths are built around y = 150, so dividing by 300 maps the range 0–300
                    // onto the bar height.
                    matrix.preScale(sx, rect.height() / 300);
                    matrix.postTranslate(rect.left, rect.top);//移到对应位置
                    Path src = new Path();
                    // Each path covers x 0–500, so every following path is pushed right by 500
                    // scaled columns, placing them end to end.
                    float offset = 500 * sx;//每段波形的横向偏移
                    // Locks the same object the builder thread appends to, so a path is never read
                    // while rects are being added to it.
                    synchronized (thumbData) {
                        for (int j = 0; j < thumbData.paths.size(); j++) {
                            if (j > 0) {
                                matrix.postTranslate(offset, 0f);
                            }
                            // transform writes the moved copy into src and leaves the cached path
                            // untouched for the next frame.
                            thumbData.paths.get(j).transform(matrix, src);
                            canvas.drawPath(src, mWavePaint);
                        }
                    }
                    canvas.restore();
                }

                // This default baseline is replaced below whenever pText is set, which init always
                // does. The label is then centred vertically by adding the descent to the bar's
                // centre.
                float mTextMarginTop = trackBean.mStartY + pxSize * 12 + (mDefaultTextSize / 2F);//文字基线位置
                if (mIsMovingTrack && trackBean.id.equals(trackPressed.id)) {
                    float textMarginLeft = trackBean.movingStartX + pxSize * 8;//标题左偏移
                    if (pText != null) {
                        Paint.FontMetrics fontMetro = pText.getFontMetrics();
                        mTextMarginTop = rect.centerY() + Math.abs(fontMetro.descent);
                    }
                    canvas.drawText("音乐", textMarginLeft, mTextMarginTop, pText);
                } else {
                    float textMarginLeft = trackBean.mStartX + pxSize * 8;//标题左偏移
                    if (pText != null) {
                        Paint.FontMetrics fontMetro = pText.getFontMetrics();
                        mTextMarginTop = rect.centerY() + Math.abs(fontMetro.descent);
                    }
                    canvas.drawText("音乐", textMarginLeft, mTextMarginTop, pText);
                }

            }
            // Draws the selection overlay: the handle bitmaps outside each edge and two-dp white
            // borders along the top and bottom. touchPoint picks which edge, if any, follows
            // eventX.
            if (mSelectedTrack != null) {
                seekPaint.setColor(context.getResources().getColor(R.color.bg_track_blake));
                matrix.reset();
                matrix_end.reset();
                switch (mSelectedTrack.touchPoint) {
                    // No handle is being dragged, so both handles and the borders sit at the
                    // committed edges.
                    case 0:
                        matrix.postTranslate(mSelectedTrack.mStartX - mLeftSeekBitmap.getWidth(),
                                mSelectedTrack.mStartY);
                        canvas.drawBitmap(mLeftSeekBitmap, matrix, seekPaint);

                        RectF topRectF = new RectF(mSelectedTrack.mStartX,
                                mSelectedTrack.mStartY,
                                mSelectedTrack.mEndX,
                                mSelectedTrack.mStartY + pxSize * 2);

                        RectF bottomRectF = new RectF(mSelectedTrack.mStartX,
                                mSelectedTrack.mStartY + mTrackHeight - pxSize * 2,
                                mSelectedTrack.mEndX,
                                mSelectedTrack.mStartY + mTrackHeight);

                        seekPaint.setColor(context.getResources().getColor(R.color.white));
                        canvas.drawRect(topRectF, seekPaint);
                        canvas.drawRect(bottomRectF, seekPaint);

                        matrix_end.postTranslate(mSelectedTrack.mEndX, mSelectedTrack.mStartY);

                        canvas.drawBitmap(mRightSeekBitmap, matrix_end, seekPaint);
                        break;
                    // Left handle dragged. The span from the committed start to eventX is filled
                    // in the dark colour set above, and the borders and left bitmap follow eventX.
                    case 1:
                        canvas.drawRect(new RectF(mSelectedTrack.mStartX,
                                mSelectedTrack.mStartY,
                                eventX,
                                mSelectedTrack.mStartY + mTrackHeight), seekPaint);
                        matrix.postTranslate(eventX - mLeftSeekBitmap.getWidth(), mSelectedTrack.mStartY);
                        canvas.drawBitmap(mLeftSeekBitmap, matrix, seekPaint);

                        RectF topRectF_1 = new RectF(eventX,
                                mSelectedTrack.mStartY,
                                mSelectedTrack.mEndX,
                                mSelectedTrack.mStartY + pxSize * 2);

                        RectF bottomRectF_1 = new RectF(eventX,
                                mSelectedTrack.mStartY + mTrackHeight - pxSize * 2,
                                mSelectedTrack.mEndX,
                                mSelectedTrack.mStartY + mTrackHeight);

                        seekPaint.setColor(context.getResources().getColor(R.color.white));
                        canvas.drawRect(topRectF_1, seekPaint);
                        canvas.drawRect(bottomRectF_1, seekPaint);

                        matrix_end.postTranslate(mSelectedTrack.mEndX, mSelectedTrack.mStartY);

                        canvas.drawBitmap(mRightSeekBitmap, matrix_end, seekPaint);
                        break;
                    // Right handle dragged: the mirror of case 1, with the span from eventX to the
                    // committed end filled and the right bitmap drawn at eventX.
                    case 2:
                        canvas.drawRect(new RectF(eventX,
                                mSelectedTrack.mStartY,
                                mSelectedTrack.mEndX,
                                mSelectedTrack.mStartY + mTrackHeight), seekPaint);
                        matrix.postTranslate(mSelectedTrack.mStartX - mLeftSeekBitmap.getWidth(),
                                mSelectedTrack.mStartY);
                        canvas.drawBitmap(mLeftSeekBitmap, matrix, seekPaint);

                        RectF topRectF_2 = new RectF(mSelectedTrack.mStartX,
                                mSelectedTrack.mStartY,
                                eventX,
                                mSelectedTrack.mStartY + pxSize * 2);

                        RectF bottomRectF_2 = new RectF(mSelectedTrack.mStartX,
                                mSelectedTrack.mStartY + mTrackHeight - pxSize * 2,
                                eventX,
                                mSelectedTrack.mStartY + mTrackHeight);

                        seekPaint.setColor(context.getResources().getColor(R.color.white));
                        canvas.drawRect(topRectF_2, seekPaint);
                        canvas.drawRect(bottomRectF_2, seekPaint);

                        matrix_end.postTranslate(eventX, mSelectedTrack.mStartY);

                        canvas.drawBitmap(mRightSeekBitmap, matrix_end, seekPaint);
                        break;
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * X already applied to a long-press drag. It only moves by whole pixels, so fractions carry
     * into the next event: from 100, a move to 103.7 gives offset 3 and lastX 103.
     */
    private float lastX; // 轨道移动时按下的X位置

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            int action = event.getAction();
            // ACTION_MASK strips the pointer-index bits so multi-touch actions map onto the plain
            // cases.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    clickX = event.getX();
                    clickY = event.getY();
                    // Handles can only be grabbed on a track that is already selected. A press
                    // anywhere else resets touchPoint, so the overlay returns to the committed
                    // edges.
                    if (mSelectedTrack != null) {
                        if (mSelectedTrack.mLeftRect.contains(event.getX(), event.getY())) {//按下左拉滑动点
                            // difX keeps the offset between the finger and the handle's inner
                            // edge. Example: with mLeftRect.right 300 and the finger at 290, difX
                            // is 10, so a finger at 250 puts the edge at 260.
                            mSelectedTrack.difX = mSelectedTrack.mLeftRect.right - event.getX();
                            TrackActionManager.getInstance().onMovingDown();
                            parentView.setCanVerticalScroll(false);
                            eventX = event.getX() + mSelectedTrack.difX;
                            eventY = event.getY();
                            mSelectedTrack.touchPoint = 1;
                            isSelectMoving = true;
                            // Returning here consumes the press, so the parent view does not get
                            // it and no long press is scheduled.
                            return true;
                        } else if (mSelectedTrack.mRightRect.contains(event.getX(), event.getY())) {//右拉滑动点
                            mSelectedTrack.difX = mSelectedTrack.mRightRect.left - event.getX();
                            TrackActionManager.getInstance().onMovingDown();
                            parentView.setCanVerticalScroll(false);
                            eventX = event.getX() + mSelectedTrack.difX;
                            eventY = event.getY();
                            mSelectedTrack.touchPoint = 2;
                            isSelectMoving = true;
                            return true;
                        } else {
                            mSelectedTrack.touchPoint = 0;
                        }
                    }

                    trackPressed = getTrackAtPoint(clickX, clickY); // 按下位置的轨道
                    if (trackPressed != null) {
                        // A long press is scheduled only when a track lies under the finger; the
                        // move and up branches cancel it.
                        mHandler.sendEmptyMessageDelayed(EVENT_LONG_TOUCH, ViewConfiguration.getLongPressTimeout());// 长按响应事件
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isSelectMoving) {
                        // moveDuration is the track length the new handle position would give,
                        // which canBeMove checks against the trim range.
                        double moveDuration = 0;
                        if (mSelectedTrack.touchPoint == 1) {
                            moveDuration = TrackUtil.getInstance().getDurationByLength(
                                    mSelectedTrack.mEndX - (event.getX() + mSelectedTrack.difX));
                        } else if (mSelectedTrack.touchPoint == 2) {
                            moveDuration = TrackUtil.getInstance().getDurationByLength(
                                    event.getX() + mSelectedTrack.difX - mSelectedTrack.mStartX);
                        }
                        // When the move is refused, eventX keeps its last accepted value, so the
                        // handle stops at the limit instead of following the finger.
                        if (canBeMove(mSelectedTrackIndex, (int) (event.getX() + mSelectedTrack.difX),
                                mSelectedTrack.touchPoint, moveDuration)) {
                            eventX = event.getX() + mSelectedTrack.difX;
                            eventY = event.getY();
                            if (mSelectedTrack.touchPoint == 1) {
                                trackBeanList.get(mSelectedTrackIndex).duration =
                                        TrackUtil.getInstance().getDurationByLength(mSelectedTrack.mEndX - eventX);
                            } else if (mSelectedTrack.touchPoint == 2) {
                                trackBeanList.get(mSelectedTrackIndex).duration =
                                        TrackUtil.getInstance().getDurationByLength(eventX - mSelectedTrack.mStartX);
                                // For the right handle, the track's new end time is fed into the
                                // maximum while dragging, so the content can widen before release.
                                updateSelfMaxDuration(mSelectedTrack.id, TrackUtil.getInstance().getDurationByLength(eventX - TrackConfig.SCREEN_WIDTH_HALF));
                            }
                        }
                        parentView.invalidate();
                    } else if (!mIsMovingTrack) {
                        // A move of more than 20 px before the long press fires is treated as
                        // scrolling and cancels the pending drag.
                        if (Math.abs(clickX - event.getX()) > 20 || Math.abs(clickY - event.getY()) > 20) {
                            mHandler.removeMessages(EVENT_LONG_TOUCH);
                            return true;
                        }
                    } else {
                        int offsetX = (int) (event.getX() - lastX);
                        lastX += offsetX;
                        // Keeps the dragged track from starting before the timeline origin. The
                        // end follows at a fixed width, so the length never changes while moving.
                        trackPressed.movingStartX = Math.max(trackPressed.movingStartX + offsetX, TrackConfig.SCREEN_WIDTH_HALF);
                        trackPressed.movingEndX = trackPressed.movingStartX + trackPressed.durationWidth;
                        parentView.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Every release, a plain tap included, clears the pending long press, sends
                    // onMovingUp and unlocks vertical scrolling.
                    mHandler.removeMessages(EVENT_LONG_TOUCH);
                    TrackActionManager.getInstance().onMovingUp();
                    parentView.setCanVerticalScroll(true);
                    if (isSelectMoving) {
                        // Commits the trim from the last accepted eventX, converting between
                        // pixels and time through TrackUtil.
                        long mInPoint = 0;
                        switch (mSelectedTrack.touchPoint) {
                            case 1:
                                // The left edge moved, so the end time stays fixed and the start
                                // time becomes the end time minus the new length. The in-point
                                // follows the new start, and both handle hit areas are rebuilt
                                // around the new edges.
                                mInPoint = TrackUtil.getInstance().getDurationByLength(mSelectedTrack.mEndX - eventX);
                                trackBeanList.get(mSelectedTrackIndex).duration = mInPoint;
                                trackBeanList.get(mSelectedTrackIndex).mStartTime = trackBeanList.get(mSelectedTrackIndex).mEndTime - mInPoint;
                                trackBeanList.get(mSelectedTrackIndex).mStartX = (int) eventX;
                                trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF();
                                trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF(
                                        trackBeanList.get(mSelectedTrackIndex).mStartX - mLeftSeekBitmap.getWidth(),
                                        trackBeanList.get(mSelectedTrackIndex).mStartY,
                                        trackBeanList.get(mSelectedTrackIndex).mStartX,
                                        trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                trackBeanList.get(mSelectedTrackIndex).mRightRect = new RectF(
                                        trackBeanList.get(mSelectedTrackIndex).mEndX,
                                        trackBeanList.get(mSelectedTrackIndex).mStartY,
                                        trackBeanList.get(mSelectedTrackIndex).mEndX + mLeftSeekBitmap.getWidth(),
                                        trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                trackBeanList.get(mSelectedTrackIndex).setmInPoint(trackBeanList.get(mSelectedTrackIndex).mStartTime);
                                trackBeanList.get(mSelectedTrackIndex).setDurationWidth(
                                        TrackUtil.getInstance().getDurationWidth(trackBeanList.get(mSelectedTrackIndex).mEndTime
                                                - trackBeanList.get(mSelectedTrackIndex).mStartTime));
                                if (musicTrackAction != null) {
                                    musicTrackAction.onMusicTimeLineChange(
                                            trackBeanList.get(mSelectedTrackIndex).getmOrigStartTime(),//设置裁剪范围的origStartTime；
                                            trackBeanList.get(mSelectedTrackIndex).getmOrigEndTime(),
                                            trackBeanList.get(mSelectedTrackIndex).mStartTime,
                                            trackBeanList.get(mSelectedTrackIndex).mEndTime);
                                }
                                break;
                            case 2:
                                // The right edge moved, so the start time and in-point stay fixed
                                // and only the end time and mEndX change.
                                mInPoint = TrackUtil.getInstance().getDurationByLength(eventX - mSelectedTrack.mStartX);
                                trackBeanList.get(mSelectedTrackIndex).duration = mInPoint;
                                trackBeanList.get(mSelectedTrackIndex).mEndTime = trackBeanList.get(mSelectedTrackIndex).mStartTime + mInPoint;
                                trackBeanList.get(mSelectedTrackIndex).mEndX = (int) eventX;
                                trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF(
                                        trackBeanList.get(mSelectedTrackIndex).mStartX - mLeftSeekBitmap.getWidth(),
                                        trackBeanList.get(mSelectedTrackIndex).mStartY,
                                        trackBeanList.get(mSelectedTrackIndex).mStartX,
                                        trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                trackBeanList.get(mSelectedTrackIndex).mRightRect = new RectF(
                                        trackBeanList.get(mSelectedTrackIndex).mEndX,
                                        trackBeanList.get(mSelectedTrackIndex).mStartY,
                                        trackBeanList.get(mSelectedTrackIndex).mEndX + mLeftSeekBitmap.getWidth(),
                                        trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                trackBeanList.get(mSelectedTrackIndex).setDurationWidth(
                                        TrackUtil.getInstance().getDurationWidth(trackBeanList.get(mSelectedTrackIndex).mEndTime
                                                - trackBeanList.get(mSelectedTrackIndex).mStartTime));
                                if (musicTrackAction != null) {
                                    musicTrackAction.onMusicTimeLineChange(
                                            trackBeanList.get(mSelectedTrackIndex).getmOrigStartTime(),//设置裁剪范围的origStartTime；
                                            trackBeanList.get(mSelectedTrackIndex).getmOrigEndTime(),
                                            trackBeanList.get(mSelectedTrackIndex).mStartTime,
                                            trackBeanList.get(mSelectedTrackIndex).mEndTime);
                                }
                                break;
                        }
                        // Takes the list element again, then records the track's end time with up
                        // set to true so TrackUtil is told of the final maximum.
                        mSelectedTrack = trackBeanList.get(mSelectedTrackIndex);
                        long duration = TrackUtil.getInstance().getDurationByLength(mSelectedTrack.mEndX - (TrackConfig.SCREEN_WIDTH_HALF));
                        updateSelfMaxDuration(mSelectedTrack.id, duration, true);
                    } else if (mIsMovingTrack) {
                        mIsMovingTrack = false;
                        long moveDuration = TrackUtil.getInstance().getDurationByLength(trackPressed.movingStartX - TrackConfig.SCREEN_WIDTH_HALF);
                        if (TrackManager.getInstance().canBeInsert(trackPressed, moveDuration)) {
                            trackPressed.mInPoint = moveDuration;
                            // When the moved track reaches past the view's width, the overall
                            // maximum is refreshed from TrackManager's total duration.
                            if (trackPressed.movingEndX + TrackConfig.SCREEN_WIDTH_HALF > parentView.getWidth()) {
                                long maxMovedDuration = TrackManager.getInstance().getTotalDuration();
                                TrackActionManager.getInstance().updateMaxDuration(maxMovedDuration, true);
                            }
                            trackPressed.mStartX = trackPressed.movingStartX;
                            trackPressed.mEndX = trackPressed.movingEndX;
                            //更新轨道换位置后的箭头位置
                            trackPressed.mLeftRect.set(
                                    trackPressed.mStartX - mLeftSeekBitmap.getWidth(),
                                    trackPressed.mStartY,
                                    trackPressed.mStartX,
                                    trackPressed.mStartY + mTrackHeight);

                            trackPressed.mRightRect.set(
                                    trackPressed.mEndX,
                                    trackPressed.mStartY,
                                    trackPressed.mEndX + mLeftSeekBitmap.getWidth(),
                                    trackPressed.mStartY + mTrackHeight);
                            if (musicTrackAction != null) {
                                musicTrackAction.onMusicTimeLineChange(
                                        trackPressed.getmOrigStartTime(),//设置裁剪范围的origStartTime；
                                        trackPressed.getmOrigEndTime(),
                                        moveDuration,
                                        moveDuration + trackPressed.duration);
                            }
                            parentView.requestLayout();
                        }
                        parentView.invalidate();
                        // Returning here passes the release neither to the parent nor through the
                        // reset below.
                        return true;
                    }
                    isSelectMoving = false;
                    trackPressed = null;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeMessages(EVENT_LONG_TOUCH);
                    // A cancelled gesture drops any trim or drag in progress without committing
                    // it.
                    resetTouchState();
                    break;
            }
        } catch (Exception e) {
            // Any failure while handling touch is logged and the gesture state reset, and false is
            // returned to the caller.
            Log.e("MusicTrackInstance", "onTouchEvent failed", e);
            resetTouchState();
            return false;
        }
        // Events not consumed above also go to the parent, whose result becomes this method's
        // result.
        return parentView.getOnTouchEvent(event);
    }

    /**
     * Brings the gesture state back to idle. onMovingUp is sent and scrolling unlocked only when a
     * trim or drag was in progress, matching the onMovingDown sent when it began.
     */
    private void resetTouchState() {
        mHandler.removeMessages(EVENT_LONG_TOUCH);
        if (isSelectMoving || mIsMovingTrack) {
            TrackActionManager.getInstance().onMovingUp();
            parentView.setCanVerticalScroll(true);
        }
        if (isSelectMoving && mSelectedTrack != null) {
            mSelectedTrack.touchPoint = 0;
        }
        isSelectMoving = false;
        mIsMovingTrack = false;
        trackPressed = null;
        parentView.invalidate();
    }

    /**
     * Returns the first track whose bounds strictly contain the stored press position clickX and
     * clickY, so a press exactly on an edge finds nothing.
     */
    private TrackBean getTrackAtPoint(float x, float y) {
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean = trackBeanList.get(i);
            if (trackBean.mStartX < clickX && trackBean.mEndX > clickX
                    && trackBean.mStartY < clickY && trackBean.mStartY + mTrackHeight > clickY) {
                return trackBean;
            }
        }
        return null;
    }

    private void updateSelfMaxDuration(String key, long duration) {
        updateSelfMaxDuration(key, duration, false);
    }

    /**
     * Negative values, meaning an end before the timeline origin, are ignored. Otherwise the
     * track's entry is replaced and the maximum taken again over all tracks. Example: with a at 5
     * s and b at 8 s, putting a at 9 s makes the maximum 9 s. The pixel width is raised if needed,
     * and the maximum is reported under group key 3.
     */
    private void updateSelfMaxDuration(String key, long duration, boolean up) {
        if (duration < 0) return;
        mDurationMap.put(key, duration);
        mSelfMaxDuration = Collections.max(mDurationMap.values());
        int width = TrackUtil.getInstance().getDurationWidth(mSelfMaxDuration);
        if (mMaxDurationWidth < width) {
            mMaxDurationWidth = width;
        }
        TrackUtil.getInstance().updateMaxTrackDuration(3, mSelfMaxDuration, up);
        parentView.requestLayout();
        parentView.invalidate();
    }


    /**
     * Lays a bean out from its in-point and level and adds it. durationWidth must already be set
     * on the bean, since mEndX is mStartX plus that width.
     */
    public void addAudioTracks(TrackBean trackBean, int trackLevel) {
        trackBean.mStartX = TrackConfig.SCREEN_WIDTH_HALF + TrackUtil.getInstance().getDurationWidth(trackBean.mInPoint);
        trackBean.mEndX = trackBean.mStartX + trackBean.durationWidth;
        trackBean.touchPoint = 0;
        trackBean.mLevel = trackLevel;
        trackBean.mStartY = TrackConfig.TRACK_HEIGHT * trackBean.mLevel;
        // Both hit rectangles sit just outside the bar and use the left bitmap's width, so each
        // handle's hit area matches the drawn handle beside that edge.
        trackBean.mLeftRect = new RectF(trackBean.mStartX - mLeftSeekBitmap.getWidth(),
                trackBean.mLevel * mTrackHeight,
                trackBean.mStartX,
                trackBean.mLevel * mTrackHeight + mTrackHeight);

        trackBean.mRightRect = new RectF(trackBean.mEndX,
                trackBean.mLevel * mTrackHeight,
                trackBean.mEndX + mLeftSeekBitmap.getWidth(),
                trackBean.mLevel * mTrackHeight + mTrackHeight);
        trackBeanList.add(trackBean);
        // When the list is rebuilt, a selection with the same id is moved onto the new bean and
        // its index.
        if (mSelectedTrack != null && mSelectedTrack.id.equals(trackBean.id)) {
            mSelectedTrack = trackBean;
            mSelectedTrackIndex = trackBeanList.size() - 1;
        }
        updateSelfMaxDuration(trackBean.id, TrackUtil.getInstance().getDurationByLength(trackBean.mEndX - TrackConfig.SCREEN_WIDTH_HALF));
        // Starts the waveform from the built-in pattern repeated once per whole second of
        // duration. A track shorter than a second gets an empty pattern and draws no waveform.
        onAudioThumbChanged(trackBean.id, getAudioDataArr((int) (trackBean.duration / 1000000L)));
    }

    // 按秒数重复默认波形数据
    private int[] getAudioDataArr(int second) {
        // Copies the built-in pattern back to back second times; copy j starts at index length
        // times j. Zero seconds yields an empty array.
        int[] data = new int[audioDataArr.length * second];
        if (data.length > 0) {
            for (int j = 0; j < second; j++) {
                for (int i = 0; i < audioDataArr.length; i++) {
                    data[audioDataArr.length * j + i] = audioDataArr[i];
                }
            }
        }
        return data;
    }

    /**
     * Built-in waveform pattern, read by onAudioThumbChanged as consecutive max and min pairs.
     */
    private int[] audioDataArr = new int[]{15, -11, -25, 28, -31, 33, -40, 47
            , -31, 48, -29, 50, -33, 45, -35, 30, -42, 41,
            -60, 47, -46, 42, -41, 50, -44, 43, -38, 42,
            -41, 44, -42, 34, -32, 33, -32, 32, -29, 30,
            -29, 28, -36, 26, -33, 29, -29, 30, -29, 27,
            -30, 23, -27, 25, -32, 22, -28, 24, -32, 24,
            -30, 21, -32, 23, -28, 22, -27, 25, -28, 22,
            -108, 104, -66, 60, -53, 55, -45, 42,
            -38, 38, -35, 36, -38, 38, -37, 34, -37, 33
            , -24, 24, 13, -11};

    @Override
    public void updateMaxDuration(long duration, boolean up) {
        // Accepts an outside maximum only when it is positive, flagged up and different from this
        // view's own, and then sets the width to it, lower or higher.
        if ((mSelfMaxDuration != duration) && (duration > 0) && up) {
            mMaxDurationWidth = TrackUtil.getInstance().getDurationWidth(duration);
            parentView.requestLayout();
            parentView.invalidate();
        }
    }

    /**
     * Turns the last press into a selection. It returns true when the press hit a track, and false
     * when it hit none or no tracks exist. A new selection is sent to TrackActionManager, with the
     * flag telling whether another track was already selected. Tapping the already selected track
     * returns true without sending anything again.
     */
    @Override
    public boolean isClicked() {
        boolean ret = false;
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean = trackBeanList.get(i);
            if (trackBean.mStartX < clickX && trackBean.mEndX > clickX
                    && trackBean.mStartY < clickY && trackBean.mStartY + mTrackHeight > clickY) {
                if (mSelectedTrack != null) {
                    ret = true;
                }
                if (mSelectedTrack == null || mSelectedTrackIndex != i) {
                    mSelectedTrack = trackBean;
                    mSelectedTrackIndex = i;
                    mSelectedTrack.isSelected = true;
                    trackBeanList.get(i).isSelected = true;
                    TrackActionManager.getInstance().onTrackSelect(mSelectedTrack, ret);
                    ret = true;
                }
                break;
            }
        }
        parentView.invalidate();
        return ret;
    }

    @Override
    public void cancelSelectTrackByClick() {
        if (mSelectedTrack != null) {
            TrackActionManager.getInstance().onTrackUnSelect(mSelectedTrack);
        }
        cancelSelectTrack();
    }

    /**
     * Clears only local state. onTrackUnSelect, itself a callback from the manager, uses this so
     * it does not notify again.
     */
    private void cancelSelectTrack() {
        mSelectedTrack = null;
        parentView.invalidate();
    }

    @Override
    public void removeTrack(TrackBean trackBean) {
        if (trackBean != null) {
            for (TrackBean item : trackBeanList) {
                if (item.id.equals(trackBean.id)) {
                    int removedIndex = trackBeanList.indexOf(item);
                    trackBeanList.remove(item);
                    if (mSelectedTrack != null && mSelectedTrack.id.equals(item.id)) {
                        cancelSelectTrackByClick();
                    } else if (removedIndex < mSelectedTrackIndex) {
                        mSelectedTrackIndex--;
                    }
                    mDurationMap.remove(item.id);
                    mSelfMaxDuration = mDurationMap.isEmpty() ? 0 : Collections.max(mDurationMap.values());
                    TrackUtil.getInstance().updateMaxTrackDuration(3, mSelfMaxDuration, true);
                    // Leaving the loop right after removing avoids a
                    // ConcurrentModificationException from the for-each iterator.
                    break;
                }
            }
            parentView.requestLayout();
            parentView.invalidate();
        }
    }

    @Override
    public void removeMainTrack(TrackBean trackBean) {

    }

    @Override
    public void addTrackGroup(List<TrackGroup> trackGroups, int key) {
        trackBeanList.clear();
        mDurationMap.clear();
        mMaxDurationWidth = 0;
        mSelfMaxDuration = 0;
        int count = 0;
        if (trackGroups != null && trackGroups.size() > 0) {
            for (int i = 0; i < trackGroups.size(); i++) {
                TrackGroup audioTrackGroup = trackGroups.get(i);
                List<TrackBean> list = audioTrackGroup.tracks();
                for (TrackBean item : list) {
                    addAudioTracks(item, i);
                    count++;
                }
            }
        }
        // With no tracks, addAudioTracks never runs, so the zero maximum has to be reported and
        // the layout refreshed here.
        if (count == 0) {
            TrackUtil.getInstance().updateMaxTrackDuration(3, mSelfMaxDuration, true);
            parentView.requestLayout();
            parentView.invalidate();
        }
    }

    @Override
    public void onClickTransition(TrackBean trackMedia) {

    }

    @Override
    public int getMaxDurationWidth() {
        return mMaxDurationWidth;
    }


    /**
     * 判断是否可以移动
     *
     * @param trackIndex   选中轨道下标
     * @param eventX       拉动后的X位置
     * @param touchPoint   手指触点位置
     * @param moveDuration 移动duration
     * @return 是否可以移动
     */
    private boolean canBeMove(int trackIndex, int eventX, int touchPoint, double moveDuration) {
        // 拉动后长度小于最小时长则不移动
        if (isOutSize(touchPoint, mSelectedTrack, eventX)) {
            return false;
        }
        boolean canMove = false;

        if (touchPoint == 1) {
            if (mSelectedTrack.getEndTime() - moveDuration >= mSelectedTrack.getmOrigStartTime()
                    && mSelectedTrack.getEndTime() - moveDuration <= mSelectedTrack.getmOrigEndTime()) {
                canMove = true;
            }
        } else if (touchPoint == 2) {
            if (mSelectedTrack.getStartTime() + moveDuration <= mSelectedTrack.getmOrigEndTime()
                    && mSelectedTrack.getStartTime() + moveDuration >= mSelectedTrack.getmOrigStartTime()) {
                canMove = true;
            }
        }
        return canMove;
    }

    /**
     * Example: with mEndX 600 and minDuration 50 px wide, a left handle at 550 or beyond is out of
     * size.
     */
    private boolean isOutSize(int touchPoint, TrackBean trackBean, int eventX) {
        boolean outSize = false;
        if (touchPoint == 1) {
            if (eventX >= trackBean.mEndX - TrackUtil.getInstance().getDurationWidth(minDuration)) {
                outSize = true;
            }
        } else if (touchPoint == 2) {
            if (eventX <= trackBean.mStartX + TrackUtil.getInstance().getDurationWidth(minDuration)) {
                outSize = true;
            }
        }
        return outSize;
    }

    @Override
    public void onTrackSelect(TrackBean trackBean, boolean isOtherRemove) {
        if (trackBean == null) {
            return;
        }
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackItem = trackBeanList.get(i);
            if (trackBean.getId().equals(trackItem.id)) {
                mSelectedTrack = trackItem;
                mSelectedTrackIndex = i;
                mSelectedTrack.isSelected = true;
                trackBeanList.get(i).isSelected = true;
                parentView.requestLayout();
                parentView.invalidate();
                break;
            }
        }
    }

    @Override
    public void onTrackUnSelect(TrackBean trackBean) {
        if (trackBean == null) {
            return;
        }
        for (TrackBean trackItem : trackBeanList) {
            if (trackBean.id.equals(trackItem.id)) {
                cancelSelectTrack();
            }
        }
    }

    @Override
    public int getHeight() {
        int ret = 0;
        if (trackBeanList.size() > 0) {
            int Y = trackBeanList.get(trackBeanList.size() - 1).mStartY;
            ret = Y + mTrackHeight;
        }
        return ret;
    }

    @Override
    public void onTouchScroll() {

    }

    @Override
    public void onMovingUp() {

    }

    /**
     * 选中轨道拉动时接口回调
     */
    @Override
    public void onMovingDown() {

    }

    @Override
    public void hideDetailFragment() {

    }

    /**
     * Turns max and min pairs into waveform paths: one column per pair, grouped 500 per path, so
     * column 1234 goes to path 2 at x 234. length is fixed when the entry is first created.
     */
    public void onAudioThumbChanged(String trackId, final int[] data) {
        ThumbData thumbData;
        if (!mWavePaths.containsKey(trackId)) {
            thumbData = new ThumbData();
            thumbData.length = data.length / 2;
            mWavePaths.put(trackId, thumbData);
        } else {
            thumbData = mWavePaths.get(trackId);
        }
        final ThumbData finalThumbData = thumbData;
        // The paths are built off the calling thread, so postInvalidate is used and each column is
        // added under the ThumbData lock shared with onDraw.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < data.length / 2; i++) {
                    int max = data[2 * i];
                    int min = data[2 * i + 1];
                    int index = i / 500;
                    synchronized (finalThumbData) {
                        Path path;
                        if (finalThumbData.paths.size() <= index) {
                            path = new Path();
                            finalThumbData.paths.add(path);
                        } else {
                            path = finalThumbData.paths.get(index);
                        }
                        // Each column is a one-pixel-wide rect between 150 − min and 150 − max,
                        // with y = 150 as the centre line that onDraw scales to the bar height.
                        path.addRect(i % 500, 150 - min, i % 500 + 1, 150 - max, Path.Direction.CCW);
                    }
                    parentView.postInvalidate();
                }
            }
        }).start();
    }
}
