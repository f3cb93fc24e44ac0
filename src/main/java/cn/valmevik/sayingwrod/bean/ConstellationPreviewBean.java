package cn.valmevik.sayingwrod.bean;

/**
 * A computed constellation video: the preview video and the template package to download.
 */
public class ConstellationPreviewBean {
    private String videofile;
    private String compressfile;

    public String getVideofile() {
        return videofile;
    }

    public String getCompressfile() {
        return compressfile;
    }
}
