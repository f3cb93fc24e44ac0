/*
 * Draws sticker items as bars on a timeline with several rows, and turns touches on those bars
 * into time edits. Dragging the edge handles of the selected bar trims its start or its end. A
 * long press followed by a horizontal drag shifts the whole bar. TrackUtil2 converts between x
 * position and time, with x = TrackConfig.SCREEN_WIDTH_HALF standing for time zero and each bar's
 * row top at its level times the track height. onTouchEvent, the long-press Handler and onDraw
 * share state through fields: the down point, the pressed and selected tracks, the live edge
 * position eventX and the two moving flags. Committed edits go to the optional StickerTrackAction
 * and TrackManager2, which must be set before touches for those calls to happen.
 */
package cn.valmevik.sayingwrod.view.track2;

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
import cn.valmevik.sayingwrod.multitrack.TrackConfig;
import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.multitrack.bean.TrackGroup;
import cn.valmevik.sayingwrod.track.TrackManager2;
import cn.valmevik.sayingwrod.track.TrackUtil2;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class StickerTrackInstance extends TrackGroupView.DefaultTrackView {

    Context context;
    //当前显示的轨道
    private List<TrackBean> trackBeanList;
    private StickerTrackAction stickerTrackAction;
    /**
     * Maximum of the values in mDurationMap, that is, the latest end time among all tracks,
     * measured from the time-zero x position.
     */
    public long mSelfMaxDuration;//最长轨道的时长
    /**
     * Width in pixels that this view reports through getMaxDurationWidth. onDraw draws nothing
     * while it is zero or less. updateSelfMaxDuration only ever raises it, addTrackGroup resets it
     * to 0, and updateMaxDuration may set it lower.
     */
    public int mMaxDurationWidth;
    private TrackBean mSelectedTrack = null;
    /**
     * Position of mSelectedTrack in trackBeanList. Resize handling reads and writes the list
     * through this index, so removeTrack shifts it when an earlier entry goes away.
     */
    private int mSelectedTrackIndex = 0;
    private float mDefaultTextSize;//默认文字大小
    private Paint textPaint = null;
    /**
     * The default image and both handle images are scaled in init so that their height equals the
     * track height. The handle width then sets the hit rectangles beside each bar.
     */
    Bitmap mDefaultBitmap, mLeftSeekBitmap, mRightSeekBitmap;
    /**
     * Live x position of the edge being dragged: the touch x plus the selected track's difX.
     * onDraw uses it in place of mStartX or mEndX while touchPoint is 1 or 2.
     */
    public float eventX, eventY;
    private int mTrackHeight;//轨道高度
    /**
     * Set once in init. Insets and corner radii in onDraw are written as small multiples of it,
     * for example 2 px per dp times 2 for the bar inset.
     */
    private float pxSize;//1dp对应的像素,用来设置边距,圆角等
    private TrackGroupView parentView;
    private Paint selectPaint;
    private Paint drawPaint;
    /**
     * matrix positions the left handle bitmap and matrix_end the right one. Both are reset at the
     * start of each selection overlay draw so that translations do not pile up.
     */
    private Matrix matrix, matrix_end;

    //拖动画笔
    private Paint mTranslucentPaint;
    //普通画笔
    private Paint mPaint;

    /**
     * Message code for the delayed long-press message. It is posted on ACTION_DOWN over a track
     * and removed on up, on cancel, on error and once the finger has moved more than 20 px.
     */
    private static final int EVENT_LONG_TOUCH = 20;
    private Handler mHandler;
    //点击的点
    private float clickX, clickY;
    /**
     * Last x value already applied to a long-press drag. onTouchEvent advances it by the
     * whole-pixel offset it applies, so any fractional remainder carries into the next move event.
     */
    private float lastX;
    /**
     * True from the moment the long-press message fires until ACTION_UP or a reset. While it is
     * true, the pressed track is drawn and moved at its movingStartX/movingEndX.
     */
    private boolean mIsMovingTrack;
    /**
     * True while an edge handle of the selected track is being dragged. It is set on ACTION_DOWN
     * over a handle and cleared on up or reset.
     */
    public boolean isSelectMoving;

    //轨道管理类
    private TrackManager2 trackManager;
    //当前手势选中的轨道贴图
    private TrackBean trackPressed;


    //每个轨道对应的时长,key=id
    HashMap<String, Long> mDurationMap = new HashMap<>();
    /**
     * Shortest span an edge drag may leave. isOutSize converts it to a width in pixels, in the
     * time units TrackUtil2 uses.
     */
    private long minDuration = 1000 * 500;


    /**
     * The listener is optional. Every notification checks it for null, and it is only told the new
     * start and end after a trim or a move has been committed.
     */
    public void setStickerTrackAction(StickerTrackAction stickerTrackAction) {
        this.stickerTrackAction = stickerTrackAction;
    }

    public void setTrackManager(TrackManager2 trackManager) {
        this.trackManager = trackManager;
    }

    /**
     * Goes straight to init, so the bitmaps, paints and long-press Handler exist before the first
     * draw or touch.
     */
    public StickerTrackInstance(TrackGroupView parent) {
        init(parent);
    }


    /**
     * Receives the new start and end time of a sticker after a trim or move is committed on
     * ACTION_UP.
     */
    public interface StickerTrackAction {
        void onStickerTimeLineChange(long startTime, long endTime);
    }


    /**
     * Takes the context from the parent, loads and scales the three images to the track height,
     * and builds the paints. It then creates the Handler that turns a held press into move mode.
     * Handler(Callback) binds to the looper of the thread running this method.
     */
    @Override
    public void init(TrackGroupView parent) {
        this.parentView = parent;
        this.context = parent.getContext();
        pxSize = ScreenUtil.dp2px(1);
        mDefaultTextSize = ScreenUtil.dp2px(13);
        mTrackHeight = TrackConfig.TRACK_HEIGHT;
        trackBeanList = new ArrayList<>();
        Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_img_default);
        // Scale factor is track height divided by bitmap height. For example, a 60 px track and a
        // 120 px image give 0.5.
        mDefaultBitmap = Utils.scaleBitmap(defaultBitmap, mTrackHeight * 1.0f / defaultBitmap.getHeight());
        Bitmap leftSeekBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_tiaojiekuang_zuo);
        mLeftSeekBitmap = Utils.scaleBitmap(leftSeekBitmap, mTrackHeight * 1.0f / leftSeekBitmap.getHeight());
        Bitmap rightSeekBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_tiaojiekuang_you);
        mRightSeekBitmap = Utils.scaleBitmap(rightSeekBitmap, mTrackHeight * 1.0f / rightSeekBitmap.getHeight());
        textPaint = new Paint();
        textPaint.setColor(context.getResources().getColor(R.color.text_white));
        textPaint.setTextSize(mDefaultTextSize);
        drawPaint = new Paint();
        selectPaint = new Paint();
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.bg_item_track_darker_gray));
        matrix = new Matrix();
        matrix_end = new Matrix();

        mTranslucentPaint = new Paint();
        mTranslucentPaint.setColor(context.getResources().getColor(R.color.bg_item_track_darker_gray));
        mTranslucentPaint.setAlpha(120);

        // Runs after the long-press timeout if the message was not removed, and relies on
        // trackPressed set by the ACTION_DOWN that posted it.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == EVENT_LONG_TOUCH) {
                    if (trackManager != null)
                        trackManager.onMovingDown();
                    mIsMovingTrack = true;
                    // Seeds the temporary drag coordinates from the committed ones. Moves then
                    // edit only the moving values, and ACTION_UP decides whether they are copied
                    // back.
                    trackPressed.movingStartX = trackPressed.mStartX;
                    trackPressed.movingEndX = trackPressed.mEndX;
                    // durationWidth is recomputed from duration here, so during the drag the bar
                    // keeps the width its current duration implies.
                    trackPressed.durationWidth = TrackUtil2.getDurationWidth(trackPressed.duration);
                    // Starts drag tracking at the down point, so movement during the long-press
                    // wait is applied on the first move event.
                    lastX = clickX;
                    // Clears any selection, so that the handle overlay and the resize path are not
                    // active while a whole bar is being moved.
                    if (mSelectedTrack != null) {
                        if (trackManager != null) {
                            trackManager.onTrackUnSelect(mSelectedTrack);
                        }
                        mSelectedTrack = null;
                    }
                    // Vertical scrolling is turned off so the drag stays horizontal. ACTION_UP,
                    // cancel and resetTouchState turn it back on.
                    parentView.setCanVerticalScroll(false);
                    parentView.invalidate();
                }
                // Returning false leaves the message unmarked as handled. The work above has
                // already run.
                return false;
            }
        });
    }

    /**
     * Draws each bar that overlaps the parent's visible vertical range, then, if a track is
     * selected, draws its handles and borders on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // No bars are drawn until a track has given this view a positive width.
        if (mMaxDurationWidth <= 0) {
            return;
        }
        //绘制轨道
        float[] parentVisualLocation = parentView.getVisiableLocationArea();
        // Element 0 of the visible area is its top and element 1 its bottom. A bar is skipped only
        // when it lies wholly above or wholly below that range.
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean itemTrackBean = trackBeanList.get(i);
            float itemTop = itemTrackBean.mStartY;
            float itemBottom = itemTrackBean.mStartY + mTrackHeight;
            //超过屏幕，不绘制
            if (itemBottom < parentVisualLocation[0] || itemTop > parentVisualLocation[1]) {
                continue;
            }
            RectF rectF;
            //拖动的区域判定
            if (mIsMovingTrack && itemTrackBean.id.equals(trackPressed.id)) {
                //绘制拖动中的轨道
                int width = TrackUtil2.getDurationWidth(itemTrackBean.mStartTime);
                // The pressed track is drawn at its drag position with the translucent paint, so
                // the user sees where it would land before ACTION_UP commits it.
                width = itemTrackBean.movingStartX;
                // The bar is inset 2 dp from the row top and bottom, giving a visible gap between
                // stacked rows.
                rectF = new RectF(itemTrackBean.movingStartX, itemTrackBean.mStartY + pxSize * 2, itemTrackBean.movingEndX, itemTrackBean.mStartY + mTrackHeight - pxSize * 2);
                drawPaint = mTranslucentPaint;
            } else {
                //每段轨道对应的开始位置 左上右下
                int width = TrackUtil2.getDurationWidth(itemTrackBean.mStartTime);
                width = itemTrackBean.mStartX;
                rectF = new RectF(itemTrackBean.mStartX, itemTrackBean.mStartY + pxSize * 2, itemTrackBean.mEndX, itemTrackBean.mStartY + mTrackHeight - pxSize * 2);
                drawPaint = mPaint;
            }
            // An exception while drawing one bar is printed and the loop goes on to the next bar.
            try {
                canvas.drawRoundRect(rectF, pxSize * 2, pxSize * 2, drawPaint);
                canvas.save();
                // Clipping to the bar keeps the thumbnail from spilling past a bar shorter than
                // the thumbnail square.
                canvas.clipRect(rectF);
                //绘制缩略图
                Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(itemTrackBean.srcPath);
                // The thumbnail is a square whose side equals the track height, starting 5 dp
                // right of the bar start and inset 5 dp top and bottom. It follows the drag
                // position for the pressed track.
                canvas.drawBitmap(bitmap, null,
                        new RectF(
                                (mIsMovingTrack && itemTrackBean.id.equals(trackPressed.id)) ? (itemTrackBean.movingStartX + pxSize * 5) : (itemTrackBean.mStartX + pxSize * 5),
                                itemTrackBean.mStartY + pxSize * 5,
                                mTrackHeight + ((mIsMovingTrack && itemTrackBean.id.equals(trackPressed.id)) ? (itemTrackBean.movingStartX + pxSize * 5) : (itemTrackBean.mStartX + pxSize * 5)),
                                itemTrackBean.mStartY + mTrackHeight - pxSize * 5),
                        drawPaint);

                // Restores the canvas saved before the clip, so later bars and the selection
                // overlay are not clipped to this bar.
                canvas.restore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mSelectedTrack != null) {
            selectPaint.setColor(context.getResources().getColor(R.color.bg_track_blake));
            matrix.reset();
            matrix_end.reset();
            // touchPoint 1 means the left handle is being dragged, 2 the right handle and 0 no
            // drag. Each case draws both handles and the white 2 dp top and bottom borders between
            // the current edges.
            switch (mSelectedTrack.touchPoint) {
                case 1://左边誓点
                    // Shades the span between the committed start and the dragged edge, then
                    // places the left handle so that its right side sits on eventX.
                    canvas.drawRect(new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY, eventX, mSelectedTrack.mStartY + mTrackHeight), selectPaint);
                    matrix.postTranslate(eventX - mLeftSeekBitmap.getWidth(), mSelectedTrack.mStartY);
                    canvas.drawBitmap(mLeftSeekBitmap, matrix, selectPaint);
                    RectF upRectTop = new RectF(eventX, mSelectedTrack.mStartY, mSelectedTrack.mEndX, mSelectedTrack.mStartY + pxSize * 2);
                    RectF downRectTop = new RectF(eventX, mSelectedTrack.mStartY + mTrackHeight - pxSize * 2, mSelectedTrack.mEndX, mSelectedTrack.mStartY + mTrackHeight);
                    selectPaint.setColor(context.getResources().getColor(R.color.white));
                    canvas.drawRect(upRectTop, selectPaint);
                    canvas.drawRect(downRectTop, selectPaint);
                    // The right handle's left side sits on mEndX, just outside the bar, matching
                    // the mRightRect hit area.
                    matrix_end.postTranslate(mSelectedTrack.mEndX, mSelectedTrack.mStartY);
                    canvas.drawBitmap(mRightSeekBitmap, matrix_end, selectPaint);
                    break;
                case 2://右边誓点
                    // Mirror of case 1: shades from the dragged edge to the committed end and
                    // draws the right handle starting at eventX.
                    canvas.drawRect(new RectF(eventX, mSelectedTrack.mStartY, mSelectedTrack.mEndX, mSelectedTrack.mStartY + mTrackHeight), selectPaint);
                    matrix.postTranslate(mSelectedTrack.mStartX - mLeftSeekBitmap.getWidth(), mSelectedTrack.mStartY);
                    canvas.drawBitmap(mLeftSeekBitmap, matrix, selectPaint);
                    RectF upRectTop_end = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY, eventX, mSelectedTrack.mStartY + pxSize * 2);
                    RectF downRectTop_end = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY + mTrackHeight - pxSize * 2, eventX, mSelectedTrack.mStartY + mTrackHeight);
                    selectPaint.setColor(context.getResources().getColor(R.color.white));
                    canvas.drawRect(upRectTop_end, selectPaint);
                    canvas.drawRect(downRectTop_end, selectPaint);
                    matrix_end.postTranslate(eventX, mSelectedTrack.mStartY);
                    canvas.drawBitmap(mRightSeekBitmap, matrix_end, selectPaint);
                    break;
                case 0:
                    // Idle selection: the handles sit just outside the committed start and end.
                    matrix.postTranslate(mSelectedTrack.mStartX - mLeftSeekBitmap.getWidth(), mSelectedTrack.mStartY);
                    canvas.drawBitmap(mLeftSeekBitmap, matrix, selectPaint);
                    RectF upRectTop_defalut = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY, mSelectedTrack.mEndX, mSelectedTrack.mStartY + pxSize * 2);
                    RectF downRectTop_defalut = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY + mTrackHeight - pxSize * 2, mSelectedTrack.mEndX, mSelectedTrack.mStartY + mTrackHeight);
                    selectPaint.setColor(context.getResources().getColor(R.color.white));
                    canvas.drawRect(upRectTop_defalut, selectPaint);
                    canvas.drawRect(downRectTop_defalut, selectPaint);
                    matrix_end.postTranslate(mSelectedTrack.mEndX, mSelectedTrack.mStartY);
                    canvas.drawBitmap(mRightSeekBitmap, matrix_end, selectPaint);
                    break;
            }
        }
    }

    /**
     * Handles three gestures: dragging an edge handle of the selected track, a long press followed
     * by a move of a whole bar, and plain scrolling or taps. Events are passed to the parent
     * unless a branch below returns true first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //判断轨道部分是否触摸
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stored for later use by getTrackAtPoint, isClicked/setSelectTrack and the
                    // long-press start. A tap that ends in isClicked relies on these values from
                    // the last down event.
                    clickX = event.getX();
                    clickY = event.getY();
                    //判断是否触摸到选中的轨道
                    if (mSelectedTrack != null) {
                        // Hit test on the handle rectangles beside the bar. A touch inside the bar
                        // itself does not start a resize.
                        if (mSelectedTrack.mLeftRect.contains(event.getX(), event.getY())) {
                            // difX is the offset from the finger to the bar edge, so eventX starts
                            // exactly on the edge. For example, with right = 300 and a touch at
                            // 280, difX = 20 and eventX = 300; moving the finger to 250 gives
                            // eventX = 270.
                            mSelectedTrack.difX = mSelectedTrack.mLeftRect.right - event.getX();
                            if (trackManager != null) {
                                trackManager.onMovingDown();
                            }
                            parentView.setCanVerticalScroll(false);
                            eventX = event.getX() + mSelectedTrack.difX;
                            eventY = event.getY();
                            mSelectedTrack.touchPoint = 1;
                            isSelectMoving = true;
                            // Consuming the down keeps the parent from handling a handle drag as a
                            // scroll.
                            return true;
                        } else if (mSelectedTrack.mRightRect.contains(event.getX(), event.getY())) {
                            mSelectedTrack.difX = mSelectedTrack.mRightRect.left - event.getX();
                            if (trackManager != null) {
                                trackManager.onMovingDown();
                            }
                            parentView.setCanVerticalScroll(false);
                            eventX = event.getX() + mSelectedTrack.difX;
                            eventY = event.getY();
                            mSelectedTrack.touchPoint = 2;
                            isSelectMoving = true;
                            return true;
                        } else {
                            // The down landed away from both handles, so the overlay returns to
                            // its idle drawing.
                            mSelectedTrack.touchPoint = 0;
                        }
                    }
                    //判断是否触摸到轨道
                    trackPressed = getTrackAtPoint(clickX, clickY);
                    if (trackPressed != null) {
                        // A long press is only armed when the down lands inside a bar. Moving more
                        // than 20 px or lifting the finger before the timeout removes the message.
                        mHandler.sendEmptyMessageDelayed(EVENT_LONG_TOUCH, ViewConfiguration.getLongPressTimeout());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isSelectMoving) {
                        if (mSelectedTrack == null) break;
                        // canBeMove rejects edge positions that would leave less than minDuration
                        // or overlap a neighbour in the same row. A rejected move keeps the last
                        // accepted eventX.
                        if (canBeMove(mSelectedTrackIndex, (int) (event.getX() + mSelectedTrack.difX), mSelectedTrack.touchPoint)) {
                            eventX = event.getX() + mSelectedTrack.difX;
                            eventY = event.getY();
                            if (mSelectedTrack.touchPoint == 1) {
                                // The left edge is clamped to time zero after the check. A finger
                                // left of SCREEN_WIDTH_HALF pins the start at 0.
                                if (eventX < TrackConfig.SCREEN_WIDTH_HALF) {
                                    eventX = TrackConfig.SCREEN_WIDTH_HALF;
                                }
                                // Duration is updated live from the remaining width, while mStartX
                                // and mStartTime stay unchanged until ACTION_UP.
                                long duration = TrackUtil2.getDurationByLength(mSelectedTrack.mEndX - eventX);
                                //更新指定轨道时长
                                trackBeanList.get(mSelectedTrackIndex).duration = duration;
                            } else if (mSelectedTrack.touchPoint == 2) {
                                // The right edge may not pass the parent's main maximum width.
                                if (eventX > parentView.getMainMaxWidth()) {
                                    eventX = parentView.getMainMaxWidth();
                                }
                                // Besides the duration, the right edge reports its new end time
                                // (eventX minus the time-zero x) as this track's entry, so the
                                // overall length can grow during the drag.
                                long duration = TrackUtil2.getDurationByLength(eventX - mSelectedTrack.mStartX);
                                //更新指定轨道时长
                                trackBeanList.get(mSelectedTrackIndex).duration = duration;
                                //更新时长
                                updateSelfMaxDuration(mSelectedTrack.id, TrackUtil2.getDurationByLength(eventX - TrackConfig.SCREEN_WIDTH_HALF));
                            }
                        }
                        // Redraws even when the move was rejected, so the overlay stays in step
                        // with the last accepted eventX.
                        parentView.invalidate();
                    } else {
                        //滚动/移动模式
                        if (!mIsMovingTrack) {   //判断是否移动足够，设置拖动
                            // Moving more than 20 px on either axis before the long press fires
                            // cancels it. The event then returns true without being passed to
                            // parentView.getOnTouchEvent.
                            if (Math.abs(clickX - event.getX()) > 20 || Math.abs(clickY - event.getY()) > 20) {
                                mHandler.removeMessages(EVENT_LONG_TOUCH);
                                return true;   //拖+动时背景可以移动
                            }
                        } else {
                            //根据左右拖动，动态计算移动位置
                            int offset = (int) (event.getX() - lastX);
                            // Only the whole-pixel offset is applied. For example, with lastX =
                            // 100 and x = 103.7 the offset is 3 and lastX becomes 103, so the 0.7
                            // is kept for the next event.
                            lastX += offset;
                            // The start is clamped at time zero, and the end is set from the fixed
                            // durationWidth, so the bar keeps its length while moving.
                            trackPressed.movingStartX = Math.max(trackPressed.movingStartX + offset, TrackConfig.SCREEN_WIDTH_HALF);
                            trackPressed.movingEndX = trackPressed.movingStartX + trackPressed.durationWidth;
                            parentView.invalidate();
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Every up clears the pending long press and restores vertical scroll,
                    // whichever gesture was in progress.
                    mHandler.removeMessages(EVENT_LONG_TOUCH);
                    if (trackManager != null) {
                        trackManager.onMovingUp();
                    }
                    parentView.setCanVerticalScroll(true);
                    if (isSelectMoving) {
                        //缩放轨道
                        switch (mSelectedTrack.touchPoint) {
                            case 1://左边
                                // Commits a left trim: the end time stays fixed, the start time
                                // moves back by the new duration, and the handle rectangles are
                                // rebuilt around the new mStartX. For example, with mEndTime =
                                // 5000 and a new duration of 3000, mStartTime becomes 2000.
                                long left_duration = TrackUtil2.getDurationByLength(mSelectedTrack.mEndX - eventX);
                                trackBeanList.get(mSelectedTrackIndex).duration = left_duration;
                                trackBeanList.get(mSelectedTrackIndex).mStartTime = trackBeanList.get(mSelectedTrackIndex).mEndTime - left_duration;
                                //赋值左侧x
                                trackBeanList.get(mSelectedTrackIndex).mStartX = (int) eventX;
                                //左
                                trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mStartX - mLeftSeekBitmap.getWidth(), trackBeanList.get(mSelectedTrackIndex).mStartY, trackBeanList.get(mSelectedTrackIndex).mStartX, trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                //右
                                trackBeanList.get(mSelectedTrackIndex).mRightRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mEndX, trackBeanList.get(mSelectedTrackIndex).mStartY, trackBeanList.get(mSelectedTrackIndex).mEndX + mLeftSeekBitmap.getWidth(), trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                // The in point follows the new start time. durationWidth is
                                // recomputed from the time span rather than taken from the pixel
                                // distance.
                                trackBeanList.get(mSelectedTrackIndex).setmInPoint(trackBeanList.get(mSelectedTrackIndex).mStartTime);
                                trackBeanList.get(mSelectedTrackIndex).setDurationWidth(TrackUtil2.getDurationWidth(trackBeanList.get(mSelectedTrackIndex).mEndTime - trackBeanList.get(mSelectedTrackIndex).mStartTime));
                                if (stickerTrackAction != null) {
                                    stickerTrackAction.onStickerTimeLineChange(trackBeanList.get(mSelectedTrackIndex).mStartTime, trackBeanList.get(mSelectedTrackIndex).mEndTime);
                                }
                                break;
                            case 2://右边
                                // Commits a right trim: the start stays fixed, the end time
                                // becomes start plus the new duration, and mEndX takes the clamped
                                // eventX.
                                long right_duration = TrackUtil2.getDurationByLength(eventX - mSelectedTrack.mStartX);
                                //更新时长
                                trackBeanList.get(mSelectedTrackIndex).duration = right_duration;
                                trackBeanList.get(mSelectedTrackIndex).mEndTime = trackBeanList.get(mSelectedTrackIndex).mStartTime + right_duration;
                                trackBeanList.get(mSelectedTrackIndex).mEndX = (int) eventX;
                                //左
                                trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mStartX - mLeftSeekBitmap.getWidth(), trackBeanList.get(mSelectedTrackIndex).mStartY, trackBeanList.get(mSelectedTrackIndex).mStartX, trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                //右
                                trackBeanList.get(mSelectedTrackIndex).mRightRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mEndX, trackBeanList.get(mSelectedTrackIndex).mStartY, trackBeanList.get(mSelectedTrackIndex).mEndX + mLeftSeekBitmap.getWidth(), trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                trackBeanList.get(mSelectedTrackIndex).setDurationWidth(TrackUtil2.getDurationWidth(trackBeanList.get(mSelectedTrackIndex).mEndTime - trackBeanList.get(mSelectedTrackIndex).mStartTime));
                                if (stickerTrackAction != null) {
                                    stickerTrackAction.onStickerTimeLineChange(trackBeanList.get(mSelectedTrackIndex).mStartTime, trackBeanList.get(mSelectedTrackIndex).mEndTime);
                                }
                                break;
                        }
                        // Re-reads the selected track by index, then reports its end time with
                        // needComputeMax set so the manager recomputes the overall maximum.
                        mSelectedTrack = trackBeanList.get(mSelectedTrackIndex);
                        //更新时长
                        updateSelfMaxDuration(mSelectedTrack.id, TrackUtil2.getDurationByLength(mSelectedTrack.mEndX - TrackConfig.SCREEN_WIDTH_HALF), true);
                    } else {
                        //拖动结束后更新轨道，更新拖动后的记录
                        if (mIsMovingTrack) {
                            // Commits a long-press move only if the manager accepts the new in
                            // point. Without a manager, or when the manager refuses, the drag
                            // coordinates are dropped and the bar is drawn again at its old
                            // mStartX.
                            mIsMovingTrack = false;
                            // The new in point is the time at the drag start x. For example, with
                            // SCREEN_WIDTH_HALF = 540 and movingStartX = 740, it is the duration
                            // for 200 px.
                            long newInPoint = TrackUtil2.getDurationByLength(trackPressed.movingStartX - TrackConfig.SCREEN_WIDTH_HALF);
                            //判断是否可以插入
                            boolean canBeInsert = trackManager != null ? trackManager.canBeInsert(trackPressed, newInPoint) : false;
                            if (canBeInsert) {
                                // The duration is kept, so the in point, start and end all shift
                                // by the same amount.
                                trackPressed.mInPoint = newInPoint;
                                trackPressed.mStartTime = newInPoint;
                                trackPressed.mEndTime = newInPoint + trackPressed.duration;
                                //判断是否需要扩容
                                if (trackPressed.movingEndX + TrackConfig.SCREEN_WIDTH_HALF > parentView.getWidth()) {
                                    //总时长
                                    long totalDuration = trackManager.getTotalDuration();
                                    // When the moved bar ends within half a screen of the parent's
                                    // right edge, the manager's total duration is pushed back as
                                    // the maximum so the timeline can grow.
                                    if (trackManager != null) {
                                        trackManager.updateMaxDuration(totalDuration, true);
                                    }
                                }
                                // Copies the drag position into the committed coordinates, and
                                // moves the handle rectangles in place to follow the bar.
                                trackPressed.mStartX = trackPressed.movingStartX;
                                trackPressed.mEndX = trackPressed.movingEndX;
                                trackPressed.mLeftRect.set(trackPressed.mStartX - mLeftSeekBitmap.getWidth(), trackPressed.mStartY, trackPressed.mStartX, trackPressed.mStartY + mTrackHeight);
                                trackPressed.mRightRect.set(trackPressed.mEndX, trackPressed.mStartY, trackPressed.mEndX + mLeftSeekBitmap.getWidth(), trackPressed.mStartY + mTrackHeight);
                                if (stickerTrackAction != null) {
                                    stickerTrackAction.onStickerTimeLineChange(newInPoint, (newInPoint + trackPressed.duration));
                                }
                                parentView.requestLayout();
                            }
                            parentView.invalidate();
                            // Returns before isSelectMoving and trackPressed are cleared below,
                            // and without passing the up event to the parent.
                            return true;
                        }
                    }
                    // Reached after a resize or a plain tap. The resize flag is cleared and no
                    // track stays pressed.
                    isSelectMoving = false;
                    trackPressed = null;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeMessages(EVENT_LONG_TOUCH);
                    if (trackManager != null) {
                        trackManager.onMovingUp();
                    }
                    // A cancel ends any drag without committing it.
                    resetTouchState();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during handling drops the pending long press and resets touch state,
            // so a half-done drag does not carry over to the next gesture.
            mHandler.removeMessages(EVENT_LONG_TOUCH);
            resetTouchState();
        }
        // Whatever wasn't consumed above, including after a caught exception, goes to the
        // parent, whose result is returned.
        return parentView.getOnTouchEvent(event);
    }

    /**
     * Returns the gesture flags and the selected track's handle state to idle, and re-enables
     * vertical scrolling. trackPressed and the committed coordinates are left unchanged.
     */
    private void resetTouchState() {
        if (mSelectedTrack != null) {
            mSelectedTrack.touchPoint = 0;
        }
        mIsMovingTrack = false;
        isSelectMoving = false;
        parentView.setCanVerticalScroll(true);
        parentView.invalidate();
    }

    //判断给定坐标的轨道
    private TrackBean getTrackAtPoint(float x, float y) {
        // Tests the clickX/clickY fields. The only caller passes those same values. Edges are
        // exclusive, and the first match in list order is returned.
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean = trackBeanList.get(i);
            if (trackBean.mStartX < clickX && trackBean.mEndX > clickX) {
                if (trackBean.mStartY < clickY && (trackBean.mStartY + mTrackHeight) > clickY) {
                    return trackBean;
                }
            }
        }
        return null;
    }

    /**
     * Records a track's end time without asking the manager to recompute its overall maximum.
     */
    private void updateSelfMaxDuration(String trackId, long duration) {
        updateSelfMaxDuration(trackId, duration, false);
    }

    /**
     * Stores the track's end time, sets mSelfMaxDuration to the largest stored value and widens
     * mMaxDurationWidth if needed, then reports to the manager with the fixed value 3. A negative
     * duration is ignored. The map is never empty when Collections.max runs, because an entry was
     * just added.
     */
    private void updateSelfMaxDuration(String trackId, long duration, boolean needComputeMax) {
        if (duration < 0) {
            return;
        }
        mDurationMap.put(trackId, duration);
        mSelfMaxDuration = Collections.max(mDurationMap.values());
        int durationWidth = TrackUtil2.getDurationWidth(mSelfMaxDuration);
        if (mMaxDurationWidth < durationWidth) {
            mMaxDurationWidth = durationWidth;
        }
        if (trackManager != null) {
            trackManager.updateMaxTrackDuration(3, mSelfMaxDuration, needComputeMax);
        }
        parentView.requestLayout();
        parentView.invalidate();
    }

    /**
     * Adopts a total length chosen elsewhere. It applies only when canUpdateMaxDuration is set,
     * the value is positive and it differs from this view's own maximum, and it may shrink
     * mMaxDurationWidth.
     */
    @Override
    public void updateMaxDuration(long duration, boolean canUpdateMaxDuration) {
        //总轨道变长，更新自身模块
        if (mSelfMaxDuration != duration && duration > 0 && canUpdateMaxDuration) {
            mMaxDurationWidth = TrackUtil2.getDurationWidth(duration);
            parentView.requestLayout();
            parentView.invalidate();
        }
    }

    /**
     * Uses the point from the last ACTION_DOWN, so it must follow a down event to test the right
     * position.
     */
    @Override
    public boolean isClicked() {
        return setSelectTrack();
    }


    /**
     * Tells the manager about the deselection before clearing it locally. The plain
     * cancelSelectTrack path does not notify the manager.
     */
    @Override
    public void cancelSelectTrackByClick() {
        if (mSelectedTrack != null) {
            if (trackManager != null) {
                trackManager.onTrackUnSelect(mSelectedTrack);
            }
        }
        cancelSelectTrack();
    }

    @Override
    public void removeTrack(TrackBean track) {
        if (track == null) {
            return;
        }
        // The break after remove ends the for-each loop before its iterator runs again,
        // which would otherwise throw ConcurrentModificationException.
        for (TrackBean trackBean : trackBeanList) {
            // Tracks are matched by id rather than by identity. The duration entry is removed as
            // well, and the selected index is kept pointing at the same track: for example, with
            // selected index 3 and index 1 removed, it becomes 2.
            if (trackBean.id.equals(track.id)) {
                int removedIndex = trackBeanList.indexOf(trackBean);
                trackBeanList.remove(trackBean);
                mDurationMap.remove(trackBean.id);
                if (mSelectedTrack != null && mSelectedTrack.id.equals(trackBean.id)) {
                    cancelSelectTrack();
                } else if (removedIndex < mSelectedTrackIndex) {
                    mSelectedTrackIndex--;
                }
                break;
            }
        }
        parentView.requestLayout();
        parentView.invalidate();
    }

    /**
     * Replaces all content. Each group's position in the list becomes the level, and so the row,
     * of every track in it. Widths and maxima are rebuilt from scratch before the manager
     * recomputes its overall maximum.
     */
    @Override
    public void addTrackGroup(List<TrackGroup> trackGroupList, int modelIndex) {
        //清空轨道
        trackBeanList.clear();
        mDurationMap.clear();
        mMaxDurationWidth = 0;
        mSelfMaxDuration = 0;
        for (int i = 0; i < trackGroupList.size(); i++) {
            for (TrackBean trackBean : trackGroupList.get(i).tracks()) {
                addStickerTrackSource(trackBean, i);
            }
        }
        //更新轨道时长
        if (trackManager != null) {
            trackManager.updateMaxTrackDuration(3, mSelfMaxDuration, true);
        }
        parentView.requestLayout();
        parentView.invalidate();
    }

    @Override
    public void hideDetailFragment() {

    }

    //取消选项
    private void cancelSelectTrack() {
        // Only the reference is dropped. The bean's isSelected flag and the stored index keep
        // their values.
        mSelectedTrack = null;
        parentView.invalidate();
    }


    //设置选中轨道
    //isSelect 返回是否选中轨道
    public boolean setSelectTrack() {
        // Selects the first track that contains the last down point. Tapping the track that is
        // already selected changes nothing and notifies no one, but still returns true. A tap on
        // empty space returns false and leaves the selection as it was.
        boolean isSelect = false;
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean = trackBeanList.get(i);
            //判断点击位置
            if (trackBean.mStartX < clickX && trackBean.mEndX > clickX) {
                if (trackBean.mStartY < clickY && (trackBean.mStartY + mTrackHeight) > clickY) {
                    boolean hasBeforeSelect = mSelectedTrack != null;
                    if (mSelectedTrack == null || mSelectedTrackIndex != i) {
                        mSelectedTrack = trackBean;
                        mSelectedTrackIndex = i;
                        trackBean.isSelected = true;
                        trackBeanList.get(i).isSelected = true;
                        if (trackManager != null) {
                            trackManager.onTrackSelect(mSelectedTrack, hasBeforeSelect);
                        }
                    }
                    isSelect = true;
                    break;
                }
            }
        }
        parentView.invalidate();
        return isSelect;
    }

    @Override
    public int getMaxDurationWidth() {
        return mMaxDurationWidth;
    }

    //添加
    public void addStickerTrackSource(TrackBean trackBean, int level) {
        // durationWidth must already be set on the bean, because it sets mEndX. For example, with
        // SCREEN_WIDTH_HALF = 540, an in-point width of 200 and durationWidth 150, the bar spans x
        // 740 to 890, and its end time is the duration for 350 px.
        trackBean.mStartX = TrackConfig.SCREEN_WIDTH_HALF + TrackUtil2.getDurationWidth(trackBean.mInPoint);
        trackBean.touchPoint = 0;
        trackBean.mLevel = level;
        trackBean.mEndX = trackBean.mStartX + trackBean.durationWidth;
        trackBean.mStartY = TrackConfig.TRACK_HEIGHT * trackBean.mLevel;
        //左
        trackBean.mLeftRect = new RectF(trackBean.mStartX - mLeftSeekBitmap.getWidth(), trackBean.mStartY, trackBean.mStartX, trackBean.mStartY + mTrackHeight);
        //右
        trackBean.mRightRect = new RectF(trackBean.mEndX, trackBean.mStartY, trackBean.mEndX + mLeftSeekBitmap.getWidth(), trackBean.mStartY + mTrackHeight);
        trackBeanList.add(trackBean);
        updateSelfMaxDuration(trackBean.id, TrackUtil2.getDurationByLength(trackBean.mEndX - TrackConfig.SCREEN_WIDTH_HALF));
        parentView.requestLayout();
        parentView.invalidate();
    }

    /**
     * is can be move
     *
     * @param vtSelectedIndex   index of action
     * @param eventX            x position of the dragged edge
     * @param mSelectedTagIndex touched edge, 1 left, 2 right
     * @return whether the edge can move to eventX
     */
    private boolean canBeMove(int vtSelectedIndex, int eventX, int mSelectedTagIndex) {

        // The minimum length is checked first, then overlap with the neighbouring list entry. When
        // tracks were added row by row as in addTrackGroup, the >= level test passes only for a
        // neighbour in the same row. For example, if the previous bar ends at 600, a left edge at
        // 590 is refused and one at 610 is allowed.
        if (isOutSize(mSelectedTagIndex, mSelectedTrack, eventX)) {

            return false;
        }

        switch (mSelectedTagIndex) {
            case 1:
                if (vtSelectedIndex == 0) {
                    return true;
                }
                if (trackBeanList.get(vtSelectedIndex - 1).mLevel >= trackBeanList.get(vtSelectedIndex).mLevel) {
                    if (eventX > trackBeanList.get(vtSelectedIndex - 1).mEndX) {
                        return true;
                    }
                } else {
                    return true;
                }
                break;
            case 2:
                if (vtSelectedIndex + 1 == trackBeanList.size()) {
                    return true;
                }
                if (trackBeanList.get(vtSelectedIndex).mLevel >= trackBeanList.get(vtSelectedIndex + 1).mLevel) {
                    if (eventX < trackBeanList.get(vtSelectedIndex + 1).mStartX) {
                        return true;
                    }
                } else {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * True when the dragged edge would leave less than minDuration's width. For example, with
     * mEndX = 900 and a minimum width of 50, any left edge at 850 or beyond is refused.
     */
    private boolean isOutSize(int mSelectedTagIndex, TrackBean mSelectedTag, int eventX) {

        switch (mSelectedTagIndex) {
            case 1:
                if (eventX >= (mSelectedTag.mEndX - TrackUtil2.getDurationWidth(minDuration))) {
                    return true;
                }
                break;
            case 2:
                if (eventX <= (mSelectedTag.mStartX + TrackUtil2.getDurationWidth(minDuration))) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Applies a selection made elsewhere by matching the id. It does not call back into the
     * manager, and does nothing when the id is not in this list.
     */
    @Override
    public void onTrackSelect(TrackBean trackBean, boolean hasBeforeSelect) {
        if (trackBean == null) {
            return;
        }
        int index = 0;
        for (TrackBean trackBeanItem : trackBeanList) {
            if (!trackBeanItem.id.equals(trackBean.id)) {
                index++;
                continue;
            }
            mSelectedTrack = trackBeanItem;
            mSelectedTrackIndex = index;
            trackBeanItem.isSelected = true;
            trackBeanList.get(index).isSelected = true;
            parentView.requestLayout();
            parentView.invalidate();
            break;
        }
    }

    /**
     * Clears the selection only when the given id belongs to one of this view's tracks, whichever
     * track is currently selected.
     */
    @Override
    public void onTrackUnSelect(TrackBean trackBean) {
        if (trackBean == null) {
            return;
        }
        for (TrackBean trackBeanItem : trackBeanList) {
            if (trackBeanItem.id.equals(trackBean.id)) {
                //取消轨道的选中
                cancelSelectTrack();
                break;
            }
        }
    }

    /**
     * Left empty, so the call has no effect on this view.
     */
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
    public void removeMainTrack(TrackBean trackBean) {

    }

    @Override
    public void onTouchScroll() {

    }

    /**
     * Bottom of the last list entry's row. This is the lowest row when tracks were added in level
     * order, and 0 when there are none.
     */
    @Override
    public int getHeight() {
        int height = 0;
        if (trackBeanList.size() > 0) {
            height = trackBeanList.get(trackBeanList.size() - 1).mStartY + mTrackHeight;
        }
        return height;
    }
}
