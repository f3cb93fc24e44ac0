package cn.valmevik.sayingwrod.bean;

/**
 * Result of the sky segmentation: the mask image as base64.
 */
public class ChangeSkyBean {
    private String image;

    public String getImage() {
        return image;
    }
}
