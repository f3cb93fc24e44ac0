/*
 * Fills the bottom 30% of the canvas with a vertical gradient from fully transparent white at its
 * top edge to opaque white at the canvas bottom. init builds the rectangle and the shader once,
 * and onDraw paints that same rectangle whatever offset it is given.
 */
package cn.valmevik.sayingwrod.view.iTxtEdit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class EditTxtShadowFooter implements IIDraw{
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
        rect = new RectF(0, params2.getCanvasHeight() - totalHeight, totalWidth, params2.getCanvasHeight());
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL );
        int[] drawableColor = new int[]{
                Color.parseColor("#00FFFFFF"),//#00 透明度
                Color.parseColor("#FFFFFFFF")
        };
        // The gradient spans only rect.top to rect.bottom, and CLAMP keeps the end colours outside
        // that range.
        LinearGradient mShader = new LinearGradient(0,rect.top,0,rect.bottom, drawableColor,null, Shader.TileMode.CLAMP);
        paint.setShader(mShader);
    }

    @Override
    public void onDraw(Canvas canvas, float currentOffsetH) {
        try {
            // A null canvas throws here and the frame simply draws nothing.
            canvas.drawRect(rect, paint);
        }catch (NullPointerException e){
        }
    }
}
