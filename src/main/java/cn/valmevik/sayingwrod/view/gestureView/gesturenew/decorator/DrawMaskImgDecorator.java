/*
 * Draws an image loaded from a file path at the draw rect's top-left after the wrapped decorator's
 * onDraw, scaled to the canvas width. decodeBg caches the scaled bitmap and decodes again only
 * when none is held, the path changed or the width changed, recycling the old bitmap first.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

public class DrawMaskImgDecorator<T extends SentenceText> extends AbstractDecorator<T> {
    Paint bgPaint;
    private float scaleRatio = 1;
    private String bgPath;
    private Bitmap bgBitmap;
    private float tempWidth = 0f;
    public DrawMaskImgDecorator(Decotator decorator) {
        super(decorator);
    }
    public DrawMaskImgDecorator(Decotator decorator,Paint maskPaint) {
        super(decorator);
        this.bgPaint = maskPaint;
    }

    @Override
    public void onDraw(Canvas canvas, final Paint paint, RectF drawRect, T sentenceText, TextStyleBean textStyleBean, MeasureInfo measureInfo, long currentInProgress, float scale, float textScale, float degree, PointF centerPoint,boolean vertical) {
        super.onDraw(canvas, paint, drawRect, sentenceText, textStyleBean,measureInfo, currentInProgress,scale,textScale,degree,centerPoint,vertical);
        if (sentenceText != null &&textStyleBean!=null) {
            if (canvas != null && drawRect != null ) {

                if (textStyleBean.isHasMaskImg()) {
                    // 图片解码失败时不绘制
                    Bitmap maskBitmap = decodeBg(textStyleBean.getMaskImg(),canvas.getWidth());
                    if (maskBitmap != null) {
                        canvas.drawBitmap(maskBitmap,drawRect.left,drawRect.top,bgPaint);
                    }
                }

            }
        }

    }

    private Bitmap decodeBg(String path,float drawWidth) {
        try {
            if (!TextUtils.isEmpty(path)) {
                if (bgBitmap == null || !TextUtils.equals(bgPath, path)||drawWidth!=tempWidth) {
                    bgPath = path;
                    tempWidth = drawWidth;
                    BitmapUtil.recycleBitmap(bgBitmap);
                    bgBitmap =null;

                    bgBitmap = BitmapFactory.decodeFile(path);
                    // The height follows the width ratio, keeping the aspect, e.g. a 500×250 image
                    // at width 1000 gives ratio 2 and a 1000×500 bitmap.
                    scaleRatio = drawWidth / (bgBitmap.getWidth()*1.0f);
                    int height = (int) (scaleRatio * bgBitmap.getHeight());
                    bgBitmap = Bitmap.createScaledBitmap(bgBitmap
                            , (int) drawWidth, height, true);
                }
            } else {
                // An empty path drops the cached bitmap, so nothing is drawn.
                bgBitmap =null;
            }
        }catch (Exception e){

        }
            // A failed decode leaves bgBitmap null with bgPath and tempWidth already updated, so
            // the next call with the same inputs decodes again.
            return bgBitmap;
    }

}
