/*
 * Builds and draws a vertical time ruler in the same way as the 500 ms version, but with a tick
 * every 200 ms. init turns the total time into tick segments laid one unit height apart, with long
 * labelled ticks on whole seconds. onDraw then shifts them by the scroll offset less the header
 * height and joins them with a vertical spine. Any exception thrown while drawing is caught and
 * ignored, so that frame simply lacks the ruler. init must run before onDraw.
 */
package cn.valmevik.sayingwrod.view.iTxtEdit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *  绘制时间线
 */
public class EditTimeLine implements IIDraw {

    private EditParams2 mParams;

    private float step = 0;

    private float[] pointsTotal;

    private float totalHeight;

    private float totalWidth;

    private float txtPadding = 10;

    private Paint paint;

    private float fontHeight = 0;

    private List<DrawParam> drawParams;

    public EditTimeLine(String color){
        paint = new Paint();
        paint.setColor(Color.parseColor(color));
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(30);
        // The text height is measured once here, at text size 30, so that labels can be centred
        // vertically on their ticks.
        fontHeight = getTextHeight(paint);
    }

    @Override
    public void init(EditParams2 params) {
        this.mParams = params;
        //每个刻度的距离
        step = params.getNumHeightPerUnit();
        drawParams = new ArrayList<>();
        DrawParam drawParam;
        long unit = 0;
        long tempStep = 0;
        // 每200毫秒一个刻度，整秒处画长刻度并显示文字
        while (mParams != null
                && tempStep < mParams.getTotalTime()) {
            drawParam = new DrawParam();
            drawParam.startX = mParams.getLeftSideColorWidth();
            drawParam.startY = unit * mParams.getNumHeightPerUnit();
            drawParam.endY = unit * mParams.getNumHeightPerUnit();
            if (tempStep % 1000 == 0) {
                drawParam.endX = mParams.getLeftSideColorWidth() + mParams.getNumLineLongW();
                drawParam.needDrawStr = true;
            } else {
                drawParam.endX = mParams.getLeftSideColorWidth() + mParams.getNumLineShortW();
                drawParam.needDrawStr = false;
            }
            // Whole seconds come from integer division and are then formatted, so 3000 ms gives
            // "3.0'". Short ticks store a label too, but it is never drawn.
            drawParam.drawStr = formatDrawStr((tempStep/1000)) + "'";
            drawParams.add(drawParam);
            tempStep += 200;
            unit++;
        }
        if (drawParams != null
                && drawParams.size() > 0) {
            // The height is the last tick's y, not one unit past it; for example, five ticks at
            // unit height 40 give 160.
            totalHeight = drawParams.get(drawParams.size() - 1).startY;
        } else {
            totalHeight = mParams.getContentTotalHeight();
        }
        totalWidth = mParams.getCanvasWidth();
    }

    /**
     * 格式化画图上面的文字
     * @param num
     * @return
     */
    private String formatDrawStr(float num) {
        DecimalFormat df = new DecimalFormat("#0.0");
        return df.format(num);
    }

    /**
     * 获取文字的高度
     * @param paint
     * @return
     */
    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The result is the ascent's size minus the descent, truncated to an int; for example,
        // ascent -28 and descent 7 give 21.
        return (int) -(fm.ascent + fm.descent);
    }

    @Override
    public void onDraw(Canvas canvas, float offsetH) {
        // With no ticks, get(0) throws an IndexOutOfBoundsException, which the empty catch
        // swallows, so nothing is drawn.
        try {
            if (canvas != null
                    && drawParams != null) {

                // For example, offsetH -300 and a header of 100 move every tick up by 200 content
                // pixels.
                float canvasOffsetH = Math.abs(offsetH) - mParams.getHeaderTotalHeight();

                float firstLineStartX = drawParams.get(0).startX;
                float firstLineStartY = drawParams.get(0).startY - canvasOffsetH;

                float lastLineDrawX = drawParams.get(drawParams.size() - 1).startX;
                float lastLineDrawY = drawParams.get(drawParams.size() - 1).startY - canvasOffsetH;

                for (int i = 0; i < drawParams.size(); i++) {
                    canvas.drawLine(drawParams.get(i).startX, drawParams.get(i).startY - canvasOffsetH, drawParams.get(i).endX, drawParams.get(i).endY - canvasOffsetH, paint);
                    if (drawParams.get(i).needDrawStr) {
                        // The label is offset 10 pixels to the right of the long tick's end, and
                        // half the font height centres it on the tick line.
                        canvas.drawText(drawParams.get(i).drawStr, drawParams.get(i).endX + txtPadding, drawParams.get(i).endY - canvasOffsetH + fontHeight / 2, paint);
                    }
                }
                // The spine is drawn after the ticks, along their common startX, from the first
                // tick's y to the last tick's y.
                canvas.drawLine(firstLineStartX, firstLineStartY, lastLineDrawX, lastLineDrawY, paint);
            }
        }catch (Exception ex){

        }

    }


    @Override
    public float getTotalWidth() {
        return this.totalWidth;
    }

    @Override
    public float getTotalHeight() {
        return totalHeight;
    }

    /**
     * The coordinates are in unscrolled content space, and onDraw subtracts the offset when
     * drawing. toString leaves out the label and its flag.
     */
    private static class DrawParam {
        //绘制的初始X
        public float startX;
        //绘制的初始Y
        public float startY;
        //绘制的终点X
        public float endX;
        //绘制的终点Y
        public float endY;
        //绘制的文字
        public String drawStr;
        //标记是否应展示文字
        public boolean needDrawStr = false;

        @Override
        public String toString() {
            return "DrawParam{"
                    + "startX=" + startX
                    + ", startY=" + startY
                    + ", endX=" + endX
                    + ", endY=" + endY
                    + '}';
        }
    }
}
