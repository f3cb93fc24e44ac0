/*
 * Draws a vertical wheel of IWheelEntity texts, with the centred item in the selected colour
 * between two divider lines and up to HALF_VISIBLE items above and below fading out. One value,
 * scrollOffset, drives everything: touch drags change it directly, flings and snaps run through an
 * OverScroller that computeScroll reads each frame, and onDraw places every item from it. When a
 * scroller-driven scroll ends, computeScroll rounds the offset to the nearest item and calls
 * onSelected, which notifies both listeners. Calling setSelectedItemPosition without smoothing
 * selects at once, with no scroller involved.
 */
package cn.valmevik.sayingwrod.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列的文字条目，选中项居中高亮，上下各显示 HALF_VISIBLE 项并逐渐变淡；
 * 支持拖动、惯性滑动，停止时对齐到最近的条目。
 */
public class EnhanceWheelView<T extends IWheelEntity> extends View {

    /**
     * These states go to onWheelScrollStateChanged: DRAGGING once a move passes the touch slop,
     * SCROLLING while the scroller runs, and IDLE from computeScroll after the scroller has
     * finished.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    /**
     * Sets the visible rows: onMeasure asks for 2 * 2 + 1 = 5 rows, and onDraw skips any item more
     * than 2.5 rows from the centre.
     */
    private static final int HALF_VISIBLE = 2;

    public interface OnItemSelectedListener<T extends IWheelEntity> {
        /**
         * userTouched carries userScroll as it stood when the scroll ended; an immediate
         * setSelectedItemPosition passes false.
         */
        void onItemSelected(EnhanceWheelView<T> view, T data, int position, boolean userTouched);
    }

    public interface OnWheelChangedListener {
        /**
         * Called only when the selected position actually differs from the one before, and after
         * onWheelSelected and onItemSelected.
         */
        void onWheelItemChanged(int oldPosition, int newPosition);

        /**
         * Fired from setScrollOffset with the clamped value. The snaps that assign scrollOffset
         * directly do not fire it.
         */
        void onWheelScroll(int scrollOffsetY);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    /**
     * The wheel's own copy of the items: setData copies the caller's list into it, and drawing and
     * selection read only this copy.
     */
    private final List<T> data = new ArrayList<>();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final OverScroller scroller;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private final int touchSlop;
    private VelocityTracker velocityTracker;

    private int textSize;
    private int selectedTextColor = Color.WHITE;
    private int normalTextColor = Color.parseColor("#80FFFFFF");
    /**
     * Row height in px, set by updateItemHeight. Every offset and position conversion divides or
     * multiplies by it.
     */
    private int itemHeight;
    // Scroll offset in px; item i is centred when scrollOffset == i * itemHeight.
    private int scrollOffset;
    /**
     * The position last passed to onSelected, that is, the one listeners were told about.
     */
    private int selectedPosition;
    /**
     * The item nearest the centre during a scroll; a change plays the click sound, and a tap
     * measures its steps from it.
     */
    private int lastCenterPosition;
    private float lastY;
    private float downY;
    private boolean dragging;
    private boolean soundEffect = true;
    // Whether the running scroll was started by a finger.
    private boolean userScroll;
    private int scrollState = SCROLL_STATE_IDLE;
    private OnItemSelectedListener<T> onItemSelectedListener;
    private OnWheelChangedListener onWheelChangedListener;

    public EnhanceWheelView(Context context) {
        this(context, null);
    }

    public EnhanceWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnhanceWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // scaledDensity makes the default 16 follow the user's font scale; for example, 3.0 gives
        // 48 px.
        float density = getResources().getDisplayMetrics().scaledDensity;
        textSize = (int) (16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(Color.parseColor("#33FFFFFF"));
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        // Must run before the first measure, because onMeasure and onDraw depend on itemHeight.
        updateItemHeight();
    }

    private void updateItemHeight() {
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Row height is 2.2 times the line height; for example, ascent -38 and descent 10 give 48
        // * 2.2 = 105.6, truncated to 105.
        itemHeight = (int) ((fm.descent - fm.ascent) * 2.2f);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateItemHeight();
        // Stopping the scroll and rebuilding the offset from the new row height keeps the same
        // item centred. The old offset would point between rows of the new size.
        scroller.forceFinished(true);
        scrollOffset = selectedPosition * itemHeight;
        lastCenterPosition = selectedPosition;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int normalTextColor, int selectedTextColor) {
        this.normalTextColor = normalTextColor;
        this.selectedTextColor = selectedTextColor;
        // The divider lines share the normal text colour from here on.
        dividerPaint.setColor(normalTextColor);
        invalidate();
    }

    public void setSoundEffect(boolean soundEffect) {
        this.soundEffect = soundEffect;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setOnWheelChangedListener(OnWheelChangedListener onWheelChangedListener) {
        this.onWheelChangedListener = onWheelChangedListener;
    }

    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        scroller.forceFinished(true);
        // Keeps the old selection when it still fits, otherwise the last item; for example,
        // selected 7 with a new list of 3 gives 2. An empty list gives max(0, -1) = 0.
        int position = Math.max(0, Math.min(selectedPosition, data.size() - 1));
        scrollOffset = position * itemHeight;
        selectedPosition = position;
        lastCenterPosition = position;
        // No listener is told about the new data or about a clamped selection.
        invalidate();
    }

    /**
     * Re-reads the items from the list last given to setData, when that list's items changed.
     */
    public void onDataSetChange() {
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, false);
    }

    public void setSelectedItemPosition(int position, boolean smoothScroll) {
        // Without items there is nothing to select, so the call is ignored.
        if (data.isEmpty()) {
            return;
        }
        position = Math.max(0, Math.min(position, data.size() - 1));
        scroller.forceFinished(true);
        if (smoothScroll) {
            dragging = false;
            // Animates from the current offset to the target row over 250 ms. The selection is
            // reported later, by computeScroll, once the scroller finishes.
            scroller.startScroll(0, scrollOffset, 0, position * itemHeight - scrollOffset, 250);
            setScrollState(SCROLL_STATE_SCROLLING);
            postInvalidateOnAnimation();
        } else {
            // The jump sets the offset and selects at once, with no scroll-state change, no
            // onWheelScroll call and no click sound. lastCenterPosition is left as it was.
            scrollOffset = position * itemHeight;
            invalidate();
            onSelected(position, false);
        }
    }

    private void onSelected(int position, boolean userTouched) {
        int old = selectedPosition;
        selectedPosition = position;
        if (onWheelChangedListener != null) {
            onWheelChangedListener.onWheelSelected(position);
        }
        // onItemSelected fires only for a valid index, while onWheelSelected fires even with an
        // empty list.
        if (onItemSelectedListener != null && position >= 0 && position < data.size()) {
            onItemSelectedListener.onItemSelected(this, data.get(position), position, userTouched);
        }
        if (old != position && onWheelChangedListener != null) {
            onWheelChangedListener.onWheelItemChanged(old, position);
        }
    }

    private void setScrollState(int state) {
        // Repeated calls with the same state notify the listener only once.
        if (scrollState != state) {
            scrollState = state;
            if (onWheelChangedListener != null) {
                onWheelChangedListener.onWheelScrollStateChanged(state);
            }
        }
    }

    private int maxOffset() {
        // The centre of the last item; an empty list gives max(0, -itemHeight) = 0.
        return Math.max(0, (data.size() - 1) * itemHeight);
    }

    private void setScrollOffset(int offset) {
        // For example, with 10 items at a height of 100, the offset is clamped to 0..900.
        scrollOffset = Math.max(0, Math.min(offset, maxOffset()));
        if (onWheelChangedListener != null) {
            onWheelChangedListener.onWheelScroll(scrollOffset);
        }
        // The nearest item to the centre; with a height of 100, an offset of 149 gives 1 and 150
        // gives 2. Crossing into a new item plays one click.
        int center = itemHeight > 0 ? Math.round(scrollOffset * 1f / itemHeight) : 0;
        if (center != lastCenterPosition) {
            lastCenterPosition = center;
            if (soundEffect) {
                playSoundEffect(SoundEffectConstants.CLICK);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for exactly five rows plus vertical padding; resolveSize still yields to the
        // parent's limit. Width is whatever the spec allows.
        int height = itemHeight * (HALF_VISIBLE * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the rest of that gesture is not delivered here.
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A finger on the wheel stops a running fling where it is.
                scroller.forceFinished(true);
                lastY = downY = event.getY();
                dragging = false;
                userScroll = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Movement within the touch slop does not scroll, so a tap stays a tap.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    // A finger moving down (a positive y - lastY) lowers the offset, bringing
                    // earlier items into view. The int cast drops each move's fraction.
                    setScrollOffset((int) (scrollOffset - (y - lastY)));
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // Velocity is in px per second, capped at the platform maximum.
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                float velocity = velocityTracker.getYVelocity();
                if (dragging && Math.abs(velocity) > minimumVelocity) {
                    // Velocity is negated because the offset grows as the finger moves up; the
                    // fling is bounded to 0..maxOffset.
                    scroller.fling(0, scrollOffset, 0, (int) -velocity, 0, 0, 0, maxOffset());
                    // Land exactly on an item.
                    int finalY = Math.round(scroller.getFinalY() * 1f / itemHeight) * itemHeight;
                    scroller.setFinalY(Math.max(0, Math.min(finalY, maxOffset())));
                    setScrollState(SCROLL_STATE_SCROLLING);
                    postInvalidateOnAnimation();
                } else if (!dragging) {
                    // A tap on an item above or below the middle moves it to the middle.
                    int steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    smoothScrollTo(lastCenterPosition + steps);
                } else {
                    // A release that is too slow to fling snaps to the nearest item.
                    smoothScrollTo(Math.round(scrollOffset * 1f / itemHeight));
                }
                releaseVelocityTracker();
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture also snaps to the nearest item, so the wheel never rests
                // between rows.
                smoothScrollTo(Math.round(scrollOffset * 1f / itemHeight));
                releaseVelocityTracker();
                dragging = false;
                return true;
        }
        return true;
    }

    private void smoothScrollTo(int position) {
        // Clamps the target, so a tap beyond either end selects the first or last item.
        position = Math.max(0, Math.min(position, data.size() - 1));
        scroller.startScroll(0, scrollOffset, 0, position * itemHeight - scrollOffset, 200);
        setScrollState(SCROLL_STATE_SCROLLING);
        postInvalidateOnAnimation();
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, its current Y becomes the offset and the next frame is
        // requested.
        if (scroller.computeScrollOffset()) {
            setScrollOffset(scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (scrollState == SCROLL_STATE_SCROLLING) {
            setScrollState(SCROLL_STATE_IDLE);
            int position = itemHeight > 0 ? Math.round(scrollOffset * 1f / itemHeight) : 0;
            // The offset is snapped directly, bypassing setScrollOffset, so no onWheelScroll call
            // or click sound happens here.
            scrollOffset = position * itemHeight;
            onSelected(position, userScroll);
            userScroll = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the tracker if the view is detached in the middle of a gesture.
        releaseVelocityTracker();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemHeight <= 0) {
            return;
        }
        // The centre of the padded area; the divider lines bound the centre row.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, dividerPaint);
        // One extra row on each side covers items that are only partly visible. The distance check
        // below trims whatever lies too far out.
        int first = scrollOffset / itemHeight - HALF_VISIBLE - 1;
        int last = scrollOffset / itemHeight + HALF_VISIBLE + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so for ascent -38 and descent 10 the shift is 14, which centres the
        // glyphs vertically on itemCenter.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = Math.max(0, first); i <= Math.min(last, data.size() - 1); i++) {
            // For example, at an offset of 250 with a height of 100, item 3 sits 50 px below the
            // centre.
            float itemCenter = centerY + i * itemHeight - scrollOffset;
            float distance = Math.abs(itemCenter - centerY) / itemHeight;
            if (distance > HALF_VISIBLE + 0.5f) {
                continue;
            }
            boolean selected = distance < 0.5f;
            textPaint.setColor(selected ? selectedTextColor : normalTextColor);
            // Alpha falls linearly over three rows with a floor of 0.2: a distance of 1 keeps 2/3
            // of the colour's alpha, and a distance of 2 keeps 1/3.
            textPaint.setAlpha((int) (Color.alpha(textPaint.getColor()) * Math.max(0.2f, 1 - distance / (HALF_VISIBLE + 1))));
            String text = data.get(i) == null ? "" : data.get(i).getWheelText();
            // Null items or null text draw as empty; long text is cut to the padded width with a
            // trailing ellipsis.
            text = TextUtils.ellipsize(text == null ? "" : text, textPaint, available, TextUtils.TruncateAt.END).toString();
            canvas.drawText(text, centerX, itemCenter + baseline, textPaint);
        }
    }
}
