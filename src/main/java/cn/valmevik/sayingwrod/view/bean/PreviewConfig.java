/*
 * Mutable preview state with public fields. It covers the background path and rectangle, scale and
 * rotation for the sub and trans layers, playback and crop flags, a visible rectangle, and video
 * sizes and centres.
 */
package cn.valmevik.sayingwrod.view.bean;

import java.io.Serializable;

public class PreviewConfig implements Serializable {

    public String bgPath;
    public float subScale = 1.0f;
    public float transScale = 1.0f;
    public float subDegree = 0.0f;
    public float transDegree = 0.0f;
    public boolean playing = true;
    public boolean needCrop = false;
    public boolean restoreCrop = false;
    public BgRectF bgRectF = new BgRectF(0, 0, 0, 0);
    public BgPoint bgCenter = new BgPoint(0, 0);
    /**
     * Defaults to the full range 0..1, while bgRectF starts as all zeros.
     */
    public BgRectF visibleRect = new BgRectF(0, 0, 1, 1);
    public String videoPath;
    public int videoOriginWidth;
    public int videoOriginHeight;
    public int videoWidth;
    public int videoHeight;

    public BgPoint videoCenter = new BgPoint(0, 0);

    /**
     * Unlike videoCenter, subCenter and transCenter start as null. Readers must null-check them.
     */
    public BgPoint subCenter = null;

    public BgPoint transCenter = null;
}
