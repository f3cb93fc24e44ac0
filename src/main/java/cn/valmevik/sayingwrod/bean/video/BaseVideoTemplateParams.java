/*
 * Abstract base for the parameters of one video template: size, title, ids, background and top
 * images, duration, music volumes and mode flags. Subclasses supply the asset beans and asset
 * models. The list methods derive filtered views of those assets. When isVe is false they return
 * getAssets() or getModels() exactly as the subclass provides them. When isVe is true they build
 * new ArrayLists that leave out assets flagged as bkj, hidden ui or background.
 */
package cn.valmevik.sayingwrod.bean.video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseVideoTemplateParams implements Serializable {
    /**
     * type starts as TYPE_TEMPLATE, and isGreenSence compares it with TYPE_GREENSENCE.
     */
    public static final int  TYPE_TEMPLATE = 1;
    public static final int  TYPE_GREENSENCE = 9;
    public static final int  TYPE_MATTING = 13;
    private int type = TYPE_TEMPLATE;
    private boolean instep;
    private int templateId;
    private String typeName;
    private String title;
    private int w;
    private int h;
    /**
     * isKx is exposed as isMatting and setMatting. isVe switches the asset list methods between
     * returning the raw lists and filtering them.
     */
    protected boolean isKx;
    protected boolean isVe;
    protected Size size;
    /**
     * The image paths default to empty strings rather than null.
     */
    private String backimg = "";
    private String topimg = "";
    private float duration;
    //背景音乐和效果音频
    private float bgMusicVolume = 100f;
    private String newBgMusic;
    /**
     * Both music volumes start at 100.
     */
    private float newBgMusicVolume = 100f;
    private String mixAudioPath;
    protected boolean isPureTextTemplate;

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public String getMixAudioPath() {
        return mixAudioPath;
    }

    public void setMixAudioPath(String mixAudioPath) {
        this.mixAudioPath = mixAudioPath;
    }

    public float getNewBgMusicVolume() {
        return newBgMusicVolume;
    }

    public void setNewBgMusicVolume(float newBgMusicVolume) {
        this.newBgMusicVolume = newBgMusicVolume;
    }

    public String getNewBgMusic() {
        return newBgMusic;
    }

    public void setNewBgMusic(String newBgMusic) {
        this.newBgMusic = newBgMusic;
    }

    public float getBgMusicVolume() {
        return bgMusicVolume;
    }

    public void setBgMusicVolume(float bgMusicVolume) {
        this.bgMusicVolume = bgMusicVolume;
    }

    public boolean isPureTextTemplate() {
        return isPureTextTemplate;
    }

    public void setPureTextTemplate(boolean pureTextTemplate) {
        isPureTextTemplate = pureTextTemplate;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }


    public String getBackimg() {
        return backimg;
    }

    public void setBackimg(String backimg) {
        this.backimg = backimg;
    }

    public String getTopimg() {
        return topimg;
    }

    public void setTopimg(String topimg) {
        this.topimg = topimg;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public boolean isMatting() {
        return isKx;
    }

    public void setMatting(boolean kx) {
        isKx = kx;
    }

    public boolean isGreenSence() {
        return type == TYPE_GREENSENCE;
    }

    /**
     * The generic return type lets subclasses return a list of their own bean type; T is inferred
     * at each call site, e.g. as BaseAssetBean in getMediaAssets.
     */
    public abstract <T extends BaseAssetBean> List<T> getAssets();

    public abstract List<AssetsModel> getModels();
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public boolean isVe() {
        return isVe;
    }

    public void setVe(boolean ve) {
        isVe = ve;
    }

    public boolean getInstep() {
        return instep;
    }

    public void setInstep(boolean instep) {
        this.instep = instep;
    }

    /**
     * With isVe set, keeps only video and image assets that are not bkj, hidden ui or background;
     * e.g. [video, text, image flagged bg] gives [video].
     */
    public List<BaseAssetBean> getMediaAssets() {
        if (!isVe) {
            return getAssets();
        }
        List<BaseAssetBean> mediaAssets = new ArrayList<>();
        for (BaseAssetBean assets : getAssets()) {
            if (assets.getType() == BaseAssetBean.TYPE_VIDEO || assets.getType() == BaseAssetBean.TYPE_IMAGE){
                if (assets.isBkj || assets.isHideUi || assets.isBg())continue;
                else mediaAssets.add(assets);
            }
        }
        return mediaAssets;
    }

    /**
     * Like getMediaAssets but keeps every type, text included, so it drops only bkj, hidden ui and
     * background assets.
     */
    public List<BaseAssetBean> getAllReplaceAssets(){
        if (!isVe) {
            return getAssets();
        }
        List<BaseAssetBean> allReplaceAssets = new ArrayList<>();
        for (BaseAssetBean assets : getAssets()) {
            if (assets.isBkj)continue;
            else if (assets.isHideUi)continue;
            else if (assets.isBg())continue;
            else allReplaceAssets.add(assets);
        }
        return allReplaceAssets;
    }
    /**
     * Model counterpart of getAllReplaceAssets. Models with a null ui are dropped as well, since
     * each test requires a non-null ui.
     */
    public List<AssetsModel> getAllReplaceModel(){
        if (!isVe) {
            return getModels();
        }
        List<AssetsModel> allReplaceModel = new ArrayList<>();
        for (AssetsModel model : getModels()) {
            if (model.ui != null && !model.ui.isBkj)
                if (model.ui != null && !model.ui.isHideUi)
                    if (model.ui != null && !model.ui.isBg())
                        allReplaceModel.add(model);
        }
        return allReplaceModel;
    }
    /**
     * Unlike the other list methods, this returns an empty list rather than every asset when isVe
     * is false.
     */
    public List<BaseAssetBean> getAllHideUiList(){
        if (!isVe) {
            return new ArrayList<>();
        }
        List<BaseAssetBean> AllHideUiList = new ArrayList<>();
        for (BaseAssetBean assets : getAssets()) {
            if (assets.isHideUi)AllHideUiList.add(assets);
        }
        return AllHideUiList;
    }
    /**
     * Rebuilds the filtered list on every call.
     */
    public int getMediaAssetSize() {
        return getMediaAssets().size();
    }

}
