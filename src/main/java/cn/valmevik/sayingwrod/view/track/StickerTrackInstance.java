/*
 * Draws sticker clips as rows of rounded bars on a shared timeline canvas and turns touches on
 * them into selection, edge trimming and long-press dragging. Tracks from each TrackGroup are laid
 * out with the group index as the row level, and their x range is their in-point and duration
 * converted to pixels, offset by TrackConfig.SCREEN_WIDTH_HALF. ACTION_DOWN either grabs a trim
 * handle of the selected track or schedules a long-press message that starts a drag. ACTION_MOVE
 * updates eventX or the dragged track's moving coordinates for onDraw to preview. ACTION_UP writes
 * the new times and positions back, notifies StickerTrackAction and refreshes the timeline width
 * through mDurationMap. isClicked selects using the coordinates saved by the latest ACTION_DOWN,
 * so it must run after onTouchEvent has seen that press.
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
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * One lane of a TrackGroupView; the host view supplies the visible area and layout, and receives
 * every touch event after this lane has handled it.
 */
public class StickerTrackInstance extends TrackGroupView.DefaultTrackView {
    /**
     * Host view that is asked to invalidate or requestLayout after each state change, and whose
     * touch handler decides most return values of onTouchEvent.
     */
    private TrackGroupView parentView;
    Context context;
    Bitmap mDefaultBitmap;
    /**
     * Handle bitmaps are scaled to track height in init. The left one's width also sets the width
     * of both hit rectangles, mLeftRect and mRightRect.
     */
    Bitmap mLeftSeekBitmap;
    Bitmap mRightSeekBitmap;
    private Matrix matrix;
    private Matrix matrix_end;
    private Paint paint;
    private Paint selectPaint;
    private Paint mPaint;
    private Paint mTranslucentPaint;
    /**
     * Timeline x of the edge being trimmed, already shifted by difX; onDraw cases 1 and 2 draw
     * from it and ACTION_UP commits it.
     */
    public float eventX;
    public float eventY;
    /**
     * Point of the latest ACTION_DOWN, read by the long-press callback, getTrackAtPoint and
     * setSelectTrack.
     */
    private float clickX;
    private float clickY;
    private TrackBean mSelectedTrack = null;
    /**
     * Position of mSelectedTrack in trackBeanList; canBeMove and the ACTION_UP commit index the
     * list with it, so removeTrack shifts it when an earlier entry is removed.
     */
    private int mSelectedTrackIndex = 0;
    /**
     * Track under the finger at ACTION_DOWN, which a long press turns into a drag.
     */
    private TrackBean trackPressed;
    /**
     * Set when the long-press message fires and cleared on ACTION_UP or ACTION_CANCEL; while set,
     * onDraw shows trackPressed at its moving coordinates.
     */
    private boolean mIsMovingTrack;
    private StickerTrackAction stickerTrackAction;

    public void setStickerTrackAction(StickerTrackAction stickerTrackAction){
        this.stickerTrackAction = stickerTrackAction;
    }

    private float pxSize;
    private float mDefaultTextSize;
    private int mTrackHeight;
    private Paint pText = null;
    /**
     * True while a trim handle is held, from the ACTION_DOWN on a handle until ACTION_UP or
     * ACTION_CANCEL.
     */
    public boolean isSelectMoving;
    /**
     * Per track id, the track's end expressed as a duration from timeline zero; the largest value
     * becomes mSelfMaxDuration.
     */
    HashMap<String, Long> mDurationMap = new HashMap<>();
    private Handler mHandler;
    /**
     * Shortest length a trim may leave; isOutSize converts it to pixels.
     */
    private long minDuration = 500 * 1000;
    /**
     * Pixel width of the longest known duration; onDraw draws nothing while it is zero or below.
     */
    public int mMaxDurationWidth;
    public long mSelfMaxDuration;

    private static final int EVENT_LONG_TOUCH = 20;
    /**
     * Finger x already applied to the drag, advanced by whole-pixel steps.
     */
    private float lastX;
    private List<TrackBean> trackBeanList;


    /**
     * Builds all paints and bitmaps at once, so the lane is ready to draw as soon as tracks are
     * added.
     */
    public StickerTrackInstance(TrackGroupView parentView) {
        init(parentView);
    }

    /**
     * Loads and scales the three bitmaps, creates the paints, and sets up the handler whose
     * delayed message marks a long press.
     */
    @Override
    public void init(TrackGroupView parentView) {

        this.parentView = parentView;
        this.context = this.parentView.getContext();

        // One dp in pixels, used as the unit for insets, border thickness and corner radius.
        pxSize = ScreenUtil.dp2px(1.0f);
        mDefaultTextSize = ScreenUtil.dp2px(13.0f);
        mTrackHeight = TrackConfig.TRACK_HEIGHT;
        trackBeanList = new ArrayList<>();

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.icon_img_default);
        // Scaled by mTrackHeight over the decoded height; a 60 px image on a 120 px track gets
        // factor 2.0.
        mDefaultBitmap = Utils.scaleBitmap(bitmap,
                mTrackHeight * 1.0f / bitmap.getHeight());

        Bitmap seek = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.icon_tiaojiekuang_zuo);
        mLeftSeekBitmap = Utils.scaleBitmap(seek,
                mTrackHeight * 1.0f / seek.getHeight());

        Bitmap seek_right = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.icon_tiaojiekuang_you);
        mRightSeekBitmap = Utils.scaleBitmap(seek_right,
                mTrackHeight * 1.0f / seek_right.getHeight());

        pText = new Paint();
        pText.setColor(context.getResources().getColor(R.color.text_white));
        pText.setTextSize(mDefaultTextSize);

        paint = new Paint();
        selectPaint = new Paint();
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.bg_item_track_darker_gray));
        matrix = new Matrix();
        matrix_end = new Matrix();


        mTranslucentPaint = new Paint();
        mTranslucentPaint.setColor(context.getResources().getColor(R.color.bg_item_track_darker_gray));
        // Alpha 0x78 is 120 of 255, so a track being dragged is drawn at about 47% opacity.
        mTranslucentPaint.setAlpha(0x78);

        // A long press on a track starts dragging it along the timeline
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == EVENT_LONG_TOUCH) {
                    TrackActionManager.getInstance().onMovingDown();
                    mIsMovingTrack = true;
                    // The drag starts from the committed edges. durationWidth fixes the bar
                    // length, so only the start moves during ACTION_MOVE.
                    trackPressed.movingStartX = trackPressed.mStartX;
                    trackPressed.movingEndX = trackPressed.mEndX;
                    trackPressed.durationWidth = TrackUtil.getInstance()
                            .getDurationWidth(trackPressed.duration);
                    // The first drag delta is measured from the original press point, so the
                    // finger's travel during the long-press wait is applied at the next move.
                    lastX = clickX;
                    if (mSelectedTrack != null) {
                        // The selection is dropped so the trim overlay is not drawn over a track
                        // that is moving.
                        TrackActionManager.getInstance().onTrackUnSelect(mSelectedTrack);
                        mSelectedTrack = null;
                    }
                    StickerTrackInstance.this.parentView.setCanVerticalScroll(false);
                    StickerTrackInstance.this.parentView.invalidate();
                }
                return false;
            }
        });
    }

    /**
     * Draws each visible track bar with its thumbnail, then the selection overlay, whose shape
     * depends on which handle is being trimmed.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (null == canvas || mMaxDurationWidth <= 0) {
            return;
        }
        // bound[0] and bound[1] are the top and bottom of the visible area. A row at mStartY 240
        // with bound [0, 200] is skipped because 240 > 200.
        float[] bound = parentView.getVisiableLocationArea();
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean = trackBeanList.get(i);
            if (trackBean.mStartY + mTrackHeight < bound[0]
                    || trackBean.mStartY > bound[1]) {
                continue;
            }
            RectF rectF;
            // Only the track being dragged is drawn at its moving coordinates with the translucent
            // paint; every other track uses its committed mStartX and mEndX.
            if (mIsMovingTrack && trackBean.id.equals(trackPressed.id)) {
                float durationWidth = TrackUtil.getInstance()
                        .getDurationWidth(trackBean.mStartTime);
                float left = trackBean.movingStartX;
                rectF = new RectF(trackBean.movingStartX, trackBean.mStartY + 2 * this.pxSize,
                        trackBean.movingEndX, trackBean.mStartY + this.mTrackHeight - 2 * this.pxSize);
                paint = mTranslucentPaint;
            } else {
                float durationWidth = TrackUtil.getInstance()
                        .getDurationWidth(trackBean.mStartTime);
                float left = trackBean.mStartX;
                rectF = new RectF(trackBean.mStartX, trackBean.mStartY + 2 * this.pxSize,
                        trackBean.mEndX, trackBean.mStartY + this.mTrackHeight - 2 * this.pxSize);
                paint = mPaint;
            }
            // The count is captured before save(), so restoreToCount in finally removes the clip
            // even when decoding or drawing throws.
            int saveCount = canvas.getSaveCount();
            try {
                canvas.drawRoundRect(rectF, 2 * pxSize, 2 * pxSize, paint);
                canvas.save();
                // Clipping to the bar keeps the thumbnail from spilling past a bar narrower than
                // the image.
                canvas.clipRect(rectF);

                Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(trackBean.srcPath);
                float left = rectF.left + 5 * pxSize;
                // The thumbnail box is mTrackHeight wide and inset 5 dp from the bar's left edge
                // and from the row's top and bottom; the bitmap is stretched to fill it.
                RectF dstRectF = new RectF(left, trackBean.mStartY + 5 * pxSize, left + mTrackHeight,
                        trackBean.mStartY + mTrackHeight - 5 * pxSize);
                canvas.drawBitmap(bitmap, null, dstRectF, paint);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                canvas.restoreToCount(saveCount);
            }
        }
        // Overlay for the selected track: two handles plus 2 dp white borders along the top and
        // bottom. touchPoint chooses which edge follows eventX.
        if (mSelectedTrack != null) {

            selectPaint.setColor(context.getResources().getColor(R.color.bg_track_blake));

            matrix.reset();
            matrix_end.reset();
            switch (mSelectedTrack.touchPoint) {
                // No handle held: both handles sit outside the committed edges, the left one
                // ending at mStartX and the right one starting at mEndX.
                case 0:
                    matrix.postTranslate(mSelectedTrack.mStartX - mLeftSeekBitmap.getWidth(),
                            mSelectedTrack.mStartY);
                    canvas.drawBitmap(mLeftSeekBitmap, matrix, selectPaint);

                    RectF rect = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY, mSelectedTrack.mEndX,
                            mSelectedTrack.mStartY + 2 * pxSize);
                    RectF rect_end = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY +
                            mTrackHeight - 2 * pxSize, mSelectedTrack.mEndX, mSelectedTrack.mStartY + mTrackHeight);
                    selectPaint.setColor(context.getResources().getColor(R.color.white));
                    canvas.drawRect(rect, selectPaint);
                    canvas.drawRect(rect_end, selectPaint);

                    matrix_end.postTranslate(mSelectedTrack.mEndX,
                            mSelectedTrack.mStartY);
                    canvas.drawBitmap(mRightSeekBitmap, matrix_end, selectPaint);
                    break;
                // Left edge being trimmed: the part from mStartX to eventX is covered in the dark
                // select color, and the left handle and borders start at eventX.
                case 1:
                    canvas.drawRect(new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY, eventX,
                            mSelectedTrack.mStartY + mTrackHeight), selectPaint);


                    matrix.postTranslate(eventX - mLeftSeekBitmap.getWidth(),
                            mSelectedTrack.mStartY);
                    canvas.drawBitmap(mLeftSeekBitmap, matrix, selectPaint);

                    RectF rect1 = new RectF(eventX, mSelectedTrack.mStartY, mSelectedTrack.mEndX, mSelectedTrack.mStartY + 2 * pxSize);
                    RectF rect_end1 = new RectF(eventX, mSelectedTrack.mStartY + mTrackHeight - 2 * pxSize, mSelectedTrack.mEndX,
                            mSelectedTrack.mStartY + mTrackHeight);
                    selectPaint.setColor(context.getResources().getColor(R.color.white));
                    canvas.drawRect(rect1, selectPaint);
                    canvas.drawRect(rect_end1, selectPaint);

                    matrix_end.postTranslate(mSelectedTrack.mEndX,
                            mSelectedTrack.mStartY);
                    canvas.drawBitmap(mRightSeekBitmap, matrix_end, selectPaint);
                    break;
                // Right edge being trimmed: the part from eventX to mEndX is covered, and the
                // right handle and borders end at eventX.
                case 2:
                    canvas.drawRect(new RectF(eventX, mSelectedTrack.mStartY, mSelectedTrack.mEndX, mSelectedTrack.mStartY + mTrackHeight), selectPaint);

                    matrix.postTranslate(mSelectedTrack.mStartX - mLeftSeekBitmap.getWidth(),
                            mSelectedTrack.mStartY);
                    canvas.drawBitmap(mLeftSeekBitmap, matrix, selectPaint);

                    RectF rect2 = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY, eventX, mSelectedTrack.mStartY + 2 * pxSize);
                    RectF rect_end2 = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY + mTrackHeight - 2 * pxSize, eventX,
                            mSelectedTrack.mStartY + mTrackHeight);
                    selectPaint.setColor(context.getResources().getColor(R.color.white));
                    canvas.drawRect(rect2, selectPaint);
                    canvas.drawRect(rect_end2, selectPaint);

                    matrix_end.postTranslate(eventX,
                            mSelectedTrack.mStartY);
                    canvas.drawBitmap(mRightSeekBitmap, matrix_end, selectPaint);
                    break;
            }
        }
    }

    /**
     * Runs the press, trim and drag state machine, then passes the event to the parent's handler,
     * except on the paths that return true early.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    clickX = event.getX();
                    clickY = event.getY();
                    // The selected track's handles are hit-tested before anything else, so a press
                    // on a handle starts a trim rather than a long press.
                    if (mSelectedTrack != null) {
                        if (this.mSelectedTrack.mLeftRect.contains(event.getX(), event.getY())) {
                            // difX keeps the trimmed edge under the same offset from the finger.
                            // With mLeftRect.right 300 and a press at 280, difX is 20 and eventX
                            // starts at 300.
                            mSelectedTrack.difX = mSelectedTrack.mLeftRect.right - event.getX();
                            TrackActionManager.getInstance().onMovingDown();

                            this.parentView.setCanVerticalScroll(false);
                            eventX = event.getX() + this.mSelectedTrack.difX;
                            eventY = event.getY();
                            this.mSelectedTrack.touchPoint = 1;
                            isSelectMoving = true;
                            // Consuming the press here skips both the long-press timer and the
                            // parent's handler.
                            return true;
                        } else if (this.mSelectedTrack.mRightRect.contains(event.getX(), event.getY())) {
                            // For the right handle the offset is usually negative: with
                            // mRightRect.left 500 and a press at 520, difX is -20 and eventX is
                            // 500.
                            mSelectedTrack.difX = mSelectedTrack.mRightRect.left - event.getX();
                            TrackActionManager.getInstance().onMovingDown();

                            this.parentView.setCanVerticalScroll(false);
                            eventX = event.getX() + this.mSelectedTrack.difX;
                            eventY = event.getY();
                            this.mSelectedTrack.touchPoint = 2;
                            isSelectMoving = true;
                            return true;
                        } else {
                            // A press away from both handles returns the overlay to its idle
                            // shape.
                            mSelectedTrack.touchPoint = 0;
                        }

                    }
                    // The long-press timer starts only when the press lands on a track. Moving
                    // more than 20 px, ACTION_UP or ACTION_CANCEL removes it.
                    trackPressed = getTrackAtPoint(clickX, clickY);
                    if (trackPressed != null) {
                        mHandler.sendEmptyMessageDelayed(EVENT_LONG_TOUCH,
                                ViewConfiguration.getLongPressTimeout());
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    if (isSelectMoving) {
                        if (mSelectedTrack != null) {
                            // If canBeMove rejects the new edge, eventX keeps its last accepted
                            // value, so the edge stops at the limit while the finger keeps going.
                            if (this.canBeMove(mSelectedTrackIndex, (int) (event.getX() + this.mSelectedTrack.difX), this.mSelectedTrack.touchPoint)) {
                                eventX = event.getX() + this.mSelectedTrack.difX;
                                eventY = event.getY();

                                if (this.mSelectedTrack.touchPoint == 1) {
                                    // SCREEN_WIDTH_HALF is timeline zero, because tracks are
                                    // placed at SCREEN_WIDTH_HALF plus their in-point width, so
                                    // the left edge cannot move before time 0.
                                    if (eventX < TrackConfig.SCREEN_WIDTH_HALF) {
                                        eventX = TrackConfig.SCREEN_WIDTH_HALF;
                                    }
                                    long duration = TrackUtil.getInstance()
                                            .getDurationByLength(this.mSelectedTrack.mEndX - eventX);
                                    trackBeanList.get(mSelectedTrackIndex).duration = duration;
                                } else if (this.mSelectedTrack.touchPoint == 2) {

                                    // The right edge is capped at the parent's main width. The
                                    // track's end, measured from timeline zero, is fed into the
                                    // max duration while dragging, with isActionUp false.
                                    if (eventX > parentView.getMainMaxWidth()) {
                                        eventX = parentView.getMainMaxWidth();

                                    }
                                    long duration = TrackUtil.getInstance()
                                            .getDurationByLength(eventX - this.mSelectedTrack.mStartX);
                                    trackBeanList.get(mSelectedTrackIndex).duration = duration;
                                    updateSelfMaxDuration(mSelectedTrack.id, TrackUtil.getInstance()
                                            .getDurationByLength(eventX - TrackConfig.SCREEN_WIDTH_HALF));
                                }
                            }
                            this.parentView.invalidate();
                        }
                        break;
                    }
                    if (!mIsMovingTrack) {
                        // Before the long press fires, a move of more than 20 px on either axis
                        // cancels it; returning true keeps this move from the parent.
                        float moveX = Math.abs(clickX - event.getX());
                        float moveY = Math.abs(clickY - event.getY());
                        if (moveX > 20 || moveY > 20) {
                            mHandler.removeMessages(EVENT_LONG_TOUCH);
                            return true;
                        }
                    } else {
                        // The delta is truncated to whole pixels, and lastX advances by the
                        // applied amount only, so fractions carry forward. From lastX 100, x 103.7
                        // moves 3 and leaves lastX at 103.
                        final int deltaX = (int) (event.getX() - lastX);
                        lastX += deltaX;
                        // The start is clamped at timeline zero, and the end follows at a fixed
                        // durationWidth, so dragging never changes the bar's length.
                        trackPressed.movingStartX = Math.max(
                                trackPressed.movingStartX + deltaX,
                                TrackConfig.SCREEN_WIDTH_HALF);
                        trackPressed.movingEndX = trackPressed.movingStartX
                                + trackPressed.durationWidth;
                        parentView.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The timer is cleared and vertical scrolling is restored on every release,
                    // whichever gesture ended.
                    mHandler.removeMessages(EVENT_LONG_TOUCH);
                    TrackActionManager.getInstance().onMovingUp();
                    this.parentView.setCanVerticalScroll(true);
                    if (isSelectMoving) {
                        long duration;
                        switch (this.mSelectedTrack.touchPoint) {

                            // Left trim commit: the end time stays fixed and the start time
                            // becomes end minus the new duration. mStartX takes the truncated
                            // eventX and the in-point moves to the new start.
                            case 1:
                                duration = TrackUtil.getInstance()
                                        .getDurationByLength(this.mSelectedTrack.mEndX - eventX);
                                trackBeanList.get(mSelectedTrackIndex).duration = duration;
                                trackBeanList.get(mSelectedTrackIndex).mStartTime = trackBeanList.get(mSelectedTrackIndex).mEndTime - duration;
                                trackBeanList.get(mSelectedTrackIndex).mStartX = (int) eventX;
                                // Both hit rectangles are rebuilt here because ACTION_DOWN tests
                                // them and they do not follow mStartX or mEndX on their own.
                                trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mStartX - mLeftSeekBitmap.getWidth(), trackBeanList.get(mSelectedTrackIndex).mStartY,
                                        trackBeanList.get(mSelectedTrackIndex).mStartX, trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                trackBeanList.get(mSelectedTrackIndex).mRightRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mEndX, trackBeanList.get(mSelectedTrackIndex).mStartY,
                                        trackBeanList.get(mSelectedTrackIndex).mEndX + mLeftSeekBitmap.getWidth(), trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);

                                trackBeanList.get(mSelectedTrackIndex).setmInPoint(trackBeanList.get(mSelectedTrackIndex).mStartTime);
                                trackBeanList.get(mSelectedTrackIndex).setDurationWidth(TrackUtil.getInstance().getDurationWidth(trackBeanList.get(mSelectedTrackIndex).mEndTime - trackBeanList.get(mSelectedTrackIndex).mStartTime));

                                if (stickerTrackAction != null) {
                                    stickerTrackAction.onStickerTimeLineChange(trackBeanList.get(mSelectedTrackIndex).mStartTime, trackBeanList.get(mSelectedTrackIndex).mEndTime);
                                }

                                break;
                            // Right trim commit: the start time stays fixed and the end time
                            // becomes start plus the new duration, so the in-point is left as it
                            // was.
                            case 2:
                                duration = TrackUtil.getInstance()
                                        .getDurationByLength(eventX - this.mSelectedTrack.mStartX);
                                trackBeanList.get(mSelectedTrackIndex).duration = duration;
                                trackBeanList.get(mSelectedTrackIndex).mEndTime = trackBeanList.get(mSelectedTrackIndex).mStartTime + duration;
                                trackBeanList.get(mSelectedTrackIndex).mEndX = (int) eventX;

                                trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mStartX - mLeftSeekBitmap.getWidth(), trackBeanList.get(mSelectedTrackIndex).mStartY,
                                        trackBeanList.get(mSelectedTrackIndex).mStartX, trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                trackBeanList.get(mSelectedTrackIndex).mRightRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mEndX, trackBeanList.get(mSelectedTrackIndex).mStartY,
                                        trackBeanList.get(mSelectedTrackIndex).mEndX + mLeftSeekBitmap.getWidth(), trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);

                                trackBeanList.get(mSelectedTrackIndex).setDurationWidth(TrackUtil.getInstance().getDurationWidth(trackBeanList.get(mSelectedTrackIndex).mEndTime - trackBeanList.get(mSelectedTrackIndex).mStartTime));
                                if (stickerTrackAction != null) {
                                    stickerTrackAction.onStickerTimeLineChange(trackBeanList.get(mSelectedTrackIndex).mStartTime, trackBeanList.get(mSelectedTrackIndex).mEndTime);
                                }
                                break;
                        }
                        // Re-reads the committed bean and reports its final end with isActionUp
                        // true, letting TrackUtil treat this as a finished change.
                        mSelectedTrack = trackBeanList.get(mSelectedTrackIndex);
                        updateSelfMaxDuration(mSelectedTrack.id,
                                TrackUtil.getInstance().getDurationByLength(this.mSelectedTrack.mEndX - TrackConfig.SCREEN_WIDTH_HALF), true);
                    } else {

                        if (mIsMovingTrack) {
                            mIsMovingTrack = false;
                            // The new in-point is the dragged start minus timeline zero. With
                            // SCREEN_WIDTH_HALF 540 and movingStartX 740, 200 px is converted to a
                            // duration.
                            long inPoint = TrackUtil.getInstance().getDurationByLength(trackPressed.movingStartX - TrackConfig.SCREEN_WIDTH_HALF);
                            // If TrackManager refuses the spot, the committed fields stay as they
                            // were, so the track redraws at its old place once mIsMovingTrack is
                            // false.
                            if (TrackManager.getInstance().canBeInsert(trackPressed,
                                    inPoint)) {
                                trackPressed.mInPoint = inPoint;
                                trackPressed.mStartTime = inPoint;
                                trackPressed.mEndTime = inPoint + trackPressed.duration;
                                // When the moved end plus half a screen passes the parent's width,
                                // the timeline's max duration is recomputed from TrackManager's
                                // total.
                                if ((trackPressed.movingEndX + TrackConfig.SCREEN_WIDTH_HALF) > parentView
                                        .getWidth()) {

                                    long totalDuration = TrackManager.getInstance().getTotalDuration();
                                    TrackActionManager.getInstance().updateMaxDuration(totalDuration, true);
                                }
                                trackPressed.mStartX = trackPressed.movingStartX;
                                trackPressed.mEndX = trackPressed.movingEndX;

                                // The existing rectangles are updated in place so hit-testing
                                // matches the new position.
                                trackPressed.mLeftRect.set(trackPressed.mStartX - mLeftSeekBitmap.getWidth(),
                                        trackPressed.mStartY, trackPressed.mStartX,
                                        trackPressed.mStartY + mTrackHeight);

                                trackPressed.mRightRect.set(trackPressed.mEndX,
                                        trackPressed.mStartY, trackPressed.mEndX + mLeftSeekBitmap.getWidth(),
                                        trackPressed.mStartY + mTrackHeight);
                                if (stickerTrackAction != null) {
                                    stickerTrackAction.onStickerTimeLineChange(inPoint, trackPressed.duration + inPoint);
                                }
                                parentView.requestLayout();
                            }
                            parentView.invalidate();
                            // Returning true after a drag skips the parent's handler for this
                            // release.
                            return true;
                        }
                    }
                    // Reached after a trim or a plain tap, so the next press starts with no
                    // gesture state.
                    isSelectMoving = false;
                    trackPressed = null;
                    break;
                // The pending long press is dropped and any drag or trim state is reset.
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeMessages(EVENT_LONG_TOUCH);
                    // onMovingUp is sent only when a drag or trim had sent onMovingDown, keeping
                    // the two calls paired.
                    if (mIsMovingTrack || isSelectMoving) {
                        TrackActionManager.getInstance().onMovingUp();
                    }
                    mIsMovingTrack = false;
                    isSelectMoving = false;
                    if (mSelectedTrack != null) {
                        mSelectedTrack.touchPoint = 0;
                    }
                    trackPressed = null;
                    this.parentView.setCanVerticalScroll(true);
                    parentView.invalidate();
                    break;
            }

        } catch (Exception e) {
        }
        return parentView.getOnTouchEvent(event);
    }

    /**
     * Returns the first track in list order whose bar strictly contains the point, or null; points
     * on an edge count as outside.
     */
    private TrackBean getTrackAtPoint(float clickX, float clickY) {
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean = trackBeanList.get(i);
            if (trackBean.mStartX < clickX && trackBean.mEndX > clickX
                    && trackBean.mStartY < clickY
                    && trackBean.mStartY + mTrackHeight > clickY) {
                return trackBean;
            }
        }
        return null;
    }

    /**
     * Live update during a trim, not yet reported as a release.
     */
    private void updateSelfMaxDuration(String id, long maxDuration) {
        this.updateSelfMaxDuration(id, maxDuration, false);
    }

    /**
     * Records one track's end and recomputes the maximum over all tracks. Example: map {a: 4000,
     * b: 9000} with a set to 12000 gives 12000. Negative values are ignored, and here
     * mMaxDurationWidth can only grow.
     */
    private void updateSelfMaxDuration(String id, long maxDuration,
                                       boolean isActionUp) {
        if (maxDuration < 0) {
            return;
        }
        mDurationMap.put(id, maxDuration);
        // Collections.max never sees an empty map here, because an entry was put just above.
        long updateDurationTextAndGetMaxDuration = Collections.max(mDurationMap.values());
        mSelfMaxDuration = updateDurationTextAndGetMaxDuration;
        int updateDurationTextAndGetMaxDurationWidth = TrackUtil.getInstance()
                .getDurationWidth(updateDurationTextAndGetMaxDuration);
        if (mMaxDurationWidth < updateDurationTextAndGetMaxDurationWidth) {
            mMaxDurationWidth = updateDurationTextAndGetMaxDurationWidth;
        }
        // The lane's maximum is handed to TrackUtil together with the constant 3 and the release
        // flag.
        TrackUtil.getInstance().updateMaxTrackDuration(3, updateDurationTextAndGetMaxDuration,
                isActionUp);
        parentView.requestLayout();
        parentView.invalidate();
    }

    /**
     * Width update coming from outside this lane. It is applied only on release, for a positive
     * value that differs from the lane's own maximum, and unlike updateSelfMaxDuration it may
     * shrink the width.
     */
    @Override
    public void updateMaxDuration(long maxDuration, boolean isActionUp) {
        if (mSelfMaxDuration != maxDuration) {
            if (maxDuration > 0&&isActionUp) {
                mMaxDurationWidth = TrackUtil.getInstance()
                        .getDurationWidth(maxDuration);
                parentView.requestLayout();
                parentView.invalidate();
            }
        }
    }

    /**
     * Selects by the coordinates of the latest ACTION_DOWN.
     */
    @Override
    public boolean isClicked() {
        return setSelectTrack();
    }

    /**
     * Tells TrackActionManager before clearing locally, so other views can drop the same
     * selection.
     */
    @Override
    public void cancelSelectTrackByClick() {
        if (null != mSelectedTrack) {
            TrackActionManager.getInstance().onTrackUnSelect(mSelectedTrack);
        }
        cancelSelectTrack();
    }

    /**
     * Finds the track by id, removes it with its duration entry, and keeps mSelectedTrackIndex on
     * the same track. With selection at 3 and removal at 1, the index becomes 2. Breaking right
     * after the removal ends iteration before the iterator is used again.
     */
    @Override
    public void removeTrack(TrackBean media) {
        if (null == media) {
            return;
        }
        for (TrackBean track : trackBeanList) {
            if (track.id.equals(media.id)) {
                int index = trackBeanList.indexOf(track);
                trackBeanList.remove(track);
                mDurationMap.remove(track.id);
                if (mSelectedTrack != null) {
                    if (index == mSelectedTrackIndex) {
                        cancelSelectTrackByClick();
                    } else if (index < mSelectedTrackIndex) {
                        mSelectedTrackIndex--;
                    }
                }
                break;
            }
        }
        parentView.requestLayout();
        parentView.invalidate();

    }

    /**
     * Sticker lanes take no action on this callback.
     */
    @Override
    public void removeMainTrack(TrackBean mediaTrack) {

    }

    @Override
    public void onTouchScroll() {

    }

    @Override
    public void onMovingDown() {

    }

    @Override
    public void onMovingUp() {

    }

    /**
     * Rebuilds the lane from scratch. State is cleared first so the maximum is recomputed, each
     * group index becomes a row level, and the final maximum is reported once with isActionUp
     * true.
     */
    @Override
    public void addTrackGroup(List<TrackGroup> mediaGroups, int mediaType) {


        trackBeanList.clear();
        mDurationMap.clear();
        mMaxDurationWidth = 0;
        mSelfMaxDuration = 0;

        for (int i = 0; i < mediaGroups.size(); i++) {
            List<TrackBean> list = mediaGroups.get(i).tracks();
            for (TrackBean trackBean : list) {
                addStickerTrackSource(trackBean, i);
            }
        }
        TrackUtil.getInstance().updateMaxTrackDuration(3, mSelfMaxDuration, true);
        parentView.requestLayout();
        parentView.invalidate();

    }


    /**
     * Clears the selection here only, without notifying TrackActionManager.
     */
    private void cancelSelectTrack() {
        mSelectedTrack = null;
        this.parentView.invalidate();
    }


    /**
     * Hit-tests the last press like getTrackAtPoint. It selects the track and notifies the manager
     * only when nothing was selected or a different track was hit, passing whether a selection
     * already existed. Returns true whenever the press hit a track; a miss leaves the current
     * selection in place.
     */
    public boolean setSelectTrack() {
        boolean hasSelection = false;
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean = trackBeanList.get(i);
            if (trackBean.mStartX < clickX && trackBean.mEndX > clickX
                    && trackBean.mStartY < clickY
                    && trackBean.mStartY + mTrackHeight > clickY) {
                hasSelection = mSelectedTrack != null;
                if (mSelectedTrack == null || mSelectedTrackIndex != i) {
                    mSelectedTrack = trackBean;
                    mSelectedTrackIndex = i;
                    trackBean.isSelected = true;
                    trackBeanList.get(i).isSelected = true;
                    TrackActionManager.getInstance().onTrackSelect(mSelectedTrack,
                            hasSelection);
                }
                hasSelection = true;
                break;
            }
        }
        parentView.invalidate();
        return hasSelection;
    }


    @Override
    public int getMaxDurationWidth() {
        return mMaxDurationWidth;
    }


    /**
     * durationWidth must already be set by the caller. Example: SCREEN_WIDTH_HALF 540, in-point
     * width 300, durationWidth 200, level 2 and TRACK_HEIGHT 120 give mStartX 840, mEndX 1040 and
     * mStartY 240.
     */
    public void addStickerTrackSource(TrackBean trackBean, int level) {
        trackBean.mStartX = TrackConfig.SCREEN_WIDTH_HALF + TrackUtil.getInstance().getDurationWidth(trackBean.mInPoint);
        trackBean.touchPoint = 0;
        trackBean.mLevel = level;
        trackBean.mEndX = trackBean.mStartX + trackBean.durationWidth;
        trackBean.mStartY = TrackConfig.TRACK_HEIGHT * trackBean.mLevel;
        // Handle hit rectangles sit just outside each end of the bar, one handle width wide and a
        // full row tall.
        trackBean.mLeftRect = new RectF(trackBean.mStartX - mLeftSeekBitmap.getWidth(), trackBean.mStartY,
                trackBean.mStartX, trackBean.mStartY + mTrackHeight);

        trackBean.mRightRect = new RectF(trackBean.mEndX, trackBean.mStartY,
                trackBean.mEndX + mLeftSeekBitmap.getWidth(),
                trackBean.mStartY + mTrackHeight);
        trackBeanList.add(trackBean);
        this.updateSelfMaxDuration(trackBean.id,
                TrackUtil.getInstance().getDurationByLength(trackBean.mEndX - TrackConfig.SCREEN_WIDTH_HALF));
        parentView.requestLayout();
        parentView.invalidate();
    }

    /**
     * Uses the last list entry's bottom, which is the lowest row because addTrackGroup appends in
     * ascending group order. Level 2 with height 120 gives 360.
     */
    @Override
    public int getHeight() {
        int maxHeight = 0;
        if (trackBeanList.size() > 0) {
            maxHeight = trackBeanList.get(trackBeanList.size() - 1).mStartY
                    + mTrackHeight;
        }
        return maxHeight;
    }

    /**
     * Approves a new trimmed edge position. It rejects edges that would leave less than
     * minDuration, and on the same level as the neighbouring list entry it stops the edge before
     * crossing that neighbour. For a left edge with the previous same-level track ending at 700,
     * eventX 690 is refused and 710 is allowed.
     */
    private boolean canBeMove(int currentTrackIndex, int eventX, int touchPoint) {
        if (isOutSize(touchPoint, mSelectedTrack, eventX)) {
            return false;
        }

        boolean canBeMove = false;
        if (touchPoint == 1) {
            if (currentTrackIndex == 0 || trackBeanList.get(currentTrackIndex - 1).mLevel < trackBeanList.get(currentTrackIndex).mLevel
                    ) {
                canBeMove = true;
            } else {
                if (eventX > trackBeanList.get(currentTrackIndex - 1).mEndX) {
                    canBeMove = true;
                }
            }
        } else if (touchPoint == 2) {
            if (currentTrackIndex + 1 == trackBeanList.size() || trackBeanList.get(currentTrackIndex).mLevel < trackBeanList.get(currentTrackIndex + 1).mLevel
            )
                canBeMove = true;
            else {
                if (eventX < trackBeanList.get(currentTrackIndex + 1).mStartX) {
                    canBeMove = true;
                }
            }
        }

        return canBeMove;
    }

    /**
     * Left trims must stay more than the minDuration width before mEndX, and right trims more than
     * that width past mStartX. With mEndX 1000 and a 50 px minimum, a left eventX of 950 is
     * refused.
     */
    private boolean isOutSize(int touchPoint, TrackBean mSelectedTrack, int eventX) {
        boolean isOut = false;
        if (touchPoint == 1) {
            if (eventX >= (mSelectedTrack.mEndX - TrackUtil.getInstance().getDurationWidth(minDuration))) {
                isOut = true;
            }
        } else if (touchPoint == 2) {


            if (eventX <= (mSelectedTrack.mStartX + TrackUtil.getInstance().getDurationWidth(minDuration))) {
                isOut = true;
            }
        }

        return isOut;
    }


    @Override
    public void onClickTransition(TrackBean track) {

    }

    @Override
    public void hideDetailFragment() {

    }

    /**
     * Mirrors a selection made elsewhere without calling TrackActionManager back, so selections do
     * not echo between views.
     */
    @Override
    public void onTrackSelect(TrackBean media, boolean hasSelection) {
        if (null == media) {
            return;
        }
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean track = trackBeanList.get(i);
            if (track.id.equals(media.id)) {
                mSelectedTrack = track;
                mSelectedTrackIndex = i;
                track.isSelected = true;
                trackBeanList.get(i).isSelected = true;
                parentView.requestLayout();
                parentView.invalidate();
                break;
            }
        }
    }

    /**
     * Clears the selection only when the given track belongs to this lane, matched by id.
     */
    @Override
    public void onTrackUnSelect(TrackBean media) {
        if (null == media) {
            return;
        }
        for (TrackBean track : trackBeanList) {
            if (track.id.equals(media.id)) {
                cancelSelectTrack();
                break;
            }
        }
    }


    /**
     * Receives the committed start and end times after a trim or a successful drag.
     */
    public interface StickerTrackAction {
        void onStickerTimeLineChange(long startTime,long endTime);
    }
}
