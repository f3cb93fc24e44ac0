/*
 * Fills the top 30% of the canvas with a vertical gradient from opaque white at the top edge to
 * fully transparent white at its bottom. init fixes the rectangle and shader once, and onDraw
 * repaints them at the same place whatever offset it is given.
 */
package cn.valmevik.sayingwrod.view.iTxtEdit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class EditTxtShadowHeader implements IIDraw{
    private EditParams2 params2;

    private float totalWidth;
    private float totalHeight;

    private RectF rect;
    private Paint paint;

    @Override
    public float getTotalWidth() {
        return this.totalWidth;
    }

    @Override
    public float getTotalHeight() {
        return this.totalHeight;
    }

    boolean hasDrawed = false;

    @Override
    public void init(EditParams2 params) {
        this.params2 = params;
        totalHeight = params.getCanvasHeight() * 0.3f;
        totalWidth = params2.getCanvasWidth();
        rect = new RectF(0, 0, totalWidth, totalHeight);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL );
        int[] drawableColor = new int[]{
                Color.parseColor("#FFFFFFFF"),
                Color.parseColor("#00FFFFFF")//#00 透明度
        };
        // The gradient spans 0 to totalHeight, matching the rectangle, so it fades out exactly at
        // its lower edge.
        LinearGradient mShader = new LinearGradient(0,0, 0,totalHeight, drawableColor,null, Shader.TileMode.CLAMP);
        paint.setShader(mShader);
    }

    @Override
    public void onDraw(Canvas canvas, float currentOffsetH) {
        try {
            canvas.drawRect(rect, paint);
        }catch (NullPointerException e){
        }
    }
}
