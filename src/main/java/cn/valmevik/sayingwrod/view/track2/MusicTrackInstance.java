/*
 * Draws and edits the music row of a multi-track timeline inside a TrackGroupView. addTrackGroup
 * places each TrackBean on a row per group, onDraw paints the visible blocks with a generated
 * waveform, and onTouchEvent turns gestures into edits. A touch on a selected track's left or
 * right handle trims it, and a long press on any track drags it in time. During a drag the preview
 * lives in eventX or the moving fields, and positions and times are written into the TrackBean
 * only on ACTION_UP. Timeline x is SCREEN_WIDTH_HALF plus the width TrackUtil2 gives for a time,
 * so time zero sits at half the screen width, and committed edits go to TrackManager2 and the
 * MusicTrackAction listener.
 */
package cn.valmevik.sayingwrod.view.track2;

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
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.multitrack.TrackConfig;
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
import java.util.Map;

/**
 * 音乐轨道实现
 */

public class MusicTrackInstance extends TrackGroupView.DefaultTrackView {
    /**
     * Host view: supplies the visible vertical area, the vertical-scroll lock and redraws, and
     * receives every touch event this class does not consume.
     */
    private TrackGroupView parentView;
    private TrackManager2 trackManager;
    /**
     * One dp in pixels; border thickness, corner radius and text offset are all multiples of it.
     */
    private float pxSize;

    /**
     * what-code of the long-press message posted on ACTION_DOWN and removed on release, cancel or
     * an early move.
     */
    private static final int EVENT_LONG_TOUCH = 20;
    private int mTrackHeight;
    //当前选中的轨道及其下标
    private TrackBean mSelectedTrack = null;
    /**
     * Position of mSelectedTrack in trackBeanList; trim commits write through this index rather
     * than through mSelectedTrack, so both must refer to the same entry.
     */
    private int mSelectedTrackIndex = 0;

    private List<TrackBean> trackBeanList;
    Context context;
    /**
     * Handle bitmaps are scaled to the track height in init; the left one is drawn just left of
     * mStartX and the right one starts at mEndX.
     */
    Bitmap mDefaultBitmap, mLeftSeekBitmap, mRightSeekBitmap;
    private Paint pText = null;
    private Paint mWavePaint;
    private Paint p2;
    /**
     * Reassigned for every block in onDraw to either the translucent paint (dragged track) or the
     * normal block paint.
     */
    private Paint paint;
    private Paint mPaint;
    private Paint mTranslucentPaint;//拖动轨道半透明
    private Matrix matrix, matrix_end;
    /**
     * Point of the last ACTION_DOWN; the hit tests in getTrackAtPoint and isClicked read it, and
     * it seeds lastX when a long-press drag starts.
     */
    private float clickX, clickY;
    /**
     * Screen x of the handle edge being dragged (finger x plus difX); onDraw draws the handle
     * there and ACTION_UP commits it as the new start or end.
     */
    public float eventX, eventY;
    /**
     * Pixel width of the furthest track end; onDraw paints nothing while it is 0.
     * updateSelfMaxDuration only raises it, while updateMaxDuration can set it lower on release.
     */
    public int mMaxDurationWidth;
    /**
     * Finger x already applied to the moving track; it is advanced by the same truncated int
     * offset, so sub-pixel remainders carry over to the next move.
     */
    private float lastX;

    /**
     * True from the long-press message until release or cancel; trackPressed is the track being
     * dragged.
     */
    private boolean mIsMovingTrack;
    private TrackBean trackPressed;

    private float mDefaultTextSize;
    /**
     * Keyed by track id; the value is the time from timeline zero to the track's end x.
     * mSelfMaxDuration is the largest value.
     */
    HashMap<String, Long> mDurationMap = new HashMap<>();//记录各Track音频时长
    public long mSelfMaxDuration;
    private Handler mHandler;
    /**
     * True while a trim handle of the selected track is being dragged.
     */
    public boolean isSelectMoving;
    /**
     * Waveform paths per track id, filled by onAudioThumbChanged and drawn clipped into each
     * block.
     */
    private Map<String, ThumbData> mWavePaths = new HashMap<>();
    private MusicTrackAction musicTrackAction;

    /**
     * isOutSize rejects any trim that would leave a block no wider than the width of this
     * duration.
     */
    private long minDuration = 1500000L;//最短轨道时长1.5s

    /**
     * Read as (q, w) pairs by onAudioThumbChanged; getAudioDataArr repeats the whole array once
     * per whole second of track duration.
     */
    private int[] audioDataArr = {15, -11, -25, 28, -31, 33, -40, 47, -31, 48, -29, 50, -33, 45, -35,
            30, -42, 41, -60, 47, -46, 42, -41, 50, -44, 43, -38, 42, -41, 44, -42, 34,
            -32, 33, -32, 32, -29, 30, -29, 28, -36, 26, -33, 29, -29, 30, -29, 27, -30,
            23, -27, 25, -32, 22, -28, 24, -32, 24, -30, 21, -32, 23, -28, 22, -27, 25,
            -28, 22, -108, 104, -66, 60, -53, 55, -45, 42, -38, 38, -35, 36, -38, 38, -37,
            34, -37, 33, -24, 24, 13, -11};


    /**
     * With no listener set, committed trims and moves are simply not reported.
     */
    public void setMusicTrackAction(MusicTrackAction musicTrackAction) {
        this.musicTrackAction = musicTrackAction;
    }

    public void setTrackManager(TrackManager2 trackManager) {
        this.trackManager = trackManager;
    }

    /**
     * Delegates to init so bitmaps, paints and the long-press handler exist before any draw or
     * touch.
     */
    public MusicTrackInstance(TrackGroupView view) {
        init(view);
    }

    /**
     * 音乐时间轴变化触发监听
     */
    public interface MusicTrackAction {
        /**
         * Receives the track's original bounds and its new start and end, in the same time units
         * as TrackBean.
         */
        void onMusicTimeLineChange(long origStartTime, long origEndTime, long startTime, long endTime);
    }

    @Override
    public void init(TrackGroupView view) {
        parentView = view;
        context = view.getContext();
        // Sizes in pixels for the current screen density, used for insets and text.
        pxSize = ScreenUtil.dp2px(1.0F);
        mDefaultTextSize = ScreenUtil.dp2px(13.0F);
        mTrackHeight = TrackConfig.TRACK_HEIGHT;
        trackBeanList = new ArrayList<>();


        int height = TrackConfig.TRACK_HEIGHT;
        // Each bitmap is scaled by TRACK_HEIGHT / bitmap height, e.g. a 60 px image on a 120 px
        // row gets scale 2.0, so it spans the full row.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_img_default);
        float scale = ((height * 1.0f) / bitmap.getHeight());
        mDefaultBitmap = Utils.scaleBitmap(bitmap, scale);

        Bitmap leftBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_tiaojiekuang_zuo);
        mLeftSeekBitmap = Utils.scaleBitmap(leftBitmap, ((height * 1.0f) / leftBitmap.getHeight()));

        Bitmap rightBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_tiaojiekuang_you);
        mRightSeekBitmap = Utils.scaleBitmap(rightBitmap, ((height * 1.0f) / rightBitmap.getHeight()));

        pText = new Paint();
        pText.setColor(context.getResources().getColor(R.color.text_white));
        pText.setTextSize(mDefaultTextSize);

        mWavePaint = new Paint();
        mWavePaint.setColor(context.getResources().getColor(R.color.bg_item_track_blue));

        p2 = new Paint();

        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.bg_item_track_darker_gray));

        matrix = new Matrix();
        matrix_end = new Matrix();

        mTranslucentPaint = new Paint();
        mTranslucentPaint.setColor(context.getResources().getColor(R.color.bg_item_track_darker_gray));
        // Alpha 120 of 255 makes a dragged block semi-transparent so the timeline shows through.
        mTranslucentPaint.setAlpha(120);
        // Built on the current thread's looper. The message arrives only if the long-press timeout
        // passes with no cancel; it then starts a whole-track drag by copying the block's x into
        // the moving fields, fixing durationWidth from duration, seeding lastX, dropping any
        // selection so no handles are drawn, and locking vertical scroll.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == EVENT_LONG_TOUCH) {
                    if (trackManager != null) {
                        trackManager.onMovingDown();
                    }
                    mIsMovingTrack = true;
                    trackPressed.movingStartX = trackPressed.mStartX;
                    trackPressed.movingEndX = trackPressed.mEndX;
                    trackPressed.durationWidth = TrackUtil2.getDurationWidth(trackPressed.duration);
                    lastX = clickX;
                    if (mSelectedTrack != null) {
                        if (trackManager != null) {
                            trackManager.onTrackUnSelect(mSelectedTrack);
                        }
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
     * Paints every block in the visible rows, then the selection overlay; any exception is
     * swallowed, so a failing frame just stops drawing where it failed.
     */
    @Override
    public void onDraw(Canvas canvas) {
        try {
            if (canvas != null && mMaxDurationWidth > 0) {
                // area[0] and area[1] are the visible top and bottom; a row is skipped when it
                // ends above the top or starts below the bottom.
                float[] area = parentView.getVisiableLocationArea();
                for (int i = 0; i < trackBeanList.size(); i++) {
                    TrackBean trackBean = trackBeanList.get(i);
                    //分段画法，只画当前显示轨道
                    if (trackBean.mStartY + mTrackHeight < area[0] || trackBean.mStartY > area[1]) {
                        continue;
                    }
                    RectF rectBg;
                    if (mIsMovingTrack && trackBean.id.equals(trackPressed.id)) {
                        // The dragged block is drawn at its moving position; the 2-unit inset at
                        // top and bottom leaves room for the white selection borders.
                        rectBg = new RectF(trackBean.movingStartX, trackBean.mStartY + pxSize * 2, trackBean.movingEndX, trackBean.mStartY + mTrackHeight - pxSize * 2);
                        paint = mTranslucentPaint;
                    } else {
                        rectBg = new RectF(trackBean.mStartX, trackBean.mStartY + pxSize * 2, trackBean.mEndX, trackBean.mStartY + mTrackHeight - pxSize * 2);
                        paint = mPaint;
                    }
                    canvas.drawRoundRect(rectBg, pxSize * 2, pxSize * 2, paint);
                    ThumbData thumbData = mWavePaths.get(trackBean.id);
                    if (thumbData != null) {
                        canvas.save();
                        // Clipping to the block keeps the waveform inside it; save and restore
                        // drop the clip before the label is drawn.
                        canvas.clipRect(rectBg);
                        matrix.reset();
                        // scaleX maps the waveform's column count to the block's pixel width, e.g.
                        // 1200 columns in a 300 px block gives 0.25; the y scale maps 300 units to
                        // the block height, so the 150 baseline used when building paths lands at
                        // its vertical centre.
                        float scaleX = (float) TrackUtil2.getDurationWidth(trackBean.duration) / thumbData.length;
                        matrix.preScale(scaleX, rectBg.height() / 300);
                        matrix.postTranslate(rectBg.left, rectBg.top);
                        Path dst = new Path();
                        for (int j = 0; j < thumbData.paths.size(); j++) {
                            if (j > 0) {
                                // postTranslate accumulates, so path j is shifted j × 500 ×
                                // scaleX, matching the 500 columns each path holds in
                                // onAudioThumbChanged.
                                matrix.postTranslate(500 * scaleX, 0);
                            }
                            thumbData.paths.get(j).transform(matrix, dst);
                            canvas.drawPath(dst, mWavePaint);
                        }
                        canvas.restore();
                    }
                    float textY = trackBean.mStartY + 12 * pxSize + mDefaultTextSize / 2;
                    float textX = (mIsMovingTrack && trackBean.id.equals(trackPressed.id) ?
                            trackBean.movingStartX : trackBean.mStartX) + 8 * pxSize;
                    if (pText != null) {
                        Paint.FontMetrics fontMetrics = pText.getFontMetrics();
                        // Baseline at the block's centre plus the font descent, replacing the
                        // estimate above.
                        textY = rectBg.centerY() + Math.abs(fontMetrics.descent);
                    }
                    canvas.drawText("音乐", textX, textY, pText);
                }
                // Drawn after all blocks so the overlay sits on top; touchPoint 0 shows handles at
                // the stored edges, 1 moves the left handle to eventX, 2 moves the right handle to
                // eventX.
                if (mSelectedTrack != null) {
                    //画背景
                    p2.setColor(context.getResources().getColor(R.color.bg_track_blake));
                    matrix.reset();
                    matrix_end.reset();
                    switch (mSelectedTrack.touchPoint) {
                        case 0://单击非透明位置 ，整体选中
                            matrix.postTranslate(
                                    (mSelectedTrack.mStartX - mLeftSeekBitmap.getWidth()),
                                    mSelectedTrack.mStartY);
                            canvas.drawBitmap(mLeftSeekBitmap, matrix, p2);
                            // White borders two units thick along the top and bottom, running
                            // between the two handles.
                            RectF top = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY,
                                    mSelectedTrack.mEndX, mSelectedTrack.mStartY + pxSize * 2);
                            RectF bottom = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY + mTrackHeight - pxSize * 2,
                                    mSelectedTrack.mEndX, mSelectedTrack.mStartY + mTrackHeight);
                            p2.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawRect(top, p2);
                            canvas.drawRect(bottom, p2);
                            matrix_end.postTranslate(mSelectedTrack.mEndX, mSelectedTrack.mStartY);
                            canvas.drawBitmap(mRightSeekBitmap, matrix_end, p2);
                            break;
                        case 1://形成选中区域 右侧固定移动左侧
                            // Dark rectangle over the part between the old start and eventX, i.e.
                            // the span the left trim is removing.
                            canvas.drawRect(new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY,
                                    eventX, mSelectedTrack.mStartY + mTrackHeight), p2);
                            matrix.postTranslate(
                                    (eventX - mLeftSeekBitmap.getWidth()),
                                    mSelectedTrack.mStartY);
                            canvas.drawBitmap(mLeftSeekBitmap, matrix, p2);
                            top = new RectF(eventX, mSelectedTrack.mStartY,
                                    mSelectedTrack.mEndX, mSelectedTrack.mStartY + pxSize * 2);
                            bottom = new RectF(eventX, mSelectedTrack.mStartY + mTrackHeight - pxSize * 2,
                                    mSelectedTrack.mEndX, mSelectedTrack.mStartY + mTrackHeight);
                            p2.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawRect(top, p2);
                            canvas.drawRect(bottom, p2);
                            matrix_end.postTranslate(mSelectedTrack.mEndX, mSelectedTrack.mStartY);
                            canvas.drawBitmap(mRightSeekBitmap, matrix_end, p2);
                            break;
                        case 2://左侧固定移动右侧
                            //画选中透明框
                            canvas.drawRect(new RectF(eventX, mSelectedTrack.mStartY,
                                    mSelectedTrack.mEndX, mSelectedTrack.mStartY + mTrackHeight), p2);
                            //左侧固定小图标
                            matrix.postTranslate((mSelectedTrack.mStartX - mLeftSeekBitmap.getWidth()), mSelectedTrack.mStartY);
                            canvas.drawBitmap(mLeftSeekBitmap, matrix, p2);
                            //画右侧小图标和上下边框
                            RectF top2 = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY,
                                    eventX, mSelectedTrack.mStartY + pxSize * 2);
                            RectF bottom2 = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY + mTrackHeight - pxSize * 2,
                                    eventX, mSelectedTrack.mStartY + mTrackHeight);
                            p2.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawRect(top2, p2);
                            canvas.drawRect(bottom2, p2);
                            matrix_end.postTranslate(eventX, mSelectedTrack.mStartY);
                            canvas.drawBitmap(mRightSeekBitmap, matrix_end, p2);
                            break;
                    }
                }
            }
        }catch (Exception e){
            //ignore
        }
    }


    /**
     * Handles handle trims, long-press drags and the tap slop; events not consumed here, including
     * those after a swallowed exception, are passed to parentView.getOnTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    clickX = event.getX();
                    clickY = event.getY();
                    if (mSelectedTrack != null) {
                        if (mSelectedTrack.mLeftRect.contains(event.getX(), event.getY())) {
                            // difX is the offset from the finger to the handle's inner edge, so
                            // eventX follows the track edge, not the finger: mLeftRect.right 300
                            // and finger 290 give difX 10 and eventX 300.
                            mSelectedTrack.difX = mSelectedTrack.mLeftRect.right - event.getX();
                            if (trackManager != null) {
                                trackManager.onMovingDown();
                            }
                            parentView.setCanVerticalScroll(false);
                            eventX = event.getX() + mSelectedTrack.difX;
                            eventY = event.getY();
                            mSelectedTrack.touchPoint = 1;
                            isSelectMoving = true;
                            // Consuming the down keeps the parent from starting its own gesture
                            // while a handle is held.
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
                            // A touch away from both handles returns the selection to the plain
                            // whole-track state.
                            mSelectedTrack.touchPoint = 0;
                        }
                    }
                    trackPressed = getTrackAtPoint(clickX, clickY);
                    if (trackPressed != null) {
                        // If the finger moves more than 20 px, lifts, or the gesture is cancelled
                        // before the timeout, the message is removed and no drag starts.
                        mHandler.sendEmptyMessageDelayed(EVENT_LONG_TOUCH, ViewConfiguration.getLongPressTimeout());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    long duration = 0;
                    if (isSelectMoving) {
                        // Candidate length from the handle's new x to the fixed edge, e.g. mEndX
                        // 600 and new left x 400 give getDurationByLength(200).
                        if(mSelectedTrack.touchPoint==1){
                            duration = TrackUtil2.getDurationByLength(mSelectedTrack.mEndX - (event.getX() + mSelectedTrack.difX));
                        }else if(mSelectedTrack.touchPoint==2){
                            duration = TrackUtil2.getDurationByLength(event.getX() + mSelectedTrack.difX - mSelectedTrack.mStartX);
                        }
                        // A rejected move leaves eventX at the last accepted x, so the handle
                        // stops at the limit while the finger keeps going.
                        if (canBeMove(mSelectedTrackIndex, (int) (event.getX() + mSelectedTrack.difX),
                                mSelectedTrack.touchPoint, duration)) {
                            eventX = event.getX() + mSelectedTrack.difX;
                            eventY = event.getY();
                            if (mSelectedTrack.touchPoint == 1) {
                                long durTime = TrackUtil2.getDurationByLength(mSelectedTrack.mEndX - eventX);
                                //更改音乐时长
                                trackBeanList.get(mSelectedTrackIndex).duration = durTime;
                            } else if (mSelectedTrack.touchPoint == 2) {
                                long durTime = TrackUtil2.getDurationByLength(eventX - mSelectedTrack.mStartX);
                                //更改音乐时长
                                trackBeanList.get(mSelectedTrackIndex).duration = durTime;
                                // Only a right trim moves the track's end, so only then is the new
                                // end time reported as this track's span.
                                updateSelfMaxDuration(mSelectedTrack.id,TrackUtil2.getDurationByLength(eventX -TrackConfig.SCREEN_WIDTH_HALF));
                            }
                        }
                        parentView.invalidate();
                    } else if (mIsMovingTrack) {

                        // Example: lastX 100 and finger 103.7 give offset 3 and lastX 103, so the
                        // 0.7 is applied on a later move.
                        int offsetX = (int) (event.getX() - lastX);
                        lastX += offsetX;
                        // Clamping at SCREEN_WIDTH_HALF keeps the start at or after time zero; the
                        // end follows at the fixed durationWidth.
                        trackPressed.movingStartX = Math.max(trackPressed.movingStartX + offsetX, TrackConfig.SCREEN_WIDTH_HALF);
                        trackPressed.movingEndX = trackPressed.movingStartX + trackPressed.durationWidth;

                        parentView.invalidate();
                    } else {
                        // Moving beyond 20 px before the long press fires is treated as a scroll:
                        // the pending long press is cancelled and the move consumed.
                        if (Math.abs(clickX - event.getX()) > 20 || Math.abs(clickY - event.getY()) > 20) {
                            mHandler.removeMessages(EVENT_LONG_TOUCH);
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    //取消，结束拖动状态
                    mHandler.removeMessages(EVENT_LONG_TOUCH);
                    // State is reset only if a trim or drag had started; a cancelled plain touch
                    // needs nothing beyond removing the pending long press.
                    if (isSelectMoving || mIsMovingTrack) {
                        if (trackManager != null) {
                            trackManager.onMovingUp();
                        }
                        parentView.setCanVerticalScroll(true);
                        if (isSelectMoving && mSelectedTrack != null) {
                            mSelectedTrack.touchPoint = 0;
                        }
                        isSelectMoving = false;
                        mIsMovingTrack = false;
                        trackPressed = null;
                        parentView.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Every release cancels the pending long press, reports moving up and restores
                    // vertical scroll, even for a plain tap.
                    mHandler.removeMessages(EVENT_LONG_TOUCH);
                    if (trackManager != null) {
                        trackManager.onMovingUp();
                    }
                    parentView.setCanVerticalScroll(true);
                    if (isSelectMoving) {
                        switch (mSelectedTrack.touchPoint) {
                            case 0://不对操作
                                break;
                            case 1://结尾不动，前移动
                                // Left trim keeps the end time and derives the start: end 10 s and
                                // new duration 6 s give start 4 s; mStartX, the in-point and both
                                // handle rects move to match.
                                long durTime1 = TrackUtil2.getDurationByLength(mSelectedTrack.mEndX - eventX);
                                //更改音乐时长
                                trackBeanList.get(mSelectedTrackIndex).duration = durTime1;
                                // 更改音乐信息
                                trackBeanList.get(mSelectedTrackIndex).mStartTime = trackBeanList.get(mSelectedTrackIndex).mEndTime - durTime1;
                                trackBeanList.get(mSelectedTrackIndex).mStartX = (int) eventX;
                                trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF();
                                trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mStartX - mLeftSeekBitmap.getWidth(),
                                        trackBeanList.get(mSelectedTrackIndex).mStartY, trackBeanList.get(mSelectedTrackIndex).mStartX,
                                        trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                trackBeanList.get(mSelectedTrackIndex).mRightRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mEndX, trackBeanList.get(mSelectedTrackIndex).mStartY,
                                        trackBeanList.get(mSelectedTrackIndex).mEndX + mLeftSeekBitmap.getWidth(),
                                        trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);

                                trackBeanList.get(mSelectedTrackIndex).setmInPoint(trackBeanList.get(mSelectedTrackIndex).mStartTime);
                                // durationWidth is recomputed from end minus start so later layout
                                // and drags use the trimmed width.
                                trackBeanList.get(mSelectedTrackIndex).setDurationWidth(TrackUtil2.getDurationWidth
                                        (trackBeanList.get(mSelectedTrackIndex).mEndTime - trackBeanList.get(mSelectedTrackIndex).mStartTime));
                                if (musicTrackAction != null) {
                                    musicTrackAction.onMusicTimeLineChange(trackBeanList.get(mSelectedTrackIndex).getmOrigStartTime(),
                                            trackBeanList.get(mSelectedTrackIndex).getmOrigEndTime(),
                                            trackBeanList.get(mSelectedTrackIndex).mStartTime,
                                            trackBeanList.get(mSelectedTrackIndex).mEndTime);
                                }
                                break;
                            case 2://前不动，移动后
                                // Right trim keeps the start time and sets end = start + new
                                // duration, then moves mEndX and the handle rects.
                                long durTime = TrackUtil2.getDurationByLength(eventX - mSelectedTrack.mStartX);
                                //更改音乐时长
                                trackBeanList.get(mSelectedTrackIndex).duration = durTime;
                                // 更改音乐信息
                                trackBeanList.get(mSelectedTrackIndex).mEndTime = trackBeanList.get(mSelectedTrackIndex).mStartTime + durTime;
                                trackBeanList.get(mSelectedTrackIndex).mEndX = (int) eventX;
                                trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mStartX - mLeftSeekBitmap.getWidth(),
                                        trackBeanList.get(mSelectedTrackIndex).mStartY,
                                        trackBeanList.get(mSelectedTrackIndex).mStartX, trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                trackBeanList.get(mSelectedTrackIndex).mRightRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mEndX, trackBeanList.get(mSelectedTrackIndex).mStartY,
                                        trackBeanList.get(mSelectedTrackIndex).mEndX + mLeftSeekBitmap.getWidth(),
                                        trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);


                                trackBeanList.get(mSelectedTrackIndex).setDurationWidth(TrackUtil2.getDurationWidth
                                        (trackBeanList.get(mSelectedTrackIndex).mEndTime - trackBeanList.get(mSelectedTrackIndex).mStartTime));
                                if (musicTrackAction != null) {
                                    musicTrackAction.onMusicTimeLineChange(trackBeanList.get(mSelectedTrackIndex).getmOrigStartTime(),
                                            trackBeanList.get(mSelectedTrackIndex).getmOrigEndTime(),
                                            trackBeanList.get(mSelectedTrackIndex).mStartTime,
                                            trackBeanList.get(mSelectedTrackIndex).mEndTime);
                                }
                                break;
                        }
                        // The selection is pointed at the list entry just edited, and its end is
                        // reported with isUpAction true so the manager treats it as final.
                        mSelectedTrack = trackBeanList.get(mSelectedTrackIndex);
                        updateSelfMaxDuration(mSelectedTrack.id, TrackUtil2.getDurationByLength(mSelectedTrack.mEndX -TrackConfig.SCREEN_WIDTH_HALF),true);

                    } else if (mIsMovingTrack) {
                        mIsMovingTrack = false;
                        // Start time from the dropped x, e.g. movingStartX at half width plus 200
                        // gives getDurationByLength(200).
                        long realStartTime = TrackUtil2.getDurationByLength(trackPressed.movingStartX - TrackConfig.SCREEN_WIDTH_HALF);
                        // When the manager is missing or refuses the spot, mStartX and mEndX stay
                        // unchanged and, with the moving flag cleared, the block is drawn back at
                        // its old place.
                        boolean canBeInsert = trackManager != null && trackManager.canBeInsert(trackPressed, realStartTime);
                        if (canBeInsert) {
                            trackPressed.mInPoint = realStartTime;
                            // If the moved end plus half a screen exceeds the parent's width, the
                            // manager's total duration is pushed as a release update so the
                            // content can widen.
                            if (trackPressed.movingEndX + TrackConfig.SCREEN_WIDTH_HALF > parentView.getWidth()) {
                                //超出当前宽度，更新总时长
                                long maxDuration = trackManager.getTotalDuration();
                                if (trackManager != null) {
                                    trackManager.updateMaxDuration(maxDuration, true);
                                }
                            }
                            trackPressed.mStartX = trackPressed.movingStartX;
                            trackPressed.mEndX = trackPressed.movingEndX;

                            // Handle rects are updated in place to sit just outside the new edges.
                            trackPressed.mLeftRect.set(trackPressed.mStartX - mLeftSeekBitmap.getWidth(), trackPressed.mStartY,
                                    trackPressed.mStartX, trackPressed.mStartY + mTrackHeight);

                            trackPressed.mRightRect.set(trackPressed.mEndX, trackPressed.mStartY,
                                    trackPressed.mEndX + mLeftSeekBitmap.getWidth(), trackPressed.mStartY + mTrackHeight);
                            if (musicTrackAction != null) {
                                // The listener gets the dropped start and that start plus the
                                // unchanged duration.
                                musicTrackAction.onMusicTimeLineChange(trackPressed.getmOrigStartTime(),
                                        trackPressed.getmOrigEndTime(),
                                        realStartTime, realStartTime + trackPressed.duration);
                            }
                            parentView.requestLayout();
                        }
                        parentView.invalidate();
                        // Consuming the release keeps the parent from treating the end of a drag
                        // as a tap.
                        return true;
                    }
                    // Reached after a trim or a plain tap; clearing these ends the trim and
                    // forgets the pressed track.
                    isSelectMoving = false;
                    trackPressed = null;
                    break;

            }
        }catch (Exception e){
            //ignore
        }
        // The parent's handler supplies the result for every event not consumed above.
        return parentView.getOnTouchEvent(event);
    }

    /**
     * 通过坐标，获得起点轨道
     *
     * @param x 获取x坐标
     * @param y 获取y坐标
     * @return 轨道
     */
    private TrackBean getTrackAtPoint(float x, float y) {
        // Tests the stored clickX and clickY; returns the first track whose block strictly
        // contains the point, ignoring handle rects and edges, or null when none does.
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean = trackBeanList.get(i);
            if (trackBean.mStartX < clickX && trackBean.mEndX > clickX) {
                if (trackBean.mStartY < clickY && trackBean.mStartY + mTrackHeight > clickY) {
                    return trackBean;
                }
            }
        }
        return null;
    }

    /**
     * Overload for updates during a drag; isUpAction false tells the manager the value is
     * provisional.
     */
    private void updateSelfMaxDuration(String id,long duration){
        updateSelfMaxDuration(id,duration,false);
    }
    /**
     * Records this track's end time and recomputes the maximum over all tracks; negative values,
     * e.g. an end left of half the screen, are ignored. The width here only grows, and the manager
     * receives the constant 3 with the new maximum.
     */
    private void updateSelfMaxDuration(String id,long duration,boolean isUpAction) {
        if (duration < 0) return;
        //记录音频总长度
        mDurationMap.put(id, duration);
        mSelfMaxDuration = Collections.max(mDurationMap.values());
        int maxDurationTmp = TrackUtil2.getDurationWidth(mSelfMaxDuration);
        if (mMaxDurationWidth < maxDurationTmp) {
            mMaxDurationWidth = maxDurationTmp;
        }
        if (trackManager != null) {
            trackManager.updateMaxTrackDuration(3, mSelfMaxDuration, isUpAction);
        }
        parentView.requestLayout();
        parentView.invalidate();
    }


    /**
     * Lays a track out from its in-point, existing durationWidth and row: an in-point worth 200 px
     * with half width 540 gives mStartX 740. Handle rects sit just outside the block edges, and
     * the track is appended to the list, so rows are only as ordered as the calls.
     */
    public void addAudioTracks(TrackBean trackBean, int level) {
        trackBean.mStartX = TrackConfig.SCREEN_WIDTH_HALF + TrackUtil2.getDurationWidth(trackBean.mInPoint);
        trackBean.mEndX = trackBean.mStartX + trackBean.durationWidth;
        trackBean.touchPoint = 0;
        trackBean.mLevel = level;
        trackBean.mStartY = TrackConfig.TRACK_HEIGHT * trackBean.mLevel;
        trackBean.mLeftRect = new RectF(trackBean.mStartX - mLeftSeekBitmap.getWidth(),
                trackBean.mLevel * mTrackHeight, trackBean.mStartX, trackBean.mLevel * mTrackHeight + mTrackHeight);
        trackBean.mRightRect = new RectF(trackBean.mEndX, trackBean.mLevel * mTrackHeight, trackBean.mEndX + mLeftSeekBitmap.getWidth(),
                trackBean.mLevel * mTrackHeight + mTrackHeight);
        trackBeanList.add(trackBean);
        //更新音频块是否是选中的轨道
        if (mSelectedTrack != null && mSelectedTrack.id.equals(trackBean.id)) {
            mSelectedTrack = trackBean;
        }
        // Reports the end time so the maximum width covers this track.
        updateSelfMaxDuration(trackBean.id, TrackUtil2.getDurationByLength(trackBean.mEndX -TrackConfig.SCREEN_WIDTH_HALF));

        // 模拟生成波形
        onAudioThumbChanged(trackBean.id, getAudioDataArr((int) (trackBean.duration / 1000000)));
    }

    /**
     * Tiles audioDataArr count times end to end; count 0 yields an empty array.
     */
    private int[] getAudioDataArr(int count) {
        int[] data = new int[audioDataArr.length * count];
        if (data.length > 0) {
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < audioDataArr.length; j++) {
                    data[audioDataArr.length * i + j] = audioDataArr[j];
                }
            }
        }
        return data;
    }


    @Override
    public void updateMaxDuration(long duration, boolean upAction) {
        if (mSelfMaxDuration != duration && duration > 0) {
            if (upAction) {//只有当松开时候才去更新轨道时长
                mMaxDurationWidth = TrackUtil2.getDurationWidth(duration);
                parentView.requestLayout();
                parentView.invalidate();
            }
        }
    }

    @Override
    public boolean isClicked() {
        boolean handle = false;
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean = trackBeanList.get(i);
            if (trackBean.mStartX < clickX && trackBean.mEndX > clickX) {
                if (trackBean.mStartY < clickY && trackBean.mStartY + mTrackHeight > clickY) {
                    //之前已有选中轨道，则为切换
                    boolean isSwitch = mSelectedTrack != null;
                    handle = true;
                    if ((mSelectedTrack == null || mSelectedTrackIndex != i)) {
                        mSelectedTrack = trackBean;
                        mSelectedTrackIndex = i;
                        //更改音频选中状态
                        mSelectedTrack.isSelected = true;
                        trackBeanList.get(i).isSelected = true;
                        if (trackManager != null) {
                            trackManager.onTrackSelect(mSelectedTrack, isSwitch);
                        }
                    }
                    break;
                }
            }
        }
        parentView.invalidate();
        return handle;
    }

    @Override
    public void cancelSelectTrackByClick() {
        if (mSelectedTrack != null) {
            if (trackManager != null) {
                trackManager.onTrackUnSelect(mSelectedTrack);
            }
        }
        cancelSelectTrack();
    }

    private void cancelSelectTrack() {
        mSelectedTrack = null;
        parentView.invalidate();
    }


    @Override
    public void removeTrack(TrackBean trackBean) {
        if (trackBean != null) {
            for (TrackBean bean : trackBeanList) {
                if (bean.id.equals(trackBean.id)) {
                    trackBeanList.remove(bean);
                    break;
                }
            }
            parentView.requestLayout();
            parentView.invalidate();
        }
    }

    @Override
    public void addTrackGroup(List<TrackGroup> data, int action) {
        trackBeanList.clear();
        mDurationMap.clear();
        mSelfMaxDuration = 0;
        mMaxDurationWidth = 0;
        int count = 0;
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                List<TrackBean> tracks = data.get(i).tracks();
                for (TrackBean trackBean : tracks) {
                    addAudioTracks(trackBean, i);
                    count++;
                }
            }
        }
        if (count == 0) {//如果无音频轨道，则直接更新至detailview
            // With no tracks, updateSelfMaxDuration never runs, so a zero maximum is reported here
            // as final.
            if (trackManager != null) {
                trackManager.updateMaxTrackDuration(3, mSelfMaxDuration, true);
            }
            parentView.requestLayout();
            parentView.invalidate();
        }
    }

    @Override
    public int getMaxDurationWidth() {
        return mMaxDurationWidth;
    }

    @Override
    public int getHeight() {
        // Bottom of the last list entry's row; correct when the last entry is in the lowest row,
        // as addTrackGroup produces by adding groups in order.
        return trackBeanList.size() > 0 ? trackBeanList.get(trackBeanList.size() - 1).mStartY + mTrackHeight : 0;
    }

    /**
     * @param vtSelectedIndex 选中下标
     * @param eventX          移动距离之后的X
     * @param touchPoint      触摸点
     * @param duration        移动计算的轨道时长
     */
    private boolean canBeMove(int vtSelectedIndex, int eventX, int touchPoint, double duration) {
        if ((isOutSize(touchPoint, mSelectedTrack, eventX))) {
            return false;
        }
        switch (touchPoint) {
            case 1://左侧原点
                if ((mSelectedTrack.getEndTime() - duration) >= mSelectedTrack.getmOrigStartTime() &&
                        (mSelectedTrack.getEndTime() - duration) <= mSelectedTrack.getmOrigEndTime()) {
                    return true;
                }
                break;
            case 2://右侧原点
                if ((mSelectedTrack.getStartTime() + duration) <= mSelectedTrack.getmOrigEndTime() &&
                        (mSelectedTrack.getStartTime() + duration) >= mSelectedTrack.getmOrigStartTime()) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * @param touchPoint 判断音乐是否超过最小值，1/2，左拖动，右侧拖动
     * @param trackBean  运动音频
     * @param eventX     已经移动关联的x
     */
    private boolean isOutSize(int touchPoint, TrackBean trackBean, int eventX) {
        switch (touchPoint) {
            case 1://左拖动，最小值到音频长度的差值
                return eventX >= (trackBean.mEndX - TrackUtil2.getDurationWidth(minDuration)) ? true : false;
            case 2://右拖动
                return eventX <= (trackBean.mStartX + TrackUtil2.getDurationWidth(minDuration)) ? true : false;

        }
        return false;

    }

    @Override
    public void onTrackSelect(TrackBean trackBean, boolean handled) {
        if (trackBean == null) return;
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean1 = trackBeanList.get(i);
            if (trackBean.getId().equals(trackBean1.id)) {
                mSelectedTrack = trackBean1;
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
        if (trackBean == null) return;
        for (TrackBean bean : trackBeanList) {
            if (trackBean.id.equals(bean.id)) {
                cancelSelectTrack();
            }
        }
    }

    /**
     * The music row takes no action for this TrackGroupView callback.
     */
    @Override
    public void hideDetailFragment() {
        //ignore
    }

    @Override
    public void removeMainTrack(TrackBean mediaTrack) {
        //ignore
    }


    @Override
    public void onTouchScroll() {
        //ignore
    }

    @Override
    public void onClickTransition(TrackBean transitionTrack) {
        //ignore
    }

    /**
     * Moving callbacks are left empty; this row calls onMovingDown and onMovingUp on the manager
     * itself from onTouchEvent.
     */
    @Override
    public void onMovingUp() {
        //ignore
    }

    @Override
    public void onMovingDown() {
        //ignore
    }

    /**
     * length is the number of (q, w) pairs, i.e. waveform columns; each path holds up to 500
     * columns at x 0–500 around a baseline of 150.
     */
    static class ThumbData {
        int length;
        List<Path> paths = new ArrayList<>();

        public ThumbData() {
        }
    }

    /**
     * The ThumbData and its length are created on the first call for an id; later calls for the
     * same id reuse it, and their paths are merged into the existing ones.
     */
    public void onAudioThumbChanged(final String id, final int[] data) {
        // 解析音频波形数据，绘制到Path路径
        final ThumbData finalThumbData;
        if (!mWavePaths.containsKey(id)) {
            ThumbData thumbData = new ThumbData();
            thumbData.length = data.length / 2;
            mWavePaths.put(id, thumbData);
            finalThumbData = thumbData;
        } else {
            finalThumbData = mWavePaths.get(id);
        }

        // Paths are built on a worker thread and merged on the UI thread into the list onDraw
        // reads. That is why postInvalidate is used here rather than invalidate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int width = 500;
                int height = 150;
                final List<Path> built = new ArrayList<>();
                for (int i = 0; i < data.length / 2; i++) {
                    int q = data[i * 2];
                    int w = data[i * 2 + 1];

                    // Columns are split into paths of 500: 1200 pairs give paths 0, 1 and 2
                    // holding 500, 500 and 200 columns.
                    int index = i / width;
                    Path path;
                    if (built.size() <= index) {
                        path = new Path();
                        built.add(path);
                    } else {
                        path = built.get(index);
                    }
                    int realI = i % width;
                    // Each pair becomes a 1-unit-wide column between y = 150 − w and y = 150 − q,
                    // e.g. q −20 and w 30 give 120 to 170.
                    path.addRect(realI, height - w, realI + 1, height - q, Path.Direction.CCW);

                    parentView.postInvalidate();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A chunk with no counterpart is appended; otherwise it is added into the
                        // existing path at the same index, so repeated calls for one id overlay
                        // their columns.
                        for (int k = 0; k < built.size(); k++) {
                            if (finalThumbData.paths.size() <= k) {
                                finalThumbData.paths.add(built.get(k));
                            } else {
                                finalThumbData.paths.get(k).addPath(built.get(k));
                            }
                        }
                        parentView.invalidate();
                    }
                });
            }
        }).start();
    }
}
