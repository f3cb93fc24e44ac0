/*
 * Fills drawRect with a row of hollow rounded columns, each as tall as the rect, with a filled
 * ball inside each one. The ball's height comes from the wave algorithm for that column and the
 * stick time. A single paint is shared for stroke and fill, with a gradient shader from
 * DazzlingUtil when one is returned.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.IWaveAlgorithm;

/**
 * 小球背景
 * 数量填满
 */
public class DrawWave3GroundDecorator<T extends SentenceText> extends AbstractDecorator<T> {
    /**
     * Gradient colors passed to DazzlingUtil, with red at both ends.
     */
    private int[] colors = new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.RED};
    private Paint bgPaint;
    private IWaveAlgorithm waveAlgorithm;

    public DrawWave3GroundDecorator(Decotator<T> next, IWaveAlgorithm algorithm) {
        super(next);
        this.waveAlgorithm = algorithm;
        bgPaint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas, Paint mPaint, RectF drawRect, T sentenceText, TextStyleBean mStyleBean, MeasureInfo mMeasureInfo, long mStickTime, float mRotateDegreeY, float mRotateDegreeX, float mRotateDegreeZ, PointF pivot, boolean isDraft) {
        super.onDraw(canvas, mPaint, drawRect, sentenceText, mStyleBean, mMeasureInfo, mStickTime, mRotateDegreeY, mRotateDegreeX, mRotateDegreeZ, pivot, isDraft);
        if (canvas == null || mPaint == null || drawRect == null ||
                sentenceText == null || mStyleBean == null || bgPaint == null
                || waveAlgorithm == null) {
            return;
        }
        //填充滚动显示
        float cellWidth = mPaint.getTextSize() * 0.25f * mRotateDegreeX;  //单元宽度
        // The ball's travel is capped at 0.6 of the rect height; a height of 100 gives 60.
        float maxHeight = 1 * drawRect.height() * 0.6f;  //最大高度为 0.6 倍高度
        float horizontalPadding = cellWidth * 1.5f;//水平间隔
        //绘制
        int temp = (int) (mStickTime / 120);
        int index = (int) drawRect.left;
        int colorIndex = 0;
        // The shader is applied only when non-null; otherwise the paint keeps whatever shader it
        // already had.
        Shader linearGradient = DazzlingUtil.getInstance().getDazzlingEnternal(1, colors, drawRect.centerX(), drawRect.centerY(),drawRect.width(),drawRect.height());
        if(linearGradient != null){
            bgPaint.setShader(linearGradient);
        }
        //绘制空心圆角矩形
        while (index < drawRect.right) {
            // A cell width of 1f is passed here rather than the drawn width, with maxHeight as the
            // cap.
            float waveHeight = waveAlgorithm.waveHeight(colorIndex, 1f, maxHeight, mStickTime, temp);
            // The style is reset on every column because the same paint switches to FILL for the
            // ball below. The stroke width scales with mRotateDegreeX, so 1.5 gives 3 px.
            bgPaint.setStyle(Paint.Style.STROKE);
            bgPaint.setStrokeWidth(2*mRotateDegreeX);
            // Each column runs from drawRect.top to drawRect.bottom, with the corner radius equal
            // to its width.
            canvas.drawRoundRect(index, drawRect.top, index + cellWidth,
                    drawRect.bottom, cellWidth, cellWidth, bgPaint);
            //实心圆球
            bgPaint.setStyle(Paint.Style.FILL);
            // The ball rests 20% of the height above the bottom and rises by waveHeight. Example:
            // bottom 200, height 100, wave 60 puts its center at 200 − 20 − 60 = 120, with radius
            // half the cell width.
            canvas.drawCircle(index + cellWidth / 2, drawRect.bottom - 0.2f * drawRect.height() - waveHeight, cellWidth / 2, bgPaint);
            // The step is 2.5 cell widths, truncated to int.
            index = (int) (index + (cellWidth + horizontalPadding));
            //颜色索引
            colorIndex++;
        }


    }
}
