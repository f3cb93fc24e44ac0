/*
 * Pairs a picked photo's path with the path of its cropped copy and a selection flag. All three
 * are set independently, so originPathAfterCrop stays null until a crop has been stored.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * A face photo picked for a multi-face template; originPathAfterCrop is the cropped copy.
 */
public class MultiFaceImgAssetBean implements Serializable {
    private String originPath;
    private String originPathAfterCrop;
    private boolean select;

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getOriginPathAfterCrop() {
        return originPathAfterCrop;
    }

    public void setOriginPathAfterCrop(String originPathAfterCrop) {
        this.originPathAfterCrop = originPathAfterCrop;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
