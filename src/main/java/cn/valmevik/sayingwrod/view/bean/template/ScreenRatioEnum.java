/*
 * Lists output aspect ratios, each with a preview icon, a label, a target width and height, and
 * the reduced ratio pair, and exposes them through CommonConfigAdapterBean. The clear entry starts
 * selected and non-VIP, while the others take their VIP flag from Constant.freeSaveVipConfig.
 * Selection, size, tag and VIP state can all be changed on the shared constants.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

import java.io.Serializable;

/*
 * 宽高比例模型
 * */
public enum ScreenRatioEnum implements CommonConfigAdapterBean,Serializable {
    /**
     * clear uses the same 720 by 1280 size and 9:16 pair as ratio_9_16, so the two can be told
     * apart only by identity, as isClear does.
     */
    clear(true,false, R.mipmap.icon_ratio_orignal, "原始", 720,1280,new int[]{9,16}),
    ratio_6_7(false,Constant.freeSaveVipConfig,R.mipmap.icon_ratio_6_7, "6:7", 1088,1280,new int[]{6,7}),
    ratio_16_9(false,Constant.freeSaveVipConfig, R.mipmap.icon_ratio_16_9, "16:9", 1280,720,new int[]{16,9}),
    ratio_9_16(false,Constant.freeSaveVipConfig, R.mipmap.icon_ratio_9_16, "9:16", 720, 1280,new int[]{9,16}),
    ratio_1_1(false,Constant.freeSaveVipConfig, R.mipmap.icon_ratio_1_1, "1:1", 720,720,new int[]{1,1}),
    ratio_3_4(false,Constant.freeSaveVipConfig, R.mipmap.icon_ratio_3_4, "3:4", 768,1024,new int[]{3,4}),
    ratio_4_3(false,Constant.freeSaveVipConfig, R.mipmap.icon_ratio_4_3, "4:3", 1024,768,new int[]{4,3}),
    /**
     * ratio_theme_custom copies the 4:3 tag, size and pair of ratio_4_3; setWidth, setHeight and
     * setTag can later give it other values.
     */
    ratio_theme_custom(false,Constant.freeSaveVipConfig, R.mipmap.icon_ratio_orignal, "4:3", 1024,768,new int[]{4,3});

    private boolean selected;
    private boolean vip;
    private int bg;
    private String tag;
    private float width,height;
    /**
     * getRadios returns this array by reference, so writing into the returned array alters the
     * constant for every caller.
     */
    private int[] radios;
    ScreenRatioEnum(boolean select,boolean vip,int bg,String tag,float width,float height,int[] radios) {
        this.selected = select;
        this.vip = vip;
        this.bg = bg;
        this.tag = tag;
        this.width=width;
        this.height=height;
        this.radios=radios;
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

    public boolean isVip() {
        return vip;
    }

    @Override
    public Integer imgRes() {
        return bg;
    }

    /**
     * 是否为清除选项
     */
    public boolean isClear() {
        if (this == clear) {
            return true;
        }
        return false;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selete) {
        selected = selete;
    }

    @Override
    public boolean isExtra() {
        return false;
    }

    @Override
    public boolean isMore() {
        return false;
    }
    public int[] getRadios(){return radios;}
}
