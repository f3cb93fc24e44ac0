/*
 * Fills drawRect with rounded bars standing on a line paddingVertical above its bottom edge. Each
 * bar's height comes from the wave algorithm for that column and the stick time. A horizontal
 * linear gradient across four fixed colors is rebuilt from drawRect on every frame.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.IWaveAlgorithm;

/**
 * 波浪背景
 * 数量填满
 */
public class DrawWaveGroundDecorator<T extends SentenceText> extends AbstractDecorator<T> {
    /**
     * Gap between the bars' base and drawRect.bottom.
     */
    private float paddingVertical = 0;//垂直间隔
    /**
     * With null positions, the gradient spreads these four colors evenly from left to right.
     */
    private int[] colors;//矩形不同颜色
    private Paint bgPaint;
    private IWaveAlgorithm waveAlgorithm;
    public DrawWaveGroundDecorator(Decotator<T> next,float paddingVertical, IWaveAlgorithm algorithm) {
        super(next);
        this.waveAlgorithm = algorithm;
        this.paddingVertical = paddingVertical;
        bgPaint = new Paint();
        colors = new int[4];
        colors[0]= Color.parseColor("#F8E500");
        colors[1]= Color.parseColor("#70186A");
        colors[2]= Color.parseColor("#FC7C00");
        colors[3]= Color.parseColor("#002671");
    }

    @Override
    public void onDraw(Canvas canvas, Paint mPaint, RectF drawRect, T sentenceText, TextStyleBean mStyleBean, MeasureInfo mMeasureInfo, long mStickTime, float mRotateDegreeY, float mRotateDegreeX, float mRotateDegreeZ, PointF pivot, boolean isDraft) {
        super.onDraw(canvas, mPaint, drawRect, sentenceText, mStyleBean, mMeasureInfo, mStickTime, mRotateDegreeY, mRotateDegreeX, mRotateDegreeZ, pivot, isDraft);
        if(canvas == null || mPaint == null || drawRect == null ||
                sentenceText == null || mStyleBean == null || bgPaint == null
                || waveAlgorithm == null){
            return ;
        }

        //填充滚动显示
        float cellWidth = mPaint.getTextSize() * 0.15f * mRotateDegreeX;  //单元宽度
        // Example: text size 40 and mRotateDegreeX 1 give cellWidth 6, a cap of 180 and padding 9.
        float maxHeight = 30 * cellWidth;  //最大高度为  宽 30 字
        float horizontalPadding = cellWidth*1.5f;//水平间隔
        //绘制
        int temp = (int) (mStickTime / 120);
        int index = (int) drawRect.left;
        // The shader is recreated from the current drawRect on each frame, so the gradient follows
        // the rect when it moves or resizes.
        int colorIndex = 0;
        //设置渐变色
        bgPaint.setShader(new LinearGradient(drawRect.left, drawRect.top, drawRect.right,
                drawRect.top, colors, null, Shader.TileMode.CLAMP));
        //下中间
        while (index < drawRect.right) {
            //长方块高度
            float waveHeight = waveAlgorithm.waveHeight(colorIndex, cellWidth, maxHeight,mStickTime,temp);
            // Example: bottom 300, padding 10 and wave 50 give a bar from y 240 to 290, with
            // corner radius equal to the cell width.
            canvas.drawRoundRect(index, drawRect.bottom - paddingVertical - waveHeight,
                    index + cellWidth, drawRect.bottom - paddingVertical, cellWidth, cellWidth, bgPaint);
            // The step is 2.5 cell widths, truncated to int after adding.
            index = (int) (index + (cellWidth + horizontalPadding));
            //颜色索引
            colorIndex++;
        }
    }


}
