/*
 * Camera filter item shown through the shared CommonConfigAdapterBean interface. imgRes hands the
 * icon resource id to the adapter, and getDesc turns nameId into a label. isVip, isClear, isMore
 * and isExtra all return false, so a filter never acts as one of those special entries. selected
 * is the only state the adapter toggles.
 */
package cn.valmevik.sayingwrod.bean.beauty;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

/**
 * A camera filter: its key, icon, label and strength (0 to 1). The key "origin" is no filter.
 */
public class BeautyFilter implements CommonConfigAdapterBean<Integer> {
    private String name;
    private int iconId;
    private int nameId;
    /**
     * Each new filter starts at 0.7 strength until setIntensity changes it. setIntensity does no
     * clamping, so callers must keep the value within 0 to 1.
     */
    private float intensity = 0.7f;
    private boolean selected;

    public String getName() {
        return name;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public BeautyFilter(String name, int iconId, int nameId) {
        this.name = name;
        this.iconId = iconId;
        this.nameId = nameId;
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public Integer imgRes() {
        return iconId;
    }

    @Override
    public boolean isClear() {
        return false;
    }

    @Override
    public boolean isMore() {
        return false;
    }

    @Override
    public boolean isExtra() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getDesc() {
        // Looks the label up through App.instance on every call, so App.instance must already be
        // set when this runs.
        return App.instance.getString(nameId);
    }
}
