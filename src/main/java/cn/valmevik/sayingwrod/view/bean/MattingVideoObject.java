/*
 * Describes a matting video item. It keeps the source video path given at construction, the
 * cut-out subject-and-frame bean with its dissolve, and a template mask path.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.http.bean.PicInPicBean;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;

import java.io.Serializable;

public class MattingVideoObject extends SubEditVideoObject implements Serializable {
    //原视频路径
    private String fromVideoPath;
    private DissovleEnum mainFrameDissovle;

    public DissovleEnum getMainFrameDissovle() {
        return mainFrameDissovle;
    }

    public void setMainFrameDissovle(DissovleEnum mainFrameDissovle) {
        this.mainFrameDissovle = mainFrameDissovle;
    }

    //抠图后的主体和边框
    private PicInPicBean mainFrameBean;
    //模板蒙版路径
    private String maskPath;

    public void setMainFrameBean(PicInPicBean mainFrameBean) {
        this.mainFrameBean = mainFrameBean;
    }

    public PicInPicBean getMainFrameBean() {
        return mainFrameBean;
    }

    public String getFromVideoPath() {
        return fromVideoPath;
    }

    public void setFromVideoPath(String fromVideoPath) {
        this.fromVideoPath = fromVideoPath;
    }

    /**
     * The only constructor, so every instance is created with a source path, which may be null if
     * the caller passes null.
     */
    public MattingVideoObject(String fromVideoPath) {
        this.fromVideoPath = fromVideoPath;
    }

    /**
     * Delegates unchanged to the parent.
     */
    @Override
    public String getFilePath() {
        return super.getFilePath();
    }

}
