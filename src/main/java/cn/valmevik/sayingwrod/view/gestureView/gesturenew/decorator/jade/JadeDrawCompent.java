/*
 * Renders a run of characters into its own ARGB bitmap with a carved jade look. drawSingle draws
 * the glyph outlines through a shared emboss filter to form the groove, then paints the bean's
 * shader with a blur over only those pixels. Unless previewing, canvas3D then stacks several
 * embossed copies from embossImage along a 30-degree offset to give depth. The caller's Paint is
 * mutated throughout, and its mask filter, shader and xfermode are left null on return.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.jade;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
import cn.valmevik.sayingwrod.util.ScreenUtil;

/*
 * 雕刻或者镂刻效果封装
 */
public class JadeDrawCompent {
    private final JadeSubtitleBean jadeSubtitleBean;
    public static final int MAX_DRAW_LAYER_COUNT = 10;

    /**
     * Light comes from 80 degrees (x about -0.17, y about 0.98, z 1), with ambient 1, specular 6
     * and blur radius 2.5; this one instance serves both the groove pass and embossImage.
     */
    private EmbossMaskFilter maskFilter =
            new EmbossMaskFilter(
                    new float[]{
                            (float) (-Math.cos(Math.toRadians(80))),
                            (float) Math.sin(Math.toRadians(80)),
                            1},
                    1,
                    6,
                    2.5f);

    public JadeDrawCompent(JadeSubtitleBean jadeSubtitleBean) {
        this.jadeSubtitleBean = jadeSubtitleBean;
    }

    /**
     * The bitmap is the measured text width by ascent plus descent, truncated to int, so an empty
     * char array gives width 0 and Bitmap.createBitmap throws. textScale scales blur, shadow
     * offsets and depth, but depth uses at most a factor of 1.
     */
    public Bitmap drawSingle(Paint mPaint, char[] currentDrawChars, float textScale, int maxLayerCount,boolean isPreview) {
        Canvas tempCanvas = new Canvas();
        mPaint.setMaskFilter(maskFilter);
        mPaint.setShader(null);
        Paint.FontMetrics mFontMetrics = mPaint.getFontMetrics();
        float halfH = Math.abs(mFontMetrics.ascent);//基线上方高度
        float ascent = Math.abs(mFontMetrics.descent);//基线下方高度
        float mPaintStrokeWidth = mPaint.measureText(currentDrawChars, 0, currentDrawChars.length);//文字宽度
        float bitmapHeight = (int) (ascent + halfH);
        Bitmap tempBitmap = Bitmap.createBitmap((int) mPaintStrokeWidth, (int) bitmapHeight, Bitmap.Config.ARGB_8888);

        Shader shader = null;
        if(this.jadeSubtitleBean != null){
            shader = this.jadeSubtitleBean.getShader(0, 0, mPaintStrokeWidth, bitmapHeight);
        }
        tempCanvas.setBitmap(tempBitmap);

        Path jadePath = new Path();
        // A baseline at halfH puts the top of the ascent on the bitmap's top edge.
        mPaint.getTextPath(currentDrawChars, 0, currentDrawChars.length, 0, halfH, jadePath);
        //绘制文字凹槽
        tempCanvas.drawPath(jadePath,mPaint);

        // Copied before the shader, xfermode and blur are set; only its colour, white, is passed
        // on to canvas3D.
        Paint tempPaint = new Paint(mPaint);
        tempPaint.setColor(Color.WHITE);
        mPaint.setShader(shader);

        // SRC_ATOP keeps the bitmap's existing alpha, so the shader and blur colour only the
        // groove already drawn. The 0.1 floor keeps the blur radius positive when innerRadius or
        // textScale is 0.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        mPaint.setMaskFilter(new BlurMaskFilter(Math.max(jadeSubtitleBean.getInnerRadius() * textScale, 0.1f), BlurMaskFilter.Blur.NORMAL));
        float tempX = ScreenUtil.dp2px(jadeSubtitleBean.getShadow_dx() * textScale);
        float tempY = ScreenUtil.dp2px(jadeSubtitleBean.getShadow_dy() * textScale);
        int quality = ScreenUtil.dp2px(jadeSubtitleBean.getThreeDQuality() * Math.min(textScale, 1));
        //在使用BlurMaskFilter的时候，一定要禁用硬件加速，
        //可以在manifest中使用android:hardwareAccelerated="false"来针对特定的使用了BlurMaskFilter的Activity，
        //或者针对整个application添加。
        //View也可以使用 setLayerType(View.LAYER_TYPE_SOFTWARE, null); 强制使用软件渲染。
        //盖上字区域的阴影
        tempCanvas.drawText(currentDrawChars, 0, currentDrawChars.length, 0, halfH, mPaint);

        if(!isPreview) {
            // This save/restore pair undoes the matrix canvas3D concatenates, and setMatrix(null)
            // then resets the canvas to identity.
            tempCanvas.save();
            canvas3D(tempCanvas, tempBitmap, maskFilter, tempPaint.getColor(), tempX, tempY, quality, maxLayerCount);
            tempCanvas.restore();
            tempCanvas.setMatrix(null);
        }
        //清除画笔的MaskFilter
        mPaint.setMaskFilter(null);
        //清除画笔的shader
        mPaint.setShader(null);
        mPaint.setXfermode(null);
        return tempBitmap;
    }

    /**
     * @param tempCanvas
     * @param srcBitmap  绘制文字
     * @param color      字体颜色
     * @param shadow_dx  x坐标的偏移量
     * @param shadow_dy  y坐标的偏移量
     * @param quality    立体深度
     */
    private void canvas3D(Canvas tempCanvas, Bitmap srcBitmap, MaskFilter maskFilter, int color, float shadow_dx, float shadow_dy, int quality, int maxLayerCount) {
        Bitmap templeBitmap = embossImage(srcBitmap, maskFilter);
        Matrix mMatrix = new Matrix();
        quality = Math.max(1, quality);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        mPaint.setColorFilter(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP));
        //绘制层数
        float plus = 1.0f / Math.max(quality, 1);
        // The layer count is quality divided by 1/quality, about quality squared, capped by
        // maxLayerCount. With a cap of 10, quality 3 gives 9 layers and quality 4 gives 16, capped
        // to 10.
        final int drawCount = Math.min(maxLayerCount, (int) Math.ceil(quality / plus));
        Rect srcRect = new Rect(0, 0, templeBitmap.getWidth(), templeBitmap.getHeight());
        Rect destRect = new Rect(0, 0, templeBitmap.getWidth(), templeBitmap.getHeight());

        Paint mPaint2 = new Paint();
        mPaint2.setAlpha(Color.alpha(color));
        mPaint2.setFilterBitmap(true);
        mPaint2.setDither(true);
        mPaint2.setAntiAlias(true);
        Camera mCamera = new Camera();
        mCamera.save();
        //我们使用Camera这个类来获得Matrix，来更形象的达到3D效果
        mCamera.rotateY(0);//在y轴方向的倾斜程度
        mCamera.rotateX(0);//在x轴方向的倾斜程度
        mCamera.getMatrix(mMatrix);
        mCamera.restore();
        mMatrix.preTranslate(-tempCanvas.getWidth() / 2.0f, -tempCanvas.getHeight() / 2.0f);
        mMatrix.postTranslate(tempCanvas.getWidth() / 2.0f, tempCanvas.getHeight() / 2.0f);
        tempCanvas.concat(mMatrix);//给画布应用Matrix
        tempCanvas.save();
        //倾斜的角度
        double d = 30;
        //位移
        PointF p = new PointF((float) Math.cos(Math.toRadians(d)) * quality, (float) -Math.sin(Math.toRadians(d)) * quality);
        // bp walks back from p one share per layer. With p (1.73, -1) and 4 layers, bp is (-0.43,
        // 0.25), so copies land at (1.30, -0.75), (0.87, -0.5), (0.43, -0.25) and (0, 0). The last
        // copy sits on top, aligned with the text.
        PointF bp = invertVector(divideVector(p, drawCount));
        //移动坐标系，这样起始点位置就不是原点左上角而是[p.x,p.y]点
        tempCanvas.translate(p.x, p.y);
        for (int i = 0; i < drawCount; i++) {
            //移动坐标系，这样绘制起点就不会在同一个位置
            tempCanvas.translate(bp.x, bp.y);
            tempCanvas.drawBitmap(templeBitmap, srcRect, destRect, mPaint);
        }

        //底层阴影
        tempCanvas.translate(shadow_dx,shadow_dy);

        // The embossed copy is created per call and recycled here, after its last draw.
        templeBitmap.recycle();
        tempCanvas.restore();
    }

    /**
     * 绘制图片
     *
     * @param srcBitmap
     * @return
     */
    private Bitmap embossImage(Bitmap srcBitmap, MaskFilter maskFilter) {//创建图片
        Bitmap bitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // The ALPHA_8 copy keeps only coverage. Drawing an alpha-only bitmap takes its colour from
        // the paint's shader, so the result is the source's own pixels inside that mask, shaded by
        // the emboss filter.
        Bitmap temBitmap = srcBitmap.copy(Bitmap.Config.ALPHA_8, false);//创建一个指定大小的图片，透明度最多保留你原来的图片Alpha值

        Canvas mCanvas = new Canvas(bitmap);
        Paint mPaint = new Paint();
        mPaint.setMaskFilter(maskFilter);//设置浮雕效果
        mPaint.setDither(true);//防抖动
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setFilterBitmap(true);//让滤镜更光滑
        mPaint.setShader(new BitmapShader(srcBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        mCanvas.save();
        mCanvas.drawBitmap(temBitmap, 0, 0, mPaint);
        mPaint.setShader(null);
        mPaint.setMaskFilter(null);
        mCanvas.restore();
        temBitmap.recycle();

        return bitmap;
    }
    PointF divideVector(PointF p,int n){
        // Float division: an n of 0 gives infinite or NaN components instead of an exception.
        return new PointF(p.x/n,p.y/n);
    }

    //向量求反
    PointF invertVector(PointF p){
        return new PointF(p.x *-1,p.y * -1);
    }
}
