/*
 * Item model for a configurable adapter: resType decides what imgRes hands the view, and id
 * doubles as a marker for the special clear, more and extra entries. Selection state is kept here
 * and changes layout padding only for colour items.
 */
package cn.valmevik.sayingwrod.bean;

import android.graphics.drawable.ColorDrawable;

import cn.valmevik.sayingwrod.util.ScreenUtils;

import java.io.Serializable;

public class ConfigAdapterBean implements CommonConfigAdapterBean, Serializable {
    public static final int TYPE_COLOR = 0;
    public static final int TYPE_IMG = 1;
    public static final int TYPE_GIF = 2;
    public static final int TYPE_HTTP = 3;
    /*图片资源类型*/
    private int resType = TYPE_IMG;
    /**
     * For TYPE_COLOR it holds the colour given to ColorDrawable; for every type other than
     * TYPE_HTTP it is returned as an int value.
     */
    private int resID;
    private String resName;

    private String showName;
    private boolean selected;
    private boolean vip;

    /**
     * Negative ids are reserved markers: -1 is checked by isMore, -2 by isExtra and -3 by isClear,
     * so ordinary items must avoid them.
     */
    private int id;
    private String extra;

    private String extra_downloadLink;
    private String extra_downloadlocalpath;
    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getShowName() {
        return showName;
    }

    public int getResID() {
        return resID;
    }

    public String getResName() {
        return resName;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getExtra_downloadLink() {
        return extra_downloadLink;
    }

    public void setExtra_downloadLink(String extra_downloadLink) {
        this.extra_downloadLink = extra_downloadLink;
    }

    public String getExtra_downloadlocalpath() {
        return extra_downloadlocalpath;
    }

    public void setExtra_downloadlocalpath(String extra_downloadlocalpath) {
        this.extra_downloadlocalpath = extra_downloadlocalpath;
    }

    @Override
    public boolean isVip() {
        return vip;
    }

    /**
     * TYPE_HTTP returns the resName string and TYPE_COLOR a new ColorDrawable on each call.
     * TYPE_IMG, TYPE_GIF or any unknown type returns resID boxed as an Integer; for example,
     * resType 3 yields resName even if resID is set.
     */
    @Override
    public Object imgRes() {
        if (resType == TYPE_HTTP) {
            return resName;
        } else if (resType == TYPE_COLOR) {
            return new ColorDrawable(resID);
        } else {
            return resID;
        }
    }

    /**
     * Only a selected colour item gets padding, the value ScreenUtils.dp2px returns for 5.0F;
     * unselected items and other types get 0.
     */
    @Override
    public int contentPadding() {
        return (resType == TYPE_COLOR && isSelected()) ? ScreenUtils.dp2px(5.0F) : 0;
    }

    @Override
    public boolean isClear() {
        return id == -3;
    }

    @Override
    public boolean isMore() {
        return id == -1;
    }

    @Override
    public boolean isExtra() {
        return id == -2;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selete) {
        this.selected = selete;
    }

    @Override
    public String getDesc() {
        return showName;
    }
}
