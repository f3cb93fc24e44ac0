/*
 * Wraps one timeline object from the lansosdk SDK behind a single type code. The object can be a
 * visual layer, an audio layer, an effect, an added audio track, or an effect timed through
 * another layer. Each constructor stores one object and fixes the type. Every timing getter and
 * setter then switches on the type and reads or writes that object. The getters re-read the SDK
 * each call and cache the result in a field. The setters only push values into the SDK.
 */
package cn.valmevik.sayingwrod.ui.model.layer;

import com.lansosdk.box.LSOAudio;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOLayer;

/**
 * 总的层包装类
 */

public class TotalLayer extends CommonLayer {
    // 1001/1004/1005: 图层, 1002: 音频图层, 1003: 特效, 1011: 添加的音频
    private int type;

    /**
     * At most one of these four is set by a constructor (none for the MV-effect constructor, which
     * uses influenceLayer). The rest stay null, and the type code decides which one the timing
     * methods touch.
     */
    private LSOLayer lsoLayer;
    private LSOAudioLayer lsoAudioLayer;
    private LSOEffect lsoEffect;
    private LSOAudio lsoAudio;

    /**
     * Layer whose timing stands in for the effect when isMvEffect is true. The LSOEffect
     * constructor also stores it, but no timing method reads it on that path.
     */
    private LSOLayer influenceLayer;


    /**
     * startTime, durationTime, cutStartTime and cutEndTime are caches refreshed by their getters.
     * Setters leave them stale until the next get. For a type code no switch handles, a getter
     * returns the last cached value, which starts at 0.
     */
    private long startTime;
    private long durationTime;
    private String path;
    /**
     * -1 means no resource id has been set.
     */
    private int resId = -1;
    private String colorPath;
    private String maskPath;



    private float widthRatio;
    private float heightRatio;

    /**
     * Chooses between influenceLayer and lsoEffect for type 1003; only the two effect constructors
     * change it.
     */
    private boolean isMvEffect = false;
    private long cutStartTime;
    private long cutEndTime;

    private String description;

    /**
     * The caller supplies the type but only lsoLayer is filled in. It should be 1001, 1004 or
     * 1005, the codes the switches map to lsoLayer; otherwise the getters read a null field or a
     * stale cache.
     */
    public TotalLayer(LSOLayer lsoLayer, int type, int position) {
        super(lsoLayer, position);
        this.lsoLayer = lsoLayer;
        this.type = type;
    }

    public TotalLayer(LSOLayer lsoLayer, int type, String path, int position) {
        super(lsoLayer, position);
        this.lsoLayer = lsoLayer;
        this.type = type;
        this.path = path;
    }



    /**
     * No LSOLayer backs this wrapper, so the superclass gets null and position -1, as in the other
     * non-layer constructors below.
     */
    public TotalLayer(LSOAudioLayer lsoAudioLayer, String path) {
        super(null, -1);
        this.lsoAudioLayer = lsoAudioLayer;
        this.type = 1002;
        this.path = path;
    }

    public TotalLayer(LSOEffect lsoEffect, LSOLayer influenceLayer) {
        super(null, -1);
        this.lsoEffect = lsoEffect;
        this.influenceLayer = influenceLayer;
        this.type = 1003;
        isMvEffect = false;
    }

    public TotalLayer(LSOAudio lsoAudio, String path) {
        super(null, -1);
        this.lsoAudio = lsoAudio;
        this.type = 1011;
        this.path = path;
    }

    /**
     * MV-style effect: there is no LSOEffect, so start, duration and cut values are all read from
     * and written to influenceLayer.
     */
    public TotalLayer(LSOLayer influenceLayer) {
        super(null, -1);
        this.influenceLayer = influenceLayer;
        this.type = 1003;
        isMvEffect = true;
    }


    public String getPath() {
        return path;
    }

    public String getColorPath() {
        return colorPath;
    }

    public void setColorPath(String colorPath) {
        this.colorPath = colorPath;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }


    public void setPath(String path) {
        this.path = path;
    }



    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }


    public boolean isMvEffect() {
        return isMvEffect;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LSOLayer getLsoLayer() {
        return lsoLayer;
    }

    public LSOAudioLayer getLsoAudioLayer() {
        return lsoAudioLayer;
    }

    public LSOEffect getLsoEffect() {
        return lsoEffect;
    }

    public LSOAudio getLsoAudio() {
        return lsoAudio;
    }

    public int getType() {
        return type;
    }

    public LSOLayer getInfluenceLayer() {
        return influenceLayer;
    }

    /**
     * Re-reads the composition start from whichever object the type selects; added audio (1011)
     * uses its player-based start instead.
     */
    public long getStartTime() {
        switch (type) {
            case 1001:
            case 1004:
            case 1005:
                startTime = lsoLayer.getStartTimeOfComp();
                break;
            case 1002:
                startTime = lsoAudioLayer.getStartTimeOfComp();
                break;
            case 1003:
                if (isMvEffect) {
                    startTime = influenceLayer.getStartTimeOfComp();
                } else {
                    startTime = lsoEffect.getStartTimeOfComp();
                }
                break;
            case 1011:
                startTime = lsoAudio.getStartTimeFromPlayer();
                break;
        }
        return startTime;
    }

    /**
     * Added audio has no display duration, so its length is the cut window: cut 2,000,000 to
     * 5,000,000 µs gives 3,000,000.
     */
    @Override
    public long getDuration() {
        switch (type) {
            case 1001:
            case 1004:
            case 1005:
                durationTime = lsoLayer.getDisplayDurationUs();
                break;
            case 1002:
                durationTime = lsoAudioLayer.getDisplayDurationUs();
                break;
            case 1003:
                if (isMvEffect) {
                    durationTime = influenceLayer.getDisplayDurationUs();
                } else {
                    durationTime = lsoEffect.getDisplayDurationUs();
                }
                break;
            case 1011:
                durationTime = lsoAudio.getCutEndUs() - lsoAudio.getCutStartUs();
                break;
        }
        return durationTime;
    }

    /**
     * Effects have no source cut, so their cut start is reported as their start in the
     * composition.
     */
    public long getCutStartTime() {
        switch (type) {
            case 1001:
            case 1004:
            case 1005:
                cutStartTime = lsoLayer.getCutStartTimeUs();
                break;
            case 1002:
                cutStartTime = lsoAudioLayer.getCutStartTimeUs();
                break;
            case 1003:
                if (isMvEffect) {
                    cutStartTime = influenceLayer.getStartTimeOfComp();
                } else {
                    cutStartTime = lsoEffect.getStartTimeOfComp();
                }
                break;
            case 1011:
                cutStartTime = lsoAudio.getCutStartUs();
                break;
        }
        return cutStartTime;
    }

    public long getCutEndTime() {
        switch (type) {
            case 1001:
            case 1004:
            case 1005:
                cutEndTime = lsoLayer.getCutEndTimeUs();
                break;
            case 1002:
                cutEndTime = lsoAudioLayer.getCutEndTimeUs();
                break;
            case 1003:
                if (isMvEffect) {
                    // Effects report the end of their span in the composition: start 1,000,000
                    // plus display duration 2,000,000 gives 3,000,000.
                    cutEndTime = influenceLayer.getStartTimeOfComp() + influenceLayer.getDisplayDurationUs();
                } else {
                    cutEndTime = lsoEffect.getStartTimeOfComp() + lsoEffect.getDisplayDurationUs();
                }
                break;
            case 1011:
                cutEndTime = lsoAudio.getCutEndUs();
                break;
        }
        return cutEndTime;
    }

    /**
     * Moves the start first for every type, then changes the length by type. 1001/1005 take
     * durationTimeUs and the loop flag, and 1003 takes durationTimeUs only. 1002 and 1004 ignore
     * durationTimeUs and shift their current cut bounds by the two offsets. 1011 gets only the new
     * start.
     */
    public void setCutDuration(long startTimeUs, long durationTimeUs, long offsetCutStartUs, long offsetCutEndUs,boolean isLoop) {
        setStartTime(startTimeUs);
        switch (type) {
            case 1001:
            case 1005:
                lsoLayer.setDisplayDurationUs(durationTimeUs);
                lsoLayer.setLooping(isLoop);
                break;
            case 1002: {
                // Offsets are relative to the current cut, and only the start is clamped at 0. Cut
                // 1,000,000..4,000,000 with offsets -1,500,000 and +500,000 becomes 0..4,500,000.
                long startUs = lsoAudioLayer.getCutStartTimeUs() + offsetCutStartUs;
                long endUs = lsoAudioLayer.getCutEndTimeUs() + offsetCutEndUs;
                if (startUs < 0) {
                    startUs = 0;
                }
                lsoAudioLayer.setCutDurationUs(startUs, endUs);
                lsoAudioLayer.setLooping(isLoop);
                break;
            }
            case 1003:
                if (isMvEffect) {
                    influenceLayer.setDisplayDurationUs(durationTimeUs);
                } else {
                    lsoEffect.setDisplayDurationUs(durationTimeUs);
                }
                break;
            case 1004: {
                // Same relative cut shift as the audio branch, but looping is left as it was.
                long startUs = lsoLayer.getCutStartTimeUs() + offsetCutStartUs;
                long endUs = lsoLayer.getCutEndTimeUs() + offsetCutEndUs;
                if (startUs < 0) {
                    startUs = 0;
                }
                lsoLayer.setCutDurationUs(startUs, endUs);
                break;
            }
        }
    }

    public void setStartTime(long startTime) {
        switch (type) {
            case 1001:
            case 1004:
            case 1005:
                lsoLayer.setStartTimeOfComp(startTime);
                break;
            case 1002:
                lsoAudioLayer.setStartTimeOfComp(startTime);
                break;
            case 1003:
                if (isMvEffect) {
                    influenceLayer.setStartTimeOfComp(startTime);
                } else {
                    lsoEffect.setStartTimeOfComp(startTime);
                }
                break;
            case 1011:
                lsoAudio.setStartTimeFromPlayer(startTime);
                break;
        }

    }

    /**
     * Audio layers (1002) and added audio (1011) get no length here; 1002 changes length only
     * through the cut offsets in setCutDuration.
     */
    public void setDurationTime(long durationTime) {
        switch (type) {
            case 1001:
            case 1004:
            case 1005:
                lsoLayer.setDisplayDurationUs(durationTime);
                break;
            case 1002:
                break;
            case 1003:
                if (isMvEffect) {
                    influenceLayer.setDisplayDurationUs(durationTime);
                } else {
                    lsoEffect.setDisplayDurationUs(durationTime);
                }
                break;
            case 1011:
                break;
        }
    }

}
