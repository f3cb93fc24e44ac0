package cn.valmevik.sayingwrod.bean.web;

/**
 * The like count after a like.
 */
public class SquareDynamicLike {
    private String likeNum;

    public String getLikeNum() {
        return likeNum;
    }
}
