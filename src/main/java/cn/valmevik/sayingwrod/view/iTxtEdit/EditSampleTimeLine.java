/*
 * Draws a vertical time ruler with ticks every 500 ms. init builds the ticks from the total time
 * and unit height in EditParams2, and onDraw redraws them on every frame, shifted by the scroll
 * offset. Each tick is a horizontal segment starting at the left side width. Whole seconds get a
 * long tick and a label, other ticks are short. A vertical spine joins the start points of the
 * first and last ticks. init must run before onDraw.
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
public class EditSampleTimeLine implements IIDraw {

    private EditParams2 mParams;

    private float step = 0;

    private float[] pointsTotal;

    private float totalHeight;

    private float totalWidth;

    private float txtPadding = 10;

    private Paint paint;

    private float fontHeight = 0;

    private List<DrawParam> drawParams;

    public EditSampleTimeLine(String color){
        paint = new Paint();
        paint.setColor(Color.parseColor(color));
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(30);
        // The text height is measured once here, at text size 30, and onDraw uses it to centre
        // each label on its tick.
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
        // 每500毫秒一个刻度，整秒处画长刻度并显示文字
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
            // tempStep/1000 is integer division before the "#0.0" format, so 2000 ms becomes
            // "2.0'" and 1500 ms becomes "1.0'". Only the whole-second labels are ever drawn.
            drawParam.drawStr = formatDrawStr((tempStep/1000)) + "'";
            drawParams.add(drawParam);
            tempStep += 500;
            unit++;
        }
        if (drawParams != null
                && drawParams.size() > 0) {
            // The height ends at the last tick's y; for example, five ticks at unit height 50 give
            // 200. Content height is used only when there are no ticks.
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
     *
     * @param paint
     * @return
     */
    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative and descent positive, so this gives the ascent's size minus the
        // descent. For example, ascent -28 and descent 7 give 21, and the cast truncates any
        // fraction.
        return (int) -(fm.ascent + fm.descent);
    }

    @Override
    public void onDraw(Canvas canvas, float offsetH) {
        // The emptiness check is needed because the spine end points below call get(0) and
        // get(size - 1).
        if (canvas != null
                && drawParams != null
                && !drawParams.isEmpty()) {
            // Every tick y has this subtracted from it. For example, offsetH -500 and a header of
            // 100 shift the ruler up by 400. An offset smaller than the header gives a negative
            // shift, which moves the ruler down.
            float canvasOffsetH = Math.abs(offsetH) - mParams .getHeaderTotalHeight();
            float firstLineStartX =  drawParams.get(0).startX;
            float firstLineStartY =  drawParams.get(0).startY - canvasOffsetH;
            float lastLineDrawX =  drawParams.get( drawParams.size() - 1).startX;
            float lastLineDrawY =  drawParams.get( drawParams.size() - 1).startY - canvasOffsetH;
            for(int i = 0; i <  drawParams.size() ;i++){
                canvas.drawLine(drawParams.get(i).startX, drawParams.get(i).startY - canvasOffsetH, drawParams.get(i).endX, drawParams.get(i).endY - canvasOffsetH, paint);
                if (drawParams.get(i).needDrawStr) {
                    // The label starts 10 pixels right of the tick's end, and adding half the font
                    // height puts its middle on the tick's y.
                    canvas.drawText(drawParams.get(i).drawStr, drawParams.get(i).endX + txtPadding, drawParams.get(i).endY - canvasOffsetH + fontHeight / 2, paint);
                }
            }
            // The spine runs along the shared startX from the first tick to the last.
            canvas.drawLine(firstLineStartX, firstLineStartY, lastLineDrawX, lastLineDrawY, paint);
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

    private static class DrawParam {
        public float startX;
        public float startY;
        public float endX;
        public float endY;
        public String drawStr;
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
