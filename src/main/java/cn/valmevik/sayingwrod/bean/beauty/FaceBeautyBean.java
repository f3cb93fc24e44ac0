/*
 * Adapts an FUFaceBeauty parameter to the app's common config adapter by adding a selection flag
 * and a description resource; every adapter query is answered from those fields, from the
 * inherited name, or with a fixed false.
 */
package cn.valmevik.sayingwrod.bean.beauty;

import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

import com.faceunity.entity.FUFaceBeauty;

public class FaceBeautyBean extends FUFaceBeauty implements CommonConfigAdapterBean<Integer> {
    public boolean selected = false;
    public int desRes;

    public FaceBeautyBean() {
        super();
    }

    /**
     * The range always starts at 0, and intensity starts at defaultValue rather than initValue, so
     * a fresh bean shows the default level.
     */
    public FaceBeautyBean(String key, String name, int desRes, float initValue, float maxRange, float defaultValue) {
        this.key = key;
        this.name = name;
        this.desRes = desRes;
        this.minRange = 0;
        this.maxRange = maxRange;
        this.defaultValue = defaultValue;
        this.initValue = initValue;
        this.intensity = defaultValue;
    }

    @Override
    public Integer imgRes() {
        return desRes;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean select) {
        this.selected = select;
    }

    /**
     * This flag and the three below are fixed false for every instance.
     */
    @Override
    public boolean isMore() {
        return false;
    }

    @Override
    public boolean isClear() {
        return false;
    }

    @Override
    public boolean isExtra() {
        return false;
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public String getDesc() {
        return name;
    }
}
