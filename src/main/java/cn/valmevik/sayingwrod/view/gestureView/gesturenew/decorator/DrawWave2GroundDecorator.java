/*
 * Fills drawRect from left to right with rounded bars centered on its vertical middle. Each bar's
 * height comes from the wave algorithm for that column and the stick time. Colors cycle through
 * five fixed values by column.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.IWaveAlgorithm;

/**
 * 波浪背景
 * 数量填满
 */
public class DrawWave2GroundDecorator<T extends SentenceText> extends AbstractDecorator<T> {
    /**
     * One color per column, repeating every five columns.
     */
    private int[] colors;//矩形不同颜色
    private Paint bgPaint;
    private IWaveAlgorithm waveAlgorithm;
    public DrawWave2GroundDecorator(Decotator<T> next, IWaveAlgorithm algorithm) {
        super(next);
        this.waveAlgorithm = algorithm;
        bgPaint = new Paint();
        colors = new int[5];
        colors[0]= Color.parseColor("#13AAF6");
        colors[1]= Color.parseColor("#FB193B");
        colors[2]= Color.parseColor("#FFF01D");
        colors[3]= Color.parseColor("#1BFE76");
        colors[4]= Color.parseColor("#1619FF");
    }

    @Override
    public void onDraw(Canvas canvas, Paint mPaint, RectF drawRect, T sentenceText, TextStyleBean mStyleBean, MeasureInfo mMeasureInfo, long mStickTime, float mRotateDegreeY, float mRotateDegreeX, float mRotateDegreeZ, PointF pivot, boolean isDraft) {
        super.onDraw(canvas, mPaint, drawRect, sentenceText, mStyleBean, mMeasureInfo, mStickTime, mRotateDegreeY, mRotateDegreeX, mRotateDegreeZ, pivot, isDraft);
        // Any missing input skips this decorator's bars; the inherited draw has already run by
        // then.
        if(canvas == null || mPaint == null || drawRect == null ||
                sentenceText == null || mStyleBean == null || bgPaint == null
                || waveAlgorithm == null){
            return ;
        }

        //填充滚动显示
        float cellWidth = mPaint.getTextSize() * 0.15f * mRotateDegreeX;  //单元宽度
        // The cap handed to the algorithm is 30 cell widths. Example: text size 40 and
        // mRotateDegreeX 1 give cellWidth 6, maxHeight 180, padding 9, so a 15 px step per column.
        float maxHeight = 30 * cellWidth;  //最大高度为  宽 30 字
        float horizontalPadding = cellWidth*1.5f;//水平间隔
        //绘制
        int temp = (int) (mStickTime / 120);
        // Column x positions are ints: the start is truncated from drawRect.left and each step is
        // truncated again.
        int index = (int) drawRect.left;
        int colorIndex = 0;
        //垂直居中
        while (index < drawRect.right) {

            //循环颜色
            bgPaint.setColor(colors[colorIndex % colors.length]);
            //长方块高度
            float waveHeight = waveAlgorithm.waveHeight(colorIndex, cellWidth, maxHeight,mStickTime,temp);
            // Top and bottom sit half the wave height either side of centerY, and the corner
            // radius equals the cell width.
            canvas.drawRoundRect(index, drawRect.centerY() - waveHeight / 2,
                    index + cellWidth, drawRect.centerY() + waveHeight / 2, cellWidth, cellWidth, bgPaint);
            // The step is cell width plus padding, 2.5 cell widths, truncated after adding.
            index = (int) (index + (cellWidth + horizontalPadding));
            //颜色索引
            colorIndex++;
        }
    }


}
