/*
 * Renders multi-line subtitle text into a new bitmap with a jade-like look: each line is drawn as
 * a filled text path, shaded inside by a blurred, offset copy of the text painted with the bean's
 * shader, then given depth by stacking embossed copies stepped along a 30-degree diagonal.
 * drawBitmap sets text size, shade offset, inner blur radius and depth from the JadeSubtitleBean
 * or from built-in defaults, places each line by alignment and calls drawSingle, which uses
 * canvas3D and embossImage. The paint must be set through setmPaint first; it keeps the size set
 * here, and tempCanvas and color are shared across these calls.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

public class EffectJadeWordComponent {


    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#FFBBDEFB");
    public static final int DEFAULT_TEXT_SIZE = 55;

    private JadeSubtitleBean curJadeBean;

    /**
     * Upper bound on the number of stacked copies canvas3D draws per line.
     */
    private int maxCount = 10;
    /**
     * Paint color captured at the start of each drawBitmap and reapplied to each line, since
     * drawSingle changes the shader and filters.
     */
    private int color = DEFAULT_TEXT_COLOR;
    private Paint mPaint;
    /**
     * Shared emboss filter: light direction built from an 80-degree angle, ambient 1, specular 6,
     * blur radius 2.5; used both for each line's path and in embossImage.
     */
    EmbossMaskFilter maskFilter = new EmbossMaskFilter(new float[]{(float) (-1 * Math.cos(Math.toRadians(80))), (float) Math.sin(Math.toRadians(80)), 1f}, 1f, 6f, 2.5f);
    /**
     * Recreated on each drawBitmap and pointed at each line's bitmap in turn by drawSingle.
     */
    private Canvas tempCanvas;
    /**
     * Depth of the 3D stack in pixels; it also sets the copy count in canvas3D.
     */
    private int threeDQualityPx;
    private Camera camera;
    /**
     * Offset in pixels of the inner-shade text pass; that pass is blurred by innerRadius.
     */
    private float shadow_dx;
    private float shadow_dy;
    private float innerRadius;

    public EffectJadeWordComponent(JadeSubtitleBean jadeSubtitleBean) {
        curJadeBean = jadeSubtitleBean;
    }

    public JadeSubtitleBean getCurJadeBean() {
        return curJadeBean;
    }

    public void setCurJadeBean(JadeSubtitleBean curJadeBean) {
        this.curJadeBean = curJadeBean;
    }


    /**
     * Returns a new bitmap the size of textDrawRect holding every line of measureInfo, centered
     * vertically.
     */
    public Bitmap drawBitmap(RectF textDrawRect, MeasureInfo measureInfo, float scale, SentenceText complexText) {
        tempCanvas = new Canvas();
        float textSize = DEFAULT_TEXT_SIZE;
        float scaleFactor = 1f;
        // Width of one character at the paint's current size; dividing it by the width at the new
        // size gives scaleFactor, so lines rendered at the new size are drawn back at the old
        // size. Example: 50 px before and 100 px after give 0.5.
        float oldWidth =mPaint.measureText("测");
        if (curJadeBean != null) {
            mPaint.setTextSize(ScreenUtil.dp2px(curJadeBean.getTextSize()*scale));
            scaleFactor = oldWidth / (mPaint.measureText("测"));
            shadow_dx = ScreenUtil.dp2px(curJadeBean.getShadow_dx()*scale);
            shadow_dy = ScreenUtil.dp2px(curJadeBean.getShadow_dy()*scale);
            innerRadius = curJadeBean.getInnerRadius()*scale;
            // Depth follows scale only when scale is below 1; it is never enlarged.
            threeDQualityPx= ScreenUtil.dp2px(curJadeBean.getThreeDQuality()*Math.min(scale, 1));
        } else {
            threeDQualityPx= ScreenUtil.dp2px(6*Math.min(scale,1));
            mPaint.setTextSize(ScreenUtil.dp2px(textSize*scale));
            scaleFactor = oldWidth / (mPaint.measureText("测"));
            shadow_dx = ScreenUtil.dp2px(17.5f*scale);
            shadow_dy = ScreenUtil.dp2px(22.5f*scale);
            innerRadius = 15*scale;
        }
        color = mPaint.getColor();
        //拿到字体的上下高度
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        //上高度
        float fontTop = (Math.abs(fm.ascent) * scaleFactor);
        //下高度
        float fontBottom = (Math.abs(fm.descent) * scaleFactor);
        RectF rect = textDrawRect;
        // Start half the rect height above center minus half the drawn height, so the block sits
        // centered.
        float ty = rect.height() / 2 - measureInfo.drawHeight / 2;
        Bitmap newBitmap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_8888);
        Canvas rectCanvas = new Canvas(newBitmap);
        for (int i = 0; measureInfo.lineMeasureInfos != null && i < measureInfo.lineMeasureInfos.size(); i++) {   //批量画每行文字
            float tx;
            float rectLength;
            if (complexText != null) { //如果有伴随层  那么对齐方式基于伴随层去判断
                // Example with rect width 400, drawWidth 200 and line width 120: Start gives x =
                // 200 - 100 = 100, the block's left edge; End gives 300 - 120 = 180, ending the
                // line at the block's right edge; Center gives 200 - 60 = 140.
                if (complexText.getTextStyleBean().getAlign() == SentenceAlign.Start) {     //居左对齐
                    tx = rect.width() / 2f;
                    rectLength = measureInfo.drawWidth / 2f;
                } else if (complexText.getTextStyleBean().getAlign() == SentenceAlign.End) {    //居右对齐
                    tx = rect.width() / 2f + measureInfo.drawWidth / 2f;
                    rectLength = measureInfo.lineMeasureInfos.get(i).lineWidth;
                } else {        //居中对齐
                    tx = rect.width() / 2f;
                    rectLength = measureInfo.lineMeasureInfos.get(i).lineWidth / 2f;
                }
            } else {        //居中对齐
                tx = rect.width() / 2f;
                rectLength = measureInfo.lineMeasureInfos.get(i).lineWidth / 2f;
            }
            drawSingle(rectCanvas, tx - rectLength, ty, measureInfo, i, scaleFactor);
            // The next line starts one scaled font height plus the line spacing lower.
            ty += measureInfo.lineSpace + fontBottom + fontTop;
        }
        return newBitmap;
    }

    //绘制单行
    private void drawSingle(Canvas canvas, float x, float y, MeasureInfo measureInfo, int whileCount, float scaleFactor) {
        // The line is first drawn as a path with the emboss filter, no shader and the stored
        // color, giving the body; an empty line measures zero width, which createBitmap rejects.
        String currentLineDrawStr = measureInfo.lineMeasureInfos.get(whileCount).lineContent;
        mPaint.setMaskFilter(maskFilter);
        mPaint.setShader(null);
        mPaint.setColor(color);

        //拿到字体的上下高度
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        //上高度
        float fontTop = (Math.abs(fm.ascent));
        //下高度
        float fontBottom = (Math.abs(fm.descent));
        //文本宽度
        float widthText = mPaint.measureText(currentLineDrawStr, 0 , currentLineDrawStr.length());
        //拿到包含字体的高度加数据
        Bitmap lineBitmap = Bitmap.createBitmap((int) widthText, (int) (fontTop + fontBottom), Bitmap.Config.ARGB_8888);
        // The shader spans the whole line bitmap; without a bean no shader is set and the shade
        // pass draws in the paint color.
        Shader shader = null;
        if(curJadeBean != null){
            shader = curJadeBean.getShader(0f, 0f, widthText, fontTop + fontBottom);
        }
        tempCanvas.setBitmap(lineBitmap);   //给画布设置图片
        //将文本绘制成为相应的路径
        Path path = new Path();
        mPaint.getTextPath(currentLineDrawStr, 0, currentLineDrawStr.length(), 0, fontTop, path);
        tempCanvas.drawPath(path, mPaint);

        new Paint(mPaint).setColor(Color.WHITE);
        mPaint.setShader(shader);
        // SRC_ATOP keeps the next pass only where the body already has alpha, so the offset
        // blurred text shades the inside of the letters without spilling outside.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // BlurMaskFilter needs a positive radius, hence the 0.1 floor when innerRadius is 0 or
        // negative.
        mPaint.setMaskFilter(new BlurMaskFilter(Math.max(innerRadius, 0.1f),
                BlurMaskFilter.Blur.NORMAL));
        tempCanvas.translate(shadow_dx, shadow_dy);
        tempCanvas.drawText(currentLineDrawStr, 0, currentLineDrawStr.length(), 0, fontTop, mPaint);
        // The save records the shade offset; translating back puts canvas3D at the origin.
        tempCanvas.save();
        tempCanvas.translate(-shadow_dx, -shadow_dy);
        canvas3D(tempCanvas, lineBitmap, shadow_dx, shadow_dy);
        // The output size is scaled by scaleFactor and its left edge is placed at x on the
        // destination canvas.
        float cx = lineBitmap.getWidth() * scaleFactor; // 测量后文字宽
        float cy = lineBitmap.getHeight() * scaleFactor;  // 测量后文字高
        canvas.drawBitmap(lineBitmap, null, new RectF(x, y, (x + cx), (y + cy)), null);
        // Restoring returns only to the shade-offset state, so setMatrix(null) is what clears
        // tempCanvas for the next line.
        tempCanvas.restore();
        tempCanvas.setMatrix(null);
        // Filters, shader and transfer mode are cleared so the shared paint starts the next line
        // without them.
        mPaint.setMaskFilter(null);
        mPaint.setShader(null);
        mPaint.setXfermode(null);
        lineBitmap.recycle();
    }

    /**
     * Draws s copies of the embossed line onto the line bitmap, stepping from n px away along a
     * 30-degree up-right diagonal back to the origin, so the earlier copies form an extruded edge
     * behind the last one.
     */
    private void canvas3D(Canvas canvas, Bitmap bitmap, float cx, float cy) {
        Bitmap embossBitmap = embossImage(bitmap);
        Matrix matrix = new Matrix();
        int n = Math.max(1, threeDQualityPx);
        float angle = 30;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setColorFilter(new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP));
        float tq = Math.max(threeDQualityPx, 1);
        float f = 1 / tq;
        // n / f equals n times threeDQualityPx, capped by maxCount. Example: threeDQualityPx 3
        // gives n 3, f 1/3 and 9 copies; 4 would give 16, cut to 10.
        int s = Math.min(maxCount, (int) Math.ceil(n / f));
        Rect dstRect = new Rect(0, 0, embossBitmap.getWidth(), embossBitmap.getHeight());
        Rect srcRect = new Rect(0, 0, embossBitmap.getWidth(), embossBitmap.getHeight());

        Paint paintUse = new Paint();
        paintUse.setAlpha(Color.alpha(color));
        paintUse.setFilterBitmap(true);
        paintUse.setDither(true);
        paintUse.setAntiAlias(true);
        if (camera == null) {
            camera = new Camera();
        }
        camera.save();
        camera.rotateY(0);
        camera.rotateX(0);
        camera.getMatrix(matrix);
        camera.restore();
        // The camera matrix is shifted so any rotation pivots on the canvas center.
        matrix.preTranslate(-canvas.getWidth() / 2f, -canvas.getHeight() / 2f);
        matrix.postTranslate(canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        canvas.concat(matrix);
        canvas.save();
        // Start offset: cos 30 * n to the right and sin 30 * n up (negative y). Each step adds
        // -lastPoint / s, so after s steps the last copy lands at the origin.
        PointF lastPoint = new PointF((float) Math.cos(Math.toRadians(angle)) * n, -1 * (float) Math.sin(Math.toRadians(angle)) * n);
        PointF addPoint = invertVector(divideVector(lastPoint, s));
        canvas.translate(lastPoint.x, lastPoint.y);
        for (int i = 0; i < s; i++) {
            canvas.translate(addPoint.x, addPoint.y);
            canvas.drawBitmap(embossBitmap, srcRect, dstRect, paint);
        }
        canvas.translate(cx, cy);
        embossBitmap.recycle();
        canvas.restore();
    }


    /**
     * Returns a new ARGB copy lit by the emboss filter: the ALPHA_8 copy supplies the shape, and
     * because alpha-only bitmaps are drawn with the paint's shader, the BitmapShader of the
     * original supplies the colors.
     */
    private Bitmap embossImage(Bitmap bitmap) {
        Bitmap canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Bitmap aloneBitmap = bitmap.copy(Bitmap.Config.ALPHA_8, false);

        Canvas canvas = new Canvas(canvasBitmap);
        Paint paint = new Paint();

        paint.setMaskFilter(maskFilter);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        BitmapShader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(mBitmapShader);
        canvas.save();
        canvas.drawBitmap(aloneBitmap, 0f, 0f, paint);
        paint.setShader(null);
        paint.setMaskFilter(null);
        canvas.restore();
        aloneBitmap.recycle();
        return canvasBitmap;
    }


    /**
     * canvas3D passes s here, which is at least 1 while maxCount is positive.
     */
    PointF divideVector(PointF pointF, int i) {
        PointF returnPoint = new PointF(pointF.x / i, pointF.y / i);
        return returnPoint;
    }

    PointF invertVector(PointF pointF) {
        PointF returnPoint = new PointF(pointF.x * -1, pointF.y * -1);
        return returnPoint;
    }

    /**
     * Must be called before drawBitmap; this paint's text size and color drive all measuring and
     * drawing.
     */
    public void setmPaint(Paint mPaint) {
        this.mPaint = mPaint;
    }

    /**
     * Color captured by the last drawBitmap call.
     */
    public int getTextColor() {
        return color;
    }

    /**
     * Caps the copies canvas3D draws per line.
     */
    public void setMaxCount(int maxCount){
        this.maxCount = maxCount;
    }

}
