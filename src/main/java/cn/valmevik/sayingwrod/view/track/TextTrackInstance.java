/*
 * Draws a timeline row of text clips inside a TrackGroupView and handles touch so clips can be
 * selected, resized by their edges or dragged after a long press. Each TrackBean carries time
 * fields (mInPoint, mStartTime, mEndTime, duration) and pixel fields (mStartX, mEndX, mStartY, hit
 * rects). addTextTrackSource derives the pixels from the times, and a touch release converts
 * pixels back to times through TrackUtil. onTouchEvent switches between a resize mode
 * (isSelectMoving), a drag mode (mIsMovingTrack, entered from the Handler) and plain forwarding to
 * the parent view. onDraw reads that same state to paint the clips and handles, while the farthest
 * clip end, kept per id in mDurationMap, is pushed to TrackUtil so the group's width follows.
 */
package cn.valmevik.sayingwrod.view.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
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

/**
 * 文字轨道
 */
public class TextTrackInstance extends TrackGroupView.DefaultTrackView {

    /**
     * Message code posted with the system long-press timeout on ACTION_DOWN; it is removed again
     * on a move of more than 20 px, on ACTION_UP and on ACTION_CANCEL, so the drag mode starts
     * only if the finger stays put long enough.
     */
    private static final int EVENT_LONG_TOUCH = 20;

    /**
     * addTrackGroup fills this group by group in level order, so the last element sits on the
     * highest row, which getHeight relies on; canBeMove also compares clips by their neighbouring
     * positions in this list.
     */
    private List<TrackBean> trackBeanList;//文字轨道数据源
    private TrackGroupView parentView;
    /**
     * Same object as an element of trackBeanList; its touchPoint (0 whole, 1 left edge, 2 right
     * edge) chooses which selection decoration onDraw paints.
     */
    private TrackBean mSelectedTrack = null;//选中的轨道
    /**
     * Index of mSelectedTrack in trackBeanList; removeTrack decrements it when an earlier entry is
     * removed so both keep pointing at the same bean.
     */
    private int mSelectedTrackIndex = 0;//选中项的索引
    Context context;
    Bitmap mDefaultBitmap;
    Bitmap mLeftSeekBitmap;
    Bitmap mRightSeekBitmap;
    /**
     * One dp in pixels, used as the unit for the 2-px borders, corner radius and 8-px text
     * padding.
     */
    private float pxSize;//像素大小

    private float mDefaultTextSize;
    private int mTrackHeight;

    /**
     * While resizing, eventX is the x of the edge being dragged, offset by difX so the handle does
     * not jump under the finger.
     */
    public float eventX, eventY;
    /**
     * True from an ACTION_DOWN on a selected clip's handle until ACTION_UP or ACTION_CANCEL.
     */
    public boolean isSelectMoving;
    private Paint pText = null;
    /**
     * Maps a clip id to the duration from the timeline origin to that clip's end; the maximum of
     * the values becomes mSelfMaxDuration.
     */
    HashMap<String, Long> mDurationMap = new HashMap<String, Long>();
    /**
     * Pixel width reported to the group; onDraw paints nothing while it is zero or less,
     * addTrackGroup resets it and updateSelfMaxDuration only ever raises it.
     */
    public int mMaxDurationWidth;
    public long mSelfMaxDuration;
    /**
     * Shortest duration a resize may leave; isOutSize converts it to pixels through TrackUtil.
     */
    private long minDuration = 500000L;
    /**
     * Reassigned for each clip in onDraw to either mTranslucentPaint or mPaint, so it does not
     * keep the Paint created in init.
     */
    private Paint paint;
    private Paint p2;
    /**
     * Down-point coordinates; getTrackAtPoint, setSelectTrack and the long-press drag all measure
     * from these.
     */
    private float clickX;
    private float clickY;
    /**
     * X at which the last drag step was applied; it advances by the same truncated integer step
     * that moves the clip.
     */
    private float lastX;
    private Paint mPaint;
    private Matrix matrix;
    private Matrix matrix_end;
    private Paint mTranslucentPaint;
    private Handler mHandler;
    /**
     * Set by the long-press message, cleared on ACTION_UP and ACTION_CANCEL; onDraw uses it to
     * paint the pressed clip at its moving position.
     */
    private boolean mIsMovingTrack;
    /**
     * Clip under the finger at the last ACTION_DOWN, or null; the long-press message and the drag
     * code both read it.
     */
    private TrackBean trackPressed;

    public TextTrackInstance(TrackGroupView view) {
        init(view);
    }

    private TextTrackAction textTrackAction;

    public void setTextTrackAction(TextTrackAction textTrackAction) {
        this.textTrackAction = textTrackAction;
    }

    @Override
    public void init(TrackGroupView view) {
        parentView = view;
        context = view.getContext();
        // Resources are decoded and scaled once here, so later draws only translate the bitmaps.
        pxSize = ScreenUtil.dp2px(1.0F);

        mDefaultTextSize = ScreenUtil.dp2px(13.0F);
        mTrackHeight = TrackConfig.TRACK_HEIGHT;

        trackBeanList = new ArrayList<>();

        Bitmap default_bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_img_default);
        // Each bitmap is scaled so its height matches the track height; a 60-px image on a 120-px
        // track gives scale 2.
        float scale = mTrackHeight * 1.0f / default_bitmap.getHeight();
        mDefaultBitmap = Utils.scaleBitmap(default_bitmap, scale);

        // The left handle's width also sizes both hit rects, mLeftRect and mRightRect, on every
        // clip.
        Bitmap left_bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_tiaojiekuang_zuo);
        float scale1 = mTrackHeight * 1.0f / left_bitmap.getHeight();
        mLeftSeekBitmap = Utils.scaleBitmap(left_bitmap, scale1);

        Bitmap right_bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_tiaojiekuang_you);
        float scale2 = mTrackHeight * 1.0f / right_bitmap.getHeight();
        mRightSeekBitmap = Utils.scaleBitmap(right_bitmap, scale2);

        pText = new Paint();
        pText.setColor(context.getResources().getColor(R.color.text_white));
        pText.setTextSize(mDefaultTextSize);

        paint = new Paint();
        p2 = new Paint();
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.bg_item_track_darker_gray));
        matrix = new Matrix();
        matrix_end = new Matrix();

        mTranslucentPaint = new Paint();
        mTranslucentPaint.setColor(context.getResources().getColor(R.color.bg_item_track_darker_gray));
        // An alpha of 120 out of 255 makes the dragged clip's fill translucent, so clips beneath
        // it stay visible.
        mTranslucentPaint.setAlpha(120);

        // Runs on the thread that created the Handler once the long-press delay passes. It
        // switches to drag mode, seeds the moving coordinates from the committed ones, recomputes
        // durationWidth so the dragged box keeps its length, drops any selection so the handles
        // vanish, and locks vertical scrolling of the group.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == EVENT_LONG_TOUCH) {
                    TrackActionManager.getInstance().onMovingDown();
                    mIsMovingTrack = true;
                    trackPressed.movingStartX = trackPressed.mStartX;
                    trackPressed.movingEndX = trackPressed.mEndX;
                    trackPressed.durationWidth = TrackUtil.getInstance().
                            getDurationWidth(trackPressed.duration);
                    // Starting lastX at the down point means the first drag step is measured from
                    // where the finger first touched.
                    lastX = clickX;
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

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // A zero width means no clip has registered a duration yet, so the frame is skipped.
            if (canvas == null || mMaxDurationWidth <= 0) {
                return;
            }
            // 获取可见范围
            float[] areas = parentView.getVisiableLocationArea();
            for (int i = 0; i < trackBeanList.size(); i++) {
                TrackBean trackBean = trackBeanList.get(i);
                //裁剪画布:只绘制区域内的轨道
                float maxY = trackBean.mStartY + mTrackHeight;
                float minY = trackBean.mStartY;
                if (maxY < areas[0] || minY > areas[1]) {
                    continue;
                }
                RectF photoRect = new RectF();
                // The pressed clip being dragged is drawn from movingStartX to movingEndX with the
                // translucent paint, while every other clip uses its committed mStartX to mEndX.
                if (mIsMovingTrack && trackBean.id.equals(trackPressed.id)) {
                    //正在移动轨道
                    int widthDurtion = TrackUtil.getInstance().getDurationWidth(trackBean.mStartTime);
                    int width = trackBean.movingStartX - widthDurtion;
                    // The box is inset by 2 dp at the top and bottom of the row.
                    photoRect.set(trackBean.movingStartX, trackBean.mStartY + 2 * pxSize, trackBean.movingEndX, trackBean.mStartY + mTrackHeight - 2 * pxSize);
                    paint = mTranslucentPaint;
                } else {
                    int widthDurtion = TrackUtil.getInstance().getDurationWidth(trackBean.mStartTime);
                    int width = trackBean.mStartX - widthDurtion;
                    photoRect.set(trackBean.mStartX, trackBean.mStartY + 2 * pxSize, trackBean.mEndX, trackBean.mStartY + mTrackHeight - 2 * pxSize);
                    paint = mPaint;
                }
                canvas.drawRoundRect(photoRect, 2 * pxSize, 2 * pxSize, paint);
                // Clipping to the box cuts long text at the clip edge; restore undoes it before
                // the next clip.
                canvas.save();
                canvas.clipRect(photoRect);
                float f;
                float pleft;
                float pTop = trackBean.mStartY + 12 * pxSize + mDefaultTextSize / 2;
                if (mIsMovingTrack && trackBean.id.equals(trackPressed.id)) {
                    pleft = trackBean.movingStartX + 8 * pxSize;
                } else {
                    pleft = trackBean.mStartX + 8 * pxSize;
                }
                if (pText != null) {
                    // 获取字体测量信息
                    Paint.FontMetrics fontMetrics = pText.getFontMetrics();
                    // The baseline is the box centre plus the font descent; with centreY 60 and
                    // descent 4 the text is drawn at y 64.
                    f = photoRect.centerY() + Math.abs(fontMetrics.descent);
                    canvas.drawText(trackBean.text, pleft, f, pText);
                } else {
                    canvas.drawText(trackBean.text, pleft, pTop, pText);
                }
                canvas.restore();
            }

            //=====================================================

            if (mSelectedTrack != null) {
                // The color is set here each frame because the branches below switch p2 to white,
                // which would otherwise carry into the next frame's handle fill.
                p2.setColor(context.getResources().getColor(R.color.bg_track_blake));
                matrix.reset();
                matrix_end.reset();
                // Selection decorations are drawn after all clips so they sit on top. Case 0 shows
                // the committed edges, case 1 moves the left edge to eventX and case 2 moves the
                // right edge to eventX.
                switch (mSelectedTrack.touchPoint) {
                    case 0:
                        //整体选中
                        matrix.postTranslate(mSelectedTrack.mStartX - mLeftSeekBitmap.getWidth(), mSelectedTrack.mStartY);
                        canvas.drawBitmap(mLeftSeekBitmap, matrix, p2);

                        RectF selectRectTop1 = new RectF(mSelectedTrack.mStartX,
                                mSelectedTrack.mStartY,
                                mSelectedTrack.mEndX,
                                mSelectedTrack.mStartY + 2 * pxSize);
                        RectF selectRectBottom1 = new RectF(
                                mSelectedTrack.mStartX,
                                mSelectedTrack.mStartY + mTrackHeight - 2 * pxSize,
                                mSelectedTrack.mEndX,
                                mSelectedTrack.mStartY + mTrackHeight);
                        p2.setColor(context.getResources().getColor(R.color.white));
                        canvas.drawRect(selectRectTop1, p2);
                        canvas.drawRect(selectRectBottom1, p2);
                        // The right handle starts at mEndX, matching mRightRect.
                        matrix_end.postTranslate(mSelectedTrack.mEndX, mSelectedTrack.mStartY);
                        canvas.drawBitmap(mRightSeekBitmap, matrix_end, p2);
                        break;
                    case 1:
                        //移动左边修改时长
                        RectF leftSeeaRect = new RectF(mSelectedTrack.mStartX,
                                mSelectedTrack.mStartY,
                                eventX,
                                mSelectedTrack.mStartY + mTrackHeight);
                        canvas.drawRect(leftSeeaRect, p2);
                        matrix.postTranslate(eventX - mLeftSeekBitmap.getWidth(), mSelectedTrack.mStartY);
                        canvas.drawBitmap(mLeftSeekBitmap, matrix, p2);

                        RectF selectRectTop = new RectF(eventX,
                                mSelectedTrack.mStartY,
                                mSelectedTrack.mEndX,
                                mSelectedTrack.mStartY + 2 * pxSize);
                        RectF selectRectBottom = new RectF(
                                eventX,
                                mSelectedTrack.mStartY + mTrackHeight - 2 * pxSize,
                                mSelectedTrack.mEndX,
                                mSelectedTrack.mStartY + mTrackHeight);
                        p2.setColor(context.getResources().getColor(R.color.white));
                        canvas.drawRect(selectRectTop, p2);
                        canvas.drawRect(selectRectBottom, p2);
                        matrix_end.postTranslate(mSelectedTrack.mEndX, mSelectedTrack.mStartY);
                        canvas.drawBitmap(mRightSeekBitmap, matrix_end, p2);
                        break;
                    case 2:
                        //移动右边修改时长
                        RectF rightSeekRect = new RectF(mSelectedTrack.mStartX,
                                mSelectedTrack.mStartY,
                                eventX,
                                mSelectedTrack.mStartY + mTrackHeight);
                        canvas.drawRect(rightSeekRect, p2);
                        matrix.postTranslate(mSelectedTrack.mStartX - mLeftSeekBitmap.getWidth(), mSelectedTrack.mStartY);
                        canvas.drawBitmap(mLeftSeekBitmap, matrix, p2);

                        RectF selectRect2 = new RectF(mSelectedTrack.mStartX,
                                mSelectedTrack.mStartY,
                                eventX,
                                mSelectedTrack.mStartY + 2 * pxSize);
                        RectF selectRectBottom2 = new RectF(
                                mSelectedTrack.mStartX,
                                mSelectedTrack.mStartY + mTrackHeight - 2 * pxSize,
                                eventX,
                                mSelectedTrack.mStartY + mTrackHeight);
                        p2.setColor(context.getResources().getColor(R.color.white));
                        canvas.drawRect(selectRect2, p2);
                        canvas.drawRect(selectRectBottom2, p2);
                        matrix_end.postTranslate(eventX, mSelectedTrack.mStartY);
                        canvas.drawBitmap(mRightSeekBitmap, matrix_end, p2);
                        break;
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stored before any early return so isClicked, called later by the group, can
                    // hit-test this same point.
                    clickX = event.getX();
                    clickY = event.getY();
                    //判断是否点击修改时长
                    if (mSelectedTrack != null) {
                        // A hit on the left handle records difX, the gap from the finger to the
                        // handle's inner edge, so eventX starts exactly at mStartX: rect right 300
                        // and finger 290 give difX 10 and eventX 300.
                        if (mSelectedTrack.mLeftRect.contains(event.getX(), event.getY())) {
                            mSelectedTrack.difX = mSelectedTrack.mLeftRect.right - event.getX();
                            TrackActionManager.getInstance().onMovingDown();
                            parentView.setCanVerticalScroll(false);
                            eventX = event.getX() + mSelectedTrack.difX;
                            eventY = event.getY();
                            mSelectedTrack.touchPoint = 1;
                            isSelectMoving = true;
                            // Returning here skips arming the long press and skips the parent's
                            // touch handler for this down.
                            return true;
                        }
                        if (mSelectedTrack.mRightRect.contains(event.getX(), event.getY())) {
                            mSelectedTrack.difX = mSelectedTrack.mRightRect.left - event.getX();
                            TrackActionManager.getInstance().onMovingDown();
                            parentView.setCanVerticalScroll(false);
                            eventX = event.getX() + mSelectedTrack.difX;
                            eventY = event.getY();
                            mSelectedTrack.touchPoint = 2;
                            isSelectMoving = true;
                            return true;
                        }
                        // A down elsewhere on a selected state resets it to whole-clip selection.
                        mSelectedTrack.touchPoint = 0;
                    }
                    // The long press is armed only when the down lands inside a clip.
                    trackPressed = getTrackAtPoint(clickX, clickY);
                    if (trackPressed != null) {
                        mHandler.sendEmptyMessageDelayed(EVENT_LONG_TOUCH,
                                ViewConfiguration.getLongPressTimeout());
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    //滑动修改轨道时长
                    if (isSelectMoving) {
                        // The prospective edge x is checked first; when canBeMove refuses, eventX
                        // keeps its last accepted value and the handle stops at the limit.
                        if (canBeMove(mSelectedTrackIndex, (int) (event.getX() + mSelectedTrack.difX), mSelectedTrack.touchPoint)) {
                            eventX = event.getX() + mSelectedTrack.difX;
                            eventY = event.getY();
                            //滑动左边修改时长
                            if (mSelectedTrack.touchPoint == 1) {
                                //不能小于0
                                if (eventX < TrackConfig.SCREEN_WIDTH_HALF) {
                                    eventX = TrackConfig.SCREEN_WIDTH_HALF;
                                }
                                //更新时长
                                long newTime = TrackUtil.getInstance().getDurationByLength(mSelectedTrack.mEndX - eventX);
                                trackBeanList.get(mSelectedTrackIndex).duration = newTime;
                            } else if (this.mSelectedTrack.touchPoint == 2) {
                                //滑动右边修改时长
                                //不能大于总长度
                                if (eventX > parentView.getMainMaxWidth()) {
                                    eventX = parentView.getMainMaxWidth();
                                }
                                //更新时长
                                long newTime = TrackUtil.getInstance().getDurationByLength(eventX - mSelectedTrack.mStartX);
                                trackBeanList.get(mSelectedTrackIndex).duration = newTime;
                                // The clip end measured from the origin is recorded without
                                // animation so the group can widen while the edge moves.
                                updateSelfMaxDuration(mSelectedTrack, TrackUtil.getInstance().getDurationByLength(eventX - TrackConfig.SCREEN_WIDTH_HALF));
                            }
                        }
                        parentView.invalidate();
                    } else {
                        if (!mIsMovingTrack) {
                            // Moving more than 20 px in x or y before the long press fires cancels
                            // it, and this event returns true without reaching the parent's
                            // handler.
                            if (Math.abs(clickX - event.getX()) > 20
                                    || Math.abs(clickY - event.getY()) > 20) {
                                mHandler.removeMessages(EVENT_LONG_TOUCH);
                                return true;
                            }
                        } else {
                            // The step is truncated to whole pixels and lastX advances by the same
                            // step, so the remainder carries over: lastX 100 and x 103.7 give a
                            // step of 3 and lastX 103, then x 104.5 gives 1.
                            int xOffset = (int) (event.getX() - lastX);
                            lastX += xOffset;
                            // The start cannot go left of time zero; the end is derived from
                            // durationWidth so the dragged box never changes length.
                            trackPressed.movingStartX = Math.max(
                                    trackPressed.movingStartX + xOffset,
                                    TrackConfig.SCREEN_WIDTH_HALF
                            );
                            // movingEndX + widthOfTrack， widthOfTrack = durationWidth
                            trackPressed.movingEndX = trackPressed.movingStartX + trackPressed.durationWidth;
                            parentView.invalidate();
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Every release cancels the pending long press and lets the group scroll
                    // vertically again.
                    mHandler.removeMessages(EVENT_LONG_TOUCH);
                    TrackActionManager.getInstance().onMovingUp();
                    //设置GroupView是否可以滑动
                    parentView.setCanVerticalScroll(true);
                    if (isSelectMoving) {
                        //修改选中轨道时长
                        switch (this.mSelectedTrack.touchPoint) {
                            case 1:
                                //移动左边修改时长
                                long newTime1 = TrackUtil.getInstance().
                                        getDurationByLength(mSelectedTrack.mEndX - eventX);
                                trackBeanList.get(mSelectedTrackIndex).duration = newTime1;
                                // The left edge moves the start while the end time stays fixed:
                                // end 10000000 with newTime1 3000000 gives a start of 7000000.
                                trackBeanList.get(mSelectedTrackIndex).mStartTime =
                                        trackBeanList.get(mSelectedTrackIndex).mEndTime - newTime1;
                                trackBeanList.get(mSelectedTrackIndex).mStartX = (int) eventX;
                                trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF(
                                        trackBeanList.get(mSelectedTrackIndex).mStartX - mLeftSeekBitmap.getWidth(),
                                        trackBeanList.get(mSelectedTrackIndex).mStartY,
                                        trackBeanList.get(mSelectedTrackIndex).mStartX,
                                        trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                trackBeanList.get(mSelectedTrackIndex).mRightRect = new RectF(
                                        trackBeanList.get(mSelectedTrackIndex).mEndX,
                                        trackBeanList.get(mSelectedTrackIndex).mStartY,
                                        trackBeanList.get(mSelectedTrackIndex).mEndX + mLeftSeekBitmap.getWidth(),
                                        trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight
                                );
                                // For a left resize the in-point follows the new start time.
                                trackBeanList.get(mSelectedTrackIndex)
                                        .setmInPoint(trackBeanList.get(mSelectedTrackIndex).mStartTime);
                                trackBeanList.get(mSelectedTrackIndex).setDurationWidth(TrackUtil.getInstance()
                                        .getDurationWidth(trackBeanList.get(mSelectedTrackIndex).mEndTime -
                                                trackBeanList.get(mSelectedTrackIndex).mStartTime));
                                if (null != textTrackAction) {
                                    textTrackAction.onTimeLineChange(trackBeanList.get(mSelectedTrackIndex).mStartTime,
                                            trackBeanList.get(mSelectedTrackIndex).mEndTime);
                                }
                                break;
                            case 2:
                                //移动右边修改时长
                                long newTime2 = TrackUtil.getInstance().
                                        getDurationByLength(eventX - mSelectedTrack.mStartX);
                                trackBeanList.get(mSelectedTrackIndex).duration = newTime2;
                                // The right edge moves the end, which is the start plus the new
                                // duration, while the start stays fixed.
                                trackBeanList.get(mSelectedTrackIndex).mEndTime =
                                        trackBeanList.get(mSelectedTrackIndex).mStartTime + newTime2;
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
                                        trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight
                                );
                                trackBeanList.get(mSelectedTrackIndex).setDurationWidth(
                                        TrackUtil.getInstance().getDurationWidth(
                                                trackBeanList.get(mSelectedTrackIndex).mEndTime -
                                                        trackBeanList.get(mSelectedTrackIndex).mStartTime
                                        ));
                                if (null != textTrackAction) {
                                    textTrackAction.onTimeLineChange(trackBeanList.get(mSelectedTrackIndex).mStartTime,
                                            trackBeanList.get(mSelectedTrackIndex).mEndTime);
                                }
                                break;
                        }
                        // The selection is re-read from the list, and its end offset from the
                        // origin is recorded with animation so the group settles on the final
                        // width.
                        this.mSelectedTrack = trackBeanList.get(mSelectedTrackIndex);
                        long newTime = TrackUtil.getInstance().getDurationByLength(this.mSelectedTrack.mEndX - TrackConfig.SCREEN_WIDTH_HALF);
                        updateSelfMaxDuration(mSelectedTrack, newTime, true);
                    } else if (mIsMovingTrack) {
                        mIsMovingTrack = false;
                        // The drag result is the offset of movingStartX from time zero, converted
                        // to time. Only if TrackManager.canBeInsert accepts it are the times and
                        // coordinates committed; otherwise mIsMovingTrack is already false and the
                        // clip is drawn back at its old mStartX.
                        long newAStartTime = TrackUtil.getInstance().
                                getDurationByLength(trackPressed.movingStartX - TrackConfig.SCREEN_WIDTH_HALF);
                        if (TrackManager.getInstance().canBeInsert(trackPressed, newAStartTime)) {
                            trackPressed.mInPoint = newAStartTime;
                            trackPressed.mStartTime = newAStartTime;
                            trackPressed.mEndTime = newAStartTime + trackPressed.duration;
                            // An end beyond the view's width asks TrackActionManager to update the
                            // global maximum duration.
                            if (trackPressed.movingEndX + TrackConfig.SCREEN_WIDTH_HALF > parentView.getWidth()) {
                                long max = TrackManager.getInstance().getTotalDuration();
                                TrackActionManager.getInstance().updateMaxDuration(max, true);
                            }
                            // 这里要更新坐标
                            trackPressed.mStartX = trackPressed.movingStartX;
                            trackPressed.mEndX = trackPressed.movingEndX;
                            // The existing RectF objects are updated in place here, whereas the
                            // resize branch replaces them with new ones.
                            trackPressed.mLeftRect.set(trackPressed.mStartX - mLeftSeekBitmap.getWidth(),
                                    trackPressed.mStartY, trackPressed.mStartX,
                                    trackPressed.mStartY + mTrackHeight);
                            trackPressed.mRightRect.set(trackPressed.mEndX, trackPressed.mStartY,
                                    trackPressed.mEndX + mLeftSeekBitmap.getWidth(), trackPressed.mStartY + mTrackHeight);
                            updateSelfMaxDuration(trackPressed, TrackUtil.getInstance().
                                    getDurationByLength(trackPressed.mEndX - TrackConfig.SCREEN_WIDTH_HALF), true);
                            if (null != textTrackAction) {
                                textTrackAction.onTimeLineChange(newAStartTime,
                                        trackPressed.duration + newAStartTime);
                            }
                            parentView.requestLayout();
                        }
                        parentView.invalidate();
                        // Returning here skips the resets below and the parent's handler, so
                        // trackPressed keeps the dragged clip until the next down.
                        return true;
                    }
                    isSelectMoving = false;
                    trackPressed = null;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // 取消长按检测
                    mHandler.removeMessages(EVENT_LONG_TOUCH);
                    TrackActionManager.getInstance().onMovingUp();
                    parentView.setCanVerticalScroll(true);
                    // Cancel leaves resize mode, but the durations written during ACTION_MOVE are
                    // not rolled back.
                    if (isSelectMoving && mSelectedTrack != null) {
                        mSelectedTrack.touchPoint = 0;
                    }
                    isSelectMoving = false;
                    mIsMovingTrack = false;
                    parentView.invalidate();
                    break;
            }
        } catch (Exception e) {
        }
        // Every event not returned from earlier, including one that threw, goes to the parent's
        // handler, and its result becomes this method's result.
        return parentView.getOnTouchEvent(event);
    }

    /**
     * Tests the stored clickX and clickY with strict bounds, so a point exactly on an edge misses;
     * the first matching entry in list order wins, and null means no clip is there.
     */
    private TrackBean getTrackAtPoint(float x, float y) {
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean = trackBeanList.get(i);
            if (trackBean.mStartX < clickX && trackBean.mEndX > clickX && trackBean.mStartY < clickY && trackBean.mStartY + mTrackHeight > clickY) {
                return trackBean;
            }

        }
        return null;

    }


    //更新自身轨道最大时长
    private void updateSelfMaxDuration(TrackBean trackBean, long newDuration) {
        updateSelfMaxDuration(trackBean, newDuration, false);
    }

    //更新自身轨道最大时长
    private void updateSelfMaxDuration(TrackBean trackBean, long newDuration, boolean isAnimator) {
        // Negative offsets are ignored, so a clip end left of the origin never lowers the recorded
        // maximum.
        if (newDuration < 0) {
            return;
        }
        mDurationMap.put(trackBean.id, newDuration);
        // The map was just written, so it is not empty when the maximum is taken; with {a 4000, b
        // 9000} and a updated to 12000 the maximum becomes 12000.
        mSelfMaxDuration = Collections.max(mDurationMap.values());
        int durationWidth = TrackUtil.getInstance().getDurationWidth(mSelfMaxDuration);
        if (mMaxDurationWidth < durationWidth) {
            mMaxDurationWidth = durationWidth;
        }
        // 3 is passed to TrackUtil together with this row's maximum and the animation flag.
        TrackUtil.getInstance().updateMaxTrackDuration(3, mSelfMaxDuration, isAnimator);
        parentView.requestLayout();
        parentView.invalidate();
    }

    @Override
    public void updateMaxDuration(long maxDuration, boolean isAnimator) {
        if (mSelfMaxDuration != maxDuration) {
            if (maxDuration > 0 && isAnimator) {
                mMaxDurationWidth = TrackUtil.getInstance().getDurationWidth(maxDuration);
                parentView.requestLayout();
                parentView.invalidate();
            }
        }
    }

    @Override
    public boolean isClicked() {
        return setSelectTrack();
    }

    @Override
    public void cancelSelectTrackByClick() {
        if (null != mSelectedTrack) {
            // TrackActionManager is told before the local selection is cleared.
            TrackActionManager.getInstance().onTrackUnSelect(mSelectedTrack);
        }
        cancelSelectTrack();
    }

    @Override
    public void hideDetailFragment() {

    }

    @Override
    public void removeMainTrack(TrackBean trackBean) {

    }

    @Override
    public void onClickTransition(TrackBean trackBean) {

    }

    @Override
    public void onMovingDown() {

    }

    @Override
    public void onMovingUp() {

    }

    @Override
    public void onTouchScroll() {

    }

    @Override
    public void removeTrack(TrackBean trackBean) {
        if (null != trackBean) {
            // Matches by id rather than identity. The list is changed during the for-each, but the
            // loop breaks right away, so iteration never continues after the removal.
            for (TrackBean trackBean1 : trackBeanList) {
                if (trackBean1.id.equals(trackBean.id)) {
                    int removedIndex = trackBeanList.indexOf(trackBean1);
                    trackBeanList.remove(trackBean1);
                    // Removing the selected clip drops the selection; removing an earlier one
                    // shifts the index, so selected index 3 with index 1 removed becomes 2.
                    if (mSelectedTrack != null && mSelectedTrack.id.equals(trackBean1.id)) {
                        cancelSelectTrackByClick();
                    } else if (removedIndex < mSelectedTrackIndex) {
                        mSelectedTrackIndex--;
                    }
                    mDurationMap.remove(trackBean1.id);
                    // With no clips left the maximum falls to 0, because Collections.max would
                    // throw on an empty collection.
                    mSelfMaxDuration = mDurationMap.isEmpty() ? 0 : Collections.max(mDurationMap.values());
                    TrackUtil.getInstance().updateMaxTrackDuration(3, mSelfMaxDuration, true);
                    break;
                }
            }
            parentView.requestLayout();
            parentView.invalidate();
        }
    }

    @Override
    public void addTrackGroup(List<TrackGroup> trackGroups, int type) {
        trackBeanList.clear();
        mDurationMap.clear();
        mMaxDurationWidth = 0;
        mSelfMaxDuration = 0;
        for (int i = 0; i < trackGroups.size(); i++) {
            TrackGroup trackGroup = trackGroups.get(i);
            for (TrackBean trackBean : trackGroup.tracks()) {
                addTextTrackSource(trackBean, i);
            }
        }
        // One animated report after all clips are added; each addTextTrackSource call before it
        // reported without animation.
        TrackUtil.getInstance().updateMaxTrackDuration(3, mSelfMaxDuration, true);
        parentView.requestLayout();
        parentView.invalidate();
    }

    private void cancelSelectTrack() {
        mSelectedTrack = null;
        parentView.invalidate();
    }

    /**
     * Returns true when a clip lies under the last down point, and passes TrackActionManager a
     * flag that is true only if another selection already existed. Tapping the selected clip again
     * sends no notification, and a miss returns false while keeping the current selection.
     */
    public boolean setSelectTrack() {
        boolean isChanged = false;
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean = trackBeanList.get(i);
            if (trackBean.mStartX < clickX && trackBean.mEndX > clickX && trackBean.mStartY < clickY && trackBean.mStartY + mTrackHeight > clickY) {
                if (null != mSelectedTrack) {
                    isChanged = true;
                }
                if ((null == mSelectedTrack) || (mSelectedTrackIndex != i)) {
                    mSelectedTrack = trackBean;
                    mSelectedTrackIndex = i;
                    mSelectedTrack.isSelected = true;
                    trackBeanList.get(mSelectedTrackIndex).isSelected = true;
                    TrackActionManager.getInstance().onTrackSelect(mSelectedTrack, isChanged);
                }
                isChanged = true;
                break;
            }
        }

        parentView.invalidate();
        return isChanged;
    }

    @Override
    public int getMaxDurationWidth() {
        return mMaxDurationWidth;
    }

    @Override
    public void updateTrack(TrackBean trackBean) {
        super.updateTrack(trackBean);
        parentView.requestLayout();
        parentView.invalidate();
    }


    /**
     * Converts time to pixels: with SCREEN_WIDTH_HALF 540, an in-point worth 200 px and a
     * durationWidth of 300, the clip spans x 740 to 1040. durationWidth must already be set on the
     * bean, and the row y is TRACK_HEIGHT times the level.
     */
    public void addTextTrackSource(TrackBean trackBean, int level) {
        trackBean.mStartX = TrackConfig.SCREEN_WIDTH_HALF + TrackUtil.getInstance().getDurationWidth(trackBean.mInPoint);
        trackBean.touchPoint = 0;
        trackBean.mLevel = level;
        trackBean.mEndX = trackBean.mStartX + trackBean.durationWidth;
        trackBean.mStartY = TrackConfig.TRACK_HEIGHT * trackBean.mLevel;
        // Hit rects are one left-handle width wide, placed outside each edge where onDraw paints
        // the handles.
        trackBean.mLeftRect = new RectF(trackBean.mStartX - mLeftSeekBitmap.getWidth(),
                trackBean.mStartY, trackBean.mStartX, trackBean.mStartY + mTrackHeight);
        trackBean.mRightRect = new RectF(trackBean.mEndX, trackBean.mStartY,
                trackBean.mEndX + mLeftSeekBitmap.getWidth(), trackBean.mStartY + mTrackHeight);
        trackBeanList.add(trackBean);
        // The clip end measured from the origin is recorded without animation.
        updateSelfMaxDuration(trackBean, TrackUtil.getInstance().
                getDurationByLength(trackBean.mEndX - TrackConfig.SCREEN_WIDTH_HALF));
        parentView.requestLayout();
        parentView.invalidate();
    }

    //判断文字轨道是否可以移动
    private boolean canBeMove(int index, int x, int type) {

        // The minimum-duration check comes first, then the neighbour checks. For a left edge, the
        // previous list entry blocks only when its level is at or above this clip's, and then the
        // edge must stay right of its mEndX; for a right edge, the next entry blocks in the same
        // way using its mStartX. The first or last entry only faces the minimum check, and any
        // other type is refused.
        if (isOutSize(type, mSelectedTrack, x)) {
            return false;
        }
        if (type == 1) {
            //左移动
            if (index == 0) {
                return true;
            }
            if (trackBeanList.get(index - 1).mLevel >= trackBeanList.get(index).mLevel) {
                if (x > trackBeanList.get(index - 1).mEndX) {
                    return true;
                }
                return false;
            } else {
                return true;
            }
        }
        if (type == 2) {
            int i = index + 1;
            if (i == trackBeanList.size()) {
                return true;
            }
            if (trackBeanList.get(index).mLevel >= trackBeanList.get(i).mLevel) {
                if (x < trackBeanList.get(i).mStartX) {
                    return true;
                }
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    //判断时长是否超出限制范围
    private boolean isOutSize(int type, TrackBean track, int moveX) {
        // Keeps at least minDuration worth of pixels between the edges: with mEndX 1000 and a
        // minimum width of 50, a left edge at 950 or beyond is refused.
        if (type == 1) {
            if (moveX >= track.mEndX - TrackUtil.getInstance().getDurationWidth(minDuration)) {
                return true;
            }
        }
        if (type == 2) {
            if (moveX <= track.mStartX + TrackUtil.getInstance().getDurationWidth(minDuration)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTrackSelect(TrackBean mediaTrack, boolean isClick) {
        if (null == mediaTrack) {
            return;
        }
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean = trackBeanList.get(i);
            if (null == trackBean) {
                continue;
            }
            if (trackBean.getId() == null) {
                continue;
            }
            if (trackBean.getId().equals(mediaTrack.getId())) {
                mSelectedTrack = trackBean;
                mSelectedTrackIndex = i;
                mSelectedTrack.isSelected = true;
                trackBeanList.get(mSelectedTrackIndex).isSelected = true;
                parentView.requestLayout();
                parentView.invalidate();
                break;
            }
        }
    }

    @Override
    public void onTrackUnSelect(TrackBean mediaTrack) {
        if (null == mediaTrack) {
            return;
        }
        for (TrackBean trackBean : trackBeanList) {
            if (trackBean.id.equals(mediaTrack.id)) {
                cancelSelectTrack();
                break;
            }
        }
    }

    @Override
    public int getHeight() {
        int myHeight = 0;
        if (trackBeanList.size() > 0) {
            int index = trackBeanList.size() - 1;
            myHeight = trackBeanList.get(index).mStartY + mTrackHeight;
        } else {
            myHeight = 0;
        }
        return myHeight;
    }

    /**
     * Receives the committed start and end times after an edge resize or an accepted drag.
     */
    public interface TextTrackAction {
        void onTimeLineChange(long startTime, long endTime);
    }
}
