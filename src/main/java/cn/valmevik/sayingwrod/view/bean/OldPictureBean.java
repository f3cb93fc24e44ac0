/*
 * Describes a photo-restoration item. It holds the original and repaired picture paths, an action
 * video path with its type and bean, and a head region stored as four ints. getHeadRect and
 * setHeadRect convert between those ints and an Android Rect.
 */
package cn.valmevik.sayingwrod.view.bean;

import android.graphics.Rect;

import cn.valmevik.sayingwrod.http.bean.ImgBeans;

import java.io.Serializable;

public class OldPictureBean extends VideoObject implements Serializable {
    //动作类型
    private int actionType;
    //原图片路径
    private String oldPicturePath;
    //修复后图片路径
    private String repairPicturePath;
    //动作视频路径
    private String actionVideoPath;
    //上
    private int headTop;
    //左
    private int headLeft;
    //右
    private int headRight;
    //下
    private int headBottom;

    private ImgBeans action;
    /**
     * Public, static and not final, so an assignment changes the value for every instance. It
     * starts at 5000.
     */
    public static long DURATION = 5 * 1000;

    /**
     * Builds a new Rect on each call in the order left, top, right, bottom. Editing the returned
     * Rect does not change this bean.
     */
    public Rect getHeadRect() {
        return new Rect(headLeft, headTop, headRight, headBottom);
    }

    /**
     * Copies the four edges, so later changes to the passed Rect are not seen here. A null Rect
     * resets all edges to 0.
     */
    public void setHeadRect(Rect rect) {
        if (rect != null) {
            headLeft = rect.left;
            headRight = rect.right;
            headTop = rect.top;
            headBottom = rect.bottom;
        } else {
            headLeft = 0;
            headRight = 0;
            headTop = 0;
            headBottom = 0;
        }
    }

    public String getActionVideoPath() {
        return actionVideoPath;
    }

    public void setActionVideoPath(String actionVideoPath) {
        this.actionVideoPath = actionVideoPath;
    }

    public int getHeadTop() {
        return headTop;
    }

    public void setHeadTop(int headTop) {
        this.headTop = headTop;
    }

    public int getHeadLeft() {
        return headLeft;
    }

    public void setHeadLeft(int headLeft) {
        this.headLeft = headLeft;
    }

    public int getHeadRight() {
        return headRight;
    }

    public void setHeadRight(int headRight) {
        this.headRight = headRight;
    }

    public int getHeadBottom() {
        return headBottom;
    }

    public void setHeadBottom(int headBottom) {
        this.headBottom = headBottom;
    }

    public ImgBeans getAction() {
        return action;
    }

    public void setAction(ImgBeans action) {
        this.action = action;
    }

    public String getRepairPicturePath() {
        return repairPicturePath;
    }

    public void setRepairPicturePath(String repairPicturePath) {
        this.repairPicturePath = repairPicturePath;
    }

    public String getOldPicturePath() {
        return oldPicturePath;
    }

    public void setOldPicturePath(String oldPicturePath) {
        this.oldPicturePath = oldPicturePath;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
