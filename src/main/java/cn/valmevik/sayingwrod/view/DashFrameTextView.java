/*
 * Draws a dashed rectangle around the text view's bounds after the text, in the colour the text is
 * currently drawn in.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带虚线边框的文字（模板文字编辑时的预览框），边框颜色与文字颜色相同。
 */
public class DashFrameTextView extends AppCompatTextView {

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();

    public DashFrameTextView(Context context) {
        this(context, null);
    }

    public DashFrameTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DashFrameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        // Stroke of 1 dp with 4 dp dashes and 3 dp gaps.
        framePaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = framePaint.getStrokeWidth() / 2f;
        // Inset by half a stroke so the full line width lies inside the view.
        frame.set(half, half, getWidth() - half, getHeight() - half);
        // Read on every draw so the frame follows colour-state changes such as pressed or
        // disabled.
        framePaint.setColor(getCurrentTextColor());
        canvas.drawRect(frame, framePaint);
    }
}
