package cn.valmevik.sayingwrod.bean;

/**
 * Result of an image face fusion: the URL of the made image.
 */
public class AiFaceImageResultBean {
    private String image;

    public String getImage() {
        return image;
    }
}
