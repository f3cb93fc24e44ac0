/*
 * Hosts one track editor at a time (text, picture-in-picture, music or sticker) inside a single
 * vertically scrollable Android view. turnTrackGroup picks which prebuilt instance is current, and
 * onDraw paints it shifted by the scroll offset mTransY. Touch events are moved into that scrolled
 * content space and passed to the current instance, unless a vertical drag has started; then the
 * view scrolls the content itself. Listener callbacks go to the current instance while holding
 * lock, except addTrackGroup, which routes by track type to a fixed instance or to the main video
 * track view.
 */
package cn.valmevik.sayingwrod.view.track;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.valmevik.sayingwrod.multitrack.TrackActionListener;
import cn.valmevik.sayingwrod.multitrack.TrackActionManager;
import cn.valmevik.sayingwrod.multitrack.TrackViewListener;
import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.multitrack.bean.TrackGroup;

import com.lansosdk.videoeditor.LSOEditPlayer;

import java.util.List;

public class TrackGroupView extends View implements TrackViewListener, TrackActionListener {
    /**
     * Only the picture-in-picture instance receives this player, through setComposition.
     */
    private LSOEditPlayer composition;
    private boolean canVerticalScroll = false;
    private boolean dragging = false;
    /**
     * Raw screen Y of the last ACTION_DOWN, used for the touch-slop and click-distance checks.
     */
    private float mDownY = 0;
    /**
     * Raw screen Y of the previous move, so each ACTION_MOVE adds only the movement since the last
     * event.
     */
    private float mLastY = 0;
    /**
     * Vertical scroll offset, always between (view height minus content height) and 0; the content
     * moves up as it gets more negative.
     */
    private float mTransY = 0;

    /**
     * Set on ACTION_UP or ACTION_CANCEL when the gesture was long or moved vertically, and read by
     * getOnTouchEvent to hold back a click.
     */
    boolean notClick = false;
    final Object lock = new Object();

    /**
     * Placeholder with zero height that draws nothing and handles no touches, until turnTrackGroup
     * picks a real group.
     */
    private TrackView mCurrentTrackInstance = new DefaultTrackView();

    /**
     * Each instance is built once and given this view; switching groups swaps which one is current
     * and keeps the others' state.
     */
    private PipTrackInstance mPipTrackInstance = new PipTrackInstance(this);
    private TextTrackInstance mTextOrStickerTrackInstance = new TextTrackInstance(this);
    private MusicTrackInstance mMusicTrackInstance = new MusicTrackInstance(this);
    private StickerTrackInstance mStickerTrackInstance = new StickerTrackInstance(this);

    private VideoTrackView mMainTrackView;

    public static final String TRACK_GROUP_PIP = "pip";
    public static final String TRACK_GROUP_EFFECT = "effect";
    public static final String TRACK_GROUP_FILTER_ADJUST = "filterOrAdjust";
    public static final String TRACK_GROUP_TEXT = "text";
    public static final String TRACK_GROUP_STICKER = "sticker";
    public static final String TRACK_GROUP_MUSIC = "music";

    public void setComposition(LSOEditPlayer composition) {
        this.composition = composition;
        if (mPipTrackInstance != null) {
            mPipTrackInstance.setComposition(composition);
        }
    }

    public TrackGroupView(Context context) {
        this(context, null);
    }

    public TrackGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMainTrackView(VideoTrackView videoTrackView) {
        this.mMainTrackView = videoTrackView;
    }

    public void setTextActionListener(TextTrackInstance.TextTrackAction onTextTrackActionListener) {
        if (mTextOrStickerTrackInstance != null) {
            mTextOrStickerTrackInstance.setTextTrackAction(onTextTrackActionListener);
        }
    }

    public void setStickerActionListener(StickerTrackInstance.StickerTrackAction onStickerTrackActionListener) {
        if (mStickerTrackInstance != null) {
            mStickerTrackInstance.setStickerTrackAction(onStickerTrackActionListener);
        }
    }

    public void setMusicActionListener(MusicTrackInstance.MusicTrackAction onMusicTrackActionListener) {
        if (mMusicTrackInstance != null) {
            mMusicTrackInstance.setMusicTrackAction(onMusicTrackActionListener);
        }
    }

    public void setPipActionListener(PipTrackInstance.PipTrackAction onPipTrackActionListener) {
        if (mPipTrackInstance != null) {
            mPipTrackInstance.setPipActionListener(onPipTrackActionListener);
        }
    }

    /**
     * Any other string, including "effect" and "filterOrAdjust", leaves the current instance as it
     * is, but the scroll offset is still reset to the top.
     */
    public void turnTrackGroup(String trackGroup) {
        mTransY = 0;
        if (TRACK_GROUP_TEXT.equals(trackGroup)) {
            mCurrentTrackInstance = mTextOrStickerTrackInstance;
        } else if (TRACK_GROUP_PIP.equals(trackGroup)) {
            mCurrentTrackInstance = mPipTrackInstance;
        } else if (TRACK_GROUP_MUSIC.equals(trackGroup)) {
            mCurrentTrackInstance = mMusicTrackInstance;
        } else if (TRACK_GROUP_STICKER.equals(trackGroup)) {
            mCurrentTrackInstance = mStickerTrackInstance;
        }
        // The new instance may have a different content height, so layout is requested as well as
        // a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * The contract each track editor implements; getHeight is its full content height, which the
     * scroll limits in onTouchEvent are based on.
     */
    public interface TrackView extends TrackViewListener, TrackActionListener {
        void init(TrackGroupView context);

        default int getHeight() {
            return 0;
        }

        default boolean canVerticalScroll() {
            return false;
        }

        int getMaxDurationWidth();

        void onDraw(Canvas canvas);
        boolean onTouchEvent(MotionEvent event);
        void cancelSelectTrackByClick();
    }

    /**
     * Every method does nothing or returns zero or false, so an empty view neither scrolls nor
     * consumes touches.
     */
    public static class DefaultTrackView implements TrackView {

        @Override
        public void init(TrackGroupView context) {

        }

        @Override
        public int getMaxDurationWidth() {
            return 0;
        }

        @Override
        public void onDraw(Canvas canvas) {

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }

        @Override
        public void cancelSelectTrackByClick() {

        }

        @Override
        public void addTrackGroup(List<TrackGroup> trackGroups, int trackType) {

        }

        @Override
        public void removeTrack(TrackBean trackBean) {

        }

        @Override
        public void removeMainTrack(TrackBean mediaTrack) {

        }

        @Override
        public void updateMaxDuration(long durationUs, boolean actionUp) {

        }

        @Override
        public void addMainTrack(List<TrackBean> mediaTracks) {

        }

        @Override
        public boolean isClicked() {
            return false;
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
        public void onTrackSelect(TrackBean trackBean, boolean isDrag) {

        }

        @Override
        public void updateTrack(TrackBean trackBean) {

        }

        @Override
        public void onTrackUnSelect(TrackBean trackBean) {

        }

        @Override
        public void onClickTransition(TrackBean trackBean) {

        }

        @Override
        public void hideDetailFragment() {

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // map the event into the scrolled content coordinates
        event.offsetLocation(0, -mTransY);
        notClick = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getRawY();
                // Scrolling is allowed only when the content is taller than the view, or when it
                // is already scrolled and must be able to return to the top.
                if (mCurrentTrackInstance.getHeight() > getHeight() || mTransY < 0) {
                    canVerticalScroll = true;
                    mLastY = event.getRawY();
                } else {
                    canVerticalScroll = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (canVerticalScroll) {
                    float nowY = event.getRawY();
                    float deltaY = nowY - mLastY;
                    mLastY = nowY;
                    //是否在拖动的
                    boolean condition = !dragging && Math.abs(nowY - mDownY) > ViewConfiguration.getTouchSlop();
                    if (condition) {
                        dragging = true;
                        // vertical drag started: cancel the current track's own gesture
                        {
                            MotionEvent mCancelEvent = MotionEvent.obtain(event);
                            mCancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            mCurrentTrackInstance.onTouchEvent(mCancelEvent);
                            TrackActionManager.getInstance().onMovingDown();
                            mCancelEvent.recycle();
                        }
                    }
                    if (dragging) {
                        mTransY += deltaY;
                        // Lower limit: with view height 400 and content height 1000, the offset
                        // stops at -600, which shows the bottom of the content.
                        if (mTransY < getHeight() - mCurrentTrackInstance.getHeight()) {
                            mTransY = getHeight() - mCurrentTrackInstance.getHeight();
                        }
                        // Upper limit of 0 keeps the top of the content from moving below the top
                        // of the view.
                        if (mTransY > 0) {
                            mTransY = 0;
                        }
                        invalidate();
                        //自己处理，不分发
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                TrackActionManager.getInstance().onMovingUp();
                dragging = false;
                // A gesture that lasted more than 500 ms or moved more than 20 px vertically is
                // not treated as a click.
                if (event.getEventTime() - event.getDownTime() > 500 || Math.abs(event.getRawY() - mDownY) > 20) {
                    notClick = true;
                }
                break;
        }
        // ACTION_DOWN, non-drag moves, ACTION_UP and ACTION_CANCEL all reach the current instance;
        // its return value decides whether this view keeps the gesture.
        return mCurrentTrackInstance.onTouchEvent(event);
    }

    /**
     * Any value set here is replaced on the next ACTION_DOWN.
     */
    public void setCanVerticalScroll(boolean canVerticalScroll) {
        this.canVerticalScroll = canVerticalScroll;
    }

    /**
     * Returns true without clicking when the last gesture was marked notClick; otherwise an
     * ACTION_UP calls performClick before the default View handling.
     */
    public boolean getOnTouchEvent(MotionEvent event) {
        if (notClick) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Save and restore keep the translation from carrying over into anything drawn on this
        // canvas afterwards.
        canvas.save();
        canvas.translate(0, mTransY);
        mCurrentTrackInstance.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public void cancelSelectTrackByClick() {
        // Callbacks on the current instance are serialized through lock, so no two of them run on
        // it at once.
        synchronized (lock) {
            mCurrentTrackInstance.cancelSelectTrackByClick();
        }
    }

    @Override
    public void removeTrack(TrackBean trackBean) {
        synchronized (lock) {
            mCurrentTrackInstance.removeTrack(trackBean);
        }
    }

    @Override
    public void removeMainTrack(TrackBean mediaTrack) {
        synchronized (lock) {
            mCurrentTrackInstance.removeMainTrack(mediaTrack);
        }
    }

    /**
     * Routing goes by trackType rather than by the current group: 0 goes to the main video track
     * view (if one is set), 1 to text, 2 to picture-in-picture, 3 to sticker and 4 to music; any
     * other value is ignored.
     */
    @Override
    public void addTrackGroup(List<TrackGroup> trackGroups, int trackType) {
        synchronized (lock) {
            switch (trackType) {
                case 0:
                    if (mMainTrackView != null) {
                        mMainTrackView.addTrackGroup(trackGroups, trackType);
                    }
                    break;
                case 1:
                    if (mTextOrStickerTrackInstance != null) {
                        mTextOrStickerTrackInstance.addTrackGroup(trackGroups, trackType);
                    }
                    break;
                case 2:
                    if (mPipTrackInstance != null) {
                        mPipTrackInstance.addTrackGroup(trackGroups, trackType);
                    }
                    break;
                case 3:
                    if (mStickerTrackInstance != null) {
                        mStickerTrackInstance.addTrackGroup(trackGroups, trackType);
                    }
                    break;
                case 4:
                    if (mMusicTrackInstance != null) {
                        mMusicTrackInstance.addTrackGroup(trackGroups, trackType);
                    }
                    break;
            }
        }
    }

    /**
     * Returns 0 until setMainTrackView has been called.
     */
    public int getMainMaxWidth() {
        if (mMainTrackView == null) {
            return 0;
        }
        return mMainTrackView.getDurationWidth();
    }

    @Override
    public void updateTrack(TrackBean trackBean) {
        synchronized (lock) {
            mCurrentTrackInstance.updateTrack(trackBean);
        }
    }

    @Override
    public void updateMaxDuration(long durationUs, boolean actionUp) {
        synchronized (lock) {
            if (mCurrentTrackInstance != null) {
                mCurrentTrackInstance.updateMaxDuration(durationUs, actionUp);
            }
        }
    }

    @Override
    public void addMainTrack(List<TrackBean> mediaTracks) {

    }

    @Override
    public boolean isClicked() {
        synchronized (lock) {
            return mCurrentTrackInstance.isClicked();
        }
    }

    @Override
    public void onMovingUp() {
        synchronized (lock) {
            mCurrentTrackInstance.onMovingUp();
        }
    }

    @Override
    public void onMovingDown() {
        synchronized (lock) {
            mCurrentTrackInstance.onMovingDown();
        }
    }

    @Override
    public void onTouchScroll() {
        synchronized (lock) {
            mCurrentTrackInstance.onTouchScroll();
        }
    }

    @Override
    public void onTrackSelect(TrackBean trackBean, boolean isDrag) {
        synchronized (lock) {
            mCurrentTrackInstance.onTrackSelect(trackBean, isDrag);
        }
    }

    @Override
    public void onTrackUnSelect(TrackBean trackBean) {
        synchronized (lock) {
            mCurrentTrackInstance.onTrackUnSelect(trackBean);
        }
    }

    @Override
    public void onClickTransition(TrackBean trackBean) {
        synchronized (lock) {
            mCurrentTrackInstance.onClickTransition(trackBean);
        }
    }

    @Override
    public void hideDetailFragment() {
        synchronized (lock) {
            mCurrentTrackInstance.hideDetailFragment();
        }
    }

    /**
     * Returns the visible range in content coordinates as {top, bottom}; for example, offset -600
     * with height 400 gives {600, 1000}.
     */
    public float[] getVisiableLocationArea() {
        return new float[]{-mTransY, -mTransY + getHeight()};
    }
}
