/*
 * Text view that draws a second, outlined copy of its text underneath itself. The copy is a plain
 * TextView built from the same attributes with a stroke paint. Text, max lines, shadow, gravity
 * and font padding are copied to it as they change, and it is measured, laid out and drawn at this
 * view's size. With a max size set, each measure pass picks the largest size in sp, from max down
 * to min, whose layout fits the content box and the line limit, and gives that size to both views.
 */
package cn.valmevik.sayingwrod.view.autoTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 描边文字：在文字下面先画一层同样排版的描边文字（描边颜色、字体、字号、内边距可单独设置）。
 * 设置了最大/最小字号时，字号在两者之间自动取能完整放下文字（不超过最大行数）的最大值，
 * 描边层随之同步。
 */
public class StrokeTextView extends AppCompatTextView {

    /**
     * Never attached to a window; it is only measured, laid out and drawn by this view.
     */
    private final TextView strokeText;
    private Paint.Style strokeStyle = Paint.Style.FILL;
    private int maxTextSize;
    private int minTextSize;
    /**
     * Integer.MAX_VALUE means no line limit in fitTextSize.
     */
    private int maxLinesCount = Integer.MAX_VALUE;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getMaxLines is not positive when no line limit is set, and that counts as unlimited.
        int lines = getMaxLines();
        maxLinesCount = lines > 0 ? lines : Integer.MAX_VALUE;
        // Built from the same attributes and style, so it starts with this view's text size, font
        // and padding.
        strokeText = new TextView(context, attrs, defStyleAttr);
        strokeText.getPaint().setStyle(Paint.Style.STROKE);
        // Until setStrokeColor is called, the outline has the text colour.
        strokeText.setTextColor(getCurrentTextColor());
        strokeText.setText(getText());
    }

    /**
     * STROKE draws the outline layer, FILL leaves it out.
     */
    public void setStyle(Paint.Style style) {
        strokeStyle = style;
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokeText.getPaint().setStrokeWidth(width);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokeText.setTextColor(color);
        invalidate();
    }

    public void setStrokeFont(Typeface typeface) {
        strokeText.setTypeface(typeface);
    }

    /**
     * In sp, like setTextSize(float).
     */
    public void setStrokeTextSize(int size) {
        strokeText.setTextSize(size);
    }

    public void setStrokeTextPadding(int left, int top, int right, int bottom) {
        strokeText.setPadding(left, top, right, bottom);
    }

    /**
     * Largest size, in sp, that the auto sizing may use.
     */
    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
        requestLayout();
    }

    /**
     * Smallest size, in sp, that the auto sizing may use.
     */
    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        maxLinesCount = maxLines;
        // The null check covers calls that arrive before this constructor has created strokeText.
        if (strokeText != null) {
            strokeText.setMaxLines(maxLines);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // strokeText is still null when the superclass constructor sets the text.
        if (strokeText != null) {
            strokeText.setText(text, type);
        }
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        super.setShadowLayer(radius, dx, dy, color);
        if (strokeText != null) {
            strokeText.setShadowLayer(radius, dx, dy, color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        strokeText.setGravity(getGravity());
        strokeText.setIncludeFontPadding(getIncludeFontPadding());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Auto sizing runs only when a max size is set; the box it fills is the measured size less
        // padding.
        if (maxTextSize > 0) {
            fitTextSize(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                    getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        }
        // Measured exactly at this view's size, so both copies occupy the same box.
        strokeText.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    /**
     * Steps down from the largest size until the text fits the box in at most maxLines lines.
     */
    private void fitTextSize(int width, int height) {
        if (width <= 0 || height <= 0 || getText() == null) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        // scaledDensity turns the sp sizes tried below into pixels for the test paint.
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        // A min of 0 falls back to 1, and a min above max falls back to max. Example: max 30 and
        // min 12 try 30, 29, … and stop at the first size whose layout has at most maxLinesCount
        // lines and fits the height; if none does, 12 is used.
        int min = Math.max(1, Math.min(minTextSize, maxTextSize));
        int chosen = min;
        for (int size = maxTextSize; size >= min; size--) {
            paint.setTextSize(size * scaled);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            if (layout.getLineCount() <= maxLinesCount && layout.getHeight() <= height) {
                chosen = size;
                break;
            }
        }
        // Sizes are set only when they differ, so a measure pass that finds the same size changes
        // nothing.
        if (getTextSize() != chosen * scaled) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_SP, chosen);
            // The stroke copy gets the same size, which replaces any size given through
            // setStrokeTextSize.
            strokeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, chosen);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Laid out at its own origin with this view's size, matching the box it was measured to.
        strokeText.layout(0, 0, right - left, bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw, so the outline lies under the text.
        if (strokeStyle == Paint.Style.STROKE) {
            canvas.save();
            canvas.translate(getScrollX(), getScrollY());
            strokeText.draw(canvas);
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
