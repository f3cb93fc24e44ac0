/*
 * Holds the parameters of one template: a key, an AE JSON string, paths for background music,
 * colour video, mask video and background image, and the list of replaceable assets. getModels
 * returns null, so callers going through the base class get this type's content only from
 * getAssets. Each asset carries a crop. The crop and its center, frame and view rectangles are
 * created on first get, so those getters never return null and later edits to the returned object
 * stay with the asset.
 */
package cn.valmevik.sayingwrod.bean.video;

import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.BgRectF;

import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.List;

public class VideoTemplateLanSoParams extends BaseVideoTemplateParams {

    private String key;
    private String aeJson;

    /**
     * bgMusic : sdcard/vTemplate/12/1.aac
     * colorVideo : sdcard/vTemplate/12/logo.mp4
     * maskVideo : sdcard/vTemplate/12/logo3.mp4
     * bgVideo : sdcard/vTemplate/12/bg1.png
     * assets : [{"ui":{"path":"sdcard/vTemplate/12/photo_1.jpg"},"aeKey":"FinalVideo"}]
     */

    private String bgMusic;
    private String colorVideo;
    private String maskVideo;
    private String bgVideo;
    private List<AssetsBean> assets;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAeJson() {
        return aeJson;
    }

    public void setAeJson(String aeJson) {
        this.aeJson = aeJson;
    }

    public String getBgMusic() {
        return bgMusic;
    }

    public void setBgMusic(String bgMusic) {
        this.bgMusic = bgMusic;
    }

    public String getColorVideo() {
        return colorVideo;
    }

    public void setColorVideo(String colorVideo) {
        this.colorVideo = colorVideo;
    }

    public String getMaskVideo() {
        return maskVideo;
    }

    public void setMaskVideo(String maskVideo) {
        this.maskVideo = maskVideo;
    }

    public String getBgVideo() {
        return bgVideo;
    }

    public void setBgVideo(String bgVideo) {
        this.bgVideo = bgVideo;
    }

    @Override
    public List<AssetsBean> getAssets() {
        return assets;
    }

    public void setAssets(List<AssetsBean> assets) {
        this.assets = assets;
    }

    @Override
    public List<AssetsModel> getModels() {
        // This type keeps its assets only as AssetsBean entries, so there is no model list to hand
        // back.
        return null;
    }


    public static class AssetsBean extends BaseAssetBean implements Cloneable, Serializable {

        private Crop crop;

        public Crop getCrop() {
            // The new crop is stored before it is returned, so changes made through the returned
            // object persist on this asset.
            if (crop == null) {
                crop = new Crop();
            }
            return crop;
        }

        public void setCrop(Crop crop) {
            this.crop = crop;
        }

        private String aeKey;
        public String getAeKey() {
            return aeKey;
        }

        public void setAeKey(String aeKey) {
            this.aeKey = aeKey;
        }

        @Override
        public AssetsBean clone() {
            try {
                // super.clone is shallow: the copy shares the same Crop object, so moving the
                // copy's crop center also moves the original's, unless the crop was still null
                // when cloned.
                return (AssetsBean) super.clone();
            }catch (Exception e){
                Logger.d("浅拷贝失败");
            }
            // Reached only when cloning throws; the failure is logged and the caller receives
            // null.
            return null;
        }



        /**
         * Describes how an asset is placed: a center point, a rotation degree, a scale factor and
         * frame and view rectangles. degree and scale start at 0 until set, while the point and
         * rectangles are created empty on first get.
         */
        public static class Crop implements Cloneable,Serializable {
            /**
             * center : {"x":417,"y":500}
             * degree : 0
             * scale : 1.9643326997756958
             * frameRect : {"left":0,"top":0,"right":0,"bottom":0}
             * viewRect : {"left":0,"top":0,"right":0,"bottom":0}
             */

            private BgPoint center;
            private float degree;
            private float scale;
            private BgRectF frameRect;
            private BgRectF viewRect;

            /**
             * The empty rectangle is stored before it is returned, so a caller can fill in its
             * sides directly.
             */
            public BgRectF getViewRect() {
                if (viewRect == null) {
                    viewRect = new BgRectF();
                }
                return viewRect;
            }

            public void setViewRect(BgRectF viewRect) {
                this.viewRect = viewRect;
            }


            public void setFrameRect(BgRectF frameRect) {
                this.frameRect = frameRect;
            }

            public BgRectF getFrameRect() {
                if (frameRect == null) {
                    frameRect = new BgRectF();
                }
                return frameRect;
            }

            public float getDegree() {
                return degree;
            }

            public void setDegree(float degree) {
                this.degree = degree;
            }

            public float getScale() {
                return scale;
            }

            public void setScale(float scale) {
                this.scale = scale;
            }

            public BgPoint getCenter() {
                if (center == null) {
                    center = new BgPoint();
                }
                return center;
            }

            public void setCenter(BgPoint center) {
                this.center = center;
            }

        }
    }
}
