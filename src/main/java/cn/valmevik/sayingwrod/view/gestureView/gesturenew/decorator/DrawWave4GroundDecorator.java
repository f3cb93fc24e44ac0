/*
 * Fills drawRect with columns of stacked rectangles growing upward from the bottom edge. The
 * number of rectangles per column comes from the wave algorithm. Every fourth column also gets a
 * pulsing star bitmap whose height comes from a second algorithm. Both share a gradient shader
 * from DazzlingUtil when one is returned. Star bitmaps are taken in turn from the supplied list.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.IWaveAlgorithm;

import java.util.List;

/**
 * 长条背景
 * 数量填满
 */
public class DrawWave4GroundDecorator<T extends SentenceText> extends AbstractDecorator<T> {
    /**
     * Gradient colors, with the same color at both ends.
     */
    private int[] colors;//矩形不同颜色
    private Paint bgPaint;
    private IWaveAlgorithm waveAlgorithm;
    /**
     * Used in rotation, one per star drawn.
     */
    private List<Bitmap> bitmaps;//五角星图片集合
    /**
     * Optional; when it is null, or the list is null or empty, no stars are drawn.
     */
    private IWaveAlgorithm starAlgorithm;//星在格子的坐标计算
    public DrawWave4GroundDecorator(Decotator<T> next, IWaveAlgorithm algorithm, IWaveAlgorithm starAlgorithm, List<Bitmap> list) {
        super(next);
        this.bitmaps = list;
        this.waveAlgorithm = algorithm;
        this.starAlgorithm = starAlgorithm;
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        colors = new int[3];
        colors[0]= Color.parseColor("#6F156A");
        colors[1]= Color.parseColor("#F8E500");
        colors[2]= Color.parseColor("#6F156A");
    }

    @Override
    public void onDraw(Canvas canvas, Paint mPaint, RectF drawRect, T sentenceText, TextStyleBean mStyleBean, MeasureInfo mMeasureInfo, long mStickTime, float mRotateDegreeY, float mRotateDegreeX, float mRotateDegreeZ, PointF pivot, boolean isDraft) {
        super.onDraw(canvas, mPaint, drawRect, sentenceText, mStyleBean, mMeasureInfo, mStickTime, mRotateDegreeY, mRotateDegreeX, mRotateDegreeZ, pivot, isDraft);
        if(canvas == null || mPaint == null || drawRect == null ||
                sentenceText == null || mStyleBean == null || bgPaint == null
                || waveAlgorithm == null){
            return ;
        }

        //绘制 长条,不显示负值部分
        float cellWidth = mPaint.getTextSize() * 0.4f * mRotateDegreeX;  //单元宽度
        // Example: text size 40 and mRotateDegreeX 1 give cellWidth 16, cellHeight 8 and padding
        // 3.2.
        float cellHeight = cellWidth / 2;  //单元高度,取宽度的一半

        //填充滚动显示
        float horizontalPadding = cellWidth * 0.2f;//水平间隔
        //绘制
        int temp = (int) (mStickTime / 120);
        int index = (int) drawRect.left;
        int colorIndex = 0;
        // Counts stars actually drawn, so the bitmaps cycle in order regardless of column numbers.
        int starIndex = 0;
        //设置渐变色
        Shader linearGradient = DazzlingUtil.getInstance().getDazzlingEnternal(1, colors, drawRect.centerX(), drawRect.centerY(),drawRect.width(),drawRect.height());
        // Without a returned shader, the paint keeps its previous shader.
        if(linearGradient != null){
            bgPaint.setShader(linearGradient);
        }
        //下中间
        while (index < drawRect.right) {
            //长方块数量
            int num = (int) waveAlgorithm.waveHeight(colorIndex, 1f, 20f, mStickTime, temp);
            //绘制柱状长条 从drawRect.bottom 下面往上画
            for(int i = 0;i < num;i++){//通过循环绘制小的正方形长条
                // Rectangle i spans from bottom − padding·i − (i+1)·cellHeight to bottom −
                // padding·i − i·cellHeight. With the example values, i=0 covers bottom−8 to bottom
                // and i=1 covers bottom−19.2 to bottom−11.2, leaving a 3.2 gap. A count of zero or
                // less draws nothing.
                canvas.drawRect(index, drawRect.bottom - horizontalPadding * i - (i + 1) * cellHeight,
                        index + cellWidth, drawRect.bottom - horizontalPadding * i - cellHeight * i,  bgPaint);
            }
            //每隔四列绘制星星
            if (colorIndex % 4 == 0 && starAlgorithm != null && bitmaps != null && !bitmaps.isEmpty() ) {
                //先取余
                int starModIndex = starIndex % bitmaps.size();
                // Columns 0, 4, 8… take bitmaps 0, 1, 2…, wrapping at the list size.
                Bitmap bitmap = bitmaps.get(starModIndex);
                //星的波动曲线
                float yIndex = starAlgorithm.waveHeight(colorIndex, 0f, 20 * cellHeight * 0.5f, mStickTime, temp);
                // The star's center sits yIndex above the bottom edge; the cap passed in is 10
                // cell heights.
                drawStar(canvas, index, drawRect.bottom - yIndex, mStickTime, bitmap);
                starIndex++;
            }
            // The step is 1.2 cell widths, truncated to int.
            index = (int) (index + (cellWidth + horizontalPadding));
            //颜色索引
            colorIndex++;
        }

    }

    /**
     * 绘制星星
     */
    private void drawStar(Canvas canvas, float x, float y, long mStickTime, Bitmap bitmap){
        // Returns without drawing when BitmapUtil reports the bitmap as not usable.
        if(!BitmapUtil.isBitmapEnable(bitmap))
            return;
        // Builds a 500 ms triangle wave from 0 up to 1 and back. At 125 ms it gives 0.5; at 250 ms
        // it gives 1; at 375 ms it gives 0.5 again.
        float rate = mStickTime % 500f / 500f;
        if (rate > 0.5f) {//缩小
            rate = (1 - rate) / 0.5f;
        } else {//放大
            rate = rate / 0.5f;
        }
        //宽高倍率
        rate =  rate * 2f;//控制缩放倍数
        //根据bitmap宽高缩放
        float scaleX = bitmap.getWidth() * rate + bitmap.getWidth();
        float scaleY = bitmap.getHeight() * rate + bitmap.getHeight();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The destination is centered on (x, y), with edges truncated to int.
        Rect rect2 = new Rect((int)(x - scaleX / 2), (int)(y - scaleY / 2), (int)(x + scaleX / 2), (int)(y + scaleY / 2));
        canvas.drawBitmap(bitmap, rect, rect2, null);
    }
}
