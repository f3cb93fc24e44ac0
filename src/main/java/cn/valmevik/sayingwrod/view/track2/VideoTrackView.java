/*
 * Draws the main video track as a horizontal strip of clips laid end to end, starting half a
 * screen width in, and lets the user trim the selected clip by dragging handles at its ends.
 * addVideoTracks loads the clips: an image clip gets a square shader bitmap, and a video clip gets
 * per-second frames fetched on an io thread and appended to its thumbnails on the main thread.
 * updateVideoTrack then turns each clip's duration into pixel positions and handle hit rectangles.
 * It also recomputes the total duration, which sets the measured width and is reported to
 * TrackManager2. Touch handling, the selection callbacks and onDraw all share the selection fields
 * (mSelectedTrack, its index and id), the drag fields (isSelectMoving, eventX) and the last down
 * point (clickX, clickY), so isClicked only gives a useful answer after an ACTION_DOWN has been
 * recorded.
 */
package cn.valmevik.sayingwrod.view.track2;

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
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.multitrack.TrackConfig;
import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.multitrack.bean.TrackGroup;
import cn.valmevik.sayingwrod.track.TrackActionListener;
import cn.valmevik.sayingwrod.track.TrackManager2;
import cn.valmevik.sayingwrod.track.TrackUtil2;
import cn.valmevik.sayingwrod.track.TrackViewListener;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements both listener interfaces so TrackManager2 can push selection, duration and track
 * changes into this view, while the view reports drags, clicks and selections back through the
 * same manager.
 */
public class VideoTrackView extends View implements TrackViewListener, TrackActionListener {

    private Paint blackPaint;
    private Paint whitePaint;
    private Paint shaderPaint;
    private Paint textPaint;
    private Paint selectPaint;

    private CompositeDisposable compositeDisposable;

    /**
     * mDefaultBitmap is a one-second-wide block of a flat colour used wherever a frame or shader
     * is missing; the transition and handle bitmaps are scaled in the constructor to fit the track
     * height.
     */
    Bitmap mDefaultBitmap, mDefaultSharpeBitmap, mDefaultTransBitmap, mTranslationBitmap, mLeftSeekBitmap,
            mRightSeekBitmap;

    private float pxSize = ScreenUtil.dp2px(1);
    private float mTextSize = ScreenUtil.dp2px(9);
    private int mTrackHeight = ScreenUtil.dp2px(50);
    /**
     * True only between an ACTION_DOWN on a handle of the selected clip and the following
     * ACTION_UP, or until an exception resets it.
     */
    public boolean isSelectMoving;
    /**
     * While dragging, eventX is the inner edge of the dragged handle (finger x plus difX), and
     * onDraw uses it in place of the clip's stored start or end.
     */
    public float eventX, eventY;

    /**
     * Pixel width of all clip content, derived from the total duration; onMeasure adds margins
     * around it, and onDraw draws nothing while it is zero or negative.
     */
    private int mDurationWidth;
    private VideoTrackAction listener;

    /**
     * One second in microseconds; isOutSize converts it to pixels so a trim never makes a clip
     * narrower than one second.
     */
    private long minDuration = 1000000;

    /**
     * The selected clip, its position in videoTrackBeanList and its id are set together by
     * isClicked and onTrackSelect, and cleared together by cancelSelectTrack.
     */
    TrackBean mSelectedTrack = null;
    private String mSelectedTrackId;
    private int mSelectedTrackIndex = 0;

    private List<TrackBean> videoTrackBeanList = new ArrayList<>();
    /**
     * 缓存素材总时长
     */
    long mSelfMaxDuration;
    /**
     * Per-clip durations keyed by clip id, so several clips with the same id share one entry;
     * mSelfMaxDuration is the sum of its values.
     */
    HashMap<String, Long> durationMap = new HashMap<>();

    private TrackManager2 trackManager;

    /**
     * Reused for every draw to place the handle bitmaps and to shift shader tiles, so each use
     * resets them first.
     */
    private Matrix leftMatrix, rightMatrix;


    public void setVideoTrackAction(VideoTrackAction listener) {
        this.listener = listener;
    }

    public void setTrackManager(TrackManager2 trackManager) {
        this.trackManager = trackManager;
    }

    public VideoTrackView(Context context) {
        this(context, null);
    }

    public VideoTrackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_img_default);
        // One second of timeline wide and main-track high; drawThumb uses the same one-second
        // width as its cell size.
        mDefaultBitmap = Bitmap.createBitmap(TrackUtil2.getDurationWidth(1000 * 1000), TrackConfig.MAIN_TRACK_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mDefaultBitmap);
        canvas.drawColor(getResources().getColor(R.color.color_video_container_effect));

        Bitmap transBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_jiaojiefangkuang);
        // Scales the transition icons to half the track height; mTrackHeight / 2 is integer
        // division, so an odd height loses half a pixel.
        mDefaultTransBitmap = Utils.scaleBitmap(transBitmap, mTrackHeight / 2 * 1.0f / transBitmap.getHeight());
        Bitmap translationBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_zhuanchangkuang);
        mTranslationBitmap = Utils.scaleBitmap(translationBitmap, mTrackHeight / 2 * 1.0f / translationBitmap.getHeight());
        Bitmap leftBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_tiaojiekuang_zuo);
        // The trim handles are scaled to the full track height, and their scaled widths set the
        // size of the hit rectangles built in updateVideoTrack.
        mLeftSeekBitmap = Utils.scaleBitmap(leftBitmap, mTrackHeight * 1f / leftBitmap.getHeight());
        Bitmap rightBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_tiaojiekuang_you);
        mRightSeekBitmap = Utils.scaleBitmap(rightBitmap, mTrackHeight * 1f / rightBitmap.getHeight());

        blackPaint = new Paint();
        whitePaint = new Paint();
        shaderPaint = new Paint();
        textPaint = new Paint();
        selectPaint = new Paint();

        leftMatrix = new Matrix();
        rightMatrix = new Matrix();
    }

    public List<TrackBean> getVideoTrackBeanList() {
        return videoTrackBeanList;
    }

    /**
     * Down on a handle of the selected clip starts a trim, move updates the live duration within
     * canBeMove limits, and up commits new start or end times, notifies the listener and lays the
     * track out again; any exception ends the drag cleanly.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stored for later hit tests in isClicked and isSelectTransition, which are
                    // called by other code after the touch.
                    clickX = event.getX();
                    clickY = event.getY();
                    if (mSelectedTrack != null) {
                        if (mSelectedTrack.mLeftRect.contains(event.getX(), event.getY())) {
                            // difX keeps the handle's inner edge at the same offset from the
                            // finger; for example, if the left rect's right edge is 300 and the
                            // touch lands at 280, difX is 20 and eventX starts at 300.
                            mSelectedTrack.difX = mSelectedTrack.mLeftRect.right - event.getX();
                            if (trackManager != null) {
                                trackManager.onMovingDown();
                            }
                            eventX = event.getX() + mSelectedTrack.difX;
                            eventY = event.getY();
                            // touchPoint 1 marks the left handle, 2 the right handle and 0 no
                            // drag; onDraw and the MOVE and UP branches switch on it.
                            mSelectedTrack.touchPoint = 1;
                            isSelectMoving = true;
                            // Consuming the down event makes the view receive the following MOVE
                            // and UP events of this gesture.
                            return true;
                        } else if (mSelectedTrack.mRightRect.contains(event.getX(), event.getY())) {
                            mSelectedTrack.difX = mSelectedTrack.mRightRect.left - event.getX();
                            if (trackManager != null) {
                                trackManager.onMovingDown();
                            }
                            eventX = event.getX() + mSelectedTrack.difX;
                            eventY = event.getY();
                            mSelectedTrack.touchPoint = 2;
                            isSelectMoving = true;
                            return true;
                        }
                        // A down that misses both handles clears any old drag mode and falls
                        // through to the default handling.
                        mSelectedTrack.touchPoint = 0;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (isSelectMoving && mSelectedTrack != null) {
                        switch (mSelectedTrack.touchPoint) {
                            case 1:
                                // Candidate duration when the left handle moves: the pixel
                                // distance from the fixed end edge to the new start edge,
                                // converted back to time.
                                long tempDuration1 = TrackUtil2.getDurationByLength(mSelectedTrack.mEndX - (event.getX() + mSelectedTrack.difX));
                                if (canBeMove(mSelectedTrackIndex, (int) (event.getX() + mSelectedTrack.difX), mSelectedTrack.touchPoint, tempDuration1)) {
                                    eventX = event.getX() + mSelectedTrack.difX;
                                    eventY = event.getY();
                                    // Only the duration changes during the move; mStartX stays put
                                    // until ACTION_UP, and onDraw draws the trimmed edge from
                                    // eventX.
                                    videoTrackBeanList.get(mSelectedTrackIndex).duration = TrackUtil2.getDurationByLength(mSelectedTrack.mEndX - eventX);
                                    // Updates the running total so that the width and the other
                                    // tracks follow the trim live, with isActionUp false.
                                    updateSelfMaxDuration(videoTrackBeanList.get(mSelectedTrackIndex).id, videoTrackBeanList.get(mSelectedTrackIndex).duration);
                                }
                                break;
                            case 2:
                                // Right-handle candidate duration: the distance from the fixed
                                // start edge to the new end edge.
                                long tempDuration2 = TrackUtil2.getDurationByLength(event.getX() + mSelectedTrack.difX - mSelectedTrack.mStartX);
                                if (canBeMove(mSelectedTrackIndex, (int) (event.getX() + mSelectedTrack.difX), mSelectedTrack.touchPoint, tempDuration2)) {
                                    eventX = event.getX() + mSelectedTrack.difX;
                                    eventY = event.getY();
                                    videoTrackBeanList.get(mSelectedTrackIndex).duration = TrackUtil2.getDurationByLength(eventX - mSelectedTrack.mStartX);
                                    updateSelfMaxDuration(mSelectedTrack.id, videoTrackBeanList.get(mSelectedTrackIndex).duration);
                                }
                                break;
                        }
                        // Redraws on every move, even when canBeMove rejected the position, so the
                        // handle simply stays at its last accepted x.
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isSelectMoving) {

                        switch (mSelectedTrack.touchPoint) {
                            case 1:
                                // Left trim keeps mEndTime fixed and moves the start: if mEndX is
                                // 600 and eventX is 400, 200 px worth of time becomes the
                                // duration, and mStartTime becomes mEndTime minus that.
                                long temp1 = TrackUtil2.getDurationByLength(mSelectedTrack.mEndX - eventX);
                                videoTrackBeanList.get(mSelectedTrackIndex).duration = temp1;
                                videoTrackBeanList.get(mSelectedTrackIndex).mStartTime = videoTrackBeanList.get(mSelectedTrackIndex).mEndTime - temp1;
                                mSelectedTrack.mStartX = (int) eventX;
                                mSelectedTrack.duration = temp1;
                                mSelectedTrack.mStartTime = videoTrackBeanList.get(mSelectedTrackIndex).mStartTime;

                                if (listener != null) {
                                    // Reports the clip's original range together with its new
                                    // start and end, so the listener can map the trim onto the
                                    // source media.
                                    listener.onMainVideoTimeLineChange(videoTrackBeanList.get(mSelectedTrackIndex).getmOrigStartTime(), videoTrackBeanList.get(mSelectedTrackIndex).getmOrigEndTime(), videoTrackBeanList.get(mSelectedTrackIndex).mStartTime, videoTrackBeanList.get(mSelectedTrackIndex).mEndTime);
                                }
                                break;
                            case 2:
                                // Right trim keeps mStartTime fixed and sets mEndTime to start
                                // plus the new duration.
                                long temp2 = TrackUtil2.getDurationByLength(eventX - mSelectedTrack.mStartX);
                                videoTrackBeanList.get(mSelectedTrackIndex).duration = temp2;
                                videoTrackBeanList.get(mSelectedTrackIndex).mEndTime = videoTrackBeanList.get(mSelectedTrackIndex).mStartTime + temp2;
                                mSelectedTrack.mEndX = (int) eventX;
                                mSelectedTrack.duration = temp2;
                                mSelectedTrack.mEndTime = videoTrackBeanList.get(mSelectedTrackIndex).mEndTime;

                                if (listener != null) {
                                    listener.onMainVideoTimeLineChange(videoTrackBeanList.get(mSelectedTrackIndex).getmOrigStartTime(), videoTrackBeanList.get(mSelectedTrackIndex).getmOrigEndTime(), videoTrackBeanList.get(mSelectedTrackIndex).mStartTime, videoTrackBeanList.get(mSelectedTrackIndex).mEndTime);
                                }
                                break;
                        }
                        // Re-lays out every clip back to back, so the clips after the trimmed one
                        // shift by the change in width, and every touchPoint returns to 0.
                        updateVideoTrack(true);
                        // Re-reads the selected clip from the list after the layout pass, so
                        // mSelectedTrack again refers to the list entry at the stored index.
                        mSelectedTrack = videoTrackBeanList.get(mSelectedTrackIndex);
                    }
                    isSelectMoving = false;
                    invalidate();
                    if (trackManager != null) {
                        trackManager.onMovingUp();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isSelectMoving) {
                isSelectMoving = false;
                if (mSelectedTrack != null) {
                    mSelectedTrack.touchPoint = 0;
                }
                invalidate();
                if (trackManager != null) {
                    trackManager.onMovingUp();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Width for a duration at two seconds per unit of ("00:00" text width at 9dp plus
     * THUMB_WIDTH); for example, 4,000,000 µs gives 2 × (text width + THUMB_WIDTH).
     */
    public int getDurationWidth(long duration) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(ScreenUtil.dp2px(9));
        double timeWidth = textPaint.measureText("00:00");
        float timeCount = duration / (2 * 1000 * 1000.f);
        return (int) (timeCount * (timeWidth + TrackConfig.THUMB_WIDTH));
    }

    /**
     * Tiles the clip's width with one-second cells, each showing a centre-cropped frame; cells
     * past the last frame reuse the last frame, and with no frames mDefaultBitmap is used.
     */
    private void drawThumb(Canvas canvas, List<Bitmap> frames, TrackBean item) {
        int width = TrackUtil2.getDurationWidth(1000 * 1000);
        int height = TrackConfig.MAIN_TRACK_HEIGHT;
        int media_duration_width = TrackUtil2.getDurationWidth(item.getEndTime() - item.getStartTime());
        // Number of cells rounded up; for a media width of 250 and a cell width of 100 this gives
        // 3 cells, the last 50 px wide.
        int sizes = media_duration_width / width + ((media_duration_width % width == 0) ? 0 : 1);

        for (int i = 0; i < sizes; i++) {
            int left = (i * width);
            // Cells that start beyond the content width are not drawn at all.
            if (left > mDurationWidth) {
                break;
            }
            Bitmap bitmap;
            if (i < frames.size()) {
                bitmap = frames.get(i);
            } else if (frames.size() > 0) {
                bitmap = frames.get(frames.size() - 1);
            } else {
                bitmap = mDefaultBitmap;
            }

            if (!BitmapUtil.isBitmapEnable(bitmap)) {
                bitmap = mDefaultBitmap;
            }

            if (BitmapUtil.isBitmapEnable(bitmap)) {

                int right = width;
                if (i * width + width > media_duration_width) {
                    right = media_duration_width - i * width;
                }

                // Scales by the larger ratio so that the frame covers the whole cell; the part
                // that overflows is cropped evenly from both sides.
                float scale = Math.max(width * 1.0f / bitmap.getWidth(), height * 1.0f / bitmap.getHeight());
                float scaleWidth = bitmap.getWidth() * scale;
                float scaleHeight = bitmap.getHeight() * scale;

                // Crop bounds as fractions of the bitmap: for a 200×100 frame in a 100×100 cell,
                // scale is 1, left1 is 0.25 and right1 is 0.75, so source x runs from 50 to 150.
                float left1 = Math.max(0, Math.min(1.0f * (scaleWidth / 2 - width / 2f) / scaleWidth, 1));
                float top = Math.max(0, Math.min(1.0f * (scaleHeight / 2 - height / 2f) / scaleHeight, 1));
                float right1 = Math.max(0, Math.min(1.0f * (scaleWidth / 2 + width / 2f) / scaleWidth, 1));
                float bottom = Math.max(0, Math.min(1.0f * (scaleHeight / 2 + height / 2f) / scaleHeight, 1));

                Rect srcRect = new Rect((int) (left1 * bitmap.getWidth()), (int) (top * bitmap.getHeight()), (int) (right1 * bitmap.getWidth()), (int) (bottom * bitmap.getHeight()));
                Rect distTect = new Rect(left, 0, right + left, height);

                canvas.drawBitmap(bitmap, srcRect, distTect, null);
            }
        }
    }

    private float clickX, clickY;

    /**
     * Draws, in this order: a black base, each clip's content, the selection overlay with handles
     * and a duration label, and finally the junction markers between clips.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null || mDurationWidth <= 0) {
            return;
        }

        blackPaint.setColor(getResources().getColor(R.color.black));
        // The black base spans exactly the content width, offset by the half-screen margin on the
        // left.
        canvas.drawRect(TrackConfig.SCREEN_WIDTH_HALF, 0, TrackConfig.SCREEN_WIDTH_HALF + mDurationWidth, mTrackHeight, blackPaint);

        whitePaint.setColor(getResources().getColor(R.color.white));

        // startX advances by each clip's time-range width and is independent of the mStartX
        // computed in updateVideoTrack.
        int startX = TrackConfig.SCREEN_WIDTH_HALF;
        RectF shaderRectF;
        for (int i = 0; i < videoTrackBeanList.size(); i++) {
            TrackBean trackBean = videoTrackBeanList.get(i);
            // Clip body inset by 2 px at top and bottom, spanning the layout positions from
            // updateVideoTrack.
            shaderRectF = new RectF(trackBean.mStartX, pxSize * 2, trackBean.mEndX, mTrackHeight - pxSize * 2);
            if (trackBean.getThumbs() != null && trackBean.getThumbs().size() > 0) {
                canvas.save();
                canvas.translate(startX, 0);
                // Thumbnails are drawn from x 0 in translated space and clipped to the content
                // width, so cells past that width are cut off.
                canvas.clipRect(new Rect(0, 0, mDurationWidth, mTrackHeight), Region.Op.INTERSECT);
                drawThumb(canvas, trackBean.getThumbs(), trackBean);
                canvas.restore();
            } else {
                if(BitmapUtil.isBitmapEnable(trackBean.getShaderBitmap())) {
                    // Tiles the shader bitmap across the clip body; translating the local matrix
                    // by startX aligns the tiles with the clip's origin.
                    BitmapShader shader = new BitmapShader(trackBean.getShaderBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    leftMatrix.reset();
                    leftMatrix.postTranslate(startX, 0);
                    shader.setLocalMatrix(leftMatrix);
                    shaderPaint.setShader(shader);
                    canvas.drawRect(shaderRectF, shaderPaint);
                }else {
                    BitmapShader shader = new BitmapShader(mDefaultBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    leftMatrix.reset();
                    leftMatrix.postTranslate(startX, 0);
                    shader.setLocalMatrix(leftMatrix);
                    shaderPaint.setShader(shader);
                    canvas.drawRect(shaderRectF, shaderPaint);
                }
            }

            // showingEnd becomes the clip's right edge; isSelectTransition centres its hit box on
            // it.
            trackBean.showingEnd = shaderRectF.right;
            startX += TrackUtil2.getDurationWidth(trackBean.getEndTime() - trackBean.getStartTime());
        }

        if (mSelectedTrack != null) {
            selectPaint.setColor(getResources().getColor(R.color.bg_track_blake));

            leftMatrix.reset();
            rightMatrix.reset();
            RectF rectF = null;
            RectF endRectF = null;
            // With no drag, the handles sit at the stored edges; during a drag the handle being
            // moved is drawn at eventX, and the trimmed-away part is covered with the selection
            // colour.
            switch (mSelectedTrack.touchPoint) {
                case 0:
                    leftMatrix.postTranslate(mSelectedTrack.mStartX - mLeftSeekBitmap.getWidth(), 0);
                    canvas.drawBitmap(mLeftSeekBitmap, leftMatrix, selectPaint);

                    rectF = new RectF(mSelectedTrack.mStartX, 0, mSelectedTrack.mEndX, pxSize * 2);
                    endRectF = new RectF(mSelectedTrack.mStartX, mTrackHeight - pxSize * 2, mSelectedTrack.mEndX, mTrackHeight);
                    selectPaint.setColor(getResources().getColor(R.color.white));
                    canvas.drawRect(rectF, selectPaint);
                    canvas.drawRect(endRectF, selectPaint);

                    rightMatrix.postTranslate(mSelectedTrack.mEndX - 0, 0);
                    canvas.drawBitmap(mRightSeekBitmap, rightMatrix, selectPaint);
                    break;
                case 1:
                    canvas.drawRect(new RectF(mSelectedTrack.mStartX, 0, eventX, mTrackHeight), selectPaint);

                    leftMatrix.postTranslate(eventX - mLeftSeekBitmap.getWidth(), 0);
                    canvas.drawBitmap(mLeftSeekBitmap, leftMatrix, selectPaint);

                    rectF = new RectF(eventX, 0, mSelectedTrack.mEndX, pxSize * 2);
                    endRectF = new RectF(eventX, mTrackHeight - pxSize * 2, mSelectedTrack.mEndX, mTrackHeight);
                    selectPaint.setColor(getResources().getColor(R.color.white));
                    canvas.drawRect(rectF, selectPaint);
                    canvas.drawRect(endRectF, selectPaint);

                    rightMatrix.postTranslate(mSelectedTrack.mEndX - 0, 0);
                    canvas.drawBitmap(mRightSeekBitmap, rightMatrix, selectPaint);
                    break;
                case 2:
                    canvas.drawRect(new RectF(eventX, 0, mSelectedTrack.mEndX, mTrackHeight), selectPaint);

                    leftMatrix.postTranslate(mSelectedTrack.mStartX - mLeftSeekBitmap.getWidth(), 0);
                    canvas.drawBitmap(mLeftSeekBitmap, leftMatrix, selectPaint);

                    rectF = new RectF(mSelectedTrack.mStartX, 0, eventX, pxSize * 2);
                    endRectF = new RectF(mSelectedTrack.mStartX, mTrackHeight - pxSize * 2, eventX, mTrackHeight);
                    selectPaint.setColor(getResources().getColor(R.color.white));
                    canvas.drawRect(rectF, selectPaint);
                    canvas.drawRect(endRectF, selectPaint);

                    rightMatrix.postTranslate(eventX - 0, 0);
                    canvas.drawBitmap(mRightSeekBitmap, rightMatrix, selectPaint);
                    break;
            }

            textPaint.setColor(getResources().getColor(R.color.white));
            textPaint.setTextSize(mTextSize);
            // Shows the selected duration in seconds with one decimal; for example, 2,500,000 µs
            // is shown as "2.5s".
            String text = String.format("%.1f", (mSelectedTrack.duration / 1000000.0f)) + "s";
            canvas.drawText(text, mSelectedTrack.mStartX + 8 * pxSize, 12 * pxSize, textPaint);
        }


        // Transition flags are rebuilt on every frame, so isSelectTransition only sees the
        // junctions drawn in the last draw.
        for (TrackBean bean : videoTrackBeanList) {
            bean.isShowTransitionRect = false;
        }
        // Runs to size - 1 because a junction follows every clip but the last; the two junctions
        // on either side of the selected clip are neither drawn nor made clickable.
        for (int i = 0; i < videoTrackBeanList.size() - 1; i++) {
            TrackBean videoTrackBean = videoTrackBeanList.get(i);
            if (mSelectedTrack != null) {
                if (i == mSelectedTrackIndex - 1 || i == mSelectedTrackIndex) {
                    continue;
                }
            }

            if (videoTrackBean.hasTransition) {
                // The transition icon is centred on the clip's end edge, then shifted left by half
                // of the zero-duration width from TrackUtil2.
                int left = videoTrackBean.mEndX - mTranslationBitmap.getWidth() / 2 - TrackUtil2.getDurationWidth(0) / 2;
                canvas.drawBitmap(mTranslationBitmap, left, mTrackHeight / 2 - mTranslationBitmap.getHeight() / 2, whitePaint);
            } else {
                canvas.drawBitmap(mDefaultTransBitmap, videoTrackBean.mEndX - mDefaultTransBitmap.getWidth() / 2, mTrackHeight / 2 - mDefaultTransBitmap.getHeight() / 2, whitePaint);
            }
            videoTrackBean.isShowTransitionRect = true;
        }
    }

    /**
     * Width is the content plus a half-screen margin on each side; height is taken from the spec
     * size whatever the spec mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(mDurationWidth + TrackConfig.SCREEN_WIDTH_HALF * 2, h);
    }

    /**
     * Rebuilds the duration map from the whole list; clips whose duration is zero or negative are
     * still stored but left out of this sum.
     */
    private void updateSelfMaxDuration(List<TrackBean> mediaAssetList, boolean isActionUp) {
        durationMap.clear();
        mSelfMaxDuration = 0;
        for (TrackBean mediaAsset : mediaAssetList) {
            durationMap.put(mediaAsset.id, mediaAsset.duration);
            if (mediaAsset.duration > 0) {
                mSelfMaxDuration += mediaAsset.duration;
            }
        }
        updateTotalDuration(mSelfMaxDuration, isActionUp);
    }

    /**
     * Subtracts the selected clip's transition time, not that of the clip with the given id; for
     * example, 3,000,000 µs with a 500,000 µs transition stores 2,500,000 µs.
     */
    private void updateSelfMaxDuration(String id, long itemDuration) {
        updateSelfMaxDuration(id, mSelectedTrack.hasTransition ? itemDuration - mSelectedTrack.mTransitionTimeUs : itemDuration, false);
    }

    /**
     * A negative duration is ignored; otherwise it replaces this id's entry, and the total is
     * re-summed from every entry in the map.
     */
    private void updateSelfMaxDuration(String id, long itemDuration, boolean isActionUp) {
        if (itemDuration < 0) {
            return;
        }
        durationMap.put(id, itemDuration);
        mSelfMaxDuration = 0;
        for (Map.Entry<String, Long> entry : durationMap.entrySet()) {
            mSelfMaxDuration += entry.getValue();
        }
        /**
         * 更新容器总时长
         */
        updateTotalDuration(mSelfMaxDuration, isActionUp);
    }

    /**
     * 更新总时长,以及总长度
     *
     * @param duration
     */
    private void updateTotalDuration(long duration, boolean isActionUp) {
        // The width follows the duration at once, and the manager is told about track type 1 with
        // the same isActionUp flag.
        mDurationWidth = TrackUtil2.getDurationWidth(duration);

        if (trackManager != null) {
            trackManager.updateMaxTrackDuration(1, duration, isActionUp);
        }

        requestLayout();
        invalidate();
    }

    /**
     * 判断是否按住过渡效果
     *
     * @param videoTrackBean
     * @return
     */
    public boolean isSelectTransition(TrackBean videoTrackBean) {
        // The hit box is 10dp to each side of the junction and the full track height, tested
        // against the last ACTION_DOWN point.
        if (videoTrackBean.isShowTransitionRect) {

            if (videoTrackBeanList.size() <= 1) {
                return false;
            }

            RectF rectF = new RectF(videoTrackBean.showingEnd - pxSize * 10, 0, videoTrackBean.showingEnd + pxSize * 10, mTrackHeight);
            return rectF.contains(clickX, clickY);
        } else {
            return false;
        }
    }

    /**
     * Replaces all clips and cancels any thumbnail jobs still running from an earlier call, so
     * frames from old clips cannot land in the new list.
     */
    public void addVideoTracks(List<TrackBean> videoTrackBeanList) {
        this.videoTrackBeanList.clear();

        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }

        for (int i = 0; i < videoTrackBeanList.size(); i++) {
            TrackBean trackBean = videoTrackBeanList.get(i);
            // Image clips (type 3) are decoded synchronously on the calling thread and
            // centre-cropped to a track-height square, but only when no shader bitmap is set yet.
            if (trackBean.mediaType == 3) {
                Bitmap bitmap = BitmapFactory.decodeFile(trackBean.srcPath);
                if (bitmap == null) {
                    bitmap = mDefaultBitmap;
                }
                if (trackBean.shaderBitmap == null) {
                    trackBean.shaderBitmap = Utils.centerSquareScaleBitmap(bitmap, mTrackHeight);
                }
            } else if (trackBean.mediaType == 0) {
                if (trackBean.shaderBitmap == null) {
                    trackBean.shaderBitmap = mDefaultBitmap;
                }
                // Video clips (type 0) start with an empty thumbnail list, which drawThumb fills
                // cell by cell as the frames arrive.
                trackBean.setThumbs(new ArrayList<>());
                addDisposable(Observable.create((ObservableEmitter<Bitmap> it) -> {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    try {
                    mediaMetadataRetriever.setDataSource(trackBean.srcPath);
                    String s = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The metadata duration is in milliseconds, and one frame is taken per whole
                    // second, capped at 180. For 7,800 ms that gives 7 frames, at 0 to 6 s.
                    // getFrameAtTime takes microseconds, hence 1000 × 1000 × second.
                    long temp = Long.parseLong(s);
                    // The temporary frame directory is emptied before each extraction.
                    FileUtil.deleteAllInDir(FileUtil.getFrameTempPath());
                    long time;
                    int temptime = 180;
                    if (temp / 1000 > temptime) {
                        time = temptime;
                    } else {
                        time = temp / 1000;
                    }
                    // 每秒取一帧作为缩略图
                    for (int second = 0; second < time; second++) {
                        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(1000L * 1000L * second);
                        it.onNext(bitmap != null ? bitmap : mDefaultBitmap);
                    }

                    } finally {
                        // The retriever is released even when reading the source or the metadata
                        // throws.
                        mediaMetadataRetriever.release();
                    }
                    it.onComplete();
                }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(bitmap -> {
                    if (trackBean.getThumbs() == null) {
                        trackBean.setThumbs(new ArrayList<>());
                    }
                    trackBean.getThumbs().add(bitmap);
                    invalidate();
                }, throwable -> {
                }, () -> {

                }, disposable -> {

                }));
            }
            // Clips of any other media type are added unchanged, with no bitmap work.
            this.videoTrackBeanList.add(trackBean);
        }

        // Positions and the total duration are computed once, after every clip has been added.
        updateVideoTrack(true);
        requestLayout();
        invalidate();
    }

    /**
     * Lays clips out back to back from the half-screen margin; with a margin of 540 and clip
     * widths of 200 and 150, the first spans 540 to 740 and the second 740 to 890.
     */
    public void updateVideoTrack(boolean isActionUp) {
        if (trackManager != null) {
            // The manager's duration map is cleared first, because updateSelfMaxDuration reports
            // this track's new total to it again.
            trackManager.getMaxDurationMap().clear();
        }

        List<TrackBean> temp = new ArrayList<>();
        for (int i = 0; i < videoTrackBeanList.size(); i++) {
            TrackBean trackBean = videoTrackBeanList.get(i);
            trackBean.durationWidth = TrackUtil2.getDurationWidth(trackBean.duration);
            if (i == 0) {
                trackBean.mStartX = TrackConfig.SCREEN_WIDTH_HALF;
            } else {
                // Each start takes the previous clip's end, so the clips never overlap or leave
                // gaps.
                trackBean.mStartX = temp.get(i - 1).mEndX;
            }
            trackBean.touchPoint = 0;
            trackBean.mEndX = trackBean.mStartX + trackBean.durationWidth;
            // mEndTime is recomputed from mStartTime plus duration, so the start time is what
            // anchors each clip's time range here.
            trackBean.mEndTime = trackBean.mStartTime + trackBean.duration;
            trackBean.mLeftRect = new RectF(trackBean.mStartX - mLeftSeekBitmap.getWidth(), 0, trackBean.mStartX, mTrackHeight);
            // Both hit rectangles use the left handle's width; they sit just outside the clip's
            // edges.
            trackBean.mRightRect = new RectF(trackBean.mEndX, 0, trackBean.mEndX + mLeftSeekBitmap.getWidth(), mTrackHeight);
            temp.add(trackBean);

            if (mSelectedTrack != null) {
                // Points mSelectedTrack at the list's object with the same id, so the selection
                // stays tied to the current entries.
                if (mSelectedTrack.id.equals(trackBean.id)) {
                    mSelectedTrack = trackBean;
                }
            }
        }

        videoTrackBeanList.clear();
        videoTrackBeanList.addAll(temp);
        // Recomputes the total from the fresh durations and passes isActionUp through to the
        // manager.
        updateSelfMaxDuration(videoTrackBeanList, isActionUp);
        requestLayout();
        invalidate();
    }

    /**
     * Returns false if the trim would go below the one-second minimum; for image clips the left
     * handle is bounded by the margin or by the previous clip, and for other clips it is bounded
     * by time zero.
     */
    private boolean canBeMove(int selectedIndex, int x, int type, double duration) {
        if (isOutSize(type, mSelectedTrack, x)) {
            return false;
        }

        if (mSelectedTrack.mediaType == 3) {
            switch (type) {
                case 1:
                    if (selectedIndex == 0) {
                        // For the first clip the left handle cannot pass the left margin.
                        return x > TrackConfig.SCREEN_WIDTH_HALF;
                    } else {
                        // A previous clip on a lower mLevel does not block the handle; otherwise
                        // the handle must stay right of that clip's end.
                        if (videoTrackBeanList.get(selectedIndex - 1).mLevel < videoTrackBeanList.get(selectedIndex).mLevel) {
                            return x > TrackConfig.SCREEN_WIDTH_HALF;
                        } else {
                            return x > videoTrackBeanList.get(selectedIndex - 1).mEndX;
                        }
                    }
                case 2:
                    return true;
            }
        } else {
            switch (type) {
                case 1:
                    // The new start time, mEndTime minus duration, must not go negative; with
                    // mEndTime at 5,000,000 µs, a candidate of 6,000,000 µs is rejected.
                    return mSelectedTrack.mEndTime - duration >= 0;
                case 2:
                    return true;
            }
        }
        return false;
    }

    /**
     * With mEndX at 900 and a one-second width of 100, the left handle is blocked at any x of 800
     * or more; the right handle is limited the same way from mStartX.
     */
    private boolean isOutSize(int type, TrackBean trackBean, int x) {
        boolean outSize = false;
        if (type == 1) {
            outSize = x >= trackBean.mEndX - TrackUtil2.getDurationWidth(minDuration);
        } else if (type == 2) {
            outSize = x <= trackBean.mStartX + TrackUtil2.getDurationWidth(minDuration);
        }

        return outSize;
    }

    @Override
    public void updateTrack(TrackBean trackBean) {

    }

    @Override
    public void addTrackGroup(List<TrackGroup> trackGroupList, int type) {

    }

    @Override
    public void removeTrack(TrackBean trackBean) {
        if (trackBean != null) {
            // Removes the first clip with a matching id; breaking right after the removal keeps
            // the iterator from advancing over the changed list.
            Iterator<TrackBean> iterator = videoTrackBeanList.iterator();
            while (iterator.hasNext()) {
                TrackBean temp = iterator.next();
                if (temp.id.equals(trackBean.id)) {
                    videoTrackBeanList.remove(temp);
                    break;
                }
            }

            // Re-lays out the remaining clips so the later ones close the gap.
            updateVideoTrack(true);

            requestLayout();
            invalidate();
        }
    }

    @Override
    public void removeMainTrack(TrackBean trackBean) {

    }

    @Override
    public void addMainTrack(List<TrackBean> trackBeanList) {
        addVideoTracks(trackBeanList);
    }

    /**
     * 判断是否需要更新总时长
     *
     * @param currDuraton
     * @param isActionUp  拖拽条拖拽时如果没有松手不进行该操作
     */
    @Override
    public void updateMaxDuration(long currDuraton, boolean isActionUp) {
        // Widens the view to the longest track's duration only when that duration is positive, at
        // least this track's own total, and the drag has ended.
        if (mSelfMaxDuration <= currDuraton && currDuraton > 0 && isActionUp) {
            mDurationWidth = TrackUtil2.getDurationWidth(currDuraton);
            requestLayout();
            invalidate();
        }
    }

    public long getTotalDuration() {
        return mSelfMaxDuration;
    }

    /**
     * 判断是否点击轨道,如果和已经选中的轨道相同则不选择
     *
     * @return
     */
    @Override
    public boolean isClicked() {
        // Transition hits are checked first, clip by clip; a click strictly inside a clip selects
        // it unless it is already selected, and isSwitch tells the manager whether a clip was
        // selected before.
        boolean temp = false;

        for (int i = 0; i < videoTrackBeanList.size(); i++) {
            TrackBean trackBean = videoTrackBeanList.get(i);
            if (isSelectTransition(trackBean)) {
                if (trackManager != null) {
                    trackManager.onClickTransition(trackBean);
                }
                return true;
            }

            // Strict comparisons mean a click exactly on a boundary between two clips selects
            // neither.
            if (trackBean.mStartX < clickX && trackBean.mEndX > clickX) {
                if (mSelectedTrack != null) {
                    temp = true;
                }
                if (mSelectedTrack == null || !trackBean.id.equals(mSelectedTrackId)) {
                    mSelectedTrack = trackBean;
                    mSelectedTrackIndex = i;
                    mSelectedTrackId = mSelectedTrack.id;
                    mSelectedTrack.isSelected = true;
                    videoTrackBeanList.get(i).isSelected = true;

                    if (trackManager != null) {
                        trackManager.onTrackSelect(mSelectedTrack, temp);
                    }
                }
                temp = true;
                break;
            }
        }

        invalidate();
        return temp;
    }

    @Override
    public void cancelSelectTrackByClick() {
        if (mSelectedTrack != null) {
            if (trackManager != null) {
                trackManager.onTrackUnSelect(mSelectedTrack);
            }
        }
        updateVideoTrack(true);
        cancelSelectTrack();
    }

    @Override
    public void hideDetailFragment() {

    }

    @Override
    public void onTouchScroll() {

    }

    @Override
    public void onClickTransition(TrackBean videoTrackBean) {

    }

    /**
     * Clears all three selection fields together and redraws without handles.
     */
    private void cancelSelectTrack() {
        mSelectedTrack = null;
        mSelectedTrackIndex = 0;
        mSelectedTrackId = "";
        invalidate();
    }

    @Override
    public void onTrackSelect(TrackBean trackBean, boolean isSwitch) {
        if (trackBean == null) {
            return;
        }
        int i = 0;
        for (TrackBean temp : videoTrackBeanList) {
            if (temp.id.equals(trackBean.id)) {
                mSelectedTrack = temp;
                mSelectedTrackIndex = i;
                mSelectedTrackId = temp.id;
                mSelectedTrack.isSelected = true;
                videoTrackBeanList.get(i).isSelected = true;

                requestLayout();
                invalidate();
                break;
            }
            i++;
        }
    }

    @Override
    public void onTrackUnSelect(TrackBean trackBean) {
        if (trackBean != null && trackBean.inMainTrackGroup) {
            for (TrackBean temp : videoTrackBeanList) {
                if (temp.id.equals(trackBean.id)) {
                    cancelSelectTrack();
                }
            }
        }
    }

    /**
     * Content width plus only the left half-screen margin, unlike onMeasure, which adds both
     * margins.
     */
    public int getDurationWidth() {
        return mDurationWidth + (TrackConfig.SCREEN_WIDTH_HALF);
    }

    @Override
    public void onMovingDown() {

    }

    @Override
    public void onMovingUp() {

    }

    public void addDisposable(Disposable disposable) {
        // Created lazily, and cleared again by addVideoTracks and on detach.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any frame extraction still running so it no longer appends thumbnails to this
        // view.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    /**
     * Called once per finished handle drag with the clip's original range and its new start and
     * end times.
     */
    public interface VideoTrackAction {
        void onMainVideoTimeLineChange(long origStartTime, long origEndTime, long startTime, long endTime);
    }
}
