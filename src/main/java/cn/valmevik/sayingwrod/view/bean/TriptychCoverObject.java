/*
 * Holds the settings of one frame item as a plain data bean: the media paths it shows, whether it
 * is a video, its clip state, which frame index to show, and how the ordinal label is drawn
 * (image, reversal, color, alignment, size, bottom margin), plus the frame ratio and grid choice.
 * Every member is a getter or setter that reads or writes one field. None checks values or keeps
 * one field in step with another, so callers must set related fields such as isClip, isFinishClip
 * and clipFilePath together themselves.
 */
package cn.valmevik.sayingwrod.view.bean;

import android.graphics.Color;

import cn.valmevik.sayingwrod.ui.fragment.caption.XuHaoCustomFragment;
import cn.valmevik.sayingwrod.view.bean.template.FramesGongGeEnum;
import cn.valmevik.sayingwrod.view.bean.template.FramesRatioEnum;

import java.util.List;

/**
 * 画面——视频
 * 
 */
@SuppressWarnings("serial")
public class TriptychCoverObject extends SubEditVideoObject {
    // 图片、多个图片、视频
    private List<String> paths;
    
    //是否裁剪（图片）
    private boolean isClip;
    // 是否视频
    private boolean isVideo;
    //是否裁剪完成
    private boolean isFinishClip;
    // 视频、图片 帧索引
    private int frameIndex = 0;
    
    //序号图片路径
    private String xuHaoPath;
    
    //序号是否反向
    private boolean isReverseXuhao;
    
    //序号颜色
    private Integer xuHaoColor = Color.WHITE;
    
    /**
     * Alignment defaults to LEFT and size to 14. A fresh object therefore draws a white,
     * left-aligned label of that size before any setter runs.
     */
    private XuHaoCustomFragment.ArrangeEnum xuHaoArrange= XuHaoCustomFragment.ArrangeEnum.LEFT;

    private float xuHaoSize = 14;
    
    /**
     * Has no initializer, so the label's bottom margin starts at 0.
     */
    private float xuHaoMarginBottom;

    
    /**
     * The numeric ratio and ratioEnum are stored separately, and setting one leaves the other
     * unchanged.
     */
    private float framesRatio;
    
    private FramesRatioEnum ratioEnum;
    
    private FramesGongGeEnum gongGeEnum;
    
    /**裁剪后的播放文件**/
    private String clipFilePath;

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public String getXuHaoPath() {
        return xuHaoPath;
    }

    public void setXuHaoPath(String xuHaoPath) {
        this.xuHaoPath = xuHaoPath;
    }

    public boolean isReverseXuhao() {
        return isReverseXuhao;
    }

    public void setReverseXuhao(boolean isReverseXuhao) {
        this.isReverseXuhao = isReverseXuhao;
    }

    public Integer getXuHaoColor() {
        return xuHaoColor;
    }

    public void setXuHaoColor(Integer xuHaoColor) {
        this.xuHaoColor = xuHaoColor;
    }

    public XuHaoCustomFragment.ArrangeEnum getXuHaoArrange() {
        return xuHaoArrange;
    }

    public void setXuHaoArrange(XuHaoCustomFragment.ArrangeEnum xuHaoArrange) {
        this.xuHaoArrange = xuHaoArrange;
    }

    public float getXuHaoSize() {
        return xuHaoSize;
    }

    public void setXuHaoSize(float xuHaoSize) {
        this.xuHaoSize = xuHaoSize;
    }

    public float getXuHaoMarginBottom() {
        return xuHaoMarginBottom;
    }

    public void setXuHaoMarginBottom(float xuHaoMarginBottom) {
        this.xuHaoMarginBottom = xuHaoMarginBottom;
    }

    public float getFramesRatio() {
        return framesRatio;
    }

    public void setFramesRatio(float framesRatio) {
        this.framesRatio = framesRatio;
    }

    public FramesRatioEnum getRatioEnum() {
        return ratioEnum;
    }

    public void setRatioEnum(FramesRatioEnum ratioEnum) {
        this.ratioEnum = ratioEnum;
        
    }

    public FramesGongGeEnum getGongGeEnum() {
        return gongGeEnum;
    }

    public void setGongGeEnum(FramesGongGeEnum gongGeEnum) {
        this.gongGeEnum = gongGeEnum;
       
    }

    public boolean isClip() {
        return isClip;
    }

    public void setClip(boolean isClip) {
        this.isClip = isClip;
    }

    public boolean isFinishClip() {
        return isFinishClip;
    }

    public void setFinishClip(boolean isFinishClip) {
        this.isFinishClip = isFinishClip;
    }

    public List<String> getPaths() {
        return paths;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getPaths.
     */
    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public String getClipFilePath() {
        return clipFilePath;
    }

    /**
     * Nothing here clears this path when setFinishClip(false) or setPaths is called.
     */
    public void setClipFilePath(String clipFilePath) {
        this.clipFilePath = clipFilePath;
    }

}
