/*
 * Keeps the sky change draft's extra paths, the chosen sky and one value per filter type, on top
 * of the fields of SubEditVideoObject. Both filter methods tolerate a null map: reading treats it
 * as empty and writing recreates it.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.bean.enu.AdjustFilterType;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The sky change draft: the photo (filePath), the picture with the sky removed, the new sky and
 * the filter values (0 to 2, 1 is neutral).
 */
public class SkyChangeObject extends SubEditVideoObject implements Serializable {
    private String removeSkyPath;
    private ImgBeans skyImageBean;
    private Map<AdjustFilterType, Float> filterValues = new HashMap<>();

    public String getRemoveSkyPath() {
        return removeSkyPath;
    }

    public void setRemoveSkyPath(String removeSkyPath) {
        this.removeSkyPath = removeSkyPath;
    }

    public ImgBeans getSkyImageBean() {
        return skyImageBean;
    }

    public void setSkyImageBean(ImgBeans skyImageBean) {
        this.skyImageBean = skyImageBean;
    }

    /**
     * A type that was never set reads as 1.0f, the neutral value, so a new draft starts with every
     * filter neutral; setting a type again replaces its old value.
     */
    public float getFilterValue(AdjustFilterType type) {
        Float value = filterValues == null ? null : filterValues.get(type);
        return value == null ? 1.0f : value;
    }

    public void setFilterValue(AdjustFilterType type, float value) {
        if (filterValues == null) {
            filterValues = new HashMap<>();
        }
        filterValues.put(type, value);
    }
}
