/*
 * Lists the split-screen presets as CommonConfigAdapterBean items, each carrying a VIP flag, a
 * preview image URL, a display tag and a selected flag. Adapter code reads them through the
 * interface methods. Selection is mutable per constant, so the enum itself holds the current
 * choice.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

import java.io.Serializable;

public enum  MultiScreenEnum implements CommonConfigAdapterBean<String>, Serializable{

    /**
     * This is the only constant built with selected true, so it starts as the default; isClear
     * also singles it out.
     */
    clear(
            true,false,
            "http://cdn.media.example/media/default/2008/03/1596442905_ANQMKaPh26.gif"
            ,"取消分屏"),
    /**
     * Every constant after clear takes its VIP flag from Constant.freeSaveVipConfig, so that one
     * setting gates them all.
     */
    multi_black(
            false,Constant.freeSaveVipConfig,
            "http://cdn.media.example/media/default/2008/03/1596443022_a5Ax8H8QDN.gif",
            "黑白背景"),
    multi_black_equ(
            false,Constant.freeSaveVipConfig,
            "http://cdn.media.example/media/default/2008/03/1596442878_dpsaEjenKc.gif",
            "黑白三屏"),
    multi_mirror(
            false,Constant.freeSaveVipConfig,
            "http://cdn.media.example/media/default/2008/03/1596442982_i66mxEKKdp.gif",
            "人影错落"),
    multi_2(
            false,Constant.freeSaveVipConfig,
            "http://cdn.media.example/media/default/2008/03/1596443012_i8F47BzzFX.gif",
            "两屏"),
    multi_3(
            false,Constant.freeSaveVipConfig,
            "http://cdn.media.example/media/default/2008/03/1596443004_43X2xKkhRk.gif",
            "三屏"),
    multi_4(
            false,Constant.freeSaveVipConfig,
            "http://cdn.media.example/media/default/2008/03/1596442968_y5N7TeRib3.gif",
            "四屏"),
    multi_6_hor(
            false,Constant.freeSaveVipConfig,
            "http://cdn.media.example/media/default/2008/03/1596442995_83QH4tZcPt.gif",
            "六屏"),
    /**
     * multi_6_hor, multi_6_ver and multi_9 share one preview image, and the two six-way constants
     * share a tag too, so the tag cannot tell them apart.
     */
    multi_6_ver(
            false,Constant.freeSaveVipConfig,
            "http://cdn.media.example/media/default/2008/03/1596442995_83QH4tZcPt.gif",
            "六屏"),
    multi_9(
            false,Constant.freeSaveVipConfig,
            "http://cdn.media.example/media/default/2008/03/1596442995_83QH4tZcPt.gif",
            "九屏"),
    multi_mohu(
            false,Constant.freeSaveVipConfig,
            "http://cdn.media.example/media/default/2008/03/1596443034_tcM5jAHTy8.gif",
            "模糊背景"),
    multi_mohu_eqe(
            false,Constant.freeSaveVipConfig,
            "http://cdn.media.example/media/default/2008/03/1596442953_wbwN4SrRet.gif",
            "模糊三屏");

    private boolean vip;
    private String bg;
    /**
     * Enum constants are single shared instances, so a change here is seen everywhere. Java enum
     * serialization writes only the name, so this value is not carried with it.
     */
    private boolean selected;
    private String tag;

      /**
       * The argument order is select, then vip.
       */
      MultiScreenEnum( boolean select, boolean vip, String bg,String tag){
        selected = select;
        this.vip = vip;
        this.bg = bg;
        this.tag = tag;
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
    public String imgRes() {
        return bg;
    }

    @Override
    public boolean isClear() {
        // Identity check against the one clear constant.
        return this == clear;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selete) {
        // This changes only this constant and does not deselect the others, so keeping a single
        // selection is up to the caller.
        this.selected = selete;
    }

    @Override
    public boolean isExtra() {
        // Fixed false for every constant, as isMore is.
        return false;
    }

    @Override
    public boolean isMore() {
        return false;
    }
}
