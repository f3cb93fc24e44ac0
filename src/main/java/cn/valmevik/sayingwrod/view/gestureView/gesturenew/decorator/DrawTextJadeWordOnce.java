/*
 * Renders each measured line of text as a jade-like 3D block instead of drawing glyphs one at a
 * time. When a ThreeDTextEvent is present, drawSingle rasterizes the whole line into an offscreen
 * bitmap sized to the text. It draws an embossed fill and then a blurred, shaded copy clipped onto
 * it. canvas3D then stacks ten embossed copies along a 30 degree diagonal to fake depth, and the
 * result is drawn at the line's baseline. Settings come from the event's JadeSubtitleBean on every
 * call, with fixed defaults when it is missing, and mPaint's filters and tempCanvas's matrix are
 * reset after each line.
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
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo.LineMeasureInfo;

public class DrawTextJadeWordOnce<T extends SentenceText> extends
        BaseDrawSingleWordOnce<T> {
    /**
     * Text size used when the event carries no style.
     */
    private static final int DEFAULT_TEXT_SIZE = 150;
    private Paint mPaint;
    /**
     * Reused for every line and rebound to a new bitmap in each drawSingle call.
     */
    private Canvas tempCanvas;
    private Bitmap mFreeBitmap;
    private JadeSubtitleBean curJadeBean;
    /**
     * Layer depth in px, converted from the style's quality in dp (3 dp by default); canvas3D uses
     * it, never below 1, for both camera depth and layer offset.
     */
    private int threeDQualityPx;
    /**
     * Created by canvas3D on first use and kept for later calls.
     */
    private Camera camera;
    /**
     * Fully opaque light blue; its alpha also sets the alpha of the layer paint in canvas3D.
     */
    private int color = Color.parseColor("#FFBBDEFB");
    //前面的数组是光源的方向，后面依次是环境光、镜面反射系数和模糊半径。
    EmbossMaskFilter maskFilter = new EmbossMaskFilter(new float[]{
            (float) (-1 * Math.cos(Math.toRadians(80))),
            (float) Math.sin(Math.toRadians(80)), 1}, 1f, 6f, 2.5f);

    boolean frozen = false;
    private ThreeDTextEvent threeDTextEvent;

    public DrawTextJadeWordOnce(Decotator<T> decorator,
                                ThreeDTextEvent threeDTextEvent, Paint shadowPaint, float scale) {
        super(decorator, shadowPaint);
        this.threeDTextEvent = threeDTextEvent;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        tempCanvas = new Canvas();
        mFreeBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
    }

    @Override
    protected void drawSingle(Canvas canvas, float x, float baseLine, Paint paint,
                           T sentenceText, int[] chars, MeasureInfo measureInfo, int lineNumber,
                           long clockTime, boolean isVerticalDraw, PointF textCenterPoint) {
        // Without an event, nothing is drawn for this line.
        if (null != threeDTextEvent) {
            curJadeBean = threeDTextEvent.getThreeDStyle();
            // The full line text from the measurement is drawn in one pass at x; the chars
            // argument is not used.
            String text = measureInfo.lineMeasureInfos.get(lineNumber).lineContent;
            // Shadow offsets default to 35 and 25 px and are replaced by the style's values when a
            // style exists.
            float shadow_dx = 35f;
            float shadow_dy = 25f;
            //从三维样式获取立体深度、字体大小、阴影坐标xy值

            JadeSubtitleBean threeDStyle = threeDTextEvent.getThreeDStyle();
            if (threeDStyle != null) {
                threeDQualityPx = ScreenUtil.dp2px(threeDStyle.getThreeDQuality());
                mPaint.setTextSize(threeDStyle.getTextSize());
                shadow_dx = threeDStyle.getShadow_dx();
                shadow_dy = threeDStyle.getShadow_dy();
            } else {
                threeDQualityPx = ScreenUtil.dp2px(3f);
                mPaint.setTextSize(DEFAULT_TEXT_SIZE);
            }


            mPaint.setMaskFilter(maskFilter);
            mPaint.setShader(null);
            mPaint.setColor(color);
            // The bitmap height is ascent plus descent, and drawing at baseline textTopHeight puts
            // the glyph tops at y = 0.
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            float textTopHeight = Math.abs(fontMetrics.ascent);
            float textBottomHeight = Math.abs(fontMetrics.descent);
            float w = mPaint.measureText(text, 0, text.length());
            // Bitmap.createBitmap rejects a zero width, so lines narrower than one pixel are
            // skipped.
            if ((int) w <= 0) {
                return;
            }
            float textHeight = textTopHeight + textBottomHeight;
            //这个bitmap用于模拟3D字体
            Bitmap bitmap = Bitmap.createBitmap((int) (w), (int) (textHeight),
                    Bitmap.Config.ARGB_8888);
            Shader shader = null;
            if (threeDStyle != null) {
                // The shader spans the bitmap's bounds so its pattern fits the text.
                shader = threeDStyle.getShader(0, 0, w, textHeight);
            }

            //将bitmap的大小初始化为文本的高度和宽度。
            tempCanvas.setBitmap(bitmap);
            Path path = new Path();
            // 设置偏移量
            mPaint.getTextPath(text, 0, text.length(), 0, textTopHeight, path);
            // First pass: the text outline, filled with the emboss filter and the solid color.
            tempCanvas.drawPath(path,mPaint);
            //这里的Shadow_dx、Shadow_dy是阴影离开文字的距离
            mPaint.setShader(shader);
            // SRC_ATOP only paints where pixels already exist, so the shifted, shaded, blurred
            // second pass colors the embossed glyphs without spilling onto empty space.
            mPaint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_ATOP));

            float mEmbossAbBlurValue = 0.1f;
            // The blur radius works out to max(15, 0.1) = 15 px.
            BlurMaskFilter mEmbossBlurFilter = new BlurMaskFilter(Math.max(15f,mEmbossAbBlurValue), BlurMaskFilter.Blur.NORMAL);
            mPaint.setMaskFilter(mEmbossBlurFilter);
            // This shift is applied before save, so the restore below does not undo it;
            // setMatrix(null) clears it afterwards.
            tempCanvas.translate(shadow_dx, shadow_dy);
            // 绘制Bitmap3D字体
            tempCanvas.drawText(text, 0, text.length(), 0, textTopHeight, mPaint);
            tempCanvas.save();
            // Undoes the shadow shift so the depth layers stack at the bitmap origin.
            tempCanvas.translate(-shadow_dx, -shadow_dy);
            canvas3D(tempCanvas, bitmap);
            canvas.save();
            // The bitmap is raised by the ascent so its baseline lands on baseLine.
            canvas.drawBitmap(bitmap, x, baseLine - textTopHeight, null);
            canvas.restore();
            tempCanvas.restore();
            // Drops the shadow translation that survived the restore, before tempCanvas is reused
            // for the next line.
            tempCanvas.setMatrix(null);
            // The bitmap has been drawn to canvas, so it is freed now; the filters and xfermode
            // are cleared so mPaint starts the next line clean.
            bitmap.recycle();
            mPaint.setMaskFilter(null);
            mPaint.setShader(null);
            mPaint.setXfermode(null);

            frozen = true;
        }
    }

    private void canvas3D(Canvas tempCanvas, Bitmap bitmap) {
        Bitmap bmpEmboss = null;
        // Embossed copy of the rendered line, recycled at the end of this method.
        bmpEmboss = EmbossImage(bitmap, true);
        Matrix matrix = new Matrix();
        int max = Math.max(1, threeDQualityPx);
        Paint tempPaint = new Paint();
        tempPaint.setAntiAlias(true);
        tempPaint.setDither(true);
        tempPaint.setFilterBitmap(true);

        tempPaint
                .setColorFilter(new PorterDuffColorFilter(0x00000000,
                        PorterDuff.Mode.SRC_ATOP));
        Math.max(5, 1);
        Rect rec = new Rect(0, 0, bmpEmboss.getWidth(), bmpEmboss.getHeight());
        Rect rec2 = new Rect(0, 0, bmpEmboss.getWidth(), bmpEmboss.getHeight());
        Paint paint = new Paint();
        paint.setAlpha(Color.alpha(color));
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
        if (camera == null) {
            camera = new Camera();
        }
        camera.save();
        camera.rotateY(0);
        camera.rotateX(0);
        // Pushes the layer along the camera's z axis by the depth; the pre and post translations
        // by half the bitmap size make the resulting scaling happen about the bitmap center, not
        // its corner.
        camera.translate(0, 0, max);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-bmpEmboss.getWidth() / 2f,
                -bmpEmboss.getHeight() / 2f);
        matrix.postTranslate(bmpEmboss.getWidth() / 2f, bmpEmboss.getHeight()
                / 2f);
        // Concatenated before save, so the camera matrix outlives this method's restore and is
        // removed by the caller's restore.
        tempCanvas.concat(matrix);
        tempCanvas.save();
        final int deepBefore = 30;
        int cubeFlag = 1;
        // Start offset of length max at 30 degrees up and right. Example: max 9 gives (7.79,
        // -4.5), and each of the ten steps moves back by (-0.78, 0.45). The copies then run from
        // (7.01, -4.05) down to (0, 0), with the last one drawn on top at the origin.
        PointF tempPointF = new PointF((float) Math.cos(Math.toRadians(deepBefore))
                * max, (float) (Math.sin(Math
                .toRadians(deepBefore))) * -1 * max);
        PointF tempPointF2 = divideVector(tempPointF, cubeFlag * 10);
        tempPointF2 = invertVector(tempPointF2);
        tempCanvas.translate(tempPointF.x, tempPointF.y);
        //此处绘制
        for (int i = 0; i < cubeFlag * 10; i++) {
            tempCanvas.translate(tempPointF2.x, tempPointF2.y);
            //进行Canvas二维平面画布的重复绘制
            tempCanvas.drawBitmap(bmpEmboss, rec, rec2, tempPaint);
        }
        tempCanvas.translate(25, 45);
        bmpEmboss.recycle();
        tempCanvas.restore();
    }

    /**
     * 浮雕滤镜
     *
     * @param bmp 原图
     * @return 新生成的浮雕图
     */
    public Bitmap EmbossImage(Bitmap bmp, boolean FlowGoldFlag) {

        // Returns a new ARGB bitmap of the same size, which the caller recycles; the input bitmap
        // is only read.
        Bitmap bmpret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                Bitmap.Config.ARGB_8888);
        // extractAlpha keeps only the glyph coverage; drawing it with a BitmapShader of the source
        // paints the source's own colors inside that shape, and maskFilter adds the relief.
        Bitmap bmp_new_alpha = bmp.extractAlpha(new Paint(
                Paint.ANTI_ALIAS_FLAG), null);
        Canvas tempCanvas = new Canvas(bmpret);
        Paint mPaint = new Paint();
        mPaint.setMaskFilter(maskFilter);
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setShader(new BitmapShader(bmp, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT));
        tempCanvas.save();
        tempCanvas.drawBitmap(bmp_new_alpha, 0, 0, mPaint);
        // 释放资源
        mPaint.setShader(null);
        mPaint.setMaskFilter(null);
        tempCanvas.restore();
        bmp_new_alpha.recycle();
        return bmpret;
    }


    /**
     * The only call divides by cubeFlag * 10 = 10, so divide is never zero here.
     */
    PointF divideVector(PointF pointF, int divide) {
        return new PointF(pointF.x / divide, pointF.y / divide);
    }

    PointF invertVector(PointF pointF) {
        return new PointF(pointF.x * -1, pointF.y * -1);
    }


    @Override
    protected boolean beforeDraw(Canvas canvas, float x, float baseLine,
                                 Paint paint, T sentenceText, MeasureInfo measureInfo,
                                 LineMeasureInfo lineMeasureInfo, int lineNumber, int taskMultiple,
                                 int charIndex, char[] drawChars, long clockTime,
                                 boolean isVerticalDraw, PointF textCenterPoint) {
        // Returns false without drawing; this effect does all of its drawing in drawSingle.
        return false;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF textRect,
                       T sentenceText, TextStyleBean textStyleBean,
                       MeasureInfo measureInfo, long clockTime, float srcRectWidth,
                       float textScale, float measuredRotate, PointF originalDrawSRCRect,
                       boolean isVerticalDraw) {
        super.onDraw(canvas, paint, textRect, sentenceText, textStyleBean,
                measureInfo, clockTime, srcRectWidth, textScale, measuredRotate,
                originalDrawSRCRect, isVerticalDraw);

    }

    @Override
    protected void afterDraw(Canvas canvas, float x, float baseLine,
                             Paint paint, T sentenceText, MeasureInfo measureInfo,
                             LineMeasureInfo lineMeasureInfo, int lineNumber, int taskMultiple,
                             int charIndex, char[] drawChars, long clockTime) {

    }

    @Override
    protected Path getDrawPath(Canvas canvas, float x, float baseLine,
                               Paint paint, T sentenceText, MeasureInfo measureInfo,
                               LineMeasureInfo lineMeasureInfo, int lineNumber, int taskMultiple,
                               int charIndex, char[] drawChars, long clockTime) {
        return null;
    }

}
