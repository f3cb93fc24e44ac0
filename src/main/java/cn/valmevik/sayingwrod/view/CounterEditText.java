/*
 * Adds an optional length cap to an EditText and then draws a "typed/limit" counter in the bottom
 * right corner in the hint colour. setMaxLength installs the filter and sets the value onDraw
 * reads; until it gets a positive value no counter is drawn.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 限制字数的输入框：右下角显示“已输入/上限”的字数。
 */
public class CounterEditText extends AppCompatEditText {

    private final Paint counterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxLength = 0;

    public CounterEditText(Context context) {
        this(context, null);
    }

    public CounterEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CounterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        counterPaint.setTextAlign(Paint.Align.RIGHT);
        // 12 sp in pixels, so the counter follows the user's font scale.
        counterPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Limits the text to maxLength characters; 0 or less removes the limit and the counter.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // setFilters replaces the whole filter array, so any filter set earlier, such as one from
        // XML, is dropped.
        setFilters(maxLength > 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxLength)} : new InputFilter[0]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxLength > 0) {
            // Example: five characters typed with a limit of 20 draws "5/20".
            int length = getText() == null ? 0 : getText().length();
            counterPaint.setColor(getCurrentHintTextColor());
            // Scroll offsets are added because the canvas of a scrolled EditText is translated by
            // them; the baseline sits half the bottom padding up, raised by the descent so letters
            // stay clear of the edge.
            canvas.drawText(length + "/" + maxLength,
                    getScrollX() + getWidth() - getPaddingRight(),
                    getScrollY() + getHeight() - getPaddingBottom() / 2f - counterPaint.descent(),
                    counterPaint);
        }
    }
}
