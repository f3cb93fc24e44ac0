/*
 * Describes how a material picker should behave: which local media the mode allows, how many items
 * may be chosen, duration limits for video, and flags for edit mode, GIFs, network sources and
 * text materials. Callers set options on the Builder and call build, which copies every builder
 * field into a new config. The config itself offers getters only.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

public class SelectConfig implements Serializable {

    /**
     * The modes act as bits: 0x03 equals 0x01 | 0x02, so all-local combines the image and video
     * bits.
     */
    public static final int MODE_ONLY_LOCAL_IMAGE = 0x01;//只支持本地图片
    public static final int MODE_ONLY_LOCAL_VIDEO = 0x02;//只支持本地视频
    public static final int MODE_ALL_LOCAL = 0x03;//支持所有类型素材

    private int mode;//模式
    private int materialMaxCount;//允许选择素材最多数量
    private int materialMinCount; //允许选择素材最少数量
    /**
     * The minimum is an int and the maximum a long; this class fixes no unit for either.
     */
    private int videoMinDuration;//视频允许的素材的时长
    private long videoMaxDuration;//视频允许的素材的时长
    private boolean isModify;//是否是修改模式
    private boolean isMainVideo;
    private boolean hasGif;//是否加载GIF
    private boolean isNeedNetSource;//是否需要网络素材
    private int fromType;
    private boolean jumpDirect;
    private boolean needTextMaterial;//是否需要返回文字素材

    /**
     * Copies each field from the builder, so changing the builder afterwards does not alter
     * configs already built.
     */
    public SelectConfig(Builder builder) {
        mode = builder.mode;
        materialMaxCount = builder.materialMaxCount;
        materialMinCount = builder.materialMinCount;
        videoMinDuration = builder.videoMinDuration;
        videoMaxDuration = builder.videoMaxDuration;
        isModify = builder.isModify;
        isMainVideo = builder.isMainVideo;
        hasGif = builder.hasGif;
        isNeedNetSource = builder.isNeedNetSource;
        fromType = builder.fromType;
        jumpDirect = builder.jumpDirect;
        needTextMaterial = builder.needTextMaterial;
    }

    public boolean isNeedTextMaterial() {
        return needTextMaterial;
    }

    public int getMaterialMaxCount() {
        return materialMaxCount;
    }

    public int getMode() {
        return mode;
    }


    public int getVideoMinDuration() {
        return videoMinDuration;
    }

    public long getVideoMaxDuration() {
        return videoMaxDuration;
    }

    public boolean isModify() {
        return isModify;
    }


    public boolean isMainVideo() {
        return isMainVideo;
    }

    public boolean isHasGif() {
        return hasGif;
    }

    public boolean isJumpDirect() {
        return jumpDirect;
    }

    public boolean isNeedNetSource() {
        return isNeedNetSource;
    }

    public int getFromType() {
        return fromType;
    }

    public int getMaterialMinCount() {
        return materialMinCount;
    }

    public static class Builder {
        private int mode;//模式
        private int materialMaxCount;//允许选择素材最多数量
        /**
         * Only these defaults differ from zero or false: minCount 1, hasGif true, and isMainVideo
         * true, which is set in the constructor below. maxCount stays 0 unless maxCount is called.
         */
        private int materialMinCount = 1;//允许选择素材最少数量
        private int videoMinDuration;//视频允许的素材的时长
        private long videoMaxDuration;//视频允许的素材的时长
        private boolean isModify;//是否是修改模式
        private boolean isMainVideo;
        private boolean hasGif = true;//是否加载GIF
        private boolean isNeedNetSource;
        private int fromType;
        private boolean jumpDirect;
        private boolean needTextMaterial;

        public Builder() {
            isMainVideo = true;
        }

        public Builder needTextMaterial(boolean needTextMaterial) {
            this.needTextMaterial = needTextMaterial;
            return this;
        }

        public Builder jumpDirect(boolean jumpDirect) {
            this.jumpDirect = jumpDirect;
            return this;
        }

        public Builder mode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Counts are stored as given; nothing checks that the minimum is at most the maximum or
         * that either is positive.
         */
        public Builder maxCount(int count) {
            this.materialMaxCount = count;
            return this;
        }

        public Builder videoMinDuration(int videoMinDuration) {
            this.videoMinDuration = videoMinDuration;
            return this;
        }


        public Builder videoMaxDuration(long videoMaxDuration) {
            this.videoMaxDuration = videoMaxDuration;
            return this;
        }

        public Builder isModify(boolean isModify) {
            this.isModify = isModify;
            return this;
        }

        public Builder isMainVideo(boolean isMainVideo) {
            this.isMainVideo = isMainVideo;
            return this;
        }

        public Builder hasGif(boolean hasGif) {
            this.hasGif = hasGif;
            return this;
        }


        /**
         * Unlike hasGif and isMainVideo, this flag and the other flags default to false.
         */
        public Builder isNeedNetSource(boolean isNeedNetSource) {
            this.isNeedNetSource = isNeedNetSource;
            return this;
        }

        public Builder fromType(int fromType) {
            this.fromType = fromType;
            return this;
        }

        public Builder minCount(int minCount) {
            this.materialMinCount = minCount;
            return this;
        }

        /**
         * Each call returns a new config, so one builder can produce several configs with the same
         * settings.
         */
        public SelectConfig build() {
            return new SelectConfig(this);
        }
    }
}
