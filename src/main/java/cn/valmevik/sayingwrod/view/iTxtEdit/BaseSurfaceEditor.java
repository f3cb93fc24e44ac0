/*
 * An abstract SurfaceView that scrolls tall content vertically and keeps a playback time in step
 * with how far it has scrolled. Touch drags and flings feed move, which clamps the canvas offset
 * and turns it into a time through onDragProgress and distance2mill. In the other direction,
 * onProgress turns a time into an offset with mill2Distance and renders a frame. Creating the
 * surface starts a background thread that keeps calling onProgress while the subclass hook or the
 * drawing flag asks for it. Each frame is drawn under a lock by the subclass's draw. mParams must
 * be built by getParams or init before touches are handled.
 */
package cn.valmevik.sayingwrod.view.iTxtEdit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.VelocityTrackerCompat;
import androidx.core.view.ViewCompat;

public abstract class BaseSurfaceEditor extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private static final int INVALID_POINTER = -1;

    private int mTouchSlop;//最小识别滚动手势
    private int mMinFlingVelocity;//惯性最小速度
    private int mMaxFlingVelocity;//惯性最大速度

    private ViewFlinger viewFlipper;//滑动惯性包装类
    private VelocityTracker velocityTracker;
    /**
     * Holds a pointer id from getPointerId, not an index; ACTION_MOVE turns it into an index with
     * findPointerIndex.
     */
    private int mFlingPointerIndex;

    private SurfaceHolder mHolder;
    private EditParams2 mParams;
    /**
     * Kept at or below 0; a negative value means the content is shifted up by that many pixels.
     */
    private float canvasOffsetH = 0;//当前画布偏移距离
    /**
     * Finger y from which the next move delta is measured; doScroll also writes the scroller's y
     * into it.
     */
    private float lastY = 0;
    /**
     * Visible height taken from the measure spec; move uses it as the window size when clamping
     * the bottom edge.
     */
    private int mHeight;
    private Thread thread;
    /**
     * Written on the UI thread by surfaceDestroyed and destory and read by the render loop on its
     * own thread.
     */
    private volatile boolean threadRunning = false;
    /**
     * When true, the render loop redraws on every pass; a fling sets it and ACTION_UP or the end
     * of a fling clears it.
     */
    private boolean drawing = false;
    private ViewConfiguration viewConfiguration;

    private long duration;//总持续时间
    private long current;//当前时间；

    /**
     * Maps t to (t-1)^5+1, which rises fast and flattens near 1; t=0.5 gives 0.96875.
     */
    private static final Interpolator sQuinticInterpolator = input -> {
        input -= 1.0f;
        return input * input * input * input * input + 1.0f;
    };

    public BaseSurfaceEditor(Context context) {
        this(context, null);
    }

    public BaseSurfaceEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSurfaceEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Registering the holder callback is what later starts the render thread in surfaceCreated.
     * The translucent format together with setZOrderOnTop puts the surface above the window with
     * transparent areas showing through.
     */
    protected void initView() {
        viewFlipper = new ViewFlinger();
        viewConfiguration = ViewConfiguration.get(getContext());
        mMinFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        mTouchSlop = viewConfiguration.getScaledTouchSlop();

        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        threadRunning = false;
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setKeepScreenOn(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    /**
     * A positive dy scrolls back toward the top, where the offset is 0. A negative dy scrolls
     * toward the bottom limit mHeight - totalHeight. For example, with mHeight 1000, total 3000
     * and offset -1900, a dy of -200 would pass -2000, so the offset is clamped to -2000.
     */
    protected void move(float dy) {
        if (dy > 0) {
            if (canvasOffsetH + dy < 0) {
                canvasOffsetH = canvasOffsetH + dy;
            } else {
                canvasOffsetH = 0;
            }
        } else {
            // Tests whether the visible bottom (-offset + mHeight) would still lie inside the
            // total height.
            if (-(canvasOffsetH + dy) + mHeight < mParams.getTotalHeight()) {
                canvasOffsetH = canvasOffsetH + dy;
            } else {
                canvasOffsetH = mHeight - mParams.getTotalHeight();
            }
        }
        // When the content is shorter than the view, the bottom limit is positive; this forces it
        // back to the top.
        if (canvasOffsetH > 0) {
            canvasOffsetH = 0;
        }
        onDragProgress(canvasOffsetH);
    }


    /**
     * Built once, from the duration and view size at the time of the first call; a later
     * setDuration does not rebuild it.
     */
    protected EditParams2 getParams() {
        if (mParams == null) {
            mParams = new EditParams2(getDuration());
            mParams.setCanvasWidth(getWidth());
            mParams.setCanvasHeight(getHeight());
        }
        return mParams;
    }


    /**
     * perUnit is pixels per millisecond. For example, content 1020 px over 100000 ms gives 0.0102
     * px/ms, so an offset of -510 maps to 50000 ms. The sign of the offset is dropped. This reads
     * mParams directly and needs it to be set.
     */
    protected long distance2mill(float disntance) {
        long currentTime;
        long totalTime = getDuration();
        float perUnit = mParams.getContentTotalHeight() / totalTime;
        currentTime = (long) (Math.abs(disntance) / perUnit);
        return currentTime;
    }

    /**
     * The inverse of distance2mill; it returns a positive distance, and onProgressWithOutDraw
     * negates it. With no params it yields 0.
     */
    protected float mill2Distance(long currentTime) {
        float distance;
        long totalTime = getDuration();
        float perUnit = (mParams != null ? mParams.getContentTotalHeight() : 0) / totalTime;
        distance = currentTime * perUnit;
        return distance;
    }


    /**
     * Clears the samples so the next gesture's velocity is not mixed with this one's.
     */
    private void resetTouch() {
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
    }

    /**
     * Set the scroll state of this view.
     *
     * @param state The new scroll state for this view.
     * @see #SCROLL_STATE_IDLE
     * @see #SCROLL_STATE_DRAGGING
     * @see #SCROLL_STATE_SETTLING
     */
    private void setScrollState(int state) {
        // Returns early on a repeated state. Any state other than SETTLING stops a running fling,
        // so a new touch down halts the fling.
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        if (state != SCROLL_STATE_SETTLING) {
            viewFlipper.stop();
        }
    }

    /**
     * The view is not currently scrolling.
     */
    public static final int SCROLL_STATE_IDLE = 0;

    /**
     * The view is currently being dragged by outside input such as user touch input.
     */
    public static final int SCROLL_STATE_DRAGGING = 1;

    /**
     * The view is currently animating to a final position while not under
     * outside control.
     */
    public static final int SCROLL_STATE_SETTLING = 2;

    int mScrollState = SCROLL_STATE_IDLE;
    boolean eventAddedToVelocityTracker = false;
    private final Object lock = new Object();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here also means no further events of this gesture reach the view.
        if (mParams == null) return false;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // This local shadows the field. It records whether ACTION_UP already fed the event copy to
        // the tracker, so the copy is not added a second time below.
        boolean eventAddedToVelocityTracker = false;
        final int action = MotionEventCompat.getActionMasked(event);
        final int actionIndex = MotionEventCompat.getActionIndex(event);

        // The copy fed to the velocity tracker; every path recycles it exactly once.
        MotionEvent vtev = MotionEvent.obtain(event);
        switch (action) {
            // Returns before the tracker step, so the down event is never added to the velocity
            // samples.
            case MotionEvent.ACTION_DOWN: {
                setScrollState(SCROLL_STATE_IDLE);
                mFlingPointerIndex = event.getPointerId(0);
                lastY = event.getY();
                vtev.recycle();
                return true;
            }

            // The newly pressed pointer takes over scrolling from this point.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                mFlingPointerIndex = event.getPointerId(actionIndex);
                lastY = (event.getY(actionIndex));
            }
            break;
            case MotionEvent.ACTION_MOVE: {//Move事件
                final int index = event.findPointerIndex(mFlingPointerIndex);
                // The tracked pointer is no longer in this event, so the move is ignored.
                if (index < 0) {
                    vtev.recycle();
                    return false;
                }

                // Rounds y to the nearest pixel. dy is positive when the finger moves up.
                final int y = (int) (event.getY(index) + 0.5f);
                int dy = (int) (lastY - y);

                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    boolean startScroll = false;
                    // The slop is taken off once when dragging begins: with slop 8 and dy 20, the
                    // first move applies 12.
                    if (Math.abs(dy) > mTouchSlop) {
                        if (dy > 0) {
                            dy -= mTouchSlop;
                        } else {
                            dy += mTouchSlop;
                        }
                        startScroll = true;
                    }
                    if (startScroll) {
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    // lastY moves only by the applied dy, so the next delta is measured from
                    // there.
                    lastY -= dy;
                    move(-dy);
                }
            }
            break;
            // When the tracked pointer lifts, tracking switches to the other of the first two
            // pointers.
            case MotionEventCompat.ACTION_POINTER_UP: {
                if (event.getPointerId(actionIndex) == mFlingPointerIndex) {
                    final int newIndex = actionIndex == 0 ? 1 : 0;
                    mFlingPointerIndex = event.getPointerId(newIndex);
                    lastY = event.getY(newIndex);
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    eventAddedToVelocityTracker = true;

                    velocityTracker.addMovement(vtev);
                    // Velocity is in pixels per second, capped at the max fling speed. It is
                    // negated to match the dy sign convention, and speeds under the minimum end
                    // the gesture without a fling.
                    velocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float yVelocity = -VelocityTrackerCompat.getYVelocity(velocityTracker, mFlingPointerIndex);
                    if (Math.abs(yVelocity) < mMinFlingVelocity) {
                        yVelocity = 0;
                    } else {
                        yVelocity = Math.max(-mMaxFlingVelocity, Math.min(yVelocity, mMaxFlingVelocity));
                    }
                    if (yVelocity != 0) {
                        viewFlipper.fling((int) yVelocity);
                    } else {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                } else {
                    eventAddedToVelocityTracker = false;
                }
                // Stops the loop's forced redraws; a fling's doScroll sets the flag again for each
                // frame.
                drawing = false;
                resetTouch();
                break;

            case MotionEvent.ACTION_CANCEL:
                resetTouch();
                lastY = 0;
                break;
        }

        // Feeds every other event, such as moves and pointer changes, to the tracker.
        if (velocityTracker != null && !eventAddedToVelocityTracker) {
            velocityTracker.addMovement(vtev);
        }

        vtev.recycle();
        return super.onTouchEvent(event);
    }

    protected void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * The time is stored only while it lies in [0, duration); past the end, current keeps its last
     * value while the offset still moves.
     */
    protected void onDragProgress(float x) {
        long currentTime = distance2mill(x);
        if (currentTime >= 0 && currentTime < getDuration()) {
            setCurrent(currentTime);
        }
        canvasOffsetH = x;
    }


    /**
     * Synchronized on the view, because the UI thread writes this value while the render thread
     * reads it through getCurrent.
     */
    protected synchronized void setCurrent(long pross) {
        this.current = pross;
    }

    /**
     * 播放进度
     */
    public void onProgress(long process) {
        // Called both from the render loop and on the UI thread by surfaceCreated, so two threads
        // can reach mInvalidate.
        onProgressWithOutDraw(process);
        mInvalidate();
    }

    /**
     * The lock keeps a single frame at a time between lockCanvas and post. Any exception, such as
     * from a surface that is gone, is caught and that frame is dropped.
     */
    protected void mInvalidate() {
        synchronized (lock) {
            try {
                Canvas mCanvas = null;
                mCanvas = mHolder.lockCanvas(null);
                draw(mCanvas, canvasOffsetH);
                mHolder.unlockCanvasAndPost(mCanvas);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mInvalidate();
    }

    /**
     * Turns a time into an offset. With the numbers above, 50000 ms gives a distance of 510, which
     * becomes an offset of -510.
     */
    protected void onProgressWithOutDraw(long currentTime) {
        setCurrent(currentTime);
        canvasOffsetH = mill2Distance(currentTime);
        if (canvasOffsetH > 0) {
            canvasOffsetH = -canvasOffsetH;
        }
    }

    /**
     * Subclasses render one frame; the canvas can be null if locking failed, and canvasOffsetH is
     * 0 or negative.
     */
    protected abstract void draw(Canvas canvas, float canvasOffsetH);


    public void setDrawing(boolean drawing) {
        this.drawing = drawing;
    }

    public boolean isDrawing() {
        return this.drawing;
    }

    /**
     * Returning true makes the render loop redraw on every pass, even when no fling is running.
     */
    protected abstract boolean runnableHook();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // mHeight comes from the spec size, not from super's measured value.
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, mHeight);


    }

    /**
     * Starts the render thread, then draws a first frame at time 0 with the offset at the top.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        threadRunning = true;
        thread = new Thread(this);
        thread.start();
        onProgress(0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop ends after its current pass; the thread is not joined.
        threadRunning = false;
    }


    @Override
    public void run() {
        // Each pass redraws at getCurrent() only when the hook or the drawing flag asks for it,
        // with no pause between passes.
        while (threadRunning) {
            if (runnableHook() || drawing) {
                onProgress(getCurrent());
            }
        }
    }

    /**
     * Ends the render loop the same way surfaceDestroyed does, and also clears the drawing flag.
     */
    public void destory() {
        threadRunning = false;
        setDrawing(false);
    }

    /**
     * Unlike getParams, this always rebuilds the params and moves the offset back to the top, but
     * leaves current as it is.
     */
    protected void init() {
        mParams = new EditParams2(getDuration());
        mParams.setCanvasWidth(getWidth());
        mParams.setCanvasHeight(getHeight());
        canvasOffsetH = 0;
    }


    public long getDuration() {
        return duration;
    }

    public long getCurrent() {
        return current;
    }


    /**
     * Drives a fling on the UI thread: each animation frame advances an OverScroller and applies
     * the change in y through move.
     */
    private class ViewFlinger implements Runnable {
        private int mLastFlingY = 0;
        private boolean mEatRunOnAnimationRequest = false;
        private boolean mReSchedulePostAnimationCallback = false;


        private OverScroller mScroller;

        public ViewFlinger() {
            mScroller = new OverScroller(getContext(), new DecelerateInterpolator());
        }

        @Override
        public void run() {
            doScroll();
        }

        /**
         * Applies the y change since the last frame, then reposts itself for the next frame until
         * computeScrollOffset returns false. Calling removeCallbacks before posting keeps a single
         * callback queued.
         */
        private synchronized void doScroll() {
            boolean scrolling = false;
            if (mScroller.computeScrollOffset()) {
                final int y = mScroller.getCurrY();
                final int dy = y - mLastFlingY;
                mLastFlingY = y;
                scrolling = true;
                lastY = y;
                drawing = true;
                move(-dy);
                removeCallbacks(this);
                ViewCompat.postOnAnimation(BaseSurfaceEditor.this, this);
            }

            if (!scrolling) {
                drawing = false;
            }
        }

        /**
         * The scroller starts at 0 with unbounded limits, so move does all the clamping. Resetting
         * mLastFlingY makes the first dy equal to the scroller's first y.
         */
        public void fling(int velocityY) {
            mLastFlingY = 0;
            setScrollState(SCROLL_STATE_SETTLING);
            mScroller.fling(0, 0, 0, velocityY, Integer.MIN_VALUE,
                    Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            postOnAnimation();
        }

        /**
         * Drops the queued frame and finishes the scroller, so doScroll ends at its next check.
         */
        public void stop() {
            removeCallbacks(this);
            mScroller.abortAnimation();
        }

        /**
         * While requests are being eaten, postOnAnimation only records the request;
         * enableRunOnAnimationRequests replays it.
         */
        private void disableRunOnAnimationRequests() {
            mReSchedulePostAnimationCallback = false;
            mEatRunOnAnimationRequest = true;
        }

        private void enableRunOnAnimationRequests() {
            mEatRunOnAnimationRequest = false;
            if (mReSchedulePostAnimationCallback) {
                postOnAnimation();
            }
        }

        /**
         * Removes any queued copy first, so the runnable is never queued twice.
         */
        void postOnAnimation() {
            if (mEatRunOnAnimationRequest) {
                mReSchedulePostAnimationCallback = true;
            } else {
                removeCallbacks(this);
                ViewCompat.postOnAnimation(BaseSurfaceEditor.this, this);
            }
        }
    }
}
