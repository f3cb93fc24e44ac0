/*
 * Lists the canvas aspect ratios offered for frames. Each entry has a preview icon, a label, a
 * base width and height, and the ratio both as an integer pair and as a float. free is the clear
 * entry and the only one that starts selected and is never VIP.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

import java.io.Serializable;

public enum  FramesRatioEnum implements CommonConfigAdapterBean,Serializable {

    /**
     * In every entry ratio is width / height, e.g. 1280 / 720 = 1.7777778 for ratio_16_9, and the
     * int pair gives the same proportion in lowest terms.
     */
    ratio_3_4(false, Constant.freeSaveVipConfig, R.mipmap.icon_frames_ratio_3_4, "抖音",768f,1024f, new int[]{3,4},0.75F),
    ratio_16_9(false, Constant.freeSaveVipConfig, R.mipmap.icon_frames_ratio_16_9, "16:9",1280f,720f, new int[]{16,9},1.7777778f),
    ratio_1_1(false, Constant.freeSaveVipConfig,R.mipmap.icon_frames_ratio_1_1,"1:1",720f, 720f, new int[]{1,1},1.0F),
    ratio_4_3(false, Constant.freeSaveVipConfig,R.mipmap.icon_frames_ratio_4_3,"4:3",1024f, 768f, new int[]{4,3},1.3333334F),
    /**
     * free still carries a 9:16 size of 720 x 1280, which callers receive from getWidth, getHeight
     * and getRatio.
     */
    free(true, false,R.mipmap.icon_frames_ratio_clear,"自由",720f, 1280f, new int[]{9,16},0.5625f),
    ;
    private boolean selected;
    private boolean vip;
    private int bg;
    private String tag;
    private float width;
    private float height;
    private int[] radios;
    private float ratio;
    FramesRatioEnum(boolean select, boolean vip, int bg, String tag,float width,float height,int[] radios,float ratio) {
        this.selected = select;
        this.vip = vip;
        this.bg = bg;
        this.tag = tag;
        this.width = width;
        this.height = height;
        this.radios = radios;
        this.ratio = ratio;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    /**
     * setWidth and setHeight leave ratio and radios untouched, so after either is called the
     * stored ratio no longer matches width / height.
     */
    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public boolean isVip() {
        return vip;
    }

    @Override
    public Integer imgRes() {
        return bg;
    }

    @Override
    public boolean isClear() {
        return this == free;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selete) {
        this.selected = selete;
    }

    /**
     * Returns the constant's own array, so writing into it changes the ratio pair for every user.
     */
    public int[] getRadios() {
        return radios;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public boolean isExtra() {
        return false;
    }

    @Override
    public boolean isMore() {
        return false;
    }
}
