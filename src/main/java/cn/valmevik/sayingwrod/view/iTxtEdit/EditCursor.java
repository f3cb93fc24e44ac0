/*
 * Draws a horizontal cursor line at the bottom of the header with a circle containing a plus sign
 * at its right end, and reports a tap on that circle through EditOnTouchEvent.onCursorAction. init
 * must run first, because it sets the paint and geometry from EditParams2 that onDraw and the hit
 * test read. The line stays at header height; onDraw ignores its y argument.
 */
package cn.valmevik.sayingwrod.view.iTxtEdit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import cn.valmevik.sayingwrod.util.ScreenUtils;

public class EditCursor implements IIDraw {

    EditParams2 params = null;
    private Paint headerPaint;
    /**
     * Placeholders; init replaces both paddings.
     */
    private float paddingLeft = ScreenUtils.getScreenHeight() / 15;
    private float paddingRight = ScreenUtils.getScreenHeight() / 15;
    private float totalWidth, totalHeight;
    private float txtLineStartX, txtLineStartY, txtLineEndX, txtLineEndY;
    private float rightCirRadius;
    private EditOnTouchEvent event;
    private float downX, downY;


    @Override
    public void init(EditParams2 editParams2) {
        params = editParams2;
        headerPaint = new Paint();
        headerPaint.setAntiAlias(true);
        headerPaint.setColor(Color.parseColor("#ffffff"));
        headerPaint.setTextAlign(Paint.Align.CENTER);
        headerPaint.setTextSize(10);
        headerPaint.setStrokeWidth(5);
        headerPaint.setStyle(Paint.Style.STROKE);

        // The left padding leaves room for the side color strip, a long tick and 100 more pixels.
        paddingLeft = params.getLeftSideColorWidth() + params.getNumLineLongW() + 100;
        paddingRight = params.getLeftSideColorWidth();
        totalWidth = params.getCanvasWidth() - paddingLeft - paddingRight;
        // The circle radius equals the long tick width, and totalHeight is the circle's diameter.
        rightCirRadius = params.getNumLineLongW();
        totalHeight = rightCirRadius * 2;

    }

    @Override
    public boolean genTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:

                if (isPointInRightCircle(downX, downY) && isPointInRightCircle(motionEvent.getX(), motionEvent.getY())) {
                    if (event != null) {
                        event.onCursorAction();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * 判断坐标是否落在右侧圆内
     */
    private boolean isPointInRightCircle(float x, float y) {
        if (params != null) {
            float top = params.getHeaderTotalHeight() - rightCirRadius;
            float bottom = params.getHeaderTotalHeight() + rightCirRadius;
            float start = params.getCanvasWidth() - paddingRight - rightCirRadius * 4;
            float end = params.getCanvasWidth() - paddingRight - rightCirRadius * 2;
            return (x > start && x < end && y > top && y < bottom);
        } else {
            return false;
        }
    }

    @Override
    public void setTouchEventCallback(EditOnTouchEvent editOnTouchEvent) {
        event = editOnTouchEvent;
    }

    @Override
    public void onDraw(Canvas canvas, float y) {
        if (canvas == null) return;
        canvas.save();
        // After this shift, y=0 is the bottom of the header.
        canvas.translate(0, params.getHeaderTotalHeight());
        //画Curson线
        txtLineStartX = paddingLeft;
        txtLineStartY = 0;

        // The line stops where the circle's box begins; the circle center sits one radius further
        // right.
        txtLineEndX = params.getCanvasWidth() - paddingRight - rightCirRadius * 4;
        txtLineEndY = 0;

        canvas.drawLine(txtLineStartX, txtLineStartY, txtLineEndX, txtLineEndY, headerPaint);
        canvas.drawCircle(txtLineEndX + rightCirRadius, txtLineEndY, rightCirRadius, headerPaint);
        // The vertical and horizontal strokes of the plus each span one radius, centered on the
        // circle center.
        canvas.drawLine(txtLineEndX + rightCirRadius, txtLineEndY - rightCirRadius / 2, txtLineEndX + rightCirRadius, txtLineEndY + rightCirRadius / 2, headerPaint);
        canvas.drawLine(txtLineEndX + rightCirRadius / 2, txtLineEndY, txtLineEndX + rightCirRadius + rightCirRadius / 2, txtLineEndY, headerPaint);
        canvas.restore();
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
