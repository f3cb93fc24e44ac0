/*
 * Renders a set of clips as rows of thumbnail-filled bars on a timeline and turns touches on them
 * into trims and moves. addPipTracks gives each TrackBean pixel geometry from its in point,
 * duration and row level, with x = TrackConfig.SCREEN_WIDTH_HALF standing for time zero. onDraw
 * paints committed or in-flight positions, and edge handles for the selected clip. onTouchEvent
 * shares mSelectedTrack, touchPoint, eventX, isSelectMoving, mIsMovingTrack and trackPressed with
 * onDraw: a down on a selected clip's handle starts a trim, a held press starts a horizontal move
 * through mHandler, and up commits the change and reports old and new times through
 * PipTrackAction. mDurationMap holds each clip's end time measured from the origin, so the group's
 * extent follows edits, and setComposition must come before adding clips whose thumbnails are read
 * from the player's overlay layers.
 */
package cn.valmevik.sayingwrod.view.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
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
import cn.valmevik.sayingwrod.multitrack.bean.TwoTuple;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.Tools;
import cn.valmevik.sayingwrod.util.Utils;

import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.OnLanSongSDKThumbnailBitmapListener;
import com.lansosdk.videoeditor.LSOEditPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Driven by TrackGroupView, which forwards drawing, touches and selection callbacks to this row
 * group and reads its height and width back for layout.
 */
public class PipTrackInstance extends TrackGroupView.DefaultTrackView {

    /**
     * Message id posted with the long-press delay when a press lands on a clip, and removed on up,
     * cancel or a drag past 20 px; if it is still pending when the timeout ends, the handler
     * switches into move mode.
     */
    private static final int EVENT_LONG_TOUCH = 20;
    /**
     * Clips in insertion order; mSelectedTrackIndex indexes into this list, and getHeight reads
     * the last element, so rows are expected to arrive in ascending level order, as addTrackGroup
     * adds them.
     */
    private List<TrackBean> trackBeanList;

    /**
     * One dp in pixels, used for the 2 dp inset of clip bars and the thickness of the selection
     * border strips.
     */
    private float pxSize;
    private float mDefaultTextSize;
    /**
     * Row height in pixels; a clip's top is its level times this value, so level 2 with a 48 px
     * row starts at y 96.
     */
    private int mTrackHeight;

    /**
     * Paint for the clip being dragged, so it shows semi-transparent over the other rows.
     */
    private Paint mTranslucentPaint;

    /**
     * The selected clip and its position in trackBeanList; the index only has meaning while
     * mSelectedTrack is non-null, and removeTrack shifts it down when an earlier clip goes away.
     */
    private TrackBean mSelectedTrack = null;
    private int mSelectedTrackIndex = 0;
    private Paint pText = null;

    private TrackGroupView parentView;

    /**
     * matrix places the shader and the left handle, and matrix_end places the right handle; both
     * are reset before every use because post operations accumulate.
     */
    private Matrix matrix, matrix_end;
    /**
     * p2 draws the selection overlay and handles; paint is repointed per clip to mTranslucentPaint
     * or mPaint, so the shader is set on whichever paint that clip uses.
     */
    private Paint p2, paint;
    private Bitmap mLeftSeekBitmap;
    private Bitmap mRightSeekBitmap;
    /**
     * Shortest span a trim may leave, half of the 1000000 used for one default thumbnail slot;
     * isOutSize converts it to pixels.
     */
    private long minDuration = 500000;
    private PipTrackAction pipTrackAction;
    Context context;
    /**
     * 上次移动的X
     */
    private float lastX;

    /**
     * 长按监听器
     */
    private Handler mHandler;
    /**
     * 是否在移动Track
     */
    private boolean mIsMovingTrack;

    /**
     * 被长按的Track
     */
    private TrackBean trackPressed;

    /**
     * Coordinates of the last ACTION_DOWN, used for the clip hit tests in getTrackAtPoint and
     * isClicked and for the 20 px slop check while a long press is pending.
     */
    private float clickX, clickY;

    //生成的缩略图
    private HashMap<String, Bitmap> shaderBitmaps;
    /**
     * One slot wide (the width of 1000000 in time) and one row high, filled with a solid color;
     * used as the fallback shader and as the placeholder for thumbnail slots not yet loaded.
     */
    private Bitmap mDefaultBitmap;
    /**
     * Player whose overlay layers are searched by tag for thumbnails in addPipTracks; it must be
     * set before any clip that needs them is added.
     */
    private LSOEditPlayer composition;

    /**
     * Live x of the edge being trimmed, i.e. finger x plus difX, read by onDraw to draw the moving
     * handle and turned into the new edge on ACTION_UP.
     */
    public float eventX, eventY;

    /**
     * True from a down on a selected clip's handle until up or cancel; it decides whether move
     * events trim or move.
     */
    public boolean isSelectMoving;

    /**
     * Content width in pixels reported to the parent; onDraw draws nothing while it is zero or
     * less. updateSelfMaxDuration only ever grows it, addTrackGroup resets it and
     * updateMaxDuration may set it either way.
     */
    public int mMaxDurationWidth;
    /**
     * Largest value in mDurationMap, i.e. the latest end time of any clip in this group.
     */
    public long mSelfMaxDuration;
    /**
     * Per clip id, the time from the timeline origin to that clip's right edge; its maximum is the
     * group's extent.
     */
    HashMap<String, Long> mDurationMap = new HashMap<>();
    /**
     * Opaque paint for clips drawn at their committed position.
     */
    Paint mPaint = new Paint();

    /**
     * shaderBitmaps is created before init so it exists when anything set up there runs.
     */
    public PipTrackInstance(TrackGroupView parent) {
        shaderBitmaps = new HashMap<>();
        init(parent);
    }


    public void setComposition(LSOEditPlayer composition) {
        this.composition = composition;
    }

    /**
     * The listener may be null; every call to it is guarded, so edits still apply locally without
     * one.
     */
    public void setPipActionListener(PipTrackAction pipTrackAction) {
        this.pipTrackAction = pipTrackAction;
    }

    /**
     * Caches sizes, builds the placeholder and handle bitmaps and paints, and sets up the
     * long-press handler; it runs once from the constructor.
     */
    @Override
    public void init(TrackGroupView parent) {
        this.parentView = parent;

        this.context = parent.getContext();
        pxSize = ScreenUtil.dp2px(1);
        mDefaultTextSize = ScreenUtil.dp2px(13);

        mTrackHeight = TrackConfig.TRACK_HEIGHT;
        trackBeanList = new ArrayList<>();

        int iconHeight = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_img_default).getHeight();
        // Placeholder width is the pixel width of 1000000 time units from TrackUtil, so it matches
        // one thumbnail slot used in addPipTracks.
        mDefaultBitmap = Bitmap.createBitmap(TrackUtil.getInstance().getDurationWidth(1000000), TrackConfig.TRACK_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(mDefaultBitmap);
        bitmapCanvas.drawColor(Tools.getResources().getColor(R.color.color_video_container_effect));

        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_tiaojiekuang_zuo);
        // Scale factor is row height over icon height, so a 60 px tall icon on a 48 px row scales
        // by 0.8 and the handle fills the row exactly.
        mLeftSeekBitmap = Utils.scaleBitmap(b, mTrackHeight * 1.0f / b.getHeight());
        Bitmap bb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_tiaojiekuang_you);
        mRightSeekBitmap = Utils.scaleBitmap(bb, mTrackHeight * 1.0f / bb.getHeight());

        pText = new Paint();
        pText.setColor(context.getResources().getColor(R.color.text_white));
        pText.setTextSize(mDefaultTextSize);

        mTranslucentPaint = new Paint();
        // Alpha 120 out of 255 leaves the dragged clip at roughly 47% opacity.
        mTranslucentPaint.setAlpha(120);

        // Bound to the looper of the thread that constructs this view, so the delayed long-press
        // message is handled on that thread alongside touch events.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case EVENT_LONG_TOUCH:
                        // A long press that survived becomes a move: the manager is told a move
                        // began, the current bounds are copied into movingStartX/movingEndX, and
                        // lastX starts at the press point so the first move offset is measured
                        // from there.
                        TrackActionManager.getInstance().onMovingDown();

                        mIsMovingTrack = true;
                        // 初始化movingStartX和movingEndX
                        trackPressed.movingStartX = trackPressed.mStartX;
                        trackPressed.movingEndX = trackPressed.mEndX;
                        // Width is recomputed from duration so movingEndX can follow movingStartX
                        // at a fixed clip width during the drag.
                        trackPressed.durationWidth = TrackUtil.getInstance().getDurationWidth(trackPressed.duration);
                        lastX = clickX;
                        // Any selection is dropped so its handles are not drawn over the clip
                        // being moved.
                        if (mSelectedTrack != null) {
                            TrackActionManager.getInstance().onTrackUnSelect(mSelectedTrack);
                            mSelectedTrack = null;
                        }
                        // Vertical scrolling is locked for the rest of the drag and re-enabled on
                        // up or cancel.
                        parentView.setCanVerticalScroll(false);
                        parentView.invalidate();
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        p2 = new Paint();
        paint = new Paint();
        matrix = new Matrix();
        matrix_end = new Matrix();

    }

    /**
     * Draws every clip bar whose row overlaps the visible band, then the handles and trim overlay
     * of the selected clip on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Until some clip has given the group a width there is nothing to lay out, so drawing is
        // skipped.
        if (mMaxDurationWidth <= 0) {
            return;
        }

        // Index 0 is the top and index 1 the bottom of the visible y range; a row lying fully
        // above or below it is skipped.
        float[] visiableLocationArea = parentView.getVisiableLocationArea();
        int screenWidthCenterX = TrackConfig.SCREEN_WIDTH_HALF;

        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean = trackBeanList.get(i);

            float endY = trackBean.mStartY + mTrackHeight;
            float startY = trackBean.mStartY;

            if (endY < visiableLocationArea[0] || startY > visiableLocationArea[1]) {
                continue;
            }
            BitmapShader bitmapShader;
            // REPEAT tiling fills a bar that is wider than its thumbnail strip by repeating the
            // strip, and the placeholder is used while no usable strip exists.
            if (BitmapUtil.isBitmapEnable(trackBean.getShaderBitmap())) {
                bitmapShader = new BitmapShader(trackBean.shaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            } else {
                bitmapShader = new BitmapShader(mDefaultBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }

            RectF rectF;
            matrix.reset();
            // The clip held for a move is drawn at its moving bounds with the translucent paint;
            // every other clip uses its committed bounds. Both leave a 2 dp gap above and below
            // the bar.
            if (mIsMovingTrack && trackBean.id.equals(trackPressed.id)) {
                int bitmapStartX = TrackUtil.getInstance().getDurationWidth(trackBean.mStartTime);
                bitmapStartX = trackBean.movingStartX;
                rectF = new RectF(trackBean.movingStartX, startY + 2 * pxSize, trackBean.movingEndX, endY - 2 * pxSize);
                paint = mTranslucentPaint;
            } else {
                int bitmapStartX = TrackUtil.getInstance().getDurationWidth(trackBean.mStartTime);
                bitmapStartX = trackBean.mStartX;
                rectF = new RectF(trackBean.mStartX, startY + 2 * pxSize, trackBean.mEndX, endY - 2 * pxSize);
                paint = mPaint;
            }

            // Scale is applied before the translation so the offset is not scaled; the translation
            // pins the shader's origin to the bar's top-left, so a bar at x 540 shows its first
            // thumbnail at x 540 instead of the canvas origin.
            matrix.postScale(trackBean.shaderScale, trackBean.shaderScale);
            matrix.postTranslate(rectF.left, rectF.top);
            bitmapShader.setLocalMatrix(matrix);
            paint.setShader(bitmapShader);

            canvas.drawRect(rectF, paint);

        }

        // 获取当前选中的Track
        if (mSelectedTrack != null) {
            // The color is reset to the dark overlay each frame because every branch below leaves
            // p2 white.
            p2.setColor(context.getResources().getColor(R.color.bg_track_blake));
            matrix.reset();
            matrix_end.reset();
            // touchPoint 1 means the left handle is being dragged, 2 the right handle, and 0 no
            // drag, in which case both handles sit at the committed edges.
            switch (mSelectedTrack.touchPoint) {

                case 1:
                    // While trimming from the left, the part between the committed start and
                    // eventX is shaded, the left handle ends at eventX, and the white border runs
                    // from eventX to the unchanged end.
                    RectF rect = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY, eventX, mSelectedTrack.mStartY + mTrackHeight);
                    canvas.drawRect(rect, p2);
                    matrix.postTranslate(eventX - mLeftSeekBitmap.getWidth(), mSelectedTrack.mStartY);
                    canvas.drawBitmap(mLeftSeekBitmap, matrix, p2);
                    RectF top = new RectF(eventX, mSelectedTrack.mStartY, mSelectedTrack.mEndX, mSelectedTrack.mStartY + 2 * pxSize);
                    RectF bottom = new RectF(eventX, mSelectedTrack.mStartY + mTrackHeight - 2 * pxSize, mSelectedTrack.mEndX, mSelectedTrack.mStartY + mTrackHeight);
                    p2.setColor(context.getResources().getColor(R.color.white));
                    canvas.drawRect(top, p2);
                    canvas.drawRect(bottom, p2);
                    matrix_end.postTranslate(mSelectedTrack.mEndX, mSelectedTrack.mStartY);
                    canvas.drawBitmap(mRightSeekBitmap, matrix_end, p2);
                    break;

                case 2:
                    // Mirror of the left-trim case: the shaded part runs from eventX to the
                    // committed end, and the right handle starts at eventX.
                    RectF rect2 = new RectF(eventX, mSelectedTrack.mStartY, mSelectedTrack.mEndX, mSelectedTrack.mStartY + mTrackHeight);
                    canvas.drawRect(rect2, p2);
                    matrix.postTranslate(mSelectedTrack.mStartX - mLeftSeekBitmap.getWidth(), mSelectedTrack.mStartY);
                    canvas.drawBitmap(mLeftSeekBitmap, matrix, p2);
                    RectF top2 = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY, eventX, mSelectedTrack.mStartY + 2 * pxSize);
                    RectF bottom2 = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY + mTrackHeight - 2 * pxSize, eventX, mSelectedTrack.mStartY + mTrackHeight);
                    p2.setColor(context.getResources().getColor(R.color.white));
                    canvas.drawRect(top2, p2);
                    canvas.drawRect(bottom2, p2);
                    matrix_end.postTranslate(eventX, mSelectedTrack.mStartY);
                    canvas.drawBitmap(mRightSeekBitmap, matrix_end, p2);
                    break;

                case 0:
                    // The left handle bitmap is placed so it ends exactly at mStartX, and the
                    // right handle so it starts at mEndX, outside the bar on both sides.
                    matrix.postTranslate(mSelectedTrack.mStartX - mLeftSeekBitmap.getWidth(), mSelectedTrack.mStartY);
                    canvas.drawBitmap(mLeftSeekBitmap, matrix, p2);
                    RectF top0 = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY, mSelectedTrack.mEndX, mSelectedTrack.mStartY + 2 * pxSize);
                    RectF bottom0 = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY + mTrackHeight - 2 * pxSize, mSelectedTrack.mEndX, mSelectedTrack.mStartY + mTrackHeight);
                    p2.setColor(context.getResources().getColor(R.color.white));
                    canvas.drawRect(top0, p2);
                    canvas.drawRect(bottom0, p2);
                    matrix_end.postTranslate(mSelectedTrack.mEndX, mSelectedTrack.mStartY);
                    canvas.drawBitmap(mRightSeekBitmap, matrix_end, p2);
                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    clickX = event.getX();
                    clickY = event.getY();

                    // 先判断是否拖动了滑块
                    if (mSelectedTrack != null) {

                        // 如果点击的是左侧可放大区域
                        if (mSelectedTrack.mLeftRect.contains(event.getX(), event.getY())) {
                            // difX is the gap between the finger and the handle's inner edge, so
                            // the edge tracks the finger without jumping: with mLeftRect.right 300
                            // and a touch at 280, difX is 20, and moving the finger to 250 puts
                            // eventX at 270.
                            mSelectedTrack.difX = mSelectedTrack.mLeftRect.right - event.getX();

                            TrackActionManager.getInstance().onMovingDown();
                            parentView.setCanVerticalScroll(false);

                            eventX = event.getX() + mSelectedTrack.difX;
                            eventY = event.getY();

                            mSelectedTrack.touchPoint = 1;
                            isSelectMoving = true;
                            // Consumed here so the parent does not also start scrolling from a
                            // handle grab.
                            return true;

                        } else if (mSelectedTrack.mRightRect.contains(event.getX(), event.getY())) {
                            // The inner edge of the right handle is mRightRect.left, which equals
                            // the clip's mEndX.
                            mSelectedTrack.difX = mSelectedTrack.mRightRect.left - event.getX();

                            TrackActionManager.getInstance().onMovingDown();
                            parentView.setCanVerticalScroll(false);

                            eventX = event.getX() + mSelectedTrack.difX;
                            eventY = event.getY();

                            mSelectedTrack.touchPoint = 2;
                            isSelectMoving = true;
                            return true;

                        } else {
                            // A touch elsewhere clears any earlier drag marker so onDraw returns
                            // to the plain handles.
                            mSelectedTrack.touchPoint = 0;
                        }
                    }

                    // A press on any clip schedules the long-press message; if the finger lifts or
                    // strays first, it is removed.
                    trackPressed = getTrackAtPoint(clickX, clickY);
                    if (trackPressed != null) {
                        mHandler.sendEmptyMessageDelayed(EVENT_LONG_TOUCH, ViewConfiguration.getLongPressTimeout());
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // Any pending long press is cancelled and the manager is told the gesture
                    // ended before a trim or move is committed.
                    mHandler.removeMessages(EVENT_LONG_TOUCH);
                    TrackActionManager.getInstance().onMovingUp();

                    parentView.setCanVerticalScroll(true);
                    if (isSelectMoving && mSelectedTrack != null) {
                        switch (mSelectedTrack.touchPoint) {

                            case 1:
                                // Left trim keeps the end fixed: the new duration comes from the
                                // pixels between eventX and mEndX, so with mEndX 900 and eventX
                                // 600 the 300 px are converted back to time, and the start and in
                                // point become end minus that duration.
                                long startDuration = TrackUtil.getInstance().getDurationByLength(mSelectedTrack.mEndX - eventX);
                                trackBeanList.get(mSelectedTrackIndex).duration = startDuration;
                                trackBeanList.get(mSelectedTrackIndex).mStartTime = trackBeanList.get(mSelectedTrackIndex).mEndTime - startDuration;
                                trackBeanList.get(mSelectedTrackIndex).mStartX = (int) eventX;
                                trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF();
                                // Handle rectangles are rebuilt around the new edges, each as wide
                                // as the handle bitmap, so the next hit test finds the handles
                                // where they are now drawn.
                                trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mStartX - mLeftSeekBitmap.getWidth(), trackBeanList.get(mSelectedTrackIndex).mStartY, trackBeanList.get(mSelectedTrackIndex).mStartX, trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                trackBeanList.get(mSelectedTrackIndex).mRightRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mEndX, trackBeanList.get(mSelectedTrackIndex).mStartY, trackBeanList.get(mSelectedTrackIndex).mEndX + mLeftSeekBitmap.getWidth(), trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                trackBeanList.get(mSelectedTrackIndex).setmInPoint(trackBeanList.get(mSelectedTrackIndex).mStartTime);
                                trackBeanList.get(mSelectedTrackIndex).setDurationWidth(TrackUtil.getInstance().getDurationWidth(trackBeanList.get(mSelectedTrackIndex).mEndTime - trackBeanList.get(mSelectedTrackIndex).mStartTime));
                                if (pipTrackAction != null) {
                                    // The listener gets the clip's original bounds together with
                                    // the new start and end.
                                    pipTrackAction.onPipTimeLineChange(trackBeanList.get(mSelectedTrackIndex).getmOrigStartTime(), trackBeanList.get(mSelectedTrackIndex).getmOrigEndTime(), trackBeanList.get(mSelectedTrackIndex).mStartTime, trackBeanList.get(mSelectedTrackIndex).mEndTime);
                                }

                                break;

                            case 2:
                                // Right trim keeps the start fixed; the end becomes start plus the
                                // duration measured from mStartX to eventX.
                                long endDuration = TrackUtil.getInstance().getDurationByLength((eventX - mSelectedTrack.mStartX));
                                trackBeanList.get(mSelectedTrackIndex).duration = endDuration;
                                trackBeanList.get(mSelectedTrackIndex).mEndTime = trackBeanList.get(mSelectedTrackIndex).mStartTime + endDuration;
                                trackBeanList.get(mSelectedTrackIndex).mEndX = (int) eventX;
                                trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mStartX - mLeftSeekBitmap.getWidth(), trackBeanList.get(mSelectedTrackIndex).mStartY, trackBeanList.get(mSelectedTrackIndex).mStartX, trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                trackBeanList.get(mSelectedTrackIndex).mRightRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mEndX, trackBeanList.get(mSelectedTrackIndex).mStartY, trackBeanList.get(mSelectedTrackIndex).mEndX + mLeftSeekBitmap.getWidth(), trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                trackBeanList.get(mSelectedTrackIndex).setDurationWidth(TrackUtil.getInstance().getDurationWidth(trackBeanList.get(mSelectedTrackIndex).mEndTime - trackBeanList.get(mSelectedTrackIndex).mStartTime));
                                if (pipTrackAction != null) {
                                    pipTrackAction.onPipTimeLineChange(trackBeanList.get(mSelectedTrackIndex).getmOrigStartTime(), trackBeanList.get(mSelectedTrackIndex).getmOrigEndTime(), trackBeanList.get(mSelectedTrackIndex).mStartTime, trackBeanList.get(mSelectedTrackIndex).mEndTime);
                                }
                                break;
                        }

                        // The selection is refreshed from the list, and the clip's end relative to
                        // the origin is recorded as final: with mEndX 1240 and an origin of 540,
                        // 700 px are converted to time.
                        mSelectedTrack = trackBeanList.get(mSelectedTrackIndex);
                        long selfMaxDuration = TrackUtil.getInstance().getDurationByLength(mSelectedTrack.mEndX - TrackConfig.SCREEN_WIDTH_HALF);
                        updateSelfMaxDuration(mSelectedTrack.id, selfMaxDuration, true);
                    } else {

                        if (mIsMovingTrack) {
                            mIsMovingTrack = false;
                            // 判断当前位置可否插入
                            long movingInPoint = TrackUtil.getInstance().getDurationByLength(trackPressed.movingStartX - TrackConfig.SCREEN_WIDTH_HALF);
                            // TrackManager decides whether the clip fits at that in point; if it
                            // refuses, the committed bounds stay untouched and the redraw below
                            // puts the clip back where it was.
                            if (TrackManager.getInstance().canBeInsert(trackPressed, movingInPoint)) {
                                // 实际开始位置，InPoint时对应的X坐标
                                trackPressed.mInPoint = movingInPoint;
                                // 更新最大时间长度
                                if (trackPressed.movingEndX + TrackConfig.SCREEN_WIDTH_HALF > parentView.getWidth()) {
                                    long totalDuration = TrackManager.getInstance().getTotalDuration();
                                    TrackActionManager.getInstance().updateMaxDuration(totalDuration, true);
                                }

                                // Moving bounds become committed and the handle rectangles are
                                // moved in place to the new edges.
                                trackPressed.mStartX = trackPressed.movingStartX;
                                trackPressed.mEndX = trackPressed.movingEndX;
                                trackPressed.mLeftRect.set(trackPressed.mStartX - mLeftSeekBitmap.getWidth(), trackPressed.mStartY, trackPressed.mStartX, trackPressed.mStartY + mTrackHeight);
                                trackPressed.mRightRect.set(trackPressed.mEndX, trackPressed.mStartY, trackPressed.mEndX + mLeftSeekBitmap.getWidth(), trackPressed.mStartY + mTrackHeight);
                                if (pipTrackAction != null) {
                                    // The new end time is the new in point plus the unchanged
                                    // duration.
                                    pipTrackAction.onPipTimeLineChange(trackPressed.getmOrigStartTime(), trackPressed.getmOrigEndTime(), movingInPoint, movingInPoint + trackPressed.duration);
                                }
                                parentView.requestLayout();
                            }

                            // 不可插入，则回到原始位置
                            parentView.invalidate();
                            // The move is consumed without forwarding the lift to the parent.
                            return true;
                        }
                    }
                    // Clears the trim flag and press target after a trim or a plain tap.
                    isSelectMoving = false;
                    trackPressed = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isSelectMoving) {
                        if (mSelectedTrack != null) {
                            // Candidate duration for the trim, in the units of
                            // getDurationByLength, computed from where the edge would go.
                            double durationByLength = 0;
                            if (mSelectedTrack.touchPoint == 1) {
                                durationByLength = TrackUtil.getInstance().getDurationByLength(mSelectedTrack.mEndX - ((event.getX() + mSelectedTrack.difX)));
                            } else if (mSelectedTrack.touchPoint == 2) {
                                durationByLength = TrackUtil.getInstance().getDurationByLength((event.getX() + mSelectedTrack.difX) - mSelectedTrack.mStartX);
                            }

                            // If the candidate is rejected, eventX keeps its last accepted value,
                            // so the handle stops at the limit while the finger moves on.
                            if (canBeMove(mSelectedTrackIndex, (int) (event.getX() + mSelectedTrack.difX), mSelectedTrack.touchPoint, durationByLength)) {
                                //记录为动画的临时X轴位置
                                eventX = event.getX() + mSelectedTrack.difX;
                                eventY = event.getY();
                                if (mSelectedTrack.touchPoint == 1) {
                                    // The duration is updated live; only a right-handle drag moves
                                    // the clip's end, so only that case updates the group's extent
                                    // during the move.
                                    trackBeanList.get(mSelectedTrackIndex).duration = TrackUtil.getInstance().getDurationByLength(mSelectedTrack.mEndX - eventX);
                                } else if (mSelectedTrack.touchPoint == 2) {
                                    trackBeanList.get(mSelectedTrackIndex).duration = TrackUtil.getInstance().getDurationByLength(eventX - mSelectedTrack.mStartX);

                                    //动态修改track
                                    long selfMaxDuration2 = TrackUtil.getInstance().getDurationByLength(eventX - TrackConfig.SCREEN_WIDTH_HALF);
                                    // Sent without the action-up flag, since the drag is still in
                                    // progress.
                                    updateSelfMaxDuration(mSelectedTrack.id, selfMaxDuration2);
                                }
                            }

                            parentView.invalidate();
                        }
                    } else {
                        if (mIsMovingTrack) {
                            // 移动trackBean
                            int offsetX = (int) (event.getX() - lastX);
                            lastX += offsetX;
                            // The start is clamped at the origin x so a clip cannot be dragged
                            // before time zero; the end follows at the fixed clip width.
                            trackPressed.movingStartX = Math.max(trackPressed.movingStartX + offsetX, TrackConfig.SCREEN_WIDTH_HALF);
                            trackPressed.movingEndX = trackPressed.movingStartX + trackPressed.durationWidth;
                            parentView.invalidate();
                        } else if (Math.abs(clickX - event.getX()) > 20 || Math.abs(clickY - event.getY()) > 20) {
                            mHandler.removeMessages(EVENT_LONG_TOUCH);
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel drops any drag without committing; committed bounds were never
                    // changed, so the redraw shows the clip where it was.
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
                    parentView.invalidate();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        // Every event that was not consumed above reaches the parent, which handles scrolling and
        // clicks.
        return parentView.getOnTouchEvent(event);
    }

    /**
     * Returns the first clip in list order whose row contains the press point, or null. The
     * comparisons are strict, so a press exactly on an edge misses.
     */
    private TrackBean getTrackAtPoint(float x, float y) {
        TrackBean trackAtPointedLocation = null;
        for (int i = 0; i < trackBeanList.size(); i++) {

            TrackBean tt = trackBeanList.get(i);
            if (tt.mStartX < clickX && tt.mEndX > clickX && tt.mStartY < clickY && tt.mStartY + mTrackHeight > clickY) {
                trackAtPointedLocation = tt;
                break;
            }
        }
        return trackAtPointedLocation;
    }

    /**
     * Used during a live drag, where the change is not yet final.
     */
    private void updateSelfMaxDuration(String tag, long duration) {
        updateSelfMaxDuration(tag, duration, false);
    }

    /**
     * A negative value, meaning a clip ending left of the origin, is ignored. The map maximum can
     * shrink, but mMaxDurationWidth only grows here: with {a: 3s, b: 5s} the width fits 5s, and
     * shrinking b to 2s drops mSelfMaxDuration to 3s while the width stays.
     */
    private void updateSelfMaxDuration(String tag, long duration, boolean isActionUp) {
        if (duration < 0) {
            return;
        }
        mDurationMap.put(tag, duration);
        mSelfMaxDuration = Collections.max(mDurationMap.values());
        int maxDurationWidth = TrackUtil.getInstance().getDurationWidth(mSelfMaxDuration);
        if (mMaxDurationWidth < maxDurationWidth) {
            mMaxDurationWidth = maxDurationWidth;
        }

        // The new maximum is reported to TrackUtil, followed by layout and redraw so the parent
        // can take up the new size.
        TrackUtil.getInstance().updateMaxTrackDuration(3, mSelfMaxDuration, isActionUp);
        parentView.requestLayout();
        parentView.invalidate();
    }

    /**
     * Prepares a clip's shader and pixel geometry, appends it at the given row level and records
     * its extent.
     */
    public void addPipTracks(TrackBean trackBean, int level) {

        if (trackBean.mediaType == 3) {// 图片

            // The decoded bitmap, or the placeholder if decoding fails, is scaled to row height to
            // serve as the clip's shader.
            Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(trackBean.srcPath);
            if (bitmap == null) {
                bitmap = mDefaultBitmap;
            }

            Bitmap btc = Utils.scaleBitmap(bitmap, (float) mTrackHeight / (float) bitmap.getHeight());
            trackBean.shaderBitmap = btc;
        } else if (trackBean.mediaType == 0 && trackBean.shaderBitmap == null) {

            int defaultBitmapWidth = TrackUtil.getInstance().getDurationWidth(1000000);// 假设分割1S
            int width = TrackUtil.getInstance().getDurationWidth(trackBean.getEndTime() - trackBean.getStartTime());
            // Slot count is the clip width divided by the one-slot width, rounded up: a width of
            // 250 px with 100 px slots gives 2 + 1 = 3 slots, all starting as the placeholder.
            int index = width / defaultBitmapWidth + (width % defaultBitmapWidth != 0 ? 1 : 0);
            Bitmap[] bitmaps = new Bitmap[index];
            for (int i = 0; i < index; i++) {
                bitmaps[i] = mDefaultBitmap;
            }
            // One-element array so the anonymous listener can advance the slot counter.
            int[] ii = {0};
            // 根据tag查找
            for (LSOLayer srcLayer : composition.getAllOverLayLayers()) {
                // Layers are matched by tag against the clip id; each thumbnail that arrives fills
                // the next slot, and the whole strip is rebuilt through zipBitmap, which also
                // returns the shader scale.
                if (trackBean.id.equals(srcLayer.getTag())) {
                    srcLayer.getThumbnailAsync(new OnLanSongSDKThumbnailBitmapListener() {
                        @Override
                        public void onThumbnailBitmap(Bitmap bitmap) {
                            try {
                                bitmaps[ii[0]] = bitmap;
                                TwoTuple twoTuple = TrackUtil.getInstance().zipBitmap(bitmaps);
                                trackBean.shaderBitmap = (Bitmap) twoTuple.first;
                                trackBean.shaderScale = (Float) twoTuple.second;
                                // The redraw is posted to the view's message queue so invalidate
                                // runs on the view's thread whichever thread delivers the
                                // thumbnail.
                                parentView.post(() -> parentView.invalidate());
                                ii[0]++;
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onCompleted(boolean success) {

                        }
                    });
                }
            }
        }
        // Start x is the origin plus the in point's width, end x adds the duration's width, and
        // the row top is level times row height.
        trackBean.mStartX = TrackConfig.SCREEN_WIDTH_HALF + TrackUtil.getInstance().getDurationWidth(trackBean.mInPoint);
        trackBean.durationWidth = TrackUtil.getInstance().getDurationWidth(trackBean.duration);
        trackBean.mEndX = trackBean.mStartX + trackBean.durationWidth;
        trackBean.touchPoint = 0;
        trackBean.mLevel = level;

        trackBean.mStartY = TrackConfig.TRACK_HEIGHT * trackBean.mLevel;
        // Handle hit rectangles lie outside the bar on each side, each as wide as the left handle
        // bitmap and as tall as the row.
        trackBean.mLeftRect = new RectF(trackBean.mStartX - mLeftSeekBitmap.getWidth(),
                0 + trackBean.mLevel * mTrackHeight, trackBean.mStartX, mTrackHeight + trackBean.mLevel * mTrackHeight);
        trackBean.mRightRect = new RectF(trackBean.mEndX, 0 + trackBean.mLevel * mTrackHeight,
                trackBean.mEndX + mLeftSeekBitmap.getWidth(), mTrackHeight + trackBean.mLevel * mTrackHeight);
        trackBeanList.add(trackBean);

        // When a clip with the selected id is added again, the selection moves to the new object
        // so drawing uses its fresh geometry.
        if (mSelectedTrack != null && mSelectedTrack.id.equals(trackBean.id)) {
            mSelectedTrack = trackBean;
        }

        // The clip's end measured from the origin becomes its entry in mDurationMap.
        long selfMaxDuration = TrackUtil.getInstance().getDurationByLength(trackBean.mEndX - TrackConfig.SCREEN_WIDTH_HALF);
        updateSelfMaxDuration(trackBean.id, selfMaxDuration);
    }

    @Override
    public void updateMaxDuration(long duration, boolean userMove) {
        if (mSelfMaxDuration != duration && duration > 0) {
            if (!userMove) {
                return;
            }
            mMaxDurationWidth = TrackUtil.getInstance().getDurationWidth(duration);
            parentView.requestLayout();
            parentView.invalidate();
        }
    }

    @Override
    public void onTrackSelect(TrackBean trackBean, boolean cancelOffset) {
        if (trackBean == null) {
            return;
        }

        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean track = trackBeanList.get(i);
            if (!track.id.equals(trackBean.id)) {
                continue;
            }
            mSelectedTrack = track;
            mSelectedTrackIndex = i;
            track.isSelected = true;
            trackBeanList.get(i).isSelected = true;
            parentView.requestLayout();
            parentView.invalidate();
            break;
        }
    }

    public interface PipTrackAction {
        /**
         * Original bounds come from the clip's orig start and end; the new pair is the committed
         * start and end after a trim or move.
         */
        void onPipTimeLineChange(long originalStart, long originalEnd, long newStart, long newEnd);
    }

    @Override
    public void onTrackUnSelect(TrackBean trackBean) {
        if (trackBean == null) {
            return;
        }

        for (TrackBean track : trackBeanList) {
            if (trackBean.id.equals(track.id)) {
                cancelSelectTrack();
            }
        }
    }

    @Override
    public boolean isClicked() {
        boolean found = false;
        for (int i = 0; i < trackBeanList.size(); i++) {

            TrackBean trackBean = trackBeanList.get(i);
            if (trackBean.mStartX < clickX && trackBean.mEndX > clickX && trackBean.mStartY < clickY && trackBean.mStartY + mTrackHeight > clickY) {
                if (mSelectedTrack != null) {
                    found = true;
                }
                if (mSelectedTrack == null || mSelectedTrackIndex != i) {
                    mSelectedTrack = trackBean;
                    mSelectedTrackIndex = i;
                    trackBean.isSelected = true;
                    trackBeanList.get(i).isSelected = true;
                    TrackActionManager.getInstance().onTrackSelect(mSelectedTrack, found);
                }
                found = true;
                break;
            }
        }
        parentView.invalidate();
        return found;
    }

    @Override
    public void cancelSelectTrackByClick() {
        if (mSelectedTrack != null) {
            TrackActionManager.getInstance().onTrackUnSelect(mSelectedTrack);
        }
        cancelSelectTrack();
    }

    private void cancelSelectTrack() {
        mSelectedTrack = null;
        parentView.invalidate();
    }

    @Override
    public void removeTrack(TrackBean trackBean) {
        if (trackBean == null) {
            return;
        }

        for (TrackBean track : trackBeanList) {
            if (track.id.equals(trackBean.id)) {
                int removedIndex = trackBeanList.indexOf(track);
                // The loop breaks right after the removal, which keeps the for-each iterator from
                // reading the modified list.
                trackBeanList.remove(track);
                if (removedIndex == mSelectedTrackIndex) {
                    cancelSelectTrackByClick();
                } else if (removedIndex < mSelectedTrackIndex) {
                    mSelectedTrackIndex--;
                }
                mDurationMap.remove(track.id);
                mSelfMaxDuration = mDurationMap.isEmpty() ? 0 : Collections.max(mDurationMap.values());
                TrackUtil.getInstance().updateMaxTrackDuration(3, mSelfMaxDuration, true);
                break;
            }
        }
        parentView.requestLayout();
        parentView.invalidate();
    }

    @Override
    public void addTrackGroup(List<TrackGroup> list, int flag) {
        trackBeanList.clear();
        mDurationMap.clear();

        mMaxDurationWidth = 0;
        mSelfMaxDuration = 0;
        int len = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                List<TrackBean> tracks = list.get(i).tracks();
                for (TrackBean trackBean : tracks) {
                    addPipTracks(trackBean, i);
                    len++;
                }
            }
        }
        // With no clips, addPipTracks never ran to report an extent, so the zero maximum is sent
        // and the layout refreshed here.
        if (len == 0) {
            TrackUtil.getInstance().updateMaxTrackDuration(3, mSelfMaxDuration, true);
            parentView.requestLayout();
            parentView.invalidate();
        }
    }


    @Override
    public int getMaxDurationWidth() {
        return mMaxDurationWidth;
    }

    /**
     * Allows a trim only if the edge keeps the minimum span and the new start or end stays within
     * the clip's original bounds: with start 2s, original bounds 1s to 6s and a candidate of 5s,
     * the end would be 7s and the drag is refused.
     */
    private boolean canBeMove(int vtSelectedIndex, int eventX, int touchPoint, double dtmp) {
        if (isOutSize(touchPoint, mSelectedTrack, eventX)) {
            return false;
        }

        if (touchPoint == 1) {
            if (mSelectedTrack.getEndTime() - dtmp >= mSelectedTrack.getmOrigStartTime() && mSelectedTrack.getEndTime() - dtmp <= mSelectedTrack.getmOrigEndTime()) {
                return true;
            } else {
                return false;
            }
        } else if (touchPoint == 2) {
            if (mSelectedTrack.getStartTime() + dtmp <= mSelectedTrack.getmOrigEndTime() && mSelectedTrack.getStartTime() + dtmp >= mSelectedTrack.getmOrigStartTime()) {
                return true;
            } else {
                return false;
            }

        }
        return false;
    }

    /**
     * Rejects an edge that would come within minDuration's width of the opposite edge: with mEndX
     * 900 and a minimum width of 50 px, a left-handle x of 850 or more is out.
     */
    private boolean isOutSize(int touchPoint, TrackBean trackBean, int eventX) {
        if (touchPoint == 1) {
            return eventX >= trackBean.mEndX - TrackUtil.getInstance().getDurationWidth(minDuration);

        } else if (touchPoint == 2) {
            return eventX <= trackBean.mStartX + TrackUtil.getInstance().getDurationWidth(minDuration);

        }
        return false;
    }

    @Override
    public int getHeight() {
        int height = 0;
        if (trackBeanList.size() > 0) {
            height = trackBeanList.get(trackBeanList.size() - 1).mStartY + mTrackHeight;
        }
        return height;
    }

    @Override
    public void onMovingUp() {
    }

    @Override
    public void onMovingDown() {
    }

    @Override
    public void onTouchScroll() {
    }

    @Override
    public boolean canVerticalScroll() {
        return mSelectedTrack == null;
    }

    @Override
    public void hideDetailFragment(){
    }

    @Override
    public void onClickTransition(TrackBean trackBean) {
    }

    @Override
    public void removeMainTrack(TrackBean trackBean) {
    }
}
