/*
 * Extends VideoObject with a list of sticker beans and one gesture path, both null until their
 * setters are called.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.bean.GesturePathBean;

import com.example.videolibrary.StickerBean;

import java.util.List;

public class EliminateVideoBean extends VideoObject {
    /**
     * The setter stores the caller's list itself, so later changes to that list are seen through
     * getStickerBeans.
     */
    private List<StickerBean> stickerBeans;
    private GesturePathBean gesturePathBean;

    public List<StickerBean> getStickerBeans() {
        return stickerBeans;
    }

    public void setStickerBeans(List<StickerBean> stickerBeans) {
        this.stickerBeans = stickerBeans;
    }

    public GesturePathBean getGesturePathBean() {
        return gesturePathBean;
    }

    public void setGesturePathBean(GesturePathBean gesturePathBean) {
        this.gesturePathBean = gesturePathBean;
    }
}
