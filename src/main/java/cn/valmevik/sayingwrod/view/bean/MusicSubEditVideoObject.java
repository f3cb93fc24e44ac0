/*
 * Models a music edit item. The main mask dissolve and main frame bean live on an optional custom
 * picture-in-picture event. When that event is null, the setters do nothing and the getters return
 * null. The surround setting is created on first read, switched off with zero cycle and radius,
 * and the picture-in-picture volume starts at 0.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.http.bean.PicInPicBean;
import cn.valmevik.sayingwrod.ui.fragment.caption.Suround3DFragment;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;

import java.io.File;
import java.io.Serializable;

public class MusicSubEditVideoObject extends SubEditVideoObject implements Serializable {
    private ControlableEvent customPipEvent;
    private boolean isRecommendMusic = false;// 是否是智能推荐音乐
    private float pipVolume = 0;//画中画默认音量为0

    public void setCustomPipEvent(ControlableEvent customPipEvent) {
        this.customPipEvent = customPipEvent;
    }

    public ControlableEvent getCustomPipEvent() {
        return customPipEvent;
    }

    /**
     * Reads from the custom event rather than from a field of this class.
     */
    public DissovleEnum getMainMaskDissovle(){
        if (getCustomPipEvent() != null)
            return getCustomPipEvent().getMainMaskDissovle();
        return null;
    }

    /**
     * Silently dropped when no custom event is set, so call setCustomPipEvent first.
     */
    public void setMainMaskDissovle(DissovleEnum mainMaskDissovle) {
        if (getCustomPipEvent() != null)
            getCustomPipEvent().setMainMaskDissovle(mainMaskDissovle);
    }

    /**
     * Also dropped without a custom event. getMainFrameBean then returns null.
     */
    public void setMainFrameBean(PicInPicBean mainFrameBean) {
        if (getCustomPipEvent() != null)
            getCustomPipEvent().setMainFrameBean(mainFrameBean);
    }

    public PicInPicBean getMainFrameBean() {
        if (getCustomPipEvent() != null)
            return getCustomPipEvent().getMainFrameBean();
        return null;
    }

    public boolean isRecommendMusic() {
        return isRecommendMusic;
    }

    public void setRecommendMusic(boolean recommendMusic) {
        isRecommendMusic = recommendMusic;
    }

    @Override
    public String getFilePath() {
        return super.getFilePath();
    }

    /**
     * Created on first read and stored, so later changes to the returned object persist. A default
     * surround is off, with cycle and radius 0.
     */
    public Suround3DFragment.Suround getSuround() {
        if (suround == null) {
            suround = new Suround3DFragment.Suround();
            suround.setSwitchOn(false);
            suround.setSuroundCycle(0f);
            suround.setSuroundRadius(0f);
        }
        return suround;
    }

    public void setSuround(Suround3DFragment.Suround suround) {
        this.suround = suround;
    }

    private Suround3DFragment.Suround suround;

    /**
     * Built from FileUtil.getBgPath() and a fixed file name. It does not check that the file
     * exists.
     */
    public String getDefaultGifBgLocalPath() {
        return FileUtil.getBgPath() + File.separator + "default_music_bg" + ".mp4";
    }

    /**
     * False when no custom event is set. Otherwise it uses the event's own cutting flag.
     */
    public boolean isPipCuttingAble() {
        return customPipEvent != null && customPipEvent.isCuttingAble();
    }

    public float getPipVolume() {
        return pipVolume;
    }

    public void setPipVolume(float pipVolume) {
        this.pipVolume = pipVolume;
    }
}
