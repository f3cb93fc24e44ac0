/*
 * Draws the playback cursor as a horizontal line with the current time printed above its right
 * end. It uses an EditParams2 for layout and an EditOnTouchEvent for the position. init creates
 * the paints and reads the layout, so it must run before onDraw. setTouchEventCallback must also
 * be called first, because onDraw reads event.getCurrentPos() without a null check. The line runs
 * from the canvas centre to the right padding and is shaded white to red by a gradient.
 */
package cn.valmevik.sayingwrod.view.iTxtEdit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.view.gestureView.Text2BitmapUtils;

/**
 * 绘制当前播放位置的游标线和时间
 */
public class EditSampleCursor implements IIDraw {

    EditParams2 params = null;
    private LinearGradient linearGradient;
    /**
     * These screen-height values only last until init, which replaces both paddings with values
     * taken from params.
     */
    private float paddingLeft = ScreenUtils.getScreenHeight() / 15;
    private float paddingRight = ScreenUtils.getScreenHeight() / 15;
    /**
     * 画笔
     */
    private Paint headerPaint;
    private Paint textPaint;
    /**
     * 触摸事件回调，提供当前播放位置
     */
    private EditOnTouchEvent event;
    /**
     * 绘制宽度
     */
    private float totalWidth,totalHeight;
    private float txtLineStartX, txtLineStartY, txtLineEndX, txtLineEndY;
    /**
     * 渐变颜色
     */
    private int[] lineGradientColor;

    @Override
    public void init(EditParams2 params) {
        // 初始化参数
        this.params = params;

        // 初始化画笔
        headerPaint = new Paint();
        headerPaint.setColor(Color.parseColor("#FF5D5D"));
        headerPaint.setTextAlign(Paint.Align.CENTER);
        headerPaint.setTextSize(10);
        headerPaint.setStrokeWidth(5);
        headerPaint.setStyle(Paint.Style.STROKE);

        // For example, a side width of 40 and a long-tick width of 60 give paddingLeft 200 and
        // paddingRight 40.
        paddingLeft = params.getLeftSideColorWidth()  + params.getNumLineLongW() + 100;
        paddingRight = params.getLeftSideColorWidth();

        textPaint = new Paint();
        textPaint.setTextSize(40);
        textPaint.setColor(Color.parseColor("#FF5D5D"));

        // With a 1080-wide canvas and the paddings from the example above, totalWidth is 1080 -
        // 200 - 40 = 840.
        totalWidth = params.getCanvasWidth() - paddingLeft - paddingRight;

        lineGradientColor = new int[]{
                Color.parseColor("#ffffff"),
                Color.parseColor("#FF5D5D"),
        };

    }

    /**
     * 设置触摸事件回调
     * @param event
     */
    @Override
    public void setTouchEventCallback(EditOnTouchEvent event) {
        this.event = event;
    }


    /**
     * 绘制
     */
    @Override
    public void onDraw(Canvas canvas, float offsetH) {
        if (canvas != null) {

            // save and restore keep the header translation from leaking into whatever else draws
            // on this canvas afterwards.
            canvas.save();
            // After the shift, y = 0 is the top edge of the body below the header, which is where
            // the cursor line is drawn.
            canvas.translate(0, params.getHeaderTotalHeight());

            // 播放线从画布中间画到右侧留白处
            txtLineStartX = params.getCanvasWidth() / 2.0F;
            txtLineStartY = 0;

            txtLineEndX = params.getCanvasWidth() - paddingRight;
            txtLineEndY = 0;

            if (canvas != null) {
                float bodyEndX = txtLineEndX;
                float headerEndX = txtLineStartX;
                String timeStr = TimeUtil.secToTime(event.getCurrentPos());
                //计算出文字宽度
                int textWidth = (int) textPaint.measureText(timeStr);
                //文字右端对齐线的终点
                float real_x = bodyEndX - textWidth;
                // The baseline sits half of headerPaint's text height (size 10) above the line,
                // not half of textPaint's, so the label rests just above the stroke.
                canvas.drawText(timeStr, real_x, txtLineStartY - Text2BitmapUtils.getRealTextHeight(headerPaint) / 2.0F, textPaint);
                // The gradient is built once, from the first draw's coordinates, and then cached,
                // so a later change in canvas width does not move its colour stops.
                if (linearGradient == null) {
                    linearGradient = new LinearGradient(headerEndX, 0, bodyEndX,
                            0, lineGradientColor, null, Shader.TileMode.CLAMP);
                }
                // headerPaint draws a 5-pixel stroke that the shader fades from white at the
                // centre to red at the right end.
                headerPaint.setShader(linearGradient);
                canvas.drawLine(headerEndX, txtLineStartY,
                        bodyEndX, 0, headerPaint);
            }

            canvas.restore();
        }
    }

    @Override
    public float getTotalWidth() {
        return totalWidth;
    }

    @Override
    public float getTotalHeight() {
        return totalHeight;
    }
}
