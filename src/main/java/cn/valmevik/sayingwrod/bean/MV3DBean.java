/*
 * Holds the inputs for a 3D MV effect: mask and color video paths, background and foreground image
 * paths, a VIP flag and switch flags. It keeps clear, extra and more markers as booleans rather
 * than deriving them from an id, and it is Serializable.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * 3Dmv
 **/
public class MV3DBean implements Serializable {


    private String maskVideoPath;
    private String colorVideoPath;//color
    private String bgPath;//背景
    private String fgPath;
    private boolean isvip;
    private boolean isClear;
    /**
     * switchOn can be toggled through its setter, while isSwitch is fixed by the constructor and
     * has no setter; both start false.
     */
    private boolean switchOn;//开关是否打开，默认关闭

    public void setFgPath(String fgPath) {
        this.fgPath = fgPath;
    }

    public String getFgPath() {
        return fgPath;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    private boolean isSwitch;
    private boolean isExtra;
    public boolean isExtra() {
        return isExtra;
    }

    private boolean isMore;
    public boolean isMore() {
        return isMore;
    }

    public boolean isClear() {
        return isClear;
    }

    /**
     * isClear is the only one of the four markers that can be changed after construction.
     */
    public void setClear(boolean clear) {
        isClear = clear;
    }

    /**
     * The parameter order is clear, extra, more, switch; for example new MV3DBean(false, false,
     * true, false) sets only isMore.
     */
    public MV3DBean(boolean isClear, boolean isExtra, boolean isMore, boolean isSwitch) {
        this.isClear=isClear;
        this.isMore=isMore;
        this.isSwitch=isSwitch;
        this.isExtra=isExtra;
    }

    public MV3DBean() {
        // Sets all four markers to false, the same as Java's defaults; the paths stay null.
        isSwitch=false;
        isClear=false;
        isMore=false;
        isExtra=false;
    }

    public boolean isIsvip() {
        return isvip;
    }

    public void setIsvip(boolean isvip) {
        this.isvip = isvip;
    }

    public String getMaskVideoPath() {
        return maskVideoPath;
    }

    public void setMaskVideoPath(String maskVideoPath) {
        this.maskVideoPath = maskVideoPath;
    }

    public String getColorVideoPath() {
        return colorVideoPath;
    }

    public void setColorVideoPath(String colorVideoPath) {
        this.colorVideoPath = colorVideoPath;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

}
