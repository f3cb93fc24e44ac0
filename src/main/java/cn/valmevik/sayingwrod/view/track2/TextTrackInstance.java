/*
 * Draws the text-overlay rows of a multi-track timeline and turns touch gestures into edits of
 * their timing. Tracks arrive through addTrackGroup, where each group becomes one row.
 * addTextTrackSource turns each track's in-point and width into pixel bounds and handle hit boxes.
 * onTouchEvent drives two gestures: dragging a selected track's left or right handle to trim it,
 * and a long press followed by a drag to move a whole track. onDraw reads the same shared fields
 * (eventX, touchPoint, the moving* bounds) to show progress. When the gesture ends, the new times
 * are written back and reported through TextTrackAction, and the widest end time is reported to
 * TrackManager2 so the timeline width can follow.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.multitrack.TrackConfig;
import cn.valmevik.sayingwrod.multitrack.TrackManager;
import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.multitrack.bean.TrackGroup;
import cn.valmevik.sayingwrod.track.TrackManager2;
import cn.valmevik.sayingwrod.track.TrackUtil2;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * One track view inside TrackGroupView. It owns its track list and selection, and calls back into
 * the parent for scrolling, layout and touch handling it does not consume.
 */
public class TextTrackInstance extends TrackGroupView.DefaultTrackView {

    /**
     * The track whose trim handles are shown. It is null when nothing is selected, and a long
     * press always clears it.
     */
    private TrackBean mSelectedTrack = null;
    /**
     * Index of mSelectedTrack in trackBeanList. canBeMove uses it to find the neighbours before
     * and after the track.
     */
    private int mSelectedTrackIndex = 0;
    private Paint pText = null;
    Context context;
    /**
     * 视频文字轨道的宽度
     */
    public int mMaxDurationWidth;
    /**
     * 文字轨道本身的最大时长，用来计算本轨道的宽度
     */
    public long mSelfMaxDuration;
    /**
     * Maps a track id to the time from zero to that track's end. The largest value is this view's
     * own maximum duration.
     */
    HashMap<String, Long> mDurationMap = new HashMap<>();
    private Handler mHandler;
    /**
     * True from the moment the long-press message fires until the drag ends. While it is set,
     * trackPressed is drawn translucent at its moving* bounds.
     */
    private boolean mIsMovingTrack;


    private float mDefaultTextSize;
    private float pxSize;
    /**
     * Last finger x that has been applied during a whole-track move. Only whole-pixel steps are
     * added to it, so the fractional part of the finger movement carries over to the next event.
     */
    private float lastX;
    /**
     * Track under the finger at ACTION_DOWN. The long-press handler and the move gesture work on
     * this object directly.
     */
    private TrackBean trackPressed;
    /**
     * Shortest duration a trim may leave. isOutSize converts it to a pixel width with TrackUtil2.
     */
    private long minDuration = 3000000l;//最短时长

    /**
     * Handle images, scaled in init to the track height. Their widths set the size of each track's
     * mLeftRect and mRightRect hit boxes.
     */
    Bitmap mDefaultBitmap,mLeftSeekBitmap,mRightSeekBitmap;
    private Paint paint;
    private Paint p2;
    /**
     * True while a trim handle is being dragged. It takes priority over the long-press move in
     * ACTION_MOVE and ACTION_UP.
     */
    public boolean isSelectMoving;
    private Paint mPaint;
    private Paint mTranslucentPaint;
    /**
     * During a trim, the x of the dragged edge: the finger x plus difX, clamped to the timeline.
     * onDraw draws the handle here, and ACTION_UP commits it as the new mStartX or mEndX.
     */
    public float eventX;
    public float eventY;
    /**
     * Message code for the delayed long-press message posted on ACTION_DOWN.
     */
    private static final int EVENT_LONG_TOUCH = 20;
    private TrackGroupView parentView;
    private int mTrackHeight;
    private Matrix matrix;
    private TextTrackAction textTrackAction;
    private TrackManager2 trackManager;
    /**
     * Point of the last ACTION_DOWN. setSelectTrack also uses it, so a click selects the track
     * that was under this point, not the point where the finger went up.
     */
    private float clickX;
    private float clickY;
    /**
     * Tracks in the order addTrackGroup added them: by row, then by order within the group.
     * canBeMove and getHeight depend on this order.
     */
    private List<TrackBean> trackBeanList;

    public TextTrackInstance(TrackGroupView groupView) {
        init(groupView);
    }

    /**
     * Transform for the right handle bitmap. It is reset before each draw, so translations from
     * earlier frames do not add up.
     */
    private Matrix matrix_end;



    public void setTextTrackAction(TextTrackAction actionPresenter){
        this.textTrackAction=actionPresenter;
    }
    public void setTrackManager(TrackManager2 trackManager2){
        this.trackManager=trackManager2;
    }
    @Override
    public void init(TrackGroupView groupView) {
        parentView=groupView;
        context=groupView.getContext();
        // One dp in pixels, used as the unit for insets, corner radii and text padding.
        pxSize = ScreenUtil.dp2px(1.0f);
        mDefaultTextSize = ScreenUtil.dp2px(13.0f);
        mTrackHeight = TrackConfig.TRACK_HEIGHT;
        trackBeanList = new ArrayList<>();
        // Each handle and icon bitmap is scaled by trackHeight / bitmapHeight, so its drawn height
        // equals one track row.
        Bitmap iconImg = BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_img_default);
        mDefaultBitmap = Utils.scaleBitmap(iconImg,mTrackHeight * 1.0f / iconImg.getHeight());
        Bitmap iconImgLeft = BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_tiaojiekuang_zuo);
        mLeftSeekBitmap = Utils.scaleBitmap(iconImgLeft,mTrackHeight * 1.0f / iconImgLeft.getHeight());
        Bitmap iconImgRight = BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_tiaojiekuang_you);
        mRightSeekBitmap = Utils.scaleBitmap(iconImgRight,mTrackHeight * 1.0f / iconImgRight.getHeight());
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
        // Same colour as mPaint but with alpha 120 of 255. This makes the track being moved look
        // lifted while its row stays visible.
        mTranslucentPaint.setAlpha(120);
        // The long-press timer. This runs only if the message was not removed by movement over 20
        // px, ACTION_UP or ACTION_CANCEL before the system long-press timeout.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == EVENT_LONG_TOUCH) {
                    if (trackManager != null) {
                        // Tells the manager a drag is starting, then copies the current bounds
                        // into the moving* fields. Those fields are what ACTION_MOVE changes, so
                        // the committed mStartX and mEndX stay the same until the drop is
                        // accepted.
                        trackManager.onMovingDown();
                    }
                    mIsMovingTrack = true;
                    trackPressed.movingStartX = trackPressed.mStartX;
                    trackPressed.movingEndX = trackPressed.mEndX;
                    // durationWidth is recomputed from duration so that, during the drag, the
                    // moving end always equals the moving start plus the track's length.
                    trackPressed.durationWidth = TrackUtil2.getDurationWidth(trackPressed.duration);
                    // The drag is measured from the down point, so any finger movement made before
                    // the timeout is applied by the first ACTION_MOVE.
                    lastX = clickX;
                    if (mSelectedTrack != null) {
                        if (trackManager != null) {
                            trackManager.onTrackUnSelect(mSelectedTrack);
                        }
                        mSelectedTrack = null;
                    }
                    // Vertical scrolling is turned off so the parent does not scroll rows while a
                    // track is dragged sideways. ACTION_UP and ACTION_CANCEL turn it back on.
                    parentView.setCanVerticalScroll(false);
                    parentView.invalidate();
                }
                return false;
            }
        });
    }



    @Override
    public void onDraw(Canvas canvas) {

            // Nothing is drawn until some track has given this view a width. A width of 0 means
            // there are no tracks, or none has been added yet.
            try {  if(canvas ==null||mMaxDurationWidth <= 0){
                return;
            }
                // Index 0 is taken as the top and index 1 as the bottom of the visible y range.
                // Rows entirely outside it are skipped.
                float[] visiableLocationArea = parentView.getVisiableLocationArea();
                for (int i = 0; i < trackBeanList.size();i++) {
                    TrackBean track = trackBeanList.get(i);
                    float endY = track.mStartY + mTrackHeight;
                    float startY = track.mStartY;
                    //判断视窗的高度范围，如果视图滑动到看不见的地方就不刷新
                    if (endY < visiableLocationArea[0]) {
                        continue;
                    }
                    if (startY > visiableLocationArea[1]) {
                        continue;
                    }
                    RectF rectFBg;
                    // The pressed track is drawn at its moving* bounds only while a long-press
                    // move is active. Every other track is drawn at its committed bounds.
                    if (mIsMovingTrack && track.id.equals(trackPressed.id)) {
                        paint = mTranslucentPaint;
                        // The background is inset 2 dp from the top and bottom of the row, leaving
                        // space for the white selection bars drawn later.
                        rectFBg = new RectF(track.movingStartX, track.mStartY + 2 * pxSize, track.movingEndX, track.mStartY +
                                mTrackHeight - 2 * pxSize);
                    } else {
                        paint = mPaint;
                        rectFBg = new RectF(track.mStartX, track.mStartY + 2 * pxSize, track.mEndX, track.mStartY +
                                mTrackHeight - 2 * pxSize);
                    }
                    canvas.drawRoundRect(rectFBg, 2 * pxSize, 2 * pxSize, paint);
                    canvas.save();
                    // The clip keeps long text inside its track's box. save and restore undo the
                    // clip before the next track is drawn.
                    canvas.clipRect(rectFBg);
                    float baseLine = track.mStartY + 12 * pxSize + mDefaultTextSize / 2;
                    float startX = rectFBg.left + pxSize * 8;
                    if (pText != null) {
                        Paint.FontMetrics fontMetrics = pText.getFontMetrics();
                        // The baseline is placed at the box's vertical centre plus the font
                        // descent. For example, a centre y of 100 and a descent of 4 gives a
                        // baseline of 104. The value computed just above is used only when pText
                        // is null.
                        baseLine = rectFBg.centerY() + Math.abs(fontMetrics.descent);
                    }
                    canvas.drawText(track.text, startX, baseLine, pText);
                    canvas.restore();
                }
                // The selection overlay is drawn after all tracks, so it lies on top of any track
                // next to it.
                if(mSelectedTrack!=null){
                    p2.setColor(context.getResources().getColor(R.color.bg_track_blake));
                    matrix.reset();
                    matrix_end.reset();
                    // touchPoint 0 draws the selection at the committed bounds. In 1 and 2, the
                    // edge being dragged follows eventX.
                    switch(mSelectedTrack.touchPoint){
                        case 0:
                            // The left handle sits just outside the track: its right edge is
                            // placed at mStartX.
                            matrix.postTranslate(mSelectedTrack.mStartX-mLeftSeekBitmap.getWidth(),mSelectedTrack.mStartY);
                            canvas.drawBitmap(mLeftSeekBitmap,matrix,p2);
                            RectF rectFBg = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY ,  mSelectedTrack.mEndX,
                                    mSelectedTrack.mStartY +2*pxSize);
                            RectF rectFEd = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY +
                                    mTrackHeight-2*pxSize,  mSelectedTrack.mEndX,
                                    mSelectedTrack.mStartY +mTrackHeight);
                            p2.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawRect(rectFBg, p2);
                            canvas.drawRect(rectFEd, p2);
                            matrix_end.postTranslate(mSelectedTrack.mEndX,mSelectedTrack.mStartY);
                            canvas.drawBitmap(mRightSeekBitmap,matrix_end,p2);
                            break;
                        case 1:

                            matrix.postTranslate(eventX-mLeftSeekBitmap.getWidth(),mSelectedTrack.mStartY);
                            // In case 1, the part between the old start and eventX is filled with
                            // the bg_track_blake colour, hiding the piece the trim will remove.
                            // This happens before p2 is switched to white.
                            canvas.drawRect(new RectF(mSelectedTrack.mStartX,mSelectedTrack.mStartY,eventX,mSelectedTrack.mStartY+mTrackHeight),p2);
                            canvas.drawBitmap(mLeftSeekBitmap,matrix,p2);
                            RectF rf = new RectF(eventX, mSelectedTrack.mStartY ,  mSelectedTrack.mEndX,
                                    mSelectedTrack.mStartY +2*pxSize);
                            RectF rfEd = new RectF(eventX, mSelectedTrack.mStartY +
                                    mTrackHeight-2*pxSize,  mSelectedTrack.mEndX,
                                    mSelectedTrack.mStartY +mTrackHeight);
                            p2.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawRect(rf, p2);
                            canvas.drawRect(rfEd, p2);
                            matrix_end.postTranslate(mSelectedTrack.mEndX,mSelectedTrack.mStartY);
                            canvas.drawBitmap(mRightSeekBitmap,matrix_end,p2);
                            break;
                        case 2:
                            // In case 2, the part from eventX to the old end is covered in the
                            // same way, and the right handle is drawn at eventX.
                            canvas.drawRect(new RectF(eventX,mSelectedTrack.mStartY,mSelectedTrack.mEndX,mSelectedTrack.mStartY+mTrackHeight),p2);
                            matrix.postTranslate(mSelectedTrack.mStartX-mLeftSeekBitmap.getWidth(),mSelectedTrack.mStartY);
                            canvas.drawBitmap(mLeftSeekBitmap,matrix,p2);
                            RectF rfS = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY ,  eventX,
                                    mSelectedTrack.mStartY +2*pxSize);
                            RectF rfSED = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY +
                                    mTrackHeight-2*pxSize,  eventX,
                                    mSelectedTrack.mStartY +mTrackHeight);
                            p2.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawRect(rfS, p2);
                            canvas.drawRect(rfSED, p2);
                            matrix_end.postTranslate(eventX,mSelectedTrack.mStartY);
                            canvas.drawBitmap(mRightSeekBitmap,matrix_end,p2);
                            break;
                    }



                }
            }catch (Exception e){
                Log.e("TextTrackInstance", "onDraw failed", e);
            }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any exception in the gesture code is caught. The event is still passed to
        // parentView.getOnTouchEvent below.
        try { switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickX = event.getX();
                clickY = event.getY();
                // A down on a handle of the selected track starts a trim and consumes the event. A
                // down anywhere else resets touchPoint and may start a long press.
                if(mSelectedTrack!=null){
                    if(mSelectedTrack.mLeftRect.contains(event.getX(),event.getY())){
                        // difX is the gap between the finger and the handle's inner edge, so the
                        // edge does not jump to the finger. For example, with mLeftRect.right at
                        // 300 and a touch at 290, difX is 10 and eventX starts at 300. Moving the
                        // finger to 250 gives eventX 260.
                        mSelectedTrack.difX = mSelectedTrack.mLeftRect.right - event.getX();
                        if (trackManager != null) {
                            trackManager.onMovingDown();
                        }
                        parentView.setCanVerticalScroll(false);
                        eventX = event.getX() + mSelectedTrack.difX;
                        eventY = event.getY();
                        mSelectedTrack.touchPoint=1;
                        isSelectMoving=true;
                        return true;
                    }else if(mSelectedTrack.mRightRect.contains(event.getX(),event.getY())){
                        // Uses the same offset as the left handle, taken from the right handle's
                        // left edge, which is mEndX.
                        mSelectedTrack.difX = mSelectedTrack.mRightRect.left - event.getX();
                        if (trackManager != null) {
                            trackManager.onMovingDown();
                        }
                        parentView.setCanVerticalScroll(false);
                        eventX = event.getX() + mSelectedTrack.difX;
                        eventY = event.getY();
                        mSelectedTrack.touchPoint=2;
                        isSelectMoving=true;
                        return true;
                    }
                    mSelectedTrack.touchPoint=0;
                }
                trackPressed = getTrackAtPoint(clickX, clickY);
                if (trackPressed != null) {
                    // The press turns into a move only if it stays within 20 px until the system
                    // long-press timeout.
                    mHandler.sendEmptyMessageDelayed(EVENT_LONG_TOUCH, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(isSelectMoving){
                    //移动起始或者结尾轨道,
                    if (canBeMove(mSelectedTrackIndex, (int) (event.getX() + mSelectedTrack.difX), mSelectedTrack.touchPoint)) {
                        eventX = event.getX() + mSelectedTrack.difX;
                        eventY = event.getY();
                        if (mSelectedTrack.touchPoint == 1) {
                            // The start cannot go left of SCREEN_WIDTH_HALF, which is the x of
                            // time zero. The end is clamped to the parent's main track width.
                            if (eventX < TrackConfig.SCREEN_WIDTH_HALF) {
                                eventX = TrackConfig.SCREEN_WIDTH_HALF;
                            }
                            // The duration is updated while the finger moves so its value follows
                            // the drag. Start and end times are written only on ACTION_UP.
                            trackBeanList.get(mSelectedTrackIndex).duration = TrackUtil2.getDurationByLength(mSelectedTrack.mEndX - eventX);
                        } else if (mSelectedTrack.touchPoint == 2) {
                            if (eventX > parentView.getMainMaxWidth()) {
                                eventX = parentView.getMainMaxWidth();
                            }
                            trackBeanList.get(mSelectedTrackIndex).duration = TrackUtil2.getDurationByLength(eventX -
                                    mSelectedTrack.mStartX);
                            // Dragging the right edge can lengthen the timeline, so the view's
                            // maximum is updated during the drag. This call leaves isMoveUp false.
                            updateSelfMaxDuration(mSelectedTrack, TrackUtil2.getDurationByLength(eventX -
                                    TrackConfig.SCREEN_WIDTH_HALF));
                        }
                    }
                    parentView.invalidate();
                }else{
                    if (!mIsMovingTrack) {
                        // Before the long press fires, moving more than 20 px on either axis
                        // cancels it. The event is consumed so the parent does not also see it.
                        if (Math.abs(clickX - event.getX()) > 20 || Math.abs(clickY - event.getY()) > 20) {
                            //取消长按事件
                            mHandler.removeMessages(EVENT_LONG_TOUCH);
                            return true;
                        }
                        break;
                    }
                    //移动放大的轨道
                    int dx = (int) (event.getX() - lastX);
                    lastX += dx;
                    // The moving start is clamped to time zero. The end follows at the fixed track
                    // width, so the move never changes the length.
                    trackPressed.movingStartX = Math.max(trackPressed.movingStartX + dx, TrackConfig.SCREEN_WIDTH_HALF);
                    trackPressed.movingEndX = trackPressed.movingStartX + trackPressed.durationWidth;
                    parentView.invalidate();
                }
                break;
            // A cancelled gesture commits nothing for a whole-track move. For a trim, duration is
            // recomputed from the committed bounds, which undoes the live changes made in
            // ACTION_MOVE, and the view's maximum is recomputed.
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeMessages(EVENT_LONG_TOUCH);
                if (isSelectMoving || mIsMovingTrack) {
                    if (trackManager != null) {
                        trackManager.onMovingUp();
                    }
                    parentView.setCanVerticalScroll(true);
                }
                if (isSelectMoving && mSelectedTrack != null) {
                    mSelectedTrack.duration = TrackUtil2.getDurationByLength(mSelectedTrack.mEndX - mSelectedTrack.mStartX);
                    mSelectedTrack.touchPoint = 0;
                    updateSelfMaxDuration(mSelectedTrack, TrackUtil2.getDurationByLength(mSelectedTrack.mEndX -
                            TrackConfig.SCREEN_WIDTH_HALF), true);
                }
                isSelectMoving = false;
                mIsMovingTrack = false;
                trackPressed = null;
                parentView.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                mHandler.removeMessages(EVENT_LONG_TOUCH);
                if(trackManager!=null){
                    trackManager.onMovingUp();
                }
                parentView.setCanVerticalScroll(true);
                if(isSelectMoving){
                    // Trim commit. mSelectedTrack and trackBeanList.get(mSelectedTrackIndex) are
                    // written through the list index, and mSelectedTrack is then set to that list
                    // entry below.
                    switch(mSelectedTrack.touchPoint){
                        case 1:
                            //修改轨道兑现的start end 信息

                            //更新数据信息

                            long moveDuration = TrackUtil2.getDurationByLength(mSelectedTrack.mEndX - eventX);
                            //修改当前duration时长
                            trackBeanList.get(mSelectedTrackIndex).duration = moveDuration;
                            trackBeanList.get(mSelectedTrackIndex).mStartTime = trackBeanList.get(mSelectedTrackIndex).mEndTime - moveDuration;
                            trackBeanList.get(mSelectedTrackIndex).mStartX = (int) eventX;
                            // The hit boxes are rebuilt from the new x values. Without this, the
                            // next down would test the handles at their old places.
                            trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mStartX -mLeftSeekBitmap.getWidth(),
                                    trackBeanList.get(mSelectedTrackIndex).mStartY,
                                    trackBeanList.get(mSelectedTrackIndex).mStartX,
                                    trackBeanList.get(mSelectedTrackIndex).mStartY+mTrackHeight
                                    );
                            trackBeanList.get(mSelectedTrackIndex).mRightRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mEndX,
                                    trackBeanList.get(mSelectedTrackIndex).mStartY,
                                    trackBeanList.get(mSelectedTrackIndex).mEndX+mLeftSeekBitmap.getWidth(),
                                   trackBeanList.get(mSelectedTrackIndex).mStartY+mTrackHeight
                            );
                            // The in-point is set equal to the new start time. addTextTrackSource
                            // lays tracks out from mInPoint, so the next rebuild keeps the trim.
                            trackBeanList.get(mSelectedTrackIndex).setmInPoint(trackBeanList.get(mSelectedTrackIndex).mStartTime);
                            trackBeanList.get(mSelectedTrackIndex).setDurationWidth(TrackUtil2.getDurationWidth(trackBeanList.get(mSelectedTrackIndex).mEndTime-trackBeanList.get(mSelectedTrackIndex).mStartTime));
                           //更新时间段
                            if(textTrackAction!=null){
                                textTrackAction.onTimeLineChange(trackBeanList.get(mSelectedTrackIndex).mStartTime,
                                        trackBeanList.get(mSelectedTrackIndex).mEndTime);
                            }
                            break;
                        case 2:
                            // The right trim keeps mStartTime fixed. The end time becomes the
                            // start time plus the duration measured from mStartX to the dragged
                            // edge.
                            long durationLenth = TrackUtil2.getDurationByLength(eventX -
                                    mSelectedTrack.mStartX);
                            //更新数据信息
                            trackBeanList.get(mSelectedTrackIndex).duration = durationLenth;
                            trackBeanList.get(mSelectedTrackIndex).mEndTime = trackBeanList.get(mSelectedTrackIndex).mStartTime + durationLenth;
                            trackBeanList.get(mSelectedTrackIndex).mEndX = (int) eventX;
                            trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mStartX -mLeftSeekBitmap.getWidth(),
                                    trackBeanList.get(mSelectedTrackIndex).mStartY,
                                    trackBeanList.get(mSelectedTrackIndex).mStartX,
                                    trackBeanList.get(mSelectedTrackIndex).mStartY+mTrackHeight
                            );
                            trackBeanList.get(mSelectedTrackIndex).mRightRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mEndX,
                                    trackBeanList.get(mSelectedTrackIndex).mStartY,
                                    trackBeanList.get(mSelectedTrackIndex).mEndX+mLeftSeekBitmap.getWidth(),
                                    trackBeanList.get(mSelectedTrackIndex).mStartY+mTrackHeight
                            );
                            trackBeanList.get(mSelectedTrackIndex).setDurationWidth(TrackUtil2.getDurationWidth(trackBeanList.get(mSelectedTrackIndex).mEndTime-trackBeanList.get(mSelectedTrackIndex).mStartTime));
                            //更新时间段
                            if(textTrackAction!=null){
                                textTrackAction.onTimeLineChange(trackBeanList.get(mSelectedTrackIndex).mStartTime,
                                        trackBeanList.get(mSelectedTrackIndex).mEndTime);
                            }
                              break;
                    }


                    // updateSelfMaxDuration is called with isMoveUp true, so the manager receives
                    // the final maximum for the finished gesture.
                    mSelectedTrack = trackBeanList.get(mSelectedTrackIndex);
                    updateSelfMaxDuration(mSelectedTrack, TrackUtil2.getDurationByLength(mSelectedTrack.mEndX -
                            TrackConfig.SCREEN_WIDTH_HALF), true);

                } else if (mIsMovingTrack) {
                    mIsMovingTrack = false;
                    // The drop point is turned from pixels to time by measuring from
                    // SCREEN_WIDTH_HALF, which is the x of time zero.
                    long durationPos = TrackUtil2.getDurationByLength(trackPressed.movingStartX -
                            TrackConfig.SCREEN_WIDTH_HALF);
                    //判断移动后的轨道是否可以插入
                    if (TrackManager.getInstance().canBeInsert(trackPressed, durationPos)) {
                        trackPressed.mInPoint = durationPos;
                        trackPressed.mStartTime = durationPos;
                        trackPressed.mEndTime = durationPos + trackPressed.duration;
                        // If the track now ends more than half a screen past the parent's width,
                        // the manager's total duration is passed to trackManager so the timeline
                        // can widen.
                        if (trackPressed.movingEndX + TrackConfig.SCREEN_WIDTH_HALF > parentView.getWidth()) {
                            long maxDuration = TrackManager.getInstance().getTotalDuration();
                            if (trackManager != null) {
                                trackManager.updateMaxDuration(maxDuration, true);
                            }
                        }

                        trackPressed.mStartX = trackPressed.movingStartX;
                        trackPressed.mEndX = trackPressed.movingEndX;
                        // The hit boxes are moved in place with set(), not replaced, to follow the
                        // new bounds.
                        trackPressed.mLeftRect.set(trackPressed.mStartX-mLeftSeekBitmap.getWidth(),
                                trackPressed.mStartY,trackPressed.mStartX,trackPressed.mStartY+mTrackHeight);
                        trackPressed.mRightRect.set(trackPressed.mEndX,
                                trackPressed.mStartY,trackPressed.mEndX+mLeftSeekBitmap.getWidth(),trackPressed.mStartY+mTrackHeight);
                        if(textTrackAction!=null){
                            textTrackAction.onTimeLineChange(durationPos,durationPos+trackPressed.duration);
                        }
                        parentView.requestLayout();
                    }
                    parentView.invalidate();
                    // A finished move consumes the event, so the parent does not also treat the
                    // release as a click.
                    return true;
                }
                isSelectMoving=false;
                trackPressed = null;
                break;
        }
            }catch (Exception E){
                
            }
        // Every event that is not consumed above, including the end of a trim, also goes to the
        // parent's own handler.
        return parentView.getOnTouchEvent(event);
    }

    /**
     * Returns the first track whose box strictly contains the point, or null. Points exactly on an
     * edge belong to no track.
     */
    private TrackBean getTrackAtPoint(float clickX, float clickY) {
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean = trackBeanList.get(i);
            if (trackBean.mStartX < clickX && trackBean.mEndX > clickX && trackBean.mStartY < clickY &&
                    trackBean.mStartY + mTrackHeight > clickY) {
                return trackBean;
            }
        }
        return null;
    }

    /**
     * Same as the three-argument form with isMoveUp false, used for updates made during a drag.
     */
    private void updateSelfMaxDuration(TrackBean trackBean, long maxDuration) {
        updateSelfMaxDuration(trackBean, maxDuration,false);
    }

    /**
     * maxDuration is this track's end measured from time zero; negative values are ignored. The
     * view's maximum is the largest value in mDurationMap. Its width only ever grows here; only
     * updateMaxDuration can shrink it.
     */
    private void updateSelfMaxDuration(TrackBean trackBean, long maxDuration,boolean isMoveUp) {
        if (maxDuration < 0) {
            return;
        }
        mDurationMap.put(trackBean.id, maxDuration);//时长信息
        Long tmp = Collections.max(mDurationMap.values());//获取最大时长
        mSelfMaxDuration = tmp;//最大时长
        int realWidth = TrackUtil2.getDurationWidth(tmp);//最大宽度
        if (mMaxDurationWidth < realWidth) {
            mMaxDurationWidth = realWidth;//实际宽度
        }
        if (trackManager != null) {
            // 3 is the track-type value this view passes to TrackManager2. It is passed the same
            // way in addTrackGroup.
            trackManager.updateMaxTrackDuration(3, mSelfMaxDuration, isMoveUp);//更新总时长
        }
        parentView.requestLayout();//重置布局
        parentView.invalidate();
    }

    @Override
    public void updateMaxDuration(long maxDuration, boolean isMoveUp) {
        //判断传进来的时长是否跟本部件时长一样
        if (mSelfMaxDuration != maxDuration) {
            if (maxDuration > 0) {
                if (isMoveUp) {
                    mMaxDurationWidth = TrackUtil2.getDurationWidth(maxDuration);
                    parentView.requestLayout();
                    parentView.invalidate();
                }
            }
        }
    }

    @Override
    public boolean isClicked() {
        // Selection uses the point of the last ACTION_DOWN, not the point of the click itself.
        return setSelectTrack();
    }

    @Override
    public void cancelSelectTrackByClick() {
        // The manager is notified before the selection is cleared, because cancelSelectTrack sets
        // mSelectedTrack to null.
        if(mSelectedTrack!=null&& trackManager !=null){
            trackManager.onTrackUnSelect(mSelectedTrack);
        }
        cancelSelectTrack();
    }

    @Override
    public void removeTrack(TrackBean trackBean) {
        if(trackBean!=null){
            for(TrackBean track:trackBeanList){
                // Only the first track with a matching id is removed. The loop ends right away, so
                // the for-each iterator is not advanced over the changed list.
                if(track.id.equals(trackBean.id)){
                    trackBeanList.remove(track);
                    break;
                }
            }
            parentView.requestLayout();
            parentView.invalidate();
        }
    }

    @Override
    public void addTrackGroup(List<TrackGroup> groupList, int level) {
        trackBeanList.clear();
        mDurationMap.clear();
        mSelfMaxDuration=0;
        mMaxDurationWidth=0;
        for (int i = 0; i < groupList.size(); i++) {
            for (TrackBean trackBean : groupList.get(i).tracks()) {
                addTextTrackSource(trackBean, i);
            }
        }
        if (trackManager != null) {
            trackManager.updateMaxTrackDuration(3, mSelfMaxDuration, true);//更新总时长
        }
        parentView.requestLayout();
        parentView.invalidate();
    }


    private void cancelSelectTrack() {
        mSelectedTrack = null;
        parentView.invalidate();
    }

    /**
     * Returns true if a track lies under the last down point. canGenerate is passed to
     * onTrackSelect as true only when another track was already selected. Tapping the track that
     * is already selected does not notify the manager again.
     */
    public boolean setSelectTrack() {
        boolean canGenerate = false;
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean = trackBeanList.get(i);
            if(trackBean.mStartX < clickX && trackBean.mEndX > clickX && trackBean.mStartY < clickY &&
                    trackBean.mStartY + mTrackHeight > clickY){
                if (mSelectedTrack != null) {
                    canGenerate = true;
                }
                if (mSelectedTrack == null || mSelectedTrackIndex != i) {
                    mSelectedTrack = trackBean;
                    mSelectedTrackIndex = i;
                    mSelectedTrack.isSelected = true;
                    trackBeanList.get(i).isSelected = true;
                    if (trackManager != null) {
                        trackManager.onTrackSelect(mSelectedTrack, canGenerate);
                    }
                }
                canGenerate = true;
                break;
            }
        }
        parentView.invalidate();
        return canGenerate;
    }

    @Override
    public int getMaxDurationWidth() {
        return mMaxDurationWidth;
    }

    @Override
    public void updateTrack(TrackBean trackBean) {
        // The base class handles the track itself. This view only lays out and redraws afterwards.
        super.updateTrack(trackBean);
        parentView.requestLayout();
        parentView.invalidate();
    }

    /**
     * Lays out one track. x is SCREEN_WIDTH_HALF plus the width of its in-point, and y is its row
     * times TRACK_HEIGHT. For example, if SCREEN_WIDTH_HALF were 540 and the in-point gave 200 px,
     * mStartX would be 740. The end uses the durationWidth already stored in the bean.
     */
    public void addTextTrackSource(TrackBean trackBean, int mLevel) {
        trackBean.mStartX = TrackConfig.SCREEN_WIDTH_HALF +TrackUtil2.getDurationWidth(trackBean.mInPoint);
        trackBean.touchPoint = 0;
        trackBean.mLevel = mLevel;
        trackBean.mEndX = trackBean.mStartX + trackBean.durationWidth;
        trackBean.mStartY = TrackConfig.TRACK_HEIGHT * trackBean.mLevel;
        // The handle hit boxes sit just outside each end of the track and are one row tall. Both
        // use the left bitmap's width.
        trackBean.mLeftRect = new RectF(trackBean.mStartX -mLeftSeekBitmap.getWidth(), trackBean.mStartY,
                trackBean.mStartX, trackBean.mStartY + mTrackHeight);
        trackBean.mRightRect = new RectF(trackBean.mEndX,  trackBean.mStartY,
                trackBean.mEndX+ mLeftSeekBitmap.getWidth(),trackBean.mStartY + mTrackHeight);
        trackBeanList.add(trackBean);
        updateSelfMaxDuration(trackBean, TrackUtil2.getDurationByLength(trackBean.mEndX - TrackConfig.SCREEN_WIDTH_HALF));
        parentView.requestLayout();
        parentView.invalidate();
    }
    /**
     * Checks whether the dragged edge may move to newX. First the track must stay at least
     * minDuration long. Then a left edge must stay right of the previous track's end and a right
     * edge left of the next track's start. A neighbour only counts when the list order puts it in
     * the same row.
     */
    private boolean canBeMove(int index, int newX, int touchPoint) {
        boolean isOutSize = isOutSize(touchPoint, mSelectedTrack, newX);
        if (isOutSize) {
            return false;
        }

        if (touchPoint == 1) {
            // The previous list entry is in a lower row when its mLevel is smaller. In that case,
            // and for index 0, nothing on the left can block the start.
            if (index == 0 || trackBeanList.get(index - 1 ).mLevel < trackBeanList.get(index).mLevel) {
                return true;
            }
            return newX > trackBeanList.get(index - 1).mEndX ? true : false;
        } else if (touchPoint == 2) {
            if (index + 1 == trackBeanList.size() || trackBeanList.get(index ).mLevel < trackBeanList.get(index+1).mLevel) {
                return true;
            }
            return newX < trackBeanList.get(index + 1 ).mStartX ? true : false;
        }

        return false;
    }

    /**
     * Returns true when newX would leave the track shorter than minDuration. For a left edge it
     * compares against mEndX minus the minimum width, and for a right edge against mStartX plus
     * that width.
     */
    private boolean isOutSize(int touchPoint, TrackBean item, int newX) {

        if (touchPoint == 1) {
            return newX >= (item.mEndX - TrackUtil2.getDurationWidth(minDuration));
        } else if (touchPoint == 2) {
            return newX <= (item.mStartX + TrackUtil2.getDurationWidth(minDuration));
        }
        return false;
    }

    @Override
    public void hideDetailFragment() {

    }

    /**
     * Receives the new start and end times each time a trim or an accepted move is committed on
     * ACTION_UP.
     */
    public interface TextTrackAction{
         void onTimeLineChange(long startTime,long endTime);
    }

    @Override
    public void onClickTransition(TrackBean transitionSource) {
    }


    @Override
    public void onTouchScroll() {

    }

    @Override
    public void onTrackSelect(TrackBean trackBeanSelect,boolean isAtTouch) {
        if(trackBeanSelect==null){
            return;
        }
        int index=0;
        for (TrackBean trackBean : trackBeanList) {
            if(trackBean!=null&&trackBean.getId()!=null&&trackBean.getId().equals(trackBeanSelect.getId())){
                mSelectedTrack = trackBean;
                mSelectedTrackIndex = index;
                mSelectedTrack.isSelected = true;
                trackBeanList.get(index).isSelected = true;
                parentView.requestLayout();
                parentView.invalidate();
                break;
            }
            index++;
        }
    }

    @Override
    public void onTrackUnSelect(TrackBean trackBeanSelect) {
        if(trackBeanSelect==null){
            return;
        }
        for (TrackBean trackBean : trackBeanList) {
            if(trackBean.id.equals(trackBeanSelect.id)){
                cancelSelectTrack();
                break;
            }
        }
    }

    @Override
    public int getHeight(){
        int mHeight=0;
        if(trackBeanList.size()>0){
           TrackBean trackBean=trackBeanList.get(trackBeanList.size()-1);
            mHeight=trackBean.mStartY+mTrackHeight;
        }

        return mHeight;
    }

    @Override
    public void removeMainTrack(TrackBean trackBean) {

    }

    @Override
    public void onMovingDown() {

    }

    @Override
    public void onMovingUp() {

    }
}
