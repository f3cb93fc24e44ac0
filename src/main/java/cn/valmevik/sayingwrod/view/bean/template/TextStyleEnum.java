package cn.valmevik.sayingwrod.view.bean.template;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;

/**
 * The text effects of the style panels: none, shadow and contour. Constants are shared, so their
 * selected state is global.
 */
public enum TextStyleEnum {
    style_clear(R.mipmap.icon_preview_config_default, false),
    style_shadow(R.mipmap.icon_text_style, Constant.freeSaveVipConfig),
    style_contour(R.mipmap.icon_text_style, Constant.freeSaveVipConfig);

    private final int icon;
    private boolean vip;
    private boolean selected;

    TextStyleEnum(int icon, boolean vip) {
        this.icon = icon;
        this.vip = vip;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
