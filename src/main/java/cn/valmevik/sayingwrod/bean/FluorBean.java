/*
 * Holds a fluorescent-style option whose display color comes from the extra string.
 * getItemColorValue parses that text with Color.parseColor and returns COLOR_DISABLE for marker
 * items or text that fails to parse; the reserved ids and item type 6 follow the same scheme as
 * the other option beans.
 */
package cn.valmevik.sayingwrod.bean;

import android.graphics.Color;

/**
 * 荧光
 **/
public class FluorBean implements CommonConfigAdapterBean {

    private String showName;
    private String subtitleViewName;
    private String resName;
    private int id;
    private boolean vip;
    private boolean selected;
    /**
     * Color text read by getItemColorValue; for example "#FF0000" parses to 0xFFFF0000.
     */
    private String extra;
    private int resId;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getSubtitleViewName() {
        return subtitleViewName;
    }

    public void setSubtitleViewName(String subtitleViewName) {
        this.subtitleViewName = subtitleViewName;
    }

    public String getResName() {
        return resName;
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


    @Override
    public String getDesc() {
        return showName;
    }

    @Override
    public boolean isVip() {
        return vip;
    }

    @Override
    public Object imgRes() {
        return resName;
    }


    @Override
    public boolean isClear() {
        return this.id == -3;
    }

    @Override
    public boolean isMore() {
        return this.id == -1;
    }

    @Override
    public boolean isExtra() {
        return this.id == -2;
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
     * Marker returned by getItemColorValue when no color applies, so callers compare the result
     * against this constant.
     */
    public static final int COLOR_DISABLE = 10086;

    @Override
    public int getItemColorValue() {

        // Any exception thrown here, such as for unrecognised color text, yields COLOR_DISABLE
        // instead of propagating.
        try {
            // Marker entries are checked first so their extra text is never parsed.
            if (isClear() || isMore() || isExtra()) {
                return COLOR_DISABLE;
            } else {
                return Color.parseColor(extra);
            }
        } catch (Exception e) {
            return COLOR_DISABLE;
        }

    }

    @Override
    public int getItemType() {
        return 6;
    }
}
