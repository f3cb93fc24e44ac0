/*
 * A VideoBackground that can apply blur. updateBlur maps each of five blur presets to a level from
 * 0.2 to 1.0 and sets the type to blur. The setBackgroundType override zeroes the level whenever
 * the type becomes anything other than blur. isEquals matches a preset back to the current state.
 * The two static converters turn a level into other blur scales.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;

public class BlurVideoBackground extends VideoBackground {
    private float blurLevel = 0;

    public BlurVideoBackground(int color) {
        super(color);
    }

    /**
     * Stores the drawable id in the inherited color field, then sets the type. A type other than
     * blur also leaves blurLevel at 0.
     */
    public BlurVideoBackground(int drawable, BackgroundType type) {
        super();
        this.color = drawable;
        setBackgroundType(type);
    }

    /**
     * Passes the preset's color to super, then applies the preset. A non-blur preset gives level 0
     * and leaves the type as super set it.
     */
    public BlurVideoBackground(PureBackgroundEnum pureBackgroundEnum) {
        super(pureBackgroundEnum.getColor());
        updateBlur(pureBackgroundEnum);
    }

    public BlurVideoBackground(String path) {
        super(path);
    }

    /**
     * The else branch zeroes the level without changing the background type.
     */
    public void updateBlur(PureBackgroundEnum pureBackgroundEnum) {

        if (pureBackgroundEnum == PureBackgroundEnum.background_blur5) {
            setBackgroundType(BackgroundType.blur);
            blurLevel = 1f;

        } else if (pureBackgroundEnum == PureBackgroundEnum.background_blur4) {
            setBackgroundType(BackgroundType.blur);
            blurLevel = 0.8f;

        } else if (pureBackgroundEnum == PureBackgroundEnum.background_blur3) {
            setBackgroundType(BackgroundType.blur);
            blurLevel = 0.6f;

        } else if (pureBackgroundEnum == PureBackgroundEnum.background_blur2) {
            setBackgroundType(BackgroundType.blur);
            blurLevel = 0.4f;
        } else if (pureBackgroundEnum == PureBackgroundEnum.background_blur1) {
            setBackgroundType(BackgroundType.blur);
            blurLevel = 0.2f;
        } else {
            blurLevel = 0;
        }
    }

    @Override
    public void setBackgroundType(BackgroundType backgroundType) {
        super.setBackgroundType(backgroundType);
        // Any type other than blur zeroes the level, so a stale level cannot survive a switch to
        // color or video.
        if (backgroundType != BackgroundType.blur) {
            blurLevel = 0;
        }
    }

    public float getBlurLevel() {
        return blurLevel;
    }

    /**
     * Exact float comparison works because updateBlur assigns the same literals. For example,
     * blur3 sets 0.6f and matches here. A blur preset whose level differs falls through to the
     * last line and returns false, since isBlur is true. A non-blur preset matches when its color
     * equals the stored color.
     */
    public boolean isEquals(PureBackgroundEnum pure) {
        if (pure == PureBackgroundEnum.background_blur1 && getBlurLevel() == 0.2f) {
            return true;
        }
        if (pure == PureBackgroundEnum.background_blur2 && getBlurLevel() == 0.4f) {
            return true;
        }
        if (pure == PureBackgroundEnum.background_blur3 && getBlurLevel() == 0.6f) {
            return true;
        }
        if (pure == PureBackgroundEnum.background_blur4 && getBlurLevel() == 0.8f) {
            return true;
        }
        if (pure == PureBackgroundEnum.background_blur5 && getBlurLevel() == 1f) {
            return true;
        }
        return !pure.isBlur() && pure.getColor() == getColor();
    }


    /**
     * Multiplies by 0.1 and then by 8, which is 0.8 times the level. Level 1.0 gives 0.8 and level
     * 0.2 gives about 0.16.
     */
    public static float getLanSoBlurLevel(float blurLevel) {
        float level = blurLevel * 0.1f;
        return level * 8f;
    }

    /**
     * Scales by 25 and clamps the result to the range 0 to 25. For example, 0.6 gives 15, 1.0
     * gives 25, and any negative input gives 0.
     */
    public static float getStatisBlurLevel(float blurLevel) {
        float level = blurLevel * 25;
        if (level < 0) {
            level = 0;
        }
        if (level > 25) {
            level = 25;
        }
        return level;
    }

}
