/*
 * Hosts several track editors (picture-in-picture, text, music and sticker) in one view and shows
 * one at a time. turnTrackGroup picks the current instance, and drawing, touches and most listener
 * callbacks go to it. The view adds its own vertical scrolling on top: onDraw applies the offset
 * mTransY to the canvas, and onTouchEvent removes it from touch coordinates, so each instance
 * works in its own content coordinates. addTrackGroup does not forward to the current instance; it
 * routes new groups by type number to a fixed instance or to the main video track view. The
 * forwarded callbacks run while holding lock.
 */
package cn.valmevik.sayingwrod.view.track2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.multitrack.bean.TrackGroup;
import cn.valmevik.sayingwrod.track.TrackActionListener;
import cn.valmevik.sayingwrod.track.TrackManager2;
import cn.valmevik.sayingwrod.track.TrackViewListener;

import com.lansosdk.videoeditor.LSOEditPlayer;

import java.util.List;

public class TrackGroupView extends View implements TrackViewListener, TrackActionListener {

    public static final String TRACK_GROUP_EFFECT = "effect";
    public static final String TRACK_GROUP_FILTER_ADJUST = "filterOrAdjust";
    public static final String TRACK_GROUP_PIP = "pip";
    public static final String TRACK_GROUP_TEXT = "text";
    public static final String TRACK_GROUP_STICKER = "sticker";
    public static final String TRACK_GROUP_MUSIC = "music";
    private TrackManager2 trackManager;
    /**
     * Decided again on each ACTION_DOWN, so a value passed to setCanVerticalScroll only lasts
     * until the next press.
     */
    private boolean canVerticalScroll = false;
    /**
     * Set once a move passes the touch slop. While it is true, moves scroll this view instead of
     * reaching the current instance.
     */
    private boolean dragging = false;
    private float mDownY = 0;
    private float mLastY = 0;
    private VideoTrackView mMainTrackView;
    /**
     * Vertical content offset, kept between getHeight() minus the current instance's height and 0.
     * At 0 the top of the content is shown.
     */
    private float mTransY = 0;
    /**
     * Set on release when the press was long or moved. It makes getOnTouchEvent swallow the event
     * without a click.
     */
    boolean notClick = false;
    final Object lock = new Object();

    public void setComposition(LSOEditPlayer composition) {
        if (mPipTrackInstance != null) {
            mPipTrackInstance.setComposition(composition);
        }
    }

    public void setTrackManager(TrackManager2 trackManager) {
        this.trackManager = trackManager;
        mPipTrackInstance.setTrackManager(trackManager);
        mTextOrStickerTrackInstance.setTrackManager(trackManager);
        mMusicTrackInstance.setTrackManager(trackManager);
        mStickerTrackInstance.setTrackManager(trackManager);
    }

    public interface TrackView extends TrackViewListener, TrackActionListener {

        void init(TrackGroupView view);

        int getMaxDurationWidth();

        /**
         * A default height of 0 keeps vertical scrolling off for instances that don't override it,
         * because onTouchEvent compares this value with the view's own height.
         */
        default int getHeight() {
            return 0;
        }

        default boolean canVerticalScroll() {
            return false;
        }

        void onDraw(Canvas canvas);

        boolean onTouchEvent(MotionEvent ev);
    }
    /**
     * Does nothing until turnTrackGroup selects a real instance, so touches and callbacks that
     * arrive before then are dropped.
     */
    private TrackView mCurrentTrackInstance = new DefaultTrackView();
    /**
     * Field initializers run before the constructor body and pass this view to each instance. All
     * four exist for the view's whole life, which lets setTrackManager use them without null
     * checks.
     */
    private PipTrackInstance mPipTrackInstance = new PipTrackInstance(this);
    private TextTrackInstance mTextOrStickerTrackInstance = new TextTrackInstance(this);
    private MusicTrackInstance mMusicTrackInstance = new MusicTrackInstance(this);
    private StickerTrackInstance mStickerTrackInstance = new StickerTrackInstance(this);;


    public TrackGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackGroupView(Context context) {
        this(context, null);
    }

    public TrackGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMainTrackView(VideoTrackView mMainTrackView) {
        this.mMainTrackView = mMainTrackView;
    }

    public void setTextActionListener(TextTrackInstance.TextTrackAction actionListener) {
        if (mTextOrStickerTrackInstance != null) {
            mTextOrStickerTrackInstance.setTextTrackAction(actionListener);
        }
    }

    public void setStickerActionListener(StickerTrackInstance.StickerTrackAction actionListener) {
        if (mStickerTrackInstance != null) {
            mStickerTrackInstance.setStickerTrackAction(actionListener);
        }
    }

    public void setMusicActionListener(MusicTrackInstance.MusicTrackAction actionListener) {
        if (mMusicTrackInstance != null) {
            mMusicTrackInstance.setMusicTrackAction(actionListener);
        }
    }

    public void setPipActionListener(PipTrackInstance.PipTrackAction actionListener) {
        if (mPipTrackInstance != null) {
            mPipTrackInstance.setPipActionListener(actionListener);
        }
    }

    /**
     * Resets the scroll to the top and swaps the current instance. A name not matched here, such
     * as the effect or filter constants, leaves the current instance in place but still resets the
     * scroll.
     */
    public void turnTrackGroup(String trackGroup) {
        mTransY = 0;
        if (TRACK_GROUP_TEXT.equals(trackGroup)){
            mCurrentTrackInstance = mTextOrStickerTrackInstance;
        }else if(TRACK_GROUP_PIP.equals(trackGroup)){
            mCurrentTrackInstance = mPipTrackInstance;
        }else if(TRACK_GROUP_MUSIC.equals(trackGroup)){
            mCurrentTrackInstance = mMusicTrackInstance;
        }else if(TRACK_GROUP_STICKER.equals(trackGroup)){
            mCurrentTrackInstance = mStickerTrackInstance;
        }
        requestLayout();
        invalidate();
    }

    // 垂直滚动优先，否则交给当前轨道处理
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Converts screen y into content y: with mTransY at -100, a touch at 50 reaches the
        // instances as 150. The event is changed in place.
        ev.offsetLocation(0, -mTransY);
        notClick = false;
        int action = ev.getActionMasked();
        switch (action) {
            // 点击按下
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                // Scrolling is allowed only when the current content is taller than the view or is
                // already scrolled down.
                if (mCurrentTrackInstance.getHeight() <= getHeight() && !(mTransY < 0)) {
                    canVerticalScroll = false;
                }else{
                    canVerticalScroll = true;
                    mLastY = ev.getRawY();
                }
                break;
            // 松手
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (trackManager != null) {
                    trackManager.onMovingUp();
                }
                dragging = false;
                // A press counts as not a click if it lasted over 500 ms or if the finger ended
                // more than 20 px above or below where it went down.
                notClick = (ev.getEventTime() - ev.getDownTime() > 500 || Math.abs(ev.getRawY() - mDownY) > 20);
                break;
            // 上下滑动
            case MotionEvent.ACTION_MOVE:
                if(!canVerticalScroll){
                    break;
                }
                float currentY = ev.getRawY();
                float transY = currentY - mLastY;
                mLastY = currentY;
                // The slop check compares the move since the previous event, not the move since
                // the press.
                boolean delta = !dragging && Math.abs(transY) > ViewConfiguration.getTouchSlop();
                if (delta) {
                    dragging = true;
                    // The cancelling copy makes the current instance drop the gesture it began on
                    // ACTION_DOWN. The copy is recycled after use, and the original event is left
                    // as it was.
                    MotionEvent obtain = MotionEvent.obtain(ev);
                    obtain.setAction(MotionEvent.ACTION_CANCEL);
                    mCurrentTrackInstance.onTouchEvent(obtain);//cancel
                    if (trackManager != null) {
                        trackManager.onMovingDown();
                    }
                    obtain.recycle();

                }
                if (dragging) {
                    mTransY = mTransY + transY;
                    // Clamp: a view 300 px high with content 500 px high gives a range of -200 to
                    // 0. When the content is shorter, the first bound is positive, and the second
                    // clamp brings the offset back to 0.
                    if (mTransY < getHeight() - mCurrentTrackInstance.getHeight()) {
                        mTransY = getHeight() - mCurrentTrackInstance.getHeight();
                    }
                    if (mTransY > 0) {
                        mTransY = 0;
                    }
                    invalidate();
                    // Drag moves are consumed here and never reach the current instance.
                    return true;
                }
                break;
        }
        // Every other event goes to the current instance in content coordinates, including each
        // down, up and cancel.
        return mCurrentTrackInstance.onTouchEvent(ev);
    }

    public void setCanVerticalScroll(boolean canVerticalScroll){
        this.canVerticalScroll = canVerticalScroll;
    }

    // 只处理点击事件
    public boolean getOnTouchEvent(MotionEvent ev){
        // Swallows the event when the last release was not a click. Otherwise ACTION_UP fires
        // performClick before the default View handling runs.
        if(notClick){
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return super.onTouchEvent(ev);
    }


    /**
     * No-op placeholder. Its height is 0 through the interface default, so it never turns on
     * vertical scrolling.
     */
    public static class DefaultTrackView implements TrackView {

        @Override
        public void init(TrackGroupView view) {

        }

        @Override
        public int getMaxDurationWidth() {
            return 0;
        }

        @Override
        public void onDraw(Canvas canvas) {

        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }

        @Override
        public void removeTrack(TrackBean track) {

        }

        @Override
        public void removeMainTrack(TrackBean mediaTrack) {

        }

        @Override
        public void updateMaxDuration(long duration, boolean isActionUp) {

        }

        @Override
        public void addMainTrack(List<TrackBean> mainTracks) {

        }

        @Override
        public void addTrackGroup(List<TrackGroup> trackGroups, int trackType) {

        }

        @Override
        public void cancelSelectTrackByClick() {

        }

        @Override
        public boolean isClicked() {
            return false;
        }

        @Override
        public void updateTrack(TrackBean bean) {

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
        public void onTrackSelect(TrackBean track, boolean isSwitch) {

        }

        @Override
        public void onTrackUnSelect(TrackBean track) {

        }

        @Override
        public void onClickTransition(TrackBean track) {

        }

        @Override
        public void hideDetailFragment() {

        }

    }

    @Override
    public void cancelSelectTrackByClick() {
        synchronized (lock) {
            mCurrentTrackInstance.cancelSelectTrackByClick();
        }
    }

    @Override
    public void removeTrack(TrackBean track) {
        synchronized (lock) {
            mCurrentTrackInstance.removeTrack(track);
        }
    }

    @Override
    public void removeMainTrack(TrackBean mediaTrack) {
        synchronized (lock) {
            mCurrentTrackInstance.removeMainTrack(mediaTrack);
        }
    }

    @Override
    public void addTrackGroup(List<TrackGroup> trackGroups, int trackType) {
        synchronized (lock) {
            // Routed by trackType, not by the current instance: 0 is the main video track view, 1
            // text, 2 picture-in-picture, 3 sticker and 4 music. Any other value is ignored.
            switch (trackType){
                case 0:
                    if(mMainTrackView != null){
                        mMainTrackView.addTrackGroup(trackGroups,trackType);
                    }
                    break;
                case 1:
                    if(mTextOrStickerTrackInstance != null){
                        mTextOrStickerTrackInstance.addTrackGroup(trackGroups,trackType);
                    }
                    break;
                case 2:
                    if(mPipTrackInstance != null){
                        mPipTrackInstance.addTrackGroup(trackGroups,trackType);
                    }
                    break;
                case 3:
                    if(mStickerTrackInstance != null){
                        mStickerTrackInstance.addTrackGroup(trackGroups,trackType);
                    }
                    break;
                case 4:
                    if(mMusicTrackInstance != null){
                        mMusicTrackInstance.addTrackGroup(trackGroups,trackType);
                    }
                    break;
            }
        }
    }

    @Override
    public void addMainTrack(List<TrackBean> mainTracks) {
    }

    /**
     * Pixel width of the main video track, or 0 before setMainTrackView has been called.
     */
    public int getMainMaxWidth() {
        if (mMainTrackView == null) {
            return 0;
        }
        return mMainTrackView.getDurationWidth();
    }


    @Override
    public void updateTrack(TrackBean bean) {
        synchronized (lock) {
            mCurrentTrackInstance.updateTrack(bean);
        }
    }

    @Override
    public void updateMaxDuration(long duration, boolean isActionUp) {
        synchronized (lock) {
            if (mCurrentTrackInstance != null) {
                mCurrentTrackInstance.updateMaxDuration(duration, isActionUp);
            }
        }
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
    public void onTrackSelect(TrackBean track, boolean isSwitch) {
        synchronized (lock) {
            mCurrentTrackInstance.onTrackSelect(track, isSwitch);
        }
    }

    @Override
    public void onTrackUnSelect(TrackBean track) {
        synchronized (lock) {
            mCurrentTrackInstance.onTrackUnSelect(track);
        }
    }

    @Override
    public void onClickTransition(TrackBean track) {
        synchronized (lock) {
            mCurrentTrackInstance.onClickTransition(track);
        }
    }

    @Override
    public void hideDetailFragment() {
        synchronized (lock) {
            mCurrentTrackInstance.hideDetailFragment();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // restore undoes the translation so it does not carry over to later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(0, mTransY);
        mCurrentTrackInstance.onDraw(canvas);
        canvas.restore();
    }

    /**
     * Visible band in content coordinates, as [top, bottom]: mTransY at -200 and a height of 300
     * give [200, 500].
     */
    public float[] getVisiableLocationArea() {
        return new float[]{-mTransY, -mTransY + getHeight()};
    }
}
