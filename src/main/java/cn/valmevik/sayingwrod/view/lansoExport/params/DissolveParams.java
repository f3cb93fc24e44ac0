/*
 * Holds a dissolve background that covers the whole export frame, with its own scale and its
 * preview centre mapped into export coordinates. The geometry reported through
 * ExecuteParamBehavior is fixed: the full-frame rectangle and its midpoint, scale 1, degree 0 and
 * duration 0. The dissolve's own placement comes from getDissovleCenter and getDissovleScale
 * instead. A GifPreLoadListener and a frame rate are only stored, for callers to set and read.
 */
package cn.valmevik.sayingwrod.view.lansoExport.params;

import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.lansoExport.ExecuteParamBehavior;

public class DissolveParams implements ExecuteParamBehavior {
    private RectF rectF;
    private PointF center;
    private VideoBackground dissovle;
    private GifPreLoadListener loadListener;
    private float frameRate;
    private float dissovleScale;
    private PointF dissovleCenter;

    //输入预览区域和导出区域
    public DissolveParams(VideoBackground dissovle, int visibleWidth, int visibleHeight, int exportWidth,
                          int exportHeight, float scale, PointF viewCenter) {
        this.dissovle = dissovle;
        rectF = new RectF(0,0,exportWidth,exportHeight);
        center = new PointF(exportWidth /2f,exportHeight /2f);
        // Preview-to-export ratio from the widths, e.g. export 720 over preview 360 gives 2, so a
        // view centre of (90, 160) becomes (180, 320); the scale is stored as given, not
        // multiplied.
        float ratio = exportWidth*1.0f / visibleWidth;
        dissovleScale=scale;
        dissovleCenter=new PointF(viewCenter.x*ratio,viewCenter.y*ratio);
    }


    public void setLoadListener(GifPreLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public GifPreLoadListener getLoadListener() {
        return loadListener;
    }

    @Override
    public float getScale() {
        return 1f;
    }

    @Override
    public float getDegree() {
        return 0f;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public PointF getCenter() {
        return center;
    }

    @Override
    public RectF getRect() {
        return rectF;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }


    /**
     * Returns null when no dissolve is set.
     */
    public BackgroundType getType() {
        if (dissovle != null) {
            return dissovle.getBackgroundType();
        }
        return null;
    }
    public VideoBackground getDissovle() {
        return dissovle;
    }

    public void setDissovle(VideoBackground dissovle) {
        this.dissovle = dissovle;
    }

    public PointF getDissovleCenter() {
        return dissovleCenter;
    }

    public float getDissovleScale() {
        return dissovleScale;
    }

    /**
     * Callback taking a width and height; this class only stores and returns it.
     */
    public interface GifPreLoadListener {
        void onLoad(int width, int height);
    }
}
