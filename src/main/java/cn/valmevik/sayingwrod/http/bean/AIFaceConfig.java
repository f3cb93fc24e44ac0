package cn.valmevik.sayingwrod.http.bean;

/**
 * AI face settings, parsed from the system config's aiface_watermark JSON. A safe mode level of 0
 * means the face check is off.
 */
public class AIFaceConfig {
    private boolean switchOn;
    private int ai_safe_mode_level;
    private boolean img_safe_mode;

    public boolean isSwitchOn() {
        return switchOn;
    }

    public int getAi_safe_mode_level() {
        return ai_safe_mode_level;
    }

    public boolean isImg_safe_mode() {
        return img_safe_mode;
    }

    public boolean isAiSafeModeLevelClose() {
        return ai_safe_mode_level == 0;
    }
}
