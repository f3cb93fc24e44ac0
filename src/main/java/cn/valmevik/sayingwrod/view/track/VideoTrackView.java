/*
 * Draws the main video timeline as one horizontal strip. Clips from the main-track list are laid
 * end to end from half a screen width in, each filled with thumbnail frames or a tiled bitmap,
 * with a marker at each boundary between clips. A tap (handled in isClicked) selects a clip.
 * Dragging that clip's left or right handle trims it: canBeMove and isOutSize limit the drag, and
 * updateSelfMaxDuration keeps the total width current. On release the clip's times are rewritten
 * and the listener gets the old and new range; updateVideoTrack then recomputes every clip's pixel
 * position, hit rectangles and the total duration that sets the measured width.
 */
package cn.valmevik.sayingwrod.view.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.multitrack.TrackActionListener;
import cn.valmevik.sayingwrod.multitrack.TrackActionManager;
import cn.valmevik.sayingwrod.multitrack.TrackConfig;
import cn.valmevik.sayingwrod.multitrack.TrackManager;
import cn.valmevik.sayingwrod.multitrack.TrackUtil;
import cn.valmevik.sayingwrod.multitrack.TrackViewListener;
import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.multitrack.bean.TrackGroup;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.Utils;

import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.OnLanSongSDKThumbnailBitmapListener;
import com.lansosdk.videoeditor.LSOEditPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoTrackView extends View implements TrackViewListener, TrackActionListener {
    /**
     * Clip being edited, or null for no selection; null turns off the handle checks in
     * onTouchEvent and the selection overlay in onDraw. updateVideoTrack re-points it to the list
     * entry with the same id.
     */
    TrackBean mSelectedTrack = null;
    /**
     * Solid tile one second wide in the effect colour, used wherever a thumbnail or shader bitmap
     * is missing or unusable.
     */
    Bitmap mDefaultBitmap;
    Bitmap mDefaultSharpeBitmap;

    /**
     * Pixel width of the clips' total span, without the half-screen padding; at zero or less
     * onDraw draws nothing. Set from the summed durations or by updateMaxDuration.
     */
    private int mDurationWidth;
    /**
     * addVideoTracks and updateVideoTrack clear and refill this object rather than assigning a new
     * list.
     */
    private List<TrackBean> videoTrackBeanList;
    private Paint backgroundPaint;
    private Paint transitionPaint;

    private LSOEditPlayer composition;

    /**
     * Position of mSelectedTrack in videoTrackBeanList; the move and release steps reach the clip
     * through this index, so it must stay in step with mSelectedTrack.
     */
    private int mSelectedTrackIndex = 0;
    private String mSelectedTrackId;


    // 默认首尾精灵
    Bitmap mDefaultTransBitmap;
    // 轨道精灵
    Bitmap mTranslationBitmap;

    // 缩放精灵
    Bitmap mLeftSeekBitmap;
    Bitmap mRightSeekBitmap;

    private Matrix matrix;
    private Matrix matrix_end;
    private Paint paint;
    /**
     * Point of the latest ACTION_DOWN, later hit-tested by isClicked and isSelectTransition.
     */
    private float clickX;
    private float clickY;
    private Paint textPaint;
    private Paint selectionPaint;
    /**
     * Handle edge during a drag: finger x plus difX, so the edge does not jump to the finger.
     * onDraw draws the dragged edge here and ACTION_UP commits it.
     */
    public float eventX;
    public float eventY;
    /**
     * True from a press on a handle until the finger lifts; it gates move handling and the commit
     * on release.
     */
    public boolean isSelectMoving;

    /**
     * Shortest length a trim may leave, in microseconds (one second), enforced in pixels by
     * isOutSize.
     */
    private long minDuration = 1000000L;

    /**
     * Duration per clip id; mSelfMaxDuration is the sum of its values, so a live drag can replace
     * one entry and re-sum.
     */
    HashMap<String, Long> durationMap = new HashMap<>();

    // 最大时长
    long mSelfMaxDuration;
    private float pxSize = ScreenUtil.dp2px(1);
    private float mTextSize = ScreenUtil.dp2px(9);
    private int mTrackHeight = ScreenUtil.dp2px(50);
    private VideoTrackAction listener;

    public void setComposition(LSOEditPlayer composition) {
        this.composition = composition;
    }

    public void setVideoTrackAction(VideoTrackAction listener) {
        this.listener = listener;
    }


    /**
     * Receives a clip's original start and end and its new start and end once a trim is released.
     */
    public interface VideoTrackAction {
        void onMainVideoTimeLineChange(long startTime, long endTime, long newStartTime, long newEndTime);
    }

    public VideoTrackView(Context context) {
        this(context, null);
    }

    public VideoTrackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Loads the sprites and scales them: transition markers to half the track height, trim handles
     * to the full track height. The handle width later sizes the hit rectangles built in
     * updateVideoTrack.
     */
    public VideoTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Bitmap bitmapDefault = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_img_default);
        int appHeight = bitmapDefault.getHeight();
        // One second wide, the same width as a thumbnail slot in drawThumb, so this fallback fills
        // exactly one slot.
        mDefaultBitmap = Bitmap.createBitmap(TrackUtil.getInstance().getDurationWidth(1000000L), TrackConfig.MAIN_TRACK_HEIGHT, Bitmap.Config.ARGB_8888);
        new Canvas(mDefaultBitmap).drawColor(getResources().getColor(R.color.color_video_container_effect));

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_jiaojiefangkuang);
        // mTrackHeight / 2 is integer division done before the float multiply; for a 150 px track
        // and a 60 px bitmap the scale is 75 / 60 = 1.25.
        mDefaultTransBitmap = Utils.scaleBitmap(bitmap, mTrackHeight / 2 * 1.0f / bitmap.getHeight());

        Bitmap translationBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_zhuanchangkuang);
        mTranslationBitmap = Utils.scaleBitmap(translationBitmap, mTrackHeight / 2 * 1.0f / translationBitmap.getHeight());

        Bitmap seekBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_tiaojiekuang_zuo);
        mLeftSeekBitmap = Utils.scaleBitmap(seekBitmap, mTrackHeight * 1.0f / seekBitmap.getHeight());

        Bitmap rightSeekBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_tiaojiekuang_you);
        mRightSeekBitmap = Utils.scaleBitmap(rightSeekBitmap, mTrackHeight * 1.0f / rightSeekBitmap.getHeight());

        backgroundPaint = new Paint();
        transitionPaint = new Paint();

        paint = new Paint();
        textPaint = new Paint();
        selectionPaint = new Paint();
        matrix = new Matrix();
        matrix_end = new Matrix();

        // The view works on this list from here on; addVideoTracks refills it.
        videoTrackBeanList = TrackManager.getInstance().getMainVideoTracks();
    }

    public List<TrackBean> getVideoTrackBeanList() {
        return videoTrackBeanList;
    }

    /**
     * Down records the tap and, if a clip is selected and the touch lands in one of its handle
     * rectangles, starts a trim and consumes the gesture. Move updates the live edge only where
     * canBeMove allows. Up commits the trim. On any exception a drag in progress is ended and the
     * layout rebuilt, so no half-moved state is left.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    clickX = event.getX();
                    clickY = event.getY();
                    if (null != mSelectedTrack) {
                        // 点在左侧精灵
                        if (mSelectedTrack.mLeftRect.contains(event.getX(), event.getY())) {
                            // difX is the gap from the finger to the clip's left edge (the handle
                            // rect's right side); with the rect at 100..130 and the finger at 120,
                            // difX is 10, so eventX starts at 130.
                            mSelectedTrack.difX = mSelectedTrack.mLeftRect.right - event.getX();
                            TrackActionManager.getInstance().onMovingDown();
                            eventX = event.getX() + mSelectedTrack.difX;
                            eventY = event.getY();
                            // touchPoint 1 means the left edge is dragged, 2 the right, 0 neither;
                            // onDraw and the move and up branches switch on it.
                            mSelectedTrack.touchPoint = 1;
                            isSelectMoving = true;
                            return true;
                        }
                        //点在右侧精灵
                        if (mSelectedTrack.mRightRect.contains(event.getX(), event.getY())) {
                            mSelectedTrack.difX = mSelectedTrack.mRightRect.left - event.getX();
                            TrackActionManager.getInstance().onMovingDown();
                            eventX = event.getX() + mSelectedTrack.difX;
                            eventY = event.getY();
                            mSelectedTrack.touchPoint = 2;
                            isSelectMoving = true;
                            return true;
                        }

                        // A press outside both handles resets the handle state, so onDraw draws
                        // the plain selection frame.
                        mSelectedTrack.touchPoint = 0;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isSelectMoving && null != mSelectedTrack) {
                        switch (mSelectedTrack.touchPoint) {
                            case 1:
                                //向左侧移动，增加播放时长
                                long durationF = TrackUtil.getInstance().getDurationByLength(mSelectedTrack.mEndX - (event.getX() + mSelectedTrack.difX));
                                boolean canBeMove = canBeMove(mSelectedTrackIndex, (int) (event.getX() + mSelectedTrack.difX), mSelectedTrack.touchPoint, durationF);
                                if (canBeMove) {
                                    eventX = event.getX() + mSelectedTrack.difX;
                                    eventY = event.getY();
                                    // 按新位置计算时长
                                    videoTrackBeanList.get(mSelectedTrackIndex).duration = TrackUtil.getInstance().getDurationByLength(mSelectedTrack.mEndX - eventX);
                                    // 更新总时长
                                    updateSelfMaxDuration(videoTrackBeanList.get(mSelectedTrackIndex).id, videoTrackBeanList.get(mSelectedTrackIndex).duration);

                                }
                                break;
                            case 2:
                                // For the right handle mStartX stays fixed and the length runs to
                                // the candidate right edge.
                                long dFloat = TrackUtil.getInstance().getDurationByLength(event.getX() + mSelectedTrack.difX - mSelectedTrack.mStartX);
                                boolean b = canBeMove(mSelectedTrackIndex, (int) (event.getX() + mSelectedTrack.difX), mSelectedTrack.touchPoint, dFloat);
                                if (b) {
                                    eventX = event.getX() + mSelectedTrack.difX;
                                    eventY = event.getY();
                                    // 按新位置计算时长
                                    videoTrackBeanList.get(mSelectedTrackIndex).duration = TrackUtil.getInstance().getDurationByLength(eventX - mSelectedTrack.mStartX);
                                    // 更新总时长
                                    updateSelfMaxDuration(mSelectedTrack.id, videoTrackBeanList.get(mSelectedTrackIndex).duration);
                                }
                                break;
                        }
                        // Redraws even when the move is refused, which leaves the edge at the last
                        // accepted eventX.
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isSelectMoving) {

                        // Commits eventX, the last accepted position, not the up event's own x.
                        switch (mSelectedTrack.touchPoint) {
                            case 1:
                                long durationF = TrackUtil.getInstance().getDurationByLength(mSelectedTrack.mEndX - eventX);
                                videoTrackBeanList.get(mSelectedTrackIndex).duration = durationF;
                                // A left trim keeps the end time and derives the start: end
                                // 8,000,000 with new duration 3,000,000 gives start 5,000,000.
                                videoTrackBeanList.get(mSelectedTrackIndex).mStartTime = videoTrackBeanList.get(mSelectedTrackIndex).mEndTime - durationF;
                                //更新起始位置
                                mSelectedTrack.mStartX = (int) eventX;
                                mSelectedTrack.duration = durationF;
                                mSelectedTrack.mStartTime = videoTrackBeanList.get(mSelectedTrackIndex).mStartTime;
                                //回调
                                if (listener != null) {
                                    // Sends the clip's original range together with its new range.
                                    listener.onMainVideoTimeLineChange(videoTrackBeanList.get(mSelectedTrackIndex).getmOrigStartTime(), videoTrackBeanList.get(mSelectedTrackIndex).getmOrigEndTime(), videoTrackBeanList.get(mSelectedTrackIndex).mStartTime, videoTrackBeanList.get(mSelectedTrackIndex).mEndTime);
                                }
                                break;

                            case 2:
                                long dFloat = TrackUtil.getInstance().getDurationByLength(eventX - mSelectedTrack.mStartX);
                                videoTrackBeanList.get(mSelectedTrackIndex).duration = dFloat;
                                // A right trim keeps the start time and derives the end time from
                                // the new duration.
                                videoTrackBeanList.get(mSelectedTrackIndex).mEndTime = videoTrackBeanList.get(mSelectedTrackIndex).mStartTime + dFloat;
                                //更新结束位置
                                mSelectedTrack.mEndX = (int) eventX;
                                mSelectedTrack.duration = dFloat;
                                mSelectedTrack.mEndTime = videoTrackBeanList.get(mSelectedTrackIndex).mEndTime;
                                //回调
                                if (listener != null) {
                                    listener.onMainVideoTimeLineChange(videoTrackBeanList.get(mSelectedTrackIndex).getmOrigStartTime(), videoTrackBeanList.get(mSelectedTrackIndex).getmOrigEndTime(), videoTrackBeanList.get(mSelectedTrackIndex).mStartTime, videoTrackBeanList.get(mSelectedTrackIndex).mEndTime);
                                }
                                break;
                        }

                        // Re-lays every clip from its duration, so the clips after the trimmed one
                        // shift to follow it; it also resets touchPoint to 0.
                        updateVideoTrack(true);
                        // Takes the selection again from the rebuilt list by index.
                        mSelectedTrack = videoTrackBeanList.get(mSelectedTrackIndex);
                    }
                    // The flag is cleared and onMovingUp is sent on every up, including plain
                    // taps.
                    isSelectMoving = false;
                    invalidate();
                    TrackActionManager.getInstance().onMovingUp();
                    break;
            }
        } catch (Exception e) {
            Log.e("VideoTrackView", "onTouchEvent failed", e);
            // Recovery mirrors a normal release: clear the drag flag, rebuild the positions and
            // send the matching moving-up notice.
            if (isSelectMoving) {
                isSelectMoving = false;
                updateVideoTrack(true);
                TrackActionManager.getInstance().onMovingUp();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Scales time by the width of one thumbnail plus an "00:00" label for every two seconds; if
     * that width is 100 px, then 3,000,000 µs gives 3e6 / 2e6 × 100 = 150 px. The drawing code
     * here uses TrackUtil's width instead.
     */
    public int getDurationWidth(long duration) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(ScreenUtil.dp2px(9));
        double width1 = textPaint.measureText("00:00");// 获取"00:00" 的宽度
        double thumbWidth = TrackConfig.THUMB_WIDTH + width1;
        return (int) (duration / 2E06F * thumbWidth);
    }

    /**
     * Fills the clip's span (end minus start time) with one-second slots, each showing a
     * centre-cropped frame; the caller has already translated the canvas to the clip's start.
     * Missing or unusable frames fall back to mDefaultBitmap.
     */
    private void drawThumb(Canvas canvas, List<Bitmap> thumbs, TrackBean trackBean) {
        int bitmapWidth = TrackUtil.getInstance().getDurationWidth(1000000L);
        int height = TrackConfig.MAIN_TRACK_HEIGHT;
        int maxWidth = TrackUtil.getInstance().getDurationWidth(trackBean.getEndTime() - trackBean.getStartTime());
        // Slot count rounds up, so 2.5 slots' worth of width gives 3 slots.
        int count = maxWidth / bitmapWidth + (maxWidth % bitmapWidth == 0 ? 0 : 1);
        for (int i = 0; i < count; i++) {
            int offset = i * bitmapWidth;
            // Stops once a slot would start beyond the total timeline width.
            if (offset > mDurationWidth) {
                break;
            }
            Bitmap bitmap;
            if (i < thumbs.size()) {
                bitmap = thumbs.get(i);
            } else {
                bitmap = mDefaultBitmap;
            }
            if (!BitmapUtil.isBitmapEnable(bitmap)) {
                bitmap = mDefaultBitmap;
            }
            if (BitmapUtil.isBitmapEnable(bitmap)) {
                int maxSrcWidth = bitmapWidth;
                // The last slot is narrowed to the width that remains.
                if (offset + bitmapWidth > maxWidth) {
                    maxSrcWidth = maxWidth - offset;
                }
                // Uses the larger ratio so the scaled frame covers the slot; a 200×200 frame in a
                // 100×50 slot gives scale 0.5, i.e. 100×100, whose middle rows 0.25..0.75 are
                // kept.
                float scale = Math.max(bitmapWidth * 1f / bitmap.getWidth(), height * 1f / bitmap.getHeight());
                float bw = scale * bitmap.getWidth();
                float bh = scale * bitmap.getHeight();
                //src_rect
                float left = Math.max(0, Math.min((bw / 2 - bitmapWidth / 2f) / bw, 1));
                float top = Math.max(0, Math.min((bh / 2 - height / 2f) / bh, 1));
                float right = Math.max(0, Math.min((bw / 2 + bitmapWidth / 2f) / bw, 1));
                float bottom = Math.max(0, Math.min((bh / 2 + height / 2f) / bh, 1));

                canvas.drawBitmap(bitmap, new Rect((int) (bitmap.getWidth() * left), (int) (bitmap.getHeight() * top), (int) (bitmap.getWidth() * right), (int) (bitmap.getHeight() * bottom)), new Rect(offset, 0, maxSrcWidth + offset, height), null);

            }
        }
    }

    /**
     * Draw order is: black background, each clip, then the selection overlay and duration label,
     * then the boundary markers, which stay on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to draw until a total duration is known.
        if (canvas == null || mDurationWidth <= 0) {
            return;
        }
        backgroundPaint.setColor(getResources().getColor(R.color.black));
        // Background starts half a screen in, matching the first clip's mStartX set in
        // updateVideoTrack.
        canvas.drawRect(TrackConfig.SCREEN_WIDTH_HALF, 0, TrackConfig.SCREEN_WIDTH_HALF + mDurationWidth, mTrackHeight, backgroundPaint);
        transitionPaint.setColor(getResources().getColor(R.color.white));

        // offsetX advances by each clip's start-to-end time width; thumbnails are placed with this
        // running offset, while the shader fill uses mStartX and mEndX.
        int offsetX = TrackConfig.SCREEN_WIDTH_HALF;
        for (int i = 0; i < videoTrackBeanList.size(); i++) {
            TrackBean trackBean = videoTrackBeanList.get(i);
            //每个轨道的矩形框
            RectF rectF = new RectF(trackBean.mStartX, 2 * pxSize, trackBean.mEndX, mTrackHeight - 2 * pxSize);
            //获取每一帧
            List<Bitmap> thumbnails = trackBean.getThumbs();
            if (trackBean.getThumbs() != null && trackBean.getThumbs().size() > 0) {
                canvas.save();
                canvas.translate(offsetX, 0);
                // The clip region spans the whole timeline width measured from offsetX.
                canvas.clipRect(new Rect(0, 0, mDurationWidth, mTrackHeight), Region.Op.INTERSECT);
                drawThumb(canvas, thumbnails, trackBean);
                canvas.restore();
            } else {
                if (BitmapUtil.isBitmapEnable(trackBean.getShaderBitmap())) {
                    // REPEAT tiles the bitmap across the rect; translating the local matrix by
                    // offsetX anchors the tiles at the clip's start.
                    BitmapShader shader = new BitmapShader(trackBean.getShaderBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    matrix.reset();
                    matrix.postTranslate(offsetX, 0);
                    shader.setLocalMatrix(matrix);
                    paint.setShader(shader);
                    canvas.drawRect(rectF, paint);
                } else {
                    BitmapShader shader = new BitmapShader(mDefaultBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    matrix.reset();
                    matrix.postTranslate(offsetX, 0);
                    shader.setLocalMatrix(matrix);
                    paint.setShader(shader);
                    canvas.drawRect(rectF, paint);
                }
            }
            // isSelectTransition hit-tests a band around this drawn right edge.
            trackBean.showingEnd = rectF.right;
            // 更新初始位置
            offsetX += TrackUtil.getInstance().getDurationWidth(trackBean.getEndTime() - trackBean.getStartTime());
        }

        //动态绘制轨道左右移动
        if (null != mSelectedTrack) {
            // This colour fills the span a handle has swept in cases 1 and 2 and is replaced by
            // white before the frame lines.
            selectionPaint.setColor(getResources().getColor(R.color.bg_track_blake));
            matrix.reset();
            matrix_end.reset();
            switch (mSelectedTrack.touchPoint) {
                // Idle selection: handles just outside both edges and white lines along the top
                // and bottom.
                case 0:
                    // left
                    matrix.postTranslate(mSelectedTrack.mStartX - mLeftSeekBitmap.getWidth(), 0);
                    canvas.drawBitmap(mLeftSeekBitmap, matrix, selectionPaint);
                    RectF leftRectF = new RectF(mSelectedTrack.mStartX, 0, mSelectedTrack.mEndX, 2 * pxSize);
                    RectF bottomRectF = new RectF(mSelectedTrack.mStartX, mTrackHeight - 2 * pxSize, mSelectedTrack.mEndX, mTrackHeight);
                    selectionPaint.setColor(getResources().getColor(R.color.white));
                    canvas.drawRect(leftRectF, selectionPaint);
                    canvas.drawRect(bottomRectF, selectionPaint);
                    // right
                    matrix_end.postTranslate(mSelectedTrack.mEndX, 0);
                    canvas.drawBitmap(mRightSeekBitmap, matrix_end, selectionPaint);
                    break;
                case 1:
                    // Fills from the committed start to the dragged left edge; the frame then runs
                    // from eventX.
                    canvas.drawRect(new RectF(mSelectedTrack.mStartX, 0, eventX, mTrackHeight), selectionPaint);
                    // left
                    matrix.postTranslate(eventX - mLeftSeekBitmap.getWidth(), 0);
                    canvas.drawBitmap(mLeftSeekBitmap, matrix, selectionPaint);
                    RectF leftRectF2 = new RectF(eventX, 0, mSelectedTrack.mEndX, 2 * pxSize);
                    RectF bottomRectF2 = new RectF(eventX, mTrackHeight - 2 * pxSize, mSelectedTrack.mEndX, mTrackHeight);
                    selectionPaint.setColor(getResources().getColor(R.color.white));
                    canvas.drawRect(leftRectF2, selectionPaint);
                    canvas.drawRect(bottomRectF2, selectionPaint);
                    // right
                    matrix_end.postTranslate(mSelectedTrack.mEndX, 0);
                    canvas.drawBitmap(mRightSeekBitmap, matrix_end, selectionPaint);
                    break;
                case 2:
                    // Fills from the dragged right edge to the committed end; the frame and right
                    // handle follow eventX.
                    canvas.drawRect(new RectF(eventX, 0, mSelectedTrack.mEndX, mTrackHeight), selectionPaint);
                    // left
                    matrix.postTranslate(mSelectedTrack.mStartX - mLeftSeekBitmap.getWidth(), 0);
                    canvas.drawBitmap(mLeftSeekBitmap, matrix, selectionPaint);
                    RectF leftRectF3 = new RectF(mSelectedTrack.mStartX, 0, eventX, 2 * pxSize);
                    RectF bottomRectF3 = new RectF(mSelectedTrack.mStartX, mTrackHeight - 2 * pxSize, eventX, mTrackHeight);
                    selectionPaint.setColor(getResources().getColor(R.color.white));
                    canvas.drawRect(leftRectF3, selectionPaint);
                    canvas.drawRect(bottomRectF3, selectionPaint);
                    // right
                    matrix_end.postTranslate(eventX, 0);
                    canvas.drawBitmap(mRightSeekBitmap, matrix_end, selectionPaint);
                    break;
            }
            textPaint.setColor(getResources().getColor(R.color.white));
            textPaint.setTextSize(mTextSize);
            // Converts microseconds to seconds with one decimal, e.g. 2,500,000 becomes "2.5s".
            String title = String.format("%.1f", mSelectedTrack.duration / (1000 * 1000f)) + "s";

            canvas.drawText(title, mSelectedTrack.mStartX + 8 * pxSize, 12 * pxSize, textPaint);
        }

        // Cleared each frame, so only markers drawn in this frame respond to taps.
        for (TrackBean bean : videoTrackBeanList) {
            bean.isShowTransitionRect = false;
        }
        // One marker per boundary, so the last clip gets none.
        for (int i = 0; i < videoTrackBeanList.size() - 1; i++) {
            TrackBean trackBean = videoTrackBeanList.get(i);
            // Skips the two boundaries of the selected clip, its start (i = index − 1) and its end
            // (i = index), where the handles are drawn.
            if (null != mSelectedTrack && (i == mSelectedTrackIndex - 1 || i == mSelectedTrackIndex)) {
                continue;
            }
            if (trackBean.hasTransition) {
                // Centred on the boundary, then shifted left by half of what TrackUtil returns for
                // a zero duration.
                canvas.drawBitmap(mTranslationBitmap, trackBean.mEndX - mTranslationBitmap.getWidth() / 2 - TrackUtil.getInstance().getDurationWidth(0L) / 2, mTrackHeight / 2 - mTranslationBitmap.getHeight() / 2, transitionPaint);
            } else {
                canvas.drawBitmap(mDefaultTransBitmap, trackBean.mEndX - mDefaultTransBitmap.getWidth() / 2, mTrackHeight / 2 - mDefaultTransBitmap.getHeight() / 2, transitionPaint);
            }
            trackBean.isShowTransitionRect = true;
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the clip span plus half a screen of padding on each side; the height is taken
        // from the spec as given.
        setMeasuredDimension(mDurationWidth + 2 * TrackConfig.SCREEN_WIDTH_HALF, MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Rebuilds durationMap from the list; every entry is stored, but only positive durations are
     * added to the total.
     */
    private void updateSelfMaxDuration(List<TrackBean> videoTrackBeanList, boolean forceUpdate) {
        durationMap.clear();
        mSelfMaxDuration = 0;
        for (TrackBean item : videoTrackBeanList) {
            durationMap.put(item.id, item.duration);
            if (item.duration > 0) {
                mSelfMaxDuration += item.duration;
            }
        }

        updateTotalDuration(mSelfMaxDuration, forceUpdate);
    }


    /**
     * When the selected clip has a transition, its transition time is taken off first: 3,000,000
     * with 500,000 stores 2,500,000.
     */
    private void updateSelfMaxDuration(String id, long duration) {
        long tmpDuration = mSelectedTrack.hasTransition ? duration - mSelectedTrack.mTransitionTimeUs : duration;
        updateSelfMaxDuration(id, tmpDuration, false);
    }

    private void updateSelfMaxDuration(String id, long duration, boolean forceUpdate) {
        // A negative duration leaves both the map and the total unchanged.
        if (duration < 0L) {
            return;
        }
        durationMap.put(id, duration);
        mSelfMaxDuration = 0L;
        // Sums every stored entry, so the result depends on the map's contents from the last full
        // rebuild.
        for (Map.Entry<String, Long> item : durationMap.entrySet()) {
            mSelfMaxDuration += item.getValue();
        }
        updateTotalDuration(mSelfMaxDuration, forceUpdate);
    }

    /**
     * Sets the pixel width, passes the total to TrackUtil.updateMaxTrackDuration with 1 as the
     * first argument, then asks for layout and redraw.
     */
    private void updateTotalDuration(long duration, boolean forceUpdate) {
        mDurationWidth = TrackUtil.getInstance().getDurationWidth(duration);

        TrackUtil.getInstance().updateMaxTrackDuration(1, duration, forceUpdate);
        requestLayout();
        invalidate();
    }

    /**
     * Only for markers drawn in the last frame and only with two or more clips; the band reaches
     * 10 dp either side of showingEnd over the full height, tested against the last press.
     */
    public boolean isSelectTransition(TrackBean trackBean) {
        if (!trackBean.isShowTransitionRect || videoTrackBeanList.size() <= 1) {
            return false;
        }
        RectF rectF = new RectF(trackBean.showingEnd - 10 * pxSize, 0, trackBean.showingEnd + 10 * pxSize, mTrackHeight);
        return rectF.contains(clickX, clickY);
    }

    /**
     * Replaces the list's contents. For mediaType 3 the file is decoded and centre-cropped to a
     * square as the shader bitmap. For mediaType 0, thumbnails are requested from composition's
     * concat layer at the same index, so setComposition must be called first and the layers must
     * be in the same order as the clips.
     */
    public void addVideoTracks(List<TrackBean> newComingTrackBeanList) {
        videoTrackBeanList.clear();
        for (int i = 0; i < newComingTrackBeanList.size(); i++) {
            TrackBean trackBean = newComingTrackBeanList.get(i);
            if (trackBean.mediaType == 3) {
                Bitmap bitmap = BitmapFactory.decodeFile(trackBean.srcPath);
                if (bitmap == null) {
                    // decodeFile yields null when the file cannot be decoded.
                    bitmap = mDefaultBitmap;
                }
                if (trackBean.shaderBitmap == null) {
                    Bitmap bitmapShader = Utils.centerSquareScaleBitmap(bitmap, mTrackHeight);
                    trackBean.shaderBitmap = bitmapShader;
                }
            } else if (trackBean.mediaType == 0) {
                if (trackBean.shaderBitmap == null) {
                    trackBean.shaderBitmap = mDefaultBitmap;
                }
                List<Bitmap> list = new ArrayList<>();
                ((LSOLayer) composition.getAllConcatLayers().get(i)).getThumbnailAsync(new OnLanSongSDKThumbnailBitmapListener() {
                    @Override
                    public void onThumbnailBitmap(Bitmap bitmap) {
                        list.add(bitmap);
                        trackBean.setThumbs(list);
                        invalidate();
                    }

                    @Override
                    public void onCompleted(boolean success) {

                    }
                });
            }
            videoTrackBeanList.add(trackBean);
        }
        updateVideoTrack(true);
        requestLayout();
        invalidate();
    }

    /**
     * Lays the clips end to end: the first starts at half screen width and each later one at the
     * previous mEndX; the pixel width comes from duration and the end time from start plus
     * duration. Handle hit rects one left-handle-bitmap wide sit outside each edge. The total is
     * then recomputed.
     */
    public void updateVideoTrack(boolean forceUpdate) {
        //更新起始，结束的位置
        TrackUtil.getInstance().clear();
        List<TrackBean> resultTrackBean = new ArrayList<>();
        for (int i = 0; i < videoTrackBeanList.size(); i++) {
            TrackBean trackBean = videoTrackBeanList.get(i);
            trackBean.durationWidth = TrackUtil.getInstance().getDurationWidth(trackBean.duration);
            if (i == 0) {
                trackBean.mStartX = TrackConfig.SCREEN_WIDTH_HALF;
            } else {
                // A first clip at 540 px and 300 px wide ends at 840, where the second starts.
                trackBean.mStartX = resultTrackBean.get(i - 1).mEndX;
            }
            trackBean.touchPoint = 0; // 默认初始化
            trackBean.mEndX = trackBean.mStartX + trackBean.durationWidth;
            trackBean.mEndTime = trackBean.mStartTime + trackBean.duration;
            trackBean.mLeftRect = new RectF(trackBean.mStartX - mLeftSeekBitmap.getWidth(), 0, trackBean.mStartX, mTrackHeight);
            trackBean.mRightRect = new RectF(trackBean.mEndX, 0, trackBean.mEndX + mLeftSeekBitmap.getWidth(), mTrackHeight);
            resultTrackBean.add(trackBean);

            // Keeps the selection on the list entry with the same id.
            if ((null != mSelectedTrack) && mSelectedTrack.id.equals(trackBean.id)) {
                mSelectedTrack = trackBean;
            }
        }
        //重新更新轨道总时长
        videoTrackBeanList.clear();
        videoTrackBeanList.addAll(resultTrackBean);
        updateSelfMaxDuration(videoTrackBeanList, forceUpdate);
        requestLayout();
        invalidate();
    }

    /**
     * For mediaType 3, a left drag must stay right of the half-screen start, or right of the
     * previous clip's end when that clip's mLevel is at least this one's; a right drag is free.
     * Other types must stay inside the source: a left trim needs mEndTime − duration ≥ 0, a right
     * trim mStartTime + duration ≤ origDuration. With start 2,000,000 and origDuration 10,000,000,
     * durations up to 8,000,000 pass.
     */
    private boolean canBeMove(int position, int moveX, int movePoint, double duration1) {
        boolean outSize = isOutSize(movePoint, mSelectedTrack, moveX);
        if (outSize) {
            return false;
        }
        if (mSelectedTrack.mediaType == 3) {
            if (movePoint == 1) {
                if (position != 0 && videoTrackBeanList.get(position - 1).mLevel >= videoTrackBeanList.get(position).mLevel) {
                    return moveX > videoTrackBeanList.get(position - 1).mEndX;
                }
                return moveX > TrackConfig.SCREEN_WIDTH_HALF;
            } else if (movePoint == 2) {
                return true;
            }
        } else {
            if (movePoint == 1) {
                //左移动
                return (mSelectedTrack.mEndTime - duration1) >= 0;
            } else if (movePoint == 2) {
                //右移动
                return (mSelectedTrack.mStartTime + duration1) <= mSelectedTrack.origDuration;
            }
        }
        // Any other handle value is refused.
        return false;
    }

    /**
     * True when the edge would leave less than minDuration: with mEndX at 900 and one second as
     * 100 px, a left edge at 800 or beyond is refused.
     */
    private boolean isOutSize(int moveType, TrackBean trackBean, int moveX) {
        if (moveType == 1) {
            // 左移
            return moveX >= trackBean.mEndX - TrackUtil.getInstance().getDurationWidth(minDuration);
        } else if (moveType == 2) {
            // 右移
            return moveX <= trackBean.mStartX + TrackUtil.getInstance().getDurationWidth(minDuration);
        }
        return false;
    }

    /**
     * Widens to a larger maximum only when forced, positive and at least this track's own total,
     * so the view never shrinks below its clips.
     */
    @Override
    public void updateMaxDuration(long maxDuration, boolean forceUpdate) {
        if (mSelfMaxDuration <= maxDuration && maxDuration > 0L && forceUpdate) {
            mDurationWidth = TrackUtil.getInstance().getDurationWidth(maxDuration);
            requestLayout();
            invalidate();
        }
    }

    /**
     * Hit-tests the last press. Each clip's marker is checked before its body, in list order.
     * Boundary points fall outside every clip because both comparisons are strict. Re-tapping the
     * selected clip sends no new select event. isHit reports whether a clip was already selected.
     * Returns true when a marker or a clip was hit.
     */
    @Override
    public boolean isClicked() {
        boolean doSelect = false;
        for (int i = 0; i < videoTrackBeanList.size(); i++) {
            TrackBean trackBean = videoTrackBeanList.get(i);
            if (isSelectTransition(trackBean)) {
                TrackActionManager.getInstance().onClickTransition(trackBean);
                return true;
            }
            if (trackBean.mStartX < clickX && trackBean.mEndX > clickX) {
                boolean isHit = (mSelectedTrack != null);
                if (mSelectedTrack == null || !trackBean.id.equals(mSelectedTrackId)) {
                    mSelectedTrack = trackBean;
                    mSelectedTrackIndex = i;
                    mSelectedTrackId = trackBean.id;
                    mSelectedTrack.isSelected = true;
                    videoTrackBeanList.get(i).isSelected = true;

                    TrackActionManager.getInstance().onTrackSelect(mSelectedTrack, isHit);
                }
                doSelect = true;
                break;
            }
        }
        invalidate();
        return doSelect;
    }

    @Override
    public void cancelSelectTrackByClick() {

        // The manager is told which clip is leaving selection before the layout is rebuilt and the
        // selection cleared.
        if (null != mSelectedTrack) {
            TrackActionManager.getInstance().onTrackUnSelect(mSelectedTrack);
        }
        updateVideoTrack(true);
        cancelSelectTrack();
    }

    @Override
    public void onClickTransition(TrackBean trackBean) {
    }

    @Override
    public void onTouchScroll() {

    }

    /**
     * Index falls back to 0 and id to empty, matching no clip.
     */
    private void cancelSelectTrack() {
        mSelectedTrack = null;
        mSelectedTrackIndex = 0;
        mSelectedTrackId = "";
        invalidate();
    }

    @Override
    public void updateTrack(TrackBean trackBean) {

    }

    /**
     * Matches by id and breaks right after removing, so the loop does not continue over the
     * changed list. A selected clip is unselected first, then positions and the total are rebuilt.
     * A null argument does nothing.
     */
    @Override
    public void removeTrack(TrackBean mediaTrackBean) {
        if (null != mediaTrackBean) {
            for (TrackBean item : videoTrackBeanList) {
                if (item.id.equals(mediaTrackBean.id)) {
                    videoTrackBeanList.remove(item);
                    if (null != mSelectedTrack && mSelectedTrack.id.equals(item.id)) {
                        cancelSelectTrackByClick();
                    }
                    break;
                }
            }
        } else {
            return;
        }
        //重新更新轨道总时长
        updateVideoTrack(true);
        //重新布局
        requestLayout();
        invalidate();
    }

    @Override
    public void hideDetailFragment() {
    }


    @Override
    public void onMovingDown() {
    }

    @Override
    public void onMovingUp() {
    }

    @Override
    public void addMainTrack(List<TrackBean> mediaTracks) {
        addVideoTracks(mediaTracks);
    }

    @Override
    public void removeMainTrack(TrackBean mediaTrack) {

    }

    /**
     * Sum of clip durations as last computed; updateMaxDuration does not change it.
     */
    public long getTotalDuration() {
        return mSelfMaxDuration;
    }

    /**
     * Selects the list entry with the same id; without a match the selection is unchanged.
     */
    @Override
    public void onTrackSelect(TrackBean trackBean, boolean hasSelect) {
        if (trackBean == null) {
            return;
        }
        int position = 0;
        for (TrackBean item : videoTrackBeanList) {
            if (item.id.equals(trackBean.id)) {
                mSelectedTrack = item;
                mSelectedTrackIndex = position;
                mSelectedTrackId = item.id;
                mSelectedTrack.isSelected = true;
                videoTrackBeanList.get(position).isSelected = true;
                requestLayout();
                invalidate();
                break;
            }
            position++;
        }
    }

    @Override
    public void addTrackGroup(List<TrackGroup> trackGroups, int selectedGroup) {
        // do nothing
    }


    /**
     * Clears the selection when the clip belongs to the main group and its id appears in this
     * list.
     */
    @Override
    public void onTrackUnSelect(TrackBean trackBean) {
        if (trackBean != null && trackBean.inMainTrackGroup) {
            for (TrackBean item : videoTrackBeanList) {
                if (item.id.equals(trackBean.id)) {
                    cancelSelectTrack();
                }
            }
        }
    }

    /**
     * Right edge of the content: clip span plus the left padding only.
     */
    public int getDurationWidth() {
        return mDurationWidth + TrackConfig.SCREEN_WIDTH_HALF;
    }

}
