/*
 * Renders multi-line text into a new bitmap as an embossed, inner-shaded face with a stacked
 * pseudo-3D extrusion behind it. drawBitmap reads the style from the ThreeDTextEvent, or falls
 * back to built-in defaults, then sizes the shared paint and offsets and calls drawSingle once per
 * measured line. drawSingle paints the line into its own scratch bitmap and hands it to canvas3D,
 * which stacks copies produced by embossImage before the line is composited onto the output.
 * mPaint is only created by getPaint, so getPaint must be called before drawBitmap. Style values,
 * colour and tempCanvas are instance state rewritten on every drawBitmap call, so overlapping
 * calls on one instance would share them.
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
import cn.valmevik.sayingwrod.bean.event.ThreeDTextEvent;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

public class JadeWordComponent {

    /**
     * Created fresh in each drawBitmap call and pointed by drawSingle at each line's scratch
     * bitmap in turn.
     */
    private Canvas tempCanvas;
    //x轴偏移
    private float shadow_dx;
    //y轴
    private float shadow_dy;
    //内部模糊半径
    private float innerRadius;

    private Paint mPaint;
    private ThreeDTextEvent threeDTextEvent;

    /**
     * Null selects the default sizes and offsets in drawBitmap and leaves the second pass in
     * drawSingle without a gradient shader.
     */
    private JadeSubtitleBean curJadeBean;

    //每间隔多长画一个(每个步长多长)，单位px
    private int threeDQualityPx;


    //最多绘制的层数
    private int maxCount = 10;

    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#FFBBDEFB");
    public static final int DEFAULT_TEXT_SIZE = 55;

    /**
     * Overwritten from the event on every drawBitmap, so getTextColor returns the last value read,
     * or the default before the first draw.
     */
    private int color = DEFAULT_TEXT_COLOR;

    /**
     * Created on the first canvas3D call and reused afterwards.
     */
    private Camera camera;
    /**
     * Emboss filter shared by the face text and every extrusion copy; its light direction is built
     * from an 80-degree angle, with ambient 1, specular 6 and blur radius 2.5.
     */
    EmbossMaskFilter maskFilter = new EmbossMaskFilter(
            new float[]{(float) (-1 * Math.cos(Math.toRadians(80))), (float) (Math.sin(Math.toRadians(80))), 1}, 1,
            6, 2.5f);

    public JadeWordComponent(ThreeDTextEvent threeDTextEvent) {
        this.threeDTextEvent = threeDTextEvent;
        this.curJadeBean = threeDTextEvent.getThreeDStyle();
    }

    public JadeSubtitleBean getCurJadeBean() {
        return curJadeBean;
    }

    /**
     * drawBitmap replaces this from threeDTextEvent at its start, so a value set here lasts only
     * until the next draw.
     */
    public void setCurJadeBean(JadeSubtitleBean curJadeBean) {
        this.curJadeBean = curJadeBean;
    }

    /**
     * The output bitmap is rectF's size truncated to ints. Text size and shadow offsets grow with
     * scale, but the extrusion step uses min(scale, 1), so it shrinks at small scales and never
     * grows: with the default style and scale 2, text is 110dp and the offsets 35dp by 45dp, while
     * the step stays 6dp.
     */
    public Bitmap drawBitmap(RectF rectF, MeasureInfo measureInfo, float scale) {

        tempCanvas = new Canvas();

        curJadeBean = threeDTextEvent.getThreeDStyle();
        if (null != curJadeBean) {
            mPaint.setTextSize(ScreenUtil.dp2px(curJadeBean.getTextSize() * scale));
            shadow_dx = ScreenUtil.dp2px(curJadeBean.getShadow_dx() * scale);
            shadow_dy = ScreenUtil.dp2px(curJadeBean.getShadow_dy() * scale);
            innerRadius = curJadeBean.getInnerRadius() * scale;
            threeDQualityPx = ScreenUtil.dp2px(curJadeBean.getThreeDQuality() * Math.min(scale, 1));
        } else {
            //默认
            threeDQualityPx = ScreenUtil.dp2px(6 * Math.min(scale, 1));
            mPaint.setTextSize(ScreenUtil.dp2px(DEFAULT_TEXT_SIZE * scale));
            shadow_dx = ScreenUtil.dp2px(17.5f * scale);
            shadow_dy = ScreenUtil.dp2px(22.5f * scale);
            innerRadius = 15f * scale;
        }
        // The colour comes from the event whether or not a style is set.
        color = threeDTextEvent.getTextColor();

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float top = Math.abs(fontMetrics.ascent);
        float bottom = Math.abs(fontMetrics.descent);
        // Centres the block vertically: with a rect height of 400 and a drawHeight of 200, the
        // first line's top is 100. Each later line moves down by lineSpace plus the ascent and
        // descent of the current text size.
        float firstLineY = rectF.height() / 2 - measureInfo.drawHeight / 2;

        Bitmap bitmap = Bitmap.createBitmap((int) rectF.width(), (int) rectF.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        for (int i = 0; null != measureInfo.lineMeasureInfos && i < measureInfo.lineMeasureInfos.size(); i++) {
            // Each line is centred horizontally on its own measured width.
            drawSingle(canvas, rectF.width() / 2 - measureInfo.lineMeasureInfos.get(i).lineWidth / 2, firstLineY, measureInfo, i);
            firstLineY += measureInfo.lineSpace + bottom + top;
        }

        return bitmap;
    }

    /**
     * Paints one line into a scratch bitmap exactly its text width by ascent plus descent, then
     * copies it onto canvas with (left, top) as its top-left corner, not its baseline.
     */
    private void drawSingle(Canvas canvas, float left, float top, MeasureInfo simpleDrawInfo, int lineIndex) {

        String text = simpleDrawInfo.lineMeasureInfos.get(lineIndex).lineContent;
        mPaint.setMaskFilter(maskFilter);
        mPaint.setShader(null);
        mPaint.setColor(color);

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float yRen = Math.abs(fontMetrics.ascent);
        float height = Math.abs(fontMetrics.descent) + yRen;
        float textWidth = mPaint.measureText(text, 0, text.length());

        //获取色彩
        Bitmap textBitmap = Bitmap.createBitmap((int) textWidth, (int) height, Bitmap.Config.ARGB_8888);
        Shader shader = null;
        if (null != curJadeBean) {
            shader = curJadeBean.getShader(0, 0, textWidth, height);
        }
        tempCanvas.setBitmap(textBitmap);
        Path path = new Path();
        mPaint.getTextPath(text, 0, text.length(), 0, yRen, path);
        // The first pass fills the glyph outline with the face colour under the emboss filter, and
        // its alpha is the area the SRC_ATOP pass below is limited to.
        tempCanvas.drawPath(path, mPaint);

        Paint locPaint = new Paint(mPaint);
        locPaint.setColor(Color.WHITE);

        mPaint.setShader(shader);
        // SRC_ATOP keeps the second pass inside the pixels already painted, so the blurred,
        // shader-filled text shifted by the shadow offsets shades the inside of the glyphs instead
        // of spilling outside them.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // BlurMaskFilter rejects a radius of 0 or less, so the radius is raised to at least 0.1.
        mPaint.setMaskFilter(new BlurMaskFilter(Math.max(innerRadius, 0.1f), BlurMaskFilter.Blur.NORMAL));

        tempCanvas.translate(this.shadow_dx, this.shadow_dy);

        tempCanvas.drawText(text, 0, text.length(), 0, yRen, mPaint);

        tempCanvas.save();

        // Undoes the shadow shift so canvas3D starts from the bitmap origin.
        tempCanvas.translate(-1 * this.shadow_dx, -1 * this.shadow_dy);
        canvas3D(tempCanvas, textBitmap, this.shadow_dx, this.shadow_dy);
        canvas.drawBitmap(textBitmap, left, top, null);

        tempCanvas.restore();
        // restore only returns to the state saved after the shadow shift, so the matrix is cleared
        // explicitly before the next line reuses tempCanvas.
        tempCanvas.setMatrix(null);
        mPaint.setMaskFilter(null);
        mPaint.setShader(null);
        // Clearing the xfermode matters because the next line's first pass sets mask, shader and
        // colour but not the xfermode.
        mPaint.setXfermode(null);
        // The scratch bitmap has already been copied to the output, so it can be recycled here.
        textBitmap.recycle();

    }

    /**
     * 绘制3d效果
     */
    private void canvas3D(Canvas canvas, Bitmap fBitmap, float offSet_x, float offSet_y) {
        // Stacks embossed copies of the line bitmap back onto itself along a 30-degree up-right
        // direction to build the extrusion.
        Bitmap sBitmap = embossImage(fBitmap);
        Matrix matrix = new Matrix();
        int threeDQuality = Math.max(1, this.threeDQualityPx);
        int shapesCounts = maxCount;
        Paint linePaint;
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setFilterBitmap(true);
        linePaint.setColorFilter(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP));
        float threeDQualityT = 1.0f / Math.max(this.threeDQualityPx, 1);
        // threeDQualityT is 1/q, so this is min(maxCount, ceil(q*q)): a 6px step gives min(10, 36)
        // = 10 copies and a 1px step gives 1. A maxCount of 0 or less draws no copies.
        int realShapesCounts = Math.min(shapesCounts, (int) Math.ceil(threeDQuality / threeDQualityT));

        Rect src = new Rect(0, 0, sBitmap.getWidth(), sBitmap.getHeight());
        Rect dst = new Rect(0, 0, sBitmap.getWidth(), sBitmap.getHeight());
        Paint paint = new Paint();
        paint.setAlpha(Color.alpha(this.color));
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
        if (this.camera == null) {
            this.camera = new Camera();
        }
        this.camera.save();
        // Both rotations are 0, and the pre- and post-translates apply the camera transform about
        // the bitmap centre.
        this.camera.rotateY(0);
        this.camera.rotateX(0);
        this.camera.getMatrix(matrix);
        this.camera.restore();
        matrix.preTranslate(-canvas.getWidth() / 2f, -canvas.getHeight() / 2f);
        matrix.postTranslate(canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        canvas.concat(matrix);
        canvas.save();
        PointF step = new PointF();
        PointF step_x = new PointF();
        // step has length q at 30 degrees above the x axis, and negative y points up on screen.
        step.x = threeDQuality * (float) Math.cos(Math.toRadians(30));
        step.y = threeDQuality * (float) Math.sin(Math.toRadians(30)) * -1;

        step_x = divideVector(step, realShapesCounts);
        step_x = invertVector(step_x);
        // The canvas jumps out by the full step, then each iteration moves back by step/count
        // before drawing, so the last copy lands at the origin. With q = 6 and 10 copies, step is
        // about (5.20, -3.00) and each move about (-0.52, 0.30), so the first copy sits at (4.68,
        // -2.70) and the last at (0, 0).
        canvas.translate(step.x, step.y);
        for (int j = 0; j < realShapesCounts; j++) {
            canvas.translate(step_x.x, step_x.y);
            canvas.drawBitmap(sBitmap, src, dst, linePaint);
        }
        canvas.translate(offSet_x, offSet_y);
        sBitmap.recycle();
        canvas.restore();
    }


    /**
     * Returns a new ARGB bitmap the size of the input, which is left unchanged. The input's alpha
     * becomes an ALPHA_8 mask, and drawing that mask with the original bitmap as shader repaints
     * the original colours through it with the emboss applied. The caller recycles the result.
     */
    private Bitmap embossImage(Bitmap bitmap) {
        Bitmap originBitmaps = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap bitmapAlps = bitmap.copy(Bitmap.Config.ALPHA_8, false);
        Canvas canvas = new Canvas(originBitmaps);
        Paint paint = new Paint();
        paint.setMaskFilter(maskFilter);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Shader mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(mShader);
        canvas.save();
        canvas.drawBitmap(bitmapAlps, 0, 0, paint);
        paint.setShader(null);
        paint.setMaskFilter(null);
        canvas.restore();
        bitmapAlps.recycle();
        return originBitmaps;
    }

    PointF divideVector(PointF point, int scale) {
        return new PointF(point.x / scale, point.y / scale);
    }

    PointF invertVector(PointF point) {
        return new PointF(point.x * -1, point.y * -1);
    }

    /**
     * Builds a new paint on every call and stores it as the paint drawBitmap uses, replacing any
     * earlier one along with its text size.
     */
    public Paint getPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        return mPaint;
    }

    public int getTextColor() {
        return color;
    }

    /**
     * Caps the number of extrusion copies per line.
     */
    public void setMaxCount(int max) {
        this.maxCount = max;
    }
}
