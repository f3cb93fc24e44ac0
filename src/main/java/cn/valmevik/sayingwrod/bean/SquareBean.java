/*
 * Models one post of the square feed: author, text, images, like and share counts, and the tool
 * the post links to through functionType, functionUrl and functionId. It implements the
 * dispatcher's behavior interface, so the post itself can be handed to that dispatcher. The like
 * state is kept as the server's string, and open is a transient UI flag that stays out of
 * serialization.
 */
package cn.valmevik.sayingwrod.bean;

import cn.valmevik.sayingwrod.ui.model.MainFunctionJumpDispatcher;
import cn.valmevik.sayingwrod.util.TimeUtil;

import java.util.List;

/**
 * A post of the square; isLike "1" when the user liked it. A post can open the tool it was made
 * with.
 */
public class SquareBean implements MainFunctionJumpDispatcher.MainFunctionDispachModelBehavior {
    private int id;
    private String authorHead;
    private String authorName;
    private String subhead;
    private String content;
    private long createTime;
    private int functionType;
    private String functionUrl;
    private int functionId;
    /**
     * likeNum is a string, so a new like count has to be set as text by the caller.
     */
    private String likeNum;
    private String isLike;
    private String shearNum;
    private List<ImgPreviewBean> thumbimageList;
    private transient boolean open;

    public int getId() {
        return id;
    }

    public String getAuthorHead() {
        return authorHead;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getSubhead() {
        return subhead;
    }

    public String getContent() {
        return content;
    }

    public int getFunctionType() {
        return functionType;
    }

    public String getFunctionUrl() {
        return functionUrl;
    }

    public int getFunctionId() {
        return functionId;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getShearNum() {
        return shearNum;
    }

    public List<ImgPreviewBean> getThumbimageList() {
        return thumbimageList;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * Puts the literal on the left, so a null isLike reads as not liked instead of throwing.
     */
    public boolean isLike() {
        return "1".equals(isLike);
    }

    /**
     * createTime is treated as seconds and scaled by 1000 before formatting, so 90 becomes 90000.
     * Multiplying by a long keeps the product from overflowing.
     */
    public String getFormatCreateTime() {
        return TimeUtil.formatDate(createTime * 1000L, "yyyy-MM-dd HH:mm");
    }
}
