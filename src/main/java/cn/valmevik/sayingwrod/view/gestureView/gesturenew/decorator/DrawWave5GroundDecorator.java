/*
 * Fills drawRect with columns of three small rounded bars, centered on its top edge, its vertical
 * middle and its bottom edge. When an algorithm is present, its per-column value picks one of
 * those three positions for an extra larger bar: 1 for top, 2 for middle, 3 for bottom. All bars
 * share one fill paint, with a gradient shader from DazzlingUtil when one is returned.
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

import java.util.Random;

/**
 * 跳动背景
 * 数量填满
 */
public class DrawWave5GroundDecorator<T extends SentenceText> extends AbstractDecorator<T> {
    /**
     * Gradient colors passed to DazzlingUtil, with red at both ends.
     */
    private int[] colors = new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.RED};
    private Paint bgPaint;
    /**
     * May be null; the guard below does not check it, and without it only the small bars are
     * drawn.
     */
    private IWaveAlgorithm algorithm;//跳动位置计算

    public DrawWave5GroundDecorator(Decotator<T> next, IWaveAlgorithm algorithm) {
        super(next);
        this.algorithm = algorithm;
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas, Paint mPaint, RectF drawRect, T sentenceText, TextStyleBean mStyleBean, MeasureInfo mMeasureInfo, long mStickTime, float mRotateDegreeY, float mRotateDegreeX, float mRotateDegreeZ, PointF pivot, boolean isDraft) {
        super.onDraw(canvas, mPaint, drawRect, sentenceText, mStyleBean, mMeasureInfo, mStickTime, mRotateDegreeY, mRotateDegreeX, mRotateDegreeZ, pivot, isDraft);
        // Unlike the guard in the other wave decorators, this one lets a null algorithm through.
        if (canvas == null || mPaint == null || drawRect == null ||
                sentenceText == null || mStyleBean == null || bgPaint == null) {
            return;
        }
        //填充滚动显示
        float cellWidth = mPaint.getTextSize() * 0.12f * mRotateDegreeX;  //单元宽度
        // Example: text size 50 and mRotateDegreeX 1 give cellWidth 6, cellHeight 9, padding 15,
        // so a 21 px step.
        float cellHeight = cellWidth * 1.5f;
        float horizontalPadding = cellWidth * 2.5f;//水平间隔
        //绘制
        int temp = (int) (mStickTime / 120);
        // Bars are centered on index rather than starting at it, so the first column extends half
        // a cell left of drawRect.
        int index = (int) drawRect.left;
        int colorIndex = 0;
        //设置渐变色
        Shader linearGradient = DazzlingUtil.getInstance().getDazzlingEnternal(1, colors, drawRect.centerX(), drawRect.centerY(),drawRect.width(),drawRect.height());
        if(linearGradient != null){
            bgPaint.setShader(linearGradient);
        }
        Random random = new Random();
        // The top and bottom bars are centered on the rect's edges, so half of each lies outside
        // drawRect.
        while (index < drawRect.right) {
            //三个长方块
            //上
            canvas.drawRoundRect(index - cellWidth/2, drawRect.top - cellHeight / 2,
                    index + cellWidth / 2, drawRect.top + cellHeight / 2, cellWidth/2, cellWidth/2, bgPaint);
            //中
            canvas.drawRoundRect(index - cellWidth/2, drawRect.centerY() - cellHeight / 2,
                    index + cellWidth / 2, drawRect.centerY() + cellHeight / 2, cellWidth/2, cellWidth/2, bgPaint);
            //下
            canvas.drawRoundRect(index - cellWidth/2, drawRect.bottom - cellHeight / 2,
                    index + cellWidth / 2, drawRect.bottom + cellHeight / 2, cellWidth/2, cellWidth/2, bgPaint);

            //动画 波形表格
            if (algorithm != null) {
                // The value is truncated to int; only 1, 2 and 3 draw a large bar, and any other
                // value adds nothing.
                int num = (int) algorithm.waveHeight(colorIndex, 1f, 20, mStickTime, temp);
                // The large bar is twice the small width and three times its height. With the
                // example values that is 12 by 27, with corner radius 6.
                if (num == 1) {//向上跳动
                    canvas.drawRoundRect(index - cellWidth, drawRect.top - cellHeight * 3 /2,
                            index + cellWidth, drawRect.top + cellHeight * 3 /2, cellWidth, cellWidth, bgPaint);
                } else if (num == 2) {//居中
                    canvas.drawRoundRect(index - cellWidth, drawRect.centerY() - cellHeight * 3 /2,
                            index + cellWidth, drawRect.centerY() + cellHeight * 3 /2, cellWidth, cellWidth, bgPaint);
                } else if (num == 3) {//向下
                    canvas.drawRoundRect(index - cellWidth, drawRect.bottom - cellHeight * 3 /2,
                            index + cellWidth, drawRect.bottom + cellHeight * 3 /2, cellWidth, cellWidth, bgPaint);
                }
            }
            // The step is 3.5 cell widths, truncated to int.
            index = (int) (index + (cellWidth + horizontalPadding));
            //颜色索引
            colorIndex++;
        }

    }

}
