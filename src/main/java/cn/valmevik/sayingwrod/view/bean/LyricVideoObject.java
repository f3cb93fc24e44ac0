/*
 * Lyric sticker video object that adds one preview configuration, null until setConfig stores it.
 */
package cn.valmevik.sayingwrod.view.bean;

import java.io.Serializable;

/**
 * 歌词贴图视频
 */

public class LyricVideoObject extends VideoObject implements Serializable {
    public PreviewConfig getConfig() {
        return previewConfig;
    }

    public void setConfig(PreviewConfig previewConfig) {
        this.previewConfig = previewConfig;
    }

    /**
     * Package-private, so classes in this package can read it directly without calling getConfig.
     */
    PreviewConfig previewConfig;//视频相关配置
}
