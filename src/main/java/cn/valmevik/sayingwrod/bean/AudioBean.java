/*
 * Serializable record of one audio item: whether it is synthesized, its local path and name, and
 * the text-dubbing data for the synthesized case, all set through one constructor and replaceable
 * by setters.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

public class AudioBean implements Serializable {
    /**
     * Serializing this bean also serializes the referenced TextDubBean, so that object must be
     * serializable whenever dubBean is non-null.
     */
    private static final long serialVersionUID = 3515935859745705628L;
    //本地类型是合成的 还是普通声音
    private boolean isDub;

    //本地声音路径
    private String audioPath;
    private String audioName;

    //合成声音的文本
    private TextDubBean dubBean;

    public AudioBean(boolean isDub, String audioPath, String audioName, TextDubBean dubBean) {
        this.isDub = isDub;
        this.audioPath = audioPath;
        this.audioName = audioName;
        this.dubBean = dubBean;
    }

    public boolean isDub() {
        return isDub;
    }

    public void setDub(boolean dub) {
        isDub = dub;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public TextDubBean getDubBean() {
        return dubBean;
    }

    public void setDubBean(TextDubBean dubBean) {
        this.dubBean = dubBean;
    }
}
