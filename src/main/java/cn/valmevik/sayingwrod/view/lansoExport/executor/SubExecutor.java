/*
 * Draws subtitle text, carousel text and title images onto a canvas layer added to a video export
 * pad. Each add method adds a canvas layer, registers a runnable that turns the presentation time
 * it receives into a time value, draws into the canvas, and then raises the layer in the pad's
 * order. Inside the runnable the subtitle text is drawn first, then the carousel text, then each
 * title whose window contains the carousel-wrapped time, so later draws lie over earlier ones. The
 * paint and tempTextMatrix are shared by every draw in every frame. addLyricsLayer draws only the
 * subtitle, with its time shifted by a lyric offset.
 */
package cn.valmevik.sayingwrod.view.lansoExport.executor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.lansoExport.ExecuteBehavior;
import cn.valmevik.sayingwrod.view.lansoExport.TitleSentence;
import cn.valmevik.sayingwrod.view.lansoExport.params.ExecuteTranParams;
import cn.valmevik.sayingwrod.view.lansoExport.params.SubParams;
import cn.valmevik.sayingwrod.view.lansoExport.params.TitleParams;

import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;
import com.lansosdk.videoeditor.oldVersion.DrawPadVideoExecute;

public class SubExecutor implements ExecuteBehavior{
    /**
     * Subtitle text source; when it or its text behavior is null, the subtitle draw is skipped.
     */
    private SubParams subParams;
    private TitleParams titleParams;
    /**
     * Carousel text source; its duration is also the cycle length that title timing wraps into.
     */
    private ExecuteTranParams tranParams;

    private boolean isExport=true;
    private long duration;
    /**
     * Shared by every draw: filtering and anti-aliasing smooth the scaled and rotated bitmaps, and
     * any alpha change also affects the draws that follow it.
     */
    private Paint paint;
    /**
     * Reused by both text draws in every frame, so each use starts with reset(); the title draws
     * build their own matrix instead.
     */
    private Matrix tempTextMatrix;
    private Activity activity;

    /**
     * Any of the three parameter objects may be null; the drawing code checks each one before
     * using it.
     */
    public SubExecutor(Activity act, SubParams subParams, ExecuteTranParams tranParams, TitleParams titleParams) {
        this.subParams = subParams;
        this.tranParams = tranParams;
        this.titleParams = titleParams;
        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        tempTextMatrix = new Matrix();
        activity = act;
    }

    /**
     * Does nothing when the pad is null or yields no canvas layer. Here the subtitle is drawn with
     * the paint's current alpha, and no layer is returned, unlike the DrawPadAllExecute2 variant.
     */
    @Override
    public void addLayer(DrawPadVideoExecute mDrawPad) {
        if(mDrawPad !=null){
                CanvasLayer canvasTextLayer=mDrawPad.addCanvasLayer();

                if(canvasTextLayer!=null){
                    canvasTextLayer.addCanvasRunnable((layer,canvas,presentationTimeUs)->{

                        // Divides the runnable's time by 1000 and truncates, e.g. 2500700 gives
                        // 2500; the text draws get this unwrapped value.
                        long timeS=(long)(presentationTimeUs/1000f);
                        // Wraps the time into the carousel cycle, e.g. a duration of 3000 and a
                        // timeS of 7500 give 1500. Without carousel parameters, or with a zero
                        // duration, the raw time is used unwrapped.
                        long curTimeS=(tranParams!=null&&tranParams.getDuration()!=0)?timeS%tranParams.getDuration():timeS;
                        canvas.save();

                        if(subParams!=null&&subParams.getTextTouchBehavior()!=null){//处理文字
                            // The bitmap is requested at scale × textScale, and the matrix then
                            // scales by scale ÷ that product, which is 1 ÷ textScale, so a bitmap
                            // rendered larger by textScale is shrunk back by the same factor. E.g.
                            // scale 2 and textScale 1.5 give fontScale 3 and Newscale about 0.667.
                            float fontScale = subParams.getScale() * subParams.getTextScale();
                            float Newscale = subParams.getScale()/fontScale;
                            // Uses the raw time, not the wrapped one, against the subtitle's own
                            // duration.
                            Bitmap bitmap=subParams.getTextTouchBehavior().onProgress(timeS, subParams.getDuration(), fontScale);
                            if(BitmapUtil.isBitmapEnable(bitmap)){
                                tempTextMatrix.reset();
                                // Centres the bitmap on getCenter; the width and height are halved
                                // in integer arithmetic, so a 101-pixel width shifts by 50.
                                float transX=subParams.getCenter().x-bitmap.getWidth()/2;
                                float transY=subParams.getCenter().y-bitmap.getHeight()/2;
                                // The post calls apply in call order: move into place, rotate by
                                // the degree around the centre, then scale around the centre, so
                                // the centre stays fixed through both.
                                tempTextMatrix.postTranslate(transX,transY);
                                tempTextMatrix.postRotate(subParams.getDegree(),subParams.getCenter().x,subParams.getCenter().y);

                                tempTextMatrix.postScale(Newscale,Newscale,subParams.getCenter().x,subParams.getCenter().y);
                                canvas.drawBitmap(bitmap,tempTextMatrix,paint);
                                // Recycled straight after drawing, so each frame treats the bitmap
                                // from onProgress as its own.
                                BitmapUtil.recycleBitmap(bitmap);
                            }
                        }
                        // Same placement as the subtitle draw, but the bitmap comes from the
                        // carousel behavior with the carousel duration, and it is drawn afterwards
                        // so it lies on top.
                        if(tranParams!=null&&tranParams.getTextTouchBehavior()!=null) {//处理轮播文字
                            float fontScale = tranParams.getScale() * tranParams.getTextScale();
                            float Newscale = tranParams.getScale()/fontScale;
                            Bitmap bitmap=tranParams.getTextTouchBehavior().onProgress(timeS, tranParams.getDuration(), fontScale);
                            if(BitmapUtil.isBitmapEnable(bitmap)){
                                tempTextMatrix.reset();
                                float transX=tranParams.getCenter().x-bitmap.getWidth()/2;
                                float transY=tranParams.getCenter().y-bitmap.getHeight()/2;
                                tempTextMatrix.postTranslate(transX,transY);
                                tempTextMatrix.postRotate(tranParams.getDegree(),tranParams.getCenter().x,tranParams.getCenter().y);
                                tempTextMatrix.postScale(Newscale,Newscale,tranParams.getCenter().x,tranParams.getCenter().y);
                                canvas.drawBitmap(bitmap,tempTextMatrix,paint);
                                BitmapUtil.recycleBitmap(bitmap);
                            }
                        }
                        if(titleParams!=null){//处理标题图片
                            // Titles draw in list order after both texts, each one over the one
                            // before; getTitles() must be non-null whenever titleParams is.
                            for (int i = 0; i < titleParams.getTitles().size(); i++) {
                                long startTime=titleParams.getTitles().get(i).getStartTime();
                                long endTime=titleParams.getTitles().get(i).getEndTime();
                                PointF center=titleParams.getTitles().get(i).getCenter();
                                float scale=titleParams.getTitles().get(i).getScale();
                                float degree=titleParams.getTitles().get(i).getDegree();
                                // Both bounds are exclusive and use the wrapped time: with start
                                // 1000 and end 3000, only times 1001 to 2999 show the title.
                                if(curTimeS< endTime&&curTimeS>startTime){
                                    // Passes the window and scale rather than the current time,
                                    // and the scale is not applied through the matrix, which only
                                    // translates and rotates.
                                    Bitmap bitmap=titleParams.getTitles().get(i).getTouchView().onProgress(startTime, endTime, scale);
                                    if(BitmapUtil.isBitmapEnable(bitmap)) {
                                        Matrix matrix =new Matrix();
                                        matrix.postTranslate(center.x-bitmap.getWidth()/2, center.y-bitmap.getHeight()/2);
                                        matrix.postRotate(degree,center.x,center.y);
                                        canvas.drawBitmap(bitmap, matrix, paint);
                                        matrix.reset();
                                    }
                                    BitmapUtil.recycleBitmap(bitmap);
                                }
                            }
                        }

                        canvas.restore();
                    });
                    // Raises the new layer in the pad's layer order so the text is not covered by
                    // layers added before it.
                    mDrawPad.bringToFront(canvasTextLayer);
                }
        }
    }

    /**
     * Same per-frame drawing as the other addLayer, except that the subtitle takes its alpha from
     * the text style; returns the added layer, or null if the pad is null or no layer was added.
     */
    @Override
    public Layer addLayer(DrawPadAllExecute2 mDrawPad) {
        if(mDrawPad !=null){
               // Cast to CanvasLayer below to attach the runnable, so the layer returned here has
               // to be of that type.
               Layer canvasTextLayer=mDrawPad.addCanvasLayer();

                if(canvasTextLayer!=null){
                    ((CanvasLayer)canvasTextLayer).addCanvasRunnable((layer,canvas,presentationTimeUs)->{

                        long timeS=(long)(presentationTimeUs/1000f);
                        // Same wrap as in the other addLayer, so titles are timed against the
                        // carousel cycle.
                        long curTimeS=(tranParams!=null&&tranParams.getDuration()!=0)?timeS%tranParams.getDuration():timeS;
                        canvas.save();

                        if(subParams!=null&&subParams.getTextTouchBehavior()!=null){//处理文字
                            float fontScale = subParams.getScale() * subParams.getTextScale();
                            float Newscale = subParams.getScale()/fontScale;
                            Bitmap bitmap=subParams.getTextTouchBehavior().onProgress(timeS, subParams.getDuration(), fontScale);
                            if(BitmapUtil.isBitmapEnable(bitmap)){
                                tempTextMatrix.reset();
                                float transX=subParams.getCenter().x-bitmap.getWidth()/2;
                                float transY=subParams.getCenter().y-bitmap.getHeight()/2;
                                tempTextMatrix.postTranslate(transX,transY);
                                tempTextMatrix.postRotate(subParams.getDegree(),subParams.getCenter().x,subParams.getCenter().y);
                                tempTextMatrix.postScale(Newscale,Newscale,subParams.getCenter().x,subParams.getCenter().y);
                                // Opaque by default; a null anywhere in the style chain is caught
                                // and keeps 255.
                                int alpha = 255;
                                try {
                                    alpha = subParams.getTextTouchBehavior().getTextStyle().getAlpha();
                                } catch (NullPointerException e) {
                                }
                                // The alpha applies to this draw only; the shared paint is set
                                // back to opaque right after it.
                                paint.setAlpha(alpha);
                                canvas.drawBitmap(bitmap,tempTextMatrix,paint);
                                paint.setAlpha(255);
                                BitmapUtil.recycleBitmap(bitmap);
                            }
                        }
                        // Drawn with the paint back at 255 from the reset just above.
                        if(tranParams!=null&&tranParams.getTextTouchBehavior()!=null) {//处理轮播文字
                            float fontScale = tranParams.getScale() * tranParams.getTextScale();
                            float Newscale = tranParams.getScale()/fontScale;
                            Bitmap bitmap=tranParams.getTextTouchBehavior().onProgress(timeS, tranParams.getDuration(), fontScale);
                            if(BitmapUtil.isBitmapEnable(bitmap)){
                                tempTextMatrix.reset();
                                float transX=tranParams.getCenter().x-bitmap.getWidth()/2;
                                float transY=tranParams.getCenter().y-bitmap.getHeight()/2;
                                tempTextMatrix.postTranslate(transX,transY);
                                tempTextMatrix.postRotate(tranParams.getDegree(),tranParams.getCenter().x,tranParams.getCenter().y);
                                tempTextMatrix.postScale(Newscale,Newscale,tranParams.getCenter().x,tranParams.getCenter().y);
                                canvas.drawBitmap(bitmap,tempTextMatrix,paint);
                                BitmapUtil.recycleBitmap(bitmap);
                            }
                        }
                        if(titleParams!=null){//处理标题图片
                            for (int i = 0; i < titleParams.getTitles().size(); i++) {
                                long startTime=titleParams.getTitles().get(i).getStartTime();
                                long endTime=titleParams.getTitles().get(i).getEndTime();
                                PointF center=titleParams.getTitles().get(i).getCenter();
                                float scale=titleParams.getTitles().get(i).getScale();
                                float degree=titleParams.getTitles().get(i).getDegree();
                                if(curTimeS< endTime&&curTimeS>startTime){
                                    Bitmap bitmap=titleParams.getTitles().get(i).getTouchView().onProgress(startTime, endTime, scale);
                                    if(BitmapUtil.isBitmapEnable(bitmap)) {
                                        Matrix matrix =new Matrix();
                                        matrix.postTranslate(center.x-bitmap.getWidth()/2, center.y-bitmap.getHeight()/2);
                                        matrix.postRotate(degree,center.x,center.y);
                                        canvas.drawBitmap(bitmap, matrix, paint);
                                        matrix.reset();
                                    }
                                    BitmapUtil.recycleBitmap(bitmap);
                                }
                            }
                        }

                        canvas.restore();
                    });
                    mDrawPad.bringToFront(canvasTextLayer);
                }
                return canvasTextLayer;
        }
        return null;
    }

    /**
     * Draws only the subtitle text, with no carousel text, no titles and no time wrap; it does
     * nothing when the pad or the added layer is null.
     */
    public void addLyricsLayer(DrawPadAllExecute2 mDrawPad) {
        if (mDrawPad != null) {
            CanvasLayer canvasTextLayer = mDrawPad.addCanvasLayer();

            if (canvasTextLayer != null) {
                canvasTextLayer.addCanvasRunnable((layer, canvas, presentationTimeUs) -> {

                    long timeS = (long) (presentationTimeUs / 1000f);
                    canvas.save();

                    if (subParams != null && subParams.getTextTouchBehavior() != null) {//处理文字
                        float fontScale = subParams.getScale() * subParams.getTextScale();
                        float Newscale = subParams.getScale() / fontScale;
                        // Shifts the lyric clock by the offset, e.g. an offset of 2000 and a timeS
                        // of 500 ask for progress at 2500.
                        Bitmap bitmap = subParams.getTextTouchBehavior().onProgress(subParams.getOffsetLyricTime() + timeS, subParams.getDuration(), fontScale);
                        if (BitmapUtil.isBitmapEnable(bitmap)) {
                            tempTextMatrix.reset();
                            float transX = subParams.getCenter().x - bitmap.getWidth() / 2;
                            float transY = subParams.getCenter().y - bitmap.getHeight() / 2;
                            tempTextMatrix.postTranslate(transX, transY);
                            tempTextMatrix.postRotate(subParams.getDegree(), subParams.getCenter().x, subParams.getCenter().y);
                            tempTextMatrix.postScale(Newscale, Newscale, subParams.getCenter().x, subParams.getCenter().y);
                            int alpha = 255;
                            try {
                                alpha = subParams.getTextTouchBehavior().getTextStyle().getAlpha();
                            } catch (NullPointerException e) {
                            }
                            paint.setAlpha(alpha);
                            canvas.drawBitmap(bitmap, tempTextMatrix, paint);
                            BitmapUtil.recycleBitmap(bitmap);
                        }
                    }
                    canvas.restore();
                });
                mDrawPad.bringToFront(canvasTextLayer);

            }
        }
    }
}
