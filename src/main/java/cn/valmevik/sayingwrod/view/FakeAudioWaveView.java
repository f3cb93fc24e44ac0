/*
 * Draws a static row of rounded vertical bars across the whole width of the view, like an audio
 * waveform. The three-argument constructor, which the other two delegate to, reads bar colour, bar
 * width and gap once from styled attributes. onDraw then lays the bars out left to right on each
 * redraw.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.valmevik.sayingwrod.R;

public class FakeAudioWaveView extends View {
    private Paint paint;
    //线条颜色
    private int lineColor = 0xffffffff;
    //线宽
    private float lineWidth = 5;
    //间隔
    private float lineSpace = 5;

    public FakeAudioWaveView(Context context) {
        this(context, null);
    }

    public FakeAudioWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FakeAudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FakeAudioWaveView);
        // 属性下标：0 线条颜色，1 间隔，2 线宽
        lineColor = ta.getColor(0, 0xffffffff);
        lineWidth = ta.getDimension(2, 5);
        lineSpace = ta.getDimension(1, 5);
        // The TypedArray is recycled once all three values are read; a missing attribute falls
        // back to white or to 5 pixels.
        ta.recycle();

        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int i = 1;

        for (int j = 0; j < getWidth(); ) {
            float left = j;
            float halfOffset = getHeight() * 0.35f;
            float top = halfOffset;
            float right = j+lineWidth;
            float bottom = getHeight() * 0.65f;

            // A corner radius of half the bar width fully rounds both ends of each bar.
            float rx = lineWidth/2;
            float ry = lineWidth/2;

            // 每隔几根线画一根较长的线，形成波形效果
            if (i % 4 == 0) {
                top = getHeight() * 0.25f;
                bottom = getHeight() * 0.75f;
            } else if ((i+1) % 4 == 0){
                top = getHeight() * 0.3f;
                bottom = getHeight() * 0.7f;
            }

            canvas.drawRoundRect(left, top, right, bottom, rx, ry, paint);
            // Advances by bar width plus gap, truncated to int: width 5.5 and gap 5 place bars at
            // 0, 10, 20 rather than 0, 10.5, 21.
            j = (int) (left + (lineWidth + lineSpace));
            i++;
        }
    }
}
