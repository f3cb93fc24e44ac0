package cn.valmevik.sayingwrod.bean;

import cn.valmevik.sayingwrod.view.PathData;

import java.io.Serializable;
import java.util.List;

/**
 * The smear paths drawn over a video to erase.
 */
public class GesturePathBean implements Serializable {
    private List<PathData> shadePathData;

    public List<PathData> getShadePathData() {
        return shadePathData;
    }

    public void setShadePathData(List<PathData> shadePathData) {
        this.shadePathData = shadePathData;
    }
}
