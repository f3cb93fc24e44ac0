/*
 * Lays out, draws and edits picture-in-picture tracks inside a TrackGroupView. Each TrackBean
 * becomes a horizontal bar: its x comes from its in-point and duration, offset by half the screen
 * width, and its y comes from its group level. Dragging the selected track's side handles trims
 * it, and a long press on any track starts a whole-track drag. Both commit on ACTION_UP by
 * rewriting the bean's times, pixels and handle rectangles, then report through PipTrackAction. A
 * per-id map of track ends yields the widest extent, which is reported to TrackManager2 and drives
 * layout; setTrackManager and setComposition must be called before touches and video thumbnails
 * need them.
 */
package cn.valmevik.sayingwrod.view.track2;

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
import cn.valmevik.sayingwrod.multitrack.TrackConfig;
import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.multitrack.bean.TrackGroup;
import cn.valmevik.sayingwrod.multitrack.bean.TwoTuple;
import cn.valmevik.sayingwrod.track.TrackManager2;
import cn.valmevik.sayingwrod.track.TrackUtil2;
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

public class PipTrackInstance extends TrackGroupView.DefaultTrackView {

    /**
     * Message code for the delayed long-press message; it is queued on ACTION_DOWN over a track
     * and removed on up, cancel or an early move.
     */
    private static final int EVENT_LONG_TOUCH = 20;
    private TrackBean mSelectedTrack = null;
    /**
     * Position of mSelectedTrack in trackBeanList. Trim edits write through this index, so it must
     * change whenever mSelectedTrack changes.
     */
    private int mSelectedTrackIndex = 0;
    private Bitmap mLeftSeekBitmap, mRightSeekBitmap,mDefaultBitmap;
    private List<TrackBean> trackBeanList;
    private TrackGroupView parentView;
    private Handler mHandler;
    /**
     * Track under the finger at ACTION_DOWN; the long-press handler and the whole-track drag both
     * act on it.
     */
    private TrackBean trackPressed;
    /**
     * Finger position at ACTION_DOWN. It is used for the hit tests in getTrackAtPoint and
     * isClicked, and as the reference for the 20-pixel check that cancels a long press.
     */
    private float clickX;
    private float clickY;
    private float mDefaultTextSize;
    Context context;
    private Matrix matrix, matrix_end;
    private Paint paint, pText = null;
    /**
     * Pixel size of 1dp. Bars are inset by two of these at top and bottom, and the selection
     * borders are two of these thick.
     */
    private float pxSize;
    private int mTrackHeight;
    public  float eventX, eventY;//选中点按下的起始点
    private Paint mTranslucentPaint;
    /**
     * Last x applied to a whole-track drag. Only whole pixels are consumed, so any fractional
     * remainder carries over to the next move.
     */
    private float lastX;
    /**
     * True from the long-press message until ACTION_UP or ACTION_CANCEL; while it is set, the
     * pressed track is drawn at movingStartX/movingEndX.
     */
    private boolean mIsMovingTrack;
    /**
     * Width in pixels returned by getMaxDurationWidth; onDraw draws nothing while it is zero or
     * less.
     */
    public int mMaxDurationWidth;
    /**
     * Largest value in mDurationMap, i.e. the furthest track end in duration units.
     */
    public long mSelfMaxDuration;
    private Paint handlePaint;
    /**
     * True while a side handle of the selected track is being dragged.
     */
    public boolean isSelectMoving;

    private  TrackManager2 trackManager;
    private LSOEditPlayer composition ;

    private PipTrackAction pipTrackAction;
    /**
     * TrackBean id -> 轨道时长
     */
    HashMap<String, Long> mDurationMap = new HashMap<>();
    Paint mPaint = new Paint();

    /**
     * Shortest duration a trim may leave; isOutSize converts it to pixels.
     */
    private long minDuration = 500000L;

    private HashMap<String, Bitmap> shaderBitmaps = new HashMap<>();

    public PipTrackInstance(TrackGroupView trackView) {
        init(trackView);

    }

    public void setTrackManager(TrackManager2 trackManager) {
        this.trackManager = trackManager;
    }

    /**
     * Needed before addPipTracks gets a mediaType 0 track that has no shader bitmap, because
     * thumbnails are looked up among this player's overlay layers.
     */
    public void setComposition(LSOEditPlayer composition) {
        this.composition = composition;
    }

    public void setPipActionListener(PipTrackAction pipTrackAction){
        this.pipTrackAction = pipTrackAction;
    }
    @Override
    public void init(TrackGroupView trackView) {
        this.parentView = trackView;
        context = trackView.getContext();
        pxSize = ScreenUtil.dp2px(1.0f);
        mDefaultTextSize = ScreenUtil.dp2px(13f);
        mTrackHeight = TrackConfig.TRACK_HEIGHT;
        trackBeanList = new ArrayList<>();

        Bitmap bitmapDefault = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_img_default);
        int bmDefaultWidth = bitmapDefault.getHeight();

         // Fallback tile, as wide as getDurationWidth(1000000L) and one track high, filled with a
         // flat color. It is used for tracks without a usable shader bitmap and as the placeholder
         // for thumbnail slots.
         mDefaultBitmap = Bitmap.createBitmap(TrackUtil2.getDurationWidth(1000000L), TrackConfig.TRACK_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mDefaultBitmap);
        canvas.drawColor(Tools.getResources().getColor(R.color.color_video_container_effect));

        Bitmap bitmapLeft = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_tiaojiekuang_zuo);
        // The handle bitmaps are scaled so their height equals the track height; their widths set
        // the size of the handle hit rectangles.
        Bitmap bitmapLeftScal = Utils.scaleBitmap(bitmapLeft, mTrackHeight * 1f /bitmapLeft.getHeight() );
        mLeftSeekBitmap = bitmapLeftScal;

        Bitmap bitmapLeftRight = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_tiaojiekuang_you);
        Bitmap bitmapRightScal = Utils.scaleBitmap(bitmapLeftRight, mTrackHeight * 1f /bitmapLeftRight.getHeight() );
        mRightSeekBitmap = bitmapRightScal;

        pText = new Paint();
        pText.setColor(context.getResources().getColor(R.color.text_white));
        pText.setTextSize(mDefaultTextSize);

        mTranslucentPaint = new Paint();
        // An alpha of 120 out of 255 makes the dragged track draw semi-transparent.
        mTranslucentPaint.setAlpha(120);
        // Handler(Callback) binds to the calling thread's Looper, so init has to run on a thread
        // that has one, such as the UI thread. If the message is not removed before the long-press
        // timeout, this callback switches into whole-track drag mode.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == EVENT_LONG_TOUCH) {
                    if (trackManager != null)
                        trackManager.onMovingDown();

                    mIsMovingTrack = true;

                    // 必要参数
                    trackPressed.movingStartX = trackPressed.mStartX;
                    trackPressed.movingEndX = trackPressed.mEndX;
                    trackPressed.durationWidth = TrackUtil2.getDurationWidth(trackPressed.duration);
                    // lastX starts at the down position, so the first move delta is counted from
                    // where the finger went down.
                    lastX = clickX;

                    // A drag and a selection never coexist: any selected track is unselected, with
                    // the manager told, before the drag begins.
                    if (mSelectedTrack != null) {

                        if (trackManager != null) {
                            trackManager.onTrackUnSelect(mSelectedTrack);
                        }

                        mSelectedTrack = null;
                    }
                    // Vertical scrolling is turned off so the parent does not scroll rows while
                    // the finger drags horizontally.
                    parentView.setCanVerticalScroll(false);
                    parentView.invalidate();
                }
                return false;
            }
        });

        handlePaint = new Paint();
        paint = new Paint();
        matrix = new Matrix();
        matrix_end = new Matrix();

    }

    @Override
    public void onDraw(Canvas canvas) {

        // Nothing is drawn until a width has been set, for example after addTrackGroup with no
        // tracks.
        if (canvas == null || mMaxDurationWidth <= 0) return;

        // A row spans mStartY to mStartY + mTrackHeight. It is skipped when it lies wholly outside
        // this range, where element 0 acts as the smallest visible y and element 1 as the largest.
        float[] visiableLocationArea = parentView.getVisiableLocationArea();

        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean = trackBeanList.get(i);
            float trackTop = trackBean.mStartY + mTrackHeight;
            float trackBottom = trackBean.mStartY;
            if (trackTop < visiableLocationArea[0] || trackBottom > visiableLocationArea[1]) continue;

            BitmapShader bitmapShader = null;
            // Tracks with a usable shader bitmap tile it, and others tile mDefaultBitmap. REPEAT
            // on both axes fills bars that are longer than the bitmap.
            if (BitmapUtil.isBitmapEnable(trackBean.getShaderBitmap())) {
                bitmapShader = new BitmapShader(trackBean.shaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            } else {
                bitmapShader = new BitmapShader(mDefaultBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }

            matrix.reset();
            RectF rect;
            // During a long-press drag, the pressed track is drawn at its moving position with the
            // translucent paint. Every other track uses its committed mStartX/mEndX and mPaint.
            if (mIsMovingTrack && trackBean.id.equals(trackPressed.id)) {
                TrackUtil2.getDurationWidth(trackBean.mStartTime);
                rect = new RectF(trackBean.movingStartX, trackBottom + pxSize * 2, trackBean.movingEndX, trackTop - pxSize * 2);
                paint = mTranslucentPaint;
            } else {
                TrackUtil2.getDurationWidth(trackBean.mStartTime);
                rect = new RectF(trackBean.mStartX, trackBottom + pxSize * 2, trackBean.mEndX, trackTop - pxSize * 2);
                paint = mPaint;
            }

            // The shader is scaled first and then translated, so tiles start at the bar's own
            // top-left corner at shaderScale size instead of at the canvas origin.
            matrix.postScale(trackBean.shaderScale, trackBean.shaderScale);
            matrix.postTranslate(rect.left, rect.top);

            bitmapShader.setLocalMatrix(matrix);

            // paint is reassigned and shared across passes, so the shader has to be set on each
            // pass before drawing.
            paint.setShader(bitmapShader);
            canvas.drawRect(rect, paint);

        }

        // With a track selected, its handles and white top and bottom borders are drawn;
        // touchPoint decides which edge, if any, follows the finger at eventX.
        if (mSelectedTrack != null) {

            handlePaint.setColor(context.getResources().getColor(R.color.bg_track_blake));
            matrix.reset();
            matrix_end.reset();
            switch (mSelectedTrack.touchPoint) {

                // Left handle held: the span from the old left edge to eventX is covered in the
                // dark color. The left handle sits just left of eventX, and the borders run from
                // eventX to the right edge.
                case 1:

                    canvas.drawRect(new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY, eventX, mSelectedTrack.mStartY + mTrackHeight), handlePaint);
                    matrix.postTranslate(eventX - mLeftSeekBitmap.getWidth(), mSelectedTrack.mStartY);
                    canvas.drawBitmap(mLeftSeekBitmap, matrix, handlePaint);

                    RectF leftRect1 = new RectF(eventX, mSelectedTrack.mStartY, mSelectedTrack.mEndX, mSelectedTrack.mStartY + pxSize * 2);
                    RectF bottomRect1 = new RectF(eventX, mSelectedTrack.mStartY + mTrackHeight - pxSize * 2, mSelectedTrack.mEndX, mSelectedTrack.mStartY + mTrackHeight);
                    handlePaint.setColor(context.getResources().getColor(R.color.white));
                    canvas.drawRect(leftRect1, handlePaint);
                    canvas.drawRect(bottomRect1, handlePaint);

                    matrix_end.postTranslate(mSelectedTrack.mEndX, mSelectedTrack.mStartY);
                    canvas.drawBitmap(mRightSeekBitmap, matrix_end, handlePaint);

                    break;

                // Mirror of case 1 for the right handle: the span from eventX to the old right
                // edge is darkened, and the right handle is drawn starting at eventX.
                case 2:

                    canvas.drawRect(new RectF(eventX, mSelectedTrack.mStartY, mSelectedTrack.mEndX, mSelectedTrack.mStartY + mTrackHeight), handlePaint);
                    matrix.postTranslate(mSelectedTrack.mStartX - mLeftSeekBitmap.getWidth(), mSelectedTrack.mStartY);
                    canvas.drawBitmap(mLeftSeekBitmap, matrix, handlePaint);

                    RectF leftRect2 = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY, eventX, mSelectedTrack.mStartY + pxSize * 2);
                    RectF bottomRect2 = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY + mTrackHeight - pxSize * 2, eventX, mSelectedTrack.mStartY + mTrackHeight);
                    handlePaint.setColor(context.getResources().getColor(R.color.white));
                    canvas.drawRect(leftRect2, handlePaint);
                    canvas.drawRect(bottomRect2, handlePaint);

                    matrix_end.postTranslate(eventX, mSelectedTrack.mStartY);
                    canvas.drawBitmap(mRightSeekBitmap, matrix_end, handlePaint);

                    break;

                // No handle held: the handles and borders frame the committed bar.
                case 0:

                    matrix.postTranslate(mSelectedTrack.mStartX - mLeftSeekBitmap.getWidth(), mSelectedTrack.mStartY);
                    canvas.drawBitmap(mLeftSeekBitmap, matrix, handlePaint);

                    RectF leftRect = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY, mSelectedTrack.mEndX, mSelectedTrack.mStartY + pxSize * 2);
                    RectF bottomRect = new RectF(mSelectedTrack.mStartX, mSelectedTrack.mStartY + mTrackHeight - pxSize * 2, mSelectedTrack.mEndX, mSelectedTrack.mStartY + mTrackHeight);
                    handlePaint.setColor(context.getResources().getColor(R.color.white));
                    canvas.drawRect(leftRect, handlePaint);
                    canvas.drawRect(bottomRect, handlePaint);

                    matrix_end.postTranslate(mSelectedTrack.mEndX, mSelectedTrack.mStartY);
                    canvas.drawBitmap(mRightSeekBitmap, matrix_end, handlePaint);

                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any exception thrown during handling is swallowed, and the event still reaches the
        // parent's handler at the end. The early returns below skip the parent.
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    clickX = event.getX();
                    clickY = event.getY();

                    // Handle hits are checked only on the selected track, and they take priority
                    // over the long-press path.
                    if (mSelectedTrack != null) {
                        if (mSelectedTrack.mLeftRect.contains(event.getX(), event.getY())) {
                            // difX is the offset from the finger to the handle's inner edge
                            // (mLeftRect.right equals mStartX), so eventX tracks that edge rather
                            // than the finger. Example: mStartX 300 and a touch at 290 give difX
                            // 10 and eventX 300; moving the finger to 250 puts eventX at 260.
                            mSelectedTrack.difX = mSelectedTrack.mLeftRect.right - event.getX();
                            if (trackManager != null)
                                trackManager.onMovingDown();
                            parentView.setCanVerticalScroll(false);

                            eventX = mSelectedTrack.difX + event.getX();
                            eventY = event.getY();
                            mSelectedTrack.touchPoint = 1;
                            isSelectMoving = true;
                            return true;
                        } else if (mSelectedTrack.mRightRect.contains(event.getX(), event.getY())) {

                            // mRightRect.left equals mEndX, so eventX tracks the right edge in the
                            // same way.
                            mSelectedTrack.difX = mSelectedTrack.mRightRect.left - event.getX();
                            if (trackManager != null)
                                trackManager.onMovingDown();
                            parentView.setCanVerticalScroll(false);

                            eventX = mSelectedTrack.difX + event.getX();
                            eventY = event.getY();
                            mSelectedTrack.touchPoint = 2;
                            isSelectMoving = true;
                            return true;
                        } else {
                            // A touch anywhere else returns the selected track to the drawing
                            // state with no handle held.
                            mSelectedTrack.touchPoint = 0;
                        }

                    }

                    // A long-press message is queued only when the finger is on a track; unless it
                    // is removed first, it turns into a whole-track drag.
                    trackPressed = getTrackAtPoint(clickX, clickY);
                    if (trackPressed != null) {
                        mHandler.sendEmptyMessageDelayed(EVENT_LONG_TOUCH, ViewConfiguration.getLongPressTimeout());
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isSelectMoving) {
                        if (mSelectedTrack != null) {
                            // durationMove is the length the track would have with the held edge
                            // at the new position: mEndX minus the new left edge, or the new right
                            // edge minus mStartX.
                            long durationMove = 0;
                            if (mSelectedTrack.touchPoint == 1) {
                                durationMove = TrackUtil2.getDurationByLength(mSelectedTrack.mEndX - (event.getX() + mSelectedTrack.difX));
                            } else if (mSelectedTrack.touchPoint == 2) {
                                durationMove = TrackUtil2.getDurationByLength((event.getX() + mSelectedTrack.difX) - mSelectedTrack.mStartX);
                            }
                            // A rejected position leaves eventX and duration unchanged, so the
                            // handle stops at the last accepted spot while the finger keeps
                            // moving.
                            boolean canBeMove = canBeMove(mSelectedTrackIndex, (int) (event.getX() + mSelectedTrack.difX), mSelectedTrack.touchPoint, durationMove);
                            if (canBeMove) {
                                eventX = mSelectedTrack.difX + event.getX();
                                eventY = event.getY();

                                if (mSelectedTrack.touchPoint == 1) {

                                    trackBeanList.get(mSelectedTrackIndex).duration = TrackUtil2.getDurationByLength(mSelectedTrack.mEndX - eventX);
                                } else if (mSelectedTrack.touchPoint == 2) {

                                    trackBeanList.get(mSelectedTrackIndex).duration = TrackUtil2.getDurationByLength(eventX - mSelectedTrack.mStartX);
                                    // Dragging the right edge also pushes the new end into the
                                    // duration map, so the scroll extent grows while dragging; the
                                    // left edge cannot change the end.
                                    updateSelfMaxDuration(mSelectedTrack.id, TrackUtil2.getDurationByLength(eventX - TrackConfig.SCREEN_WIDTH_HALF));
                                }
                            }
                            parentView.invalidate();
                        }
                    } else if (mIsMovingTrack) {
                        // Only whole pixels are applied, and lastX advances by the same integer so
                        // fractions are not lost. The start is clamped at SCREEN_WIDTH_HALF, the
                        // pixel where time zero sits, and the end follows at the fixed
                        // durationWidth.
                        int moveX = (int) (event.getX() - lastX);
                        lastX += moveX;
                        trackPressed.movingStartX = Math.max(moveX + trackPressed.movingStartX, TrackConfig.SCREEN_WIDTH_HALF);
                        trackPressed.movingEndX = trackPressed.movingStartX + trackPressed.durationWidth;
                        parentView.invalidate();
                    } else if (Math.abs(clickX - event.getX()) > 20 || Math.abs(clickY - event.getY()) > 20) {
                        mHandler.removeMessages(EVENT_LONG_TOUCH);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Every up removes a pending long press, tells the manager the move ended and
                    // re-enables vertical scrolling, whatever mode was active.
                    mHandler.removeMessages(EVENT_LONG_TOUCH);
                    if (trackManager != null)
                        trackManager.onMovingUp();
                    parentView.setCanVerticalScroll(true);
                    if (isSelectMoving && mSelectedTrack != null) {

                        int mTouchPoint = mSelectedTrack.touchPoint;
                        switch (mTouchPoint) {

                            // Left trim commit: the end time stays fixed and the start time
                            // becomes the end time minus the new duration. mStartX, both handle
                            // rectangles, the in-point and the duration width are rebuilt to match
                            // before the listener receives the original and new bounds.
                            case 1:
                                long trackDuration = TrackUtil2.getDurationByLength(mSelectedTrack.mEndX - eventX);
                                trackBeanList.get(mSelectedTrackIndex).duration = trackDuration;
                                trackBeanList.get(mSelectedTrackIndex).mStartTime = trackBeanList.get(mSelectedTrackIndex).mEndTime - trackDuration;
                                trackBeanList.get(mSelectedTrackIndex).mStartX = (int) eventX;
                                trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF();
                                trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mStartX - mLeftSeekBitmap.getWidth(), trackBeanList.get(mSelectedTrackIndex).mStartY, trackBeanList.get(mSelectedTrackIndex).mStartX, trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                trackBeanList.get(mSelectedTrackIndex).mRightRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mEndX, trackBeanList.get(mSelectedTrackIndex).mStartY, trackBeanList.get(mSelectedTrackIndex).mEndX + mLeftSeekBitmap.getWidth(), trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                trackBeanList.get(mSelectedTrackIndex).setmInPoint(trackBeanList.get(mSelectedTrackIndex).mStartTime);
                                trackBeanList.get(mSelectedTrackIndex).setDurationWidth(TrackUtil2.getDurationWidth(trackBeanList.get(mSelectedTrackIndex).mEndTime - trackBeanList.get(mSelectedTrackIndex).mStartTime));

                                if(pipTrackAction != null){
                                    pipTrackAction.onPipTimeLineChange(trackBeanList.get(mSelectedTrackIndex).getmOrigStartTime(),trackBeanList.get(mSelectedTrackIndex).getmOrigEndTime(),
                                            trackBeanList.get(mSelectedTrackIndex).mStartTime,trackBeanList.get(mSelectedTrackIndex).mEndTime);
                                }

                                break;
                            // Right trim commit: the start time stays fixed and the end time
                            // becomes the start plus the new duration; mEndX and both handle
                            // rectangles are rebuilt to match.
                            case 2:

                                long trackDuration1 = TrackUtil2.getDurationByLength(eventX - mSelectedTrack.mStartX);
                                trackBeanList.get(mSelectedTrackIndex).duration = trackDuration1;
                                trackBeanList.get(mSelectedTrackIndex).mEndTime = trackBeanList.get(mSelectedTrackIndex).mStartTime + trackDuration1;
                                trackBeanList.get(mSelectedTrackIndex).mEndX = (int) eventX;
                                trackBeanList.get(mSelectedTrackIndex).mLeftRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mStartX - mLeftSeekBitmap.getWidth(), trackBeanList.get(mSelectedTrackIndex).mStartY, trackBeanList.get(mSelectedTrackIndex).mStartX, trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                trackBeanList.get(mSelectedTrackIndex).mRightRect = new RectF(trackBeanList.get(mSelectedTrackIndex).mEndX, trackBeanList.get(mSelectedTrackIndex).mStartY, trackBeanList.get(mSelectedTrackIndex).mEndX + mLeftSeekBitmap.getWidth(), trackBeanList.get(mSelectedTrackIndex).mStartY + mTrackHeight);
                                trackBeanList.get(mSelectedTrackIndex).setDurationWidth(TrackUtil2.getDurationWidth(trackBeanList.get(mSelectedTrackIndex).mEndTime - trackBeanList.get(mSelectedTrackIndex).mStartTime));
                                if( pipTrackAction != null){
                                    pipTrackAction.onPipTimeLineChange(trackBeanList.get(mSelectedTrackIndex).getmOrigStartTime(),trackBeanList.get(mSelectedTrackIndex).getmOrigEndTime(),
                                            trackBeanList.get(mSelectedTrackIndex).mStartTime,trackBeanList.get(mSelectedTrackIndex).mEndTime);
                                }
                                break;

                        }
                        // Re-reads the selected track from the list, then reports its end with
                        // isActionUp true so the manager treats the value as final.
                        mSelectedTrack = trackBeanList.get(mSelectedTrackIndex);

                        updateSelfMaxDuration(mSelectedTrack.id, TrackUtil2.getDurationByLength(mSelectedTrack.mEndX - TrackConfig.SCREEN_WIDTH_HALF), true);

                    } else if (mIsMovingTrack) {
                        mIsMovingTrack = false;
                        // 判断是否可以放在此处
                        long durationByLength = TrackUtil2.getDurationByLength(trackPressed.movingStartX - TrackConfig.SCREEN_WIDTH_HALF);
                        boolean canBeInsert = trackManager != null && trackManager.canBeInsert(trackPressed, durationByLength);
                        if (canBeInsert) {
                            trackPressed.mInPoint = durationByLength;
                            // If the dropped end plus half a screen runs past the parent's width,
                            // the manager recomputes its total duration and applies it, so the
                            // timeline can grow.
                            if ((trackPressed.movingEndX + TrackConfig.SCREEN_WIDTH_HALF) > parentView.getWidth()) {
                                long totalDuration = trackManager.getTotalDuration();
                                trackManager.updateMaxDuration(totalDuration, true);
                            }
                            // Committing copies the moving coordinates into the real ones and
                            // moves the existing handle rectangles in place. On rejection,
                            // mStartX/mEndX stay untouched, so the track is drawn back at its old
                            // spot once mIsMovingTrack is false.
                            trackPressed.mStartX = trackPressed.movingStartX;
                            trackPressed.mEndX = trackPressed.movingEndX;
                            trackPressed.mLeftRect.set(trackPressed.mStartX - mLeftSeekBitmap.getWidth(), trackPressed.mStartY, trackPressed.mStartX, trackPressed.mStartY + mTrackHeight);
                            trackPressed.mRightRect.set(trackPressed.mEndX, trackPressed.mStartY, trackPressed.mEndX + mLeftSeekBitmap.getWidth(), trackPressed.mStartY + mTrackHeight);

                            if(pipTrackAction != null){
                                pipTrackAction.onPipTimeLineChange(trackPressed.getmOrigStartTime(),trackPressed.getmOrigEndTime(),
                                        durationByLength,durationByLength + trackPressed.duration);
                            }
                            parentView.requestLayout();
                        }
                        parentView.invalidate();
                        // Returning here skips the resets below and the parent's handler.
                        return true;
                    }
                    // Reached after a trim or a plain tap: it ends trim mode and forgets the
                    // pressed track.
                    isSelectMoving = false;
                    trackPressed = null;
                    break;

                case MotionEvent.ACTION_CANCEL:

                    // Cancel abandons any active drag without the up-time commit. A whole-track
                    // drag had changed only the moving fields, and the selected track goes back to
                    // the state with no handle held.
                    mHandler.removeMessages(EVENT_LONG_TOUCH);
                    if (isSelectMoving || mIsMovingTrack) {
                        if (trackManager != null)
                            trackManager.onMovingUp();
                        if (mSelectedTrack != null)
                            mSelectedTrack.touchPoint = 0;
                        parentView.invalidate();
                    }
                    parentView.setCanVerticalScroll(true);
                    isSelectMoving = false;
                    mIsMovingTrack = false;
                    trackPressed = null;
                    break;
            }
        } catch (Exception e) {
        }

        // Events that did not return early go on to the parent, and its result becomes this
        // method's result.
        return parentView.getOnTouchEvent(event);
    }

    /**
     * Returns the first track in list order whose bar strictly contains the stored down position
     * clickX/clickY, or null.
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

    /**
     * Overload for live updates during a drag, which are not final.
     */
    private void updateSelfMaxDuration(String id, long duration) {
        updateSelfMaxDuration(id, duration, false);
    }

    /**
     * 更新自己轨道长度
     */
    private void updateSelfMaxDuration(String id, long duration, boolean isActionUp) {
        // Negative durations, meaning an edge left of time zero, are ignored. The map keeps one
        // entry per id, so re-reporting a track replaces its old end, and the largest entry is the
        // extent. mMaxDurationWidth only grows here; it shrinks only through updateMaxDuration or
        // addTrackGroup. The manager is passed 3, the same value addTrackGroup sends.
        if (duration < 0) return;
        mDurationMap.put(id, duration);
        mSelfMaxDuration = Collections.max(mDurationMap.values());
        int selfMaxDurationWidth = TrackUtil2.getDurationWidth(mSelfMaxDuration);
        if (mMaxDurationWidth < selfMaxDurationWidth) {
            mMaxDurationWidth = selfMaxDurationWidth;
        }
        if (trackManager != null) {
            trackManager.updateMaxTrackDuration(3, mSelfMaxDuration, isActionUp);
        }
        parentView.requestLayout();
        parentView.invalidate();
    }


    /**
     * Gives a bean its shader bitmap (for mediaType 3 and 0), its pixel geometry and its level,
     * then appends it and reports its end. Tracks added in increasing level order keep getHeight
     * correct.
     */
    public void addPipTracks(TrackBean trackBean, int level) {
        // mediaType 3 decodes the source image, falls back to the default tile if that fails, and
        // scales the result to track height for tiling.
        if (trackBean.mediaType == 3) {
            Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(trackBean.srcPath);
            if (bitmap == null) {
                bitmap = mDefaultBitmap;
            }
            bitmap = Utils.scaleBitmap(bitmap, (float)this.mTrackHeight / bitmap.getHeight());
            trackBean.shaderBitmap = bitmap;
        }else if(trackBean.mediaType == 0){

            // A mediaType 0 track without a shader bitmap gets one slot per default-tile width of
            // its length, rounded up. Example: a default width of 100 and a track 250 wide give 2
            // slots plus 1 for the remainder, 3 in all. Every slot starts as the default tile.
            if(trackBean.shaderBitmap == null){
                int defaultWidth = TrackUtil2.getDurationWidth(1000000L);
                int realDurationWidth = TrackUtil2.getDurationWidth(trackBean.getEndTime() - trackBean.getStartTime());
                int bmNum = realDurationWidth / defaultWidth + (realDurationWidth % defaultWidth == 0 ? 0 : 1);
                final Bitmap[] bitmaps = new Bitmap[bmNum];
                for (int i = 0; i < bmNum; i++) {
                    bitmaps[i] = mDefaultBitmap;
                }

                // A one-element array, so the anonymous listener can advance the slot counter.
                final int[] index = {0} ;


                List<LSOLayer> layers = composition.getAllOverLayLayers();

                // Thumbnails come from the overlay layer whose tag equals the track id.
                for (LSOLayer layer : layers){
                    if(trackBean.id.equals(layer.getTag())){
                        layer.getThumbnailAsync(new OnLanSongSDKThumbnailBitmapListener() {
                            @Override
                            public void onThumbnailBitmap(Bitmap srcbmp) {
                                try {
                                    // Each thumbnail fills the next slot in arrival order, and
                                    // then all slots are zipped into one bitmap with its scale.
                                    // invalidate is posted so it runs on the view's thread. A
                                    // thumbnail beyond the last slot throws inside the try and is
                                    // dropped.
                                    bitmaps[index[0]] = srcbmp;
                                    TwoTuple<Bitmap, Float> tuple = TrackUtil2.zipBitmap(bitmaps);
                                    trackBean.shaderBitmap = tuple.first;
                                    trackBean.shaderScale = tuple.second;
                                    parentView.post(()->{
                                        parentView.invalidate();
                                    });

                                    index[0]++;
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onCompleted(boolean seek1) {

                            }
                        });
                    }
                }

            }
        }

        // x starts at SCREEN_WIDTH_HALF plus the in-point width and spans the duration width; y is
        // level times track height. Example: with SCREEN_WIDTH_HALF 540, an in-point 200 wide and
        // a duration 300 wide, the bar spans 740 to 1040.
        trackBean.mStartX = TrackConfig.SCREEN_WIDTH_HALF + TrackUtil2.getDurationWidth(trackBean.mInPoint);
        trackBean.durationWidth = TrackUtil2.getDurationWidth(trackBean.duration);
        trackBean.mEndX = trackBean.mStartX + trackBean.durationWidth;
        trackBean.touchPoint = 0;
        trackBean.mLevel = level;
        trackBean.mStartY = TrackConfig.TRACK_HEIGHT * trackBean.mLevel;
        // The handle rectangles sit just outside each end of the bar, each as wide as the left
        // handle bitmap and one track high; onTouchEvent hit-tests them.
        trackBean.mLeftRect = new RectF(trackBean.mStartX - mLeftSeekBitmap.getWidth(), trackBean.mLevel * mTrackHeight, trackBean.mStartX, trackBean.mLevel * mTrackHeight + mTrackHeight);
        trackBean.mRightRect = new RectF(trackBean.mEndX, trackBean.mLevel * mTrackHeight, trackBean.mEndX + mLeftSeekBitmap.getWidth(), trackBean.mLevel * mTrackHeight + mTrackHeight);

        trackBeanList.add(trackBean);

        // When a re-added bean has the selected id, the selection is pointed at the new bean so
        // later edits reach the listed object.
        if (mSelectedTrack != null && mSelectedTrack.id.equals(trackBean.id)) {
            mSelectedTrack = trackBean;
        }
        //update length
        updateSelfMaxDuration(trackBean.id, TrackUtil2.getDurationByLength(trackBean.mEndX - TrackConfig.SCREEN_WIDTH_HALF));
    }


    @Override
    public void updateMaxDuration(long duration, boolean isActionUp) {
        if (mSelfMaxDuration != duration && duration > 0 && isActionUp) {
            mMaxDurationWidth = TrackUtil2.getDurationWidth(duration);
            this.parentView.requestLayout();
            parentView.invalidate();
        }
    }

    @Override
    public boolean isClicked() {
        boolean isClick = false;
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean = trackBeanList.get(i);
            if (trackBean.mStartX < clickX && trackBean.mEndX > clickX && trackBean.mStartY < clickY && trackBean.mStartY + mTrackHeight > clickY) {
                // 之前已有选中轨道时为切换
                if (this.mSelectedTrack != null) {
                    isClick = true;
                }
                if (this.mSelectedTrack == null || mSelectedTrackIndex != i) {
                    this.mSelectedTrack = trackBean;
                    this.mSelectedTrackIndex = i;
                    this.trackBeanList.get(i).isSelected = true;
                    this.mSelectedTrack.isSelected = true;
                    this.trackManager.onTrackSelect(mSelectedTrack, isClick);
                }
                isClick = true;
                break;
            }
        }
        parentView.invalidate();
        return isClick;
    }

    @Override
    public void cancelSelectTrackByClick() {
        // The manager is told first, while mSelectedTrack is still set, and then the selection is
        // cleared.
        if (mSelectedTrack != null) {
            trackManager.onTrackUnSelect(mSelectedTrack);
        }
        cancelSelectTrack();
    }


    /**
     * Clears only the reference; mSelectedTrackIndex and the beans' isSelected flags are left as
     * they are.
     */
    private void cancelSelectTrack() {
        mSelectedTrack = null;
        parentView.invalidate();

    }


    @Override
    public void removeTrack(TrackBean track) {
        if (track != null) {

            // Stops at the first id match. The break also stops the for-each iterator from
            // advancing after the list has changed, which would throw
            // ConcurrentModificationException.
            for (TrackBean trackBean : trackBeanList) {
                if (trackBean.id.equals(track.id)) {
                    trackBeanList.remove(trackBean);
                    break;
                }
            }
            parentView.requestLayout();
            parentView.invalidate();
        }
    }

    @Override
    public void hideDetailFragment() {

    }

    /**
     * 按顺序添加各轨道组的轨道，组的序号即轨道层级
     *
     * @param trackGroups The trackBeans will join to track-list by order
     * @param type        not used here
     */
    @Override
    public void addTrackGroup(List<TrackGroup> trackGroups, int type) {
        // Rebuilds everything from scratch: clears the tracks, the duration map and both extents,
        // then adds each group's tracks with the group index as their level.
        trackBeanList.clear();
        mDurationMap.clear();
        mMaxDurationWidth = 0;
        mSelfMaxDuration = 0;
        int trackCount = 0;
        if (trackGroups != null && trackGroups.size() > 0) {
            for (int i = 0; i < trackGroups.size(); i++) {
                TrackGroup trackGroup = trackGroups.get(i);
                List<TrackBean> tracks = trackGroup.tracks();
                for (TrackBean trackBean : tracks) {
                    addPipTracks(trackBean, i);
                    trackCount++;
                }
            }
        }
        // With no tracks, addPipTracks never ran to report an extent, so zero is sent to the
        // manager and the layout is refreshed here.
        if (trackCount == 0) {
            if (trackManager != null) {
                trackManager.updateMaxTrackDuration(3, mSelfMaxDuration, true);
            }
            parentView.requestLayout();
            parentView.invalidate();
        }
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
    public void onClickTransition(TrackBean track) {

    }

    @Override
    public void removeMainTrack(TrackBean mediaTrack) {

    }

    @Override
    public int getMaxDurationWidth() {
        return mMaxDurationWidth;
    }

    /**
     * 判断选中轨道的左右把手能否拖到此处
     *
     * @param trackPosition trackIndex 轨道在轨道id中的索引
     */
    private boolean canBeMove(int trackPosition, int eventPoint, int id, double duration) {

        // id is the touchPoint. The move is first rejected if it would bring the edge within
        // minDuration of the opposite edge. After that, the resulting start (for the left handle)
        // or end (for the right handle) must stay between the track's original start and end.
        // Example: end time 8000, original start 2000 and a left-drag duration of 7000 give a
        // start of 1000, below 2000, so the move is rejected. Any other id returns false.
        boolean isOutSize = isOutSize(id, mSelectedTrack, eventPoint);

        if (isOutSize) {
            return false;
        }

        if (id == 1) {
            if (mSelectedTrack.getEndTime() - duration < mSelectedTrack.getmOrigStartTime()) {
                return false;
            }


            if (mSelectedTrack.getEndTime() - duration > mSelectedTrack.getmOrigEndTime()) {
                return false;
            }

            return true;
        } else if (id == 2) {

            if (mSelectedTrack.getStartTime() + duration > mSelectedTrack.getmOrigEndTime()) {
                return false;
            }

            if (mSelectedTrack.getStartTime() + duration < mSelectedTrack.getmOrigStartTime()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * True when the left edge would be at or right of mEndX minus the minDuration width, or the
     * right edge at or left of mStartX plus it; other ids are never out of size.
     */
    private boolean isOutSize(int id, TrackBean trackBean, int event) {
        boolean result = false;

        if (id == 1) {
            if (event >= trackBean.mEndX - TrackUtil2.getDurationWidth(minDuration)) {
                return true;
            }

            return result;
        } else if (id == 2) {
            if (event <= trackBean.mStartX + TrackUtil2.getDurationWidth(minDuration)) {
                return true;
            }

            return result;
        }
        return result;
    }

    @Override
    public void onTrackSelect(TrackBean track, boolean isSwitch) {

        // Selection pushed from the manager: it matches by id and stores the bean and its index,
        // but unlike isClicked it does not call back to the manager.
        if (track == null) return;
        for (int i = 0; i < trackBeanList.size(); i++) {
            TrackBean trackBean = trackBeanList.get(i);
            if (!trackBean.id.equals(track.id)) {
                continue;
            }

            this.mSelectedTrack = trackBean;
            this.mSelectedTrackIndex = i;
            this.trackBeanList.get(i).isSelected = true;
            this.mSelectedTrack.isSelected = true;
            parentView.requestLayout();
            parentView.invalidate();
            break;
        }
    }

    @Override
    public void onTrackUnSelect(TrackBean track) {

        // Clears the selection only when the track's id is in this view's list.
        if (track == null) return;

        for (TrackBean trackBean : trackBeanList) {
            if (track.id.equals(trackBean.id)) {
                cancelSelectTrack();
            }
        }

    }

    @Override
    public int getHeight() {
        // The height comes from the last listed track, which addTrackGroup leaves with the highest
        // level because it adds groups in order; an empty list gives 0.
        int height = 0;
        if (trackBeanList.size() > 0) {
            height = trackBeanList.get(trackBeanList.size() - 1).mStartY + mTrackHeight;
        }
        return height;
    }

    @Override
    public boolean canVerticalScroll() {
        // The parent may scroll vertically only while nothing is selected.
        return mSelectedTrack == null;
    }


    /**
     * Listener for committed edits: it receives the track's original start and end together with
     * its new start and end after a trim or an accepted move.
     */
    public interface PipTrackAction {

        void onPipTimeLineChange(long origStart,long origEnd,long start,long end);
    }
}
