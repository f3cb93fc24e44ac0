/*
 * Models a 3D-effect video item with duration bounds, an optional picture-in-picture material, and
 * the selected config. The UI option lists (configs, shapes, directions) and the default
 * background are transient. They are lost on serialization, while the chosen config and the effect
 * params are kept. getCurrentMagic3D picks the first config as the default when none is chosen,
 * and the shape and direction getters read through it. The nested material keeps its own transform
 * and selection and has no such default.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.bean.video.VideoTemplateVEStickerParams;
import cn.valmevik.sayingwrod.http.bean.Magic3DConfigBean;
import cn.valmevik.sayingwrod.util.Utils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class Magic3DVideoObject extends SubEditVideoObject implements Serializable {

    /**
     * The default duration equals the minimum, so a new item starts at the shortest allowed
     * length.
     */
    public static final long MIN_DURATION = 10000L;
    public static final long MAX_DURATION = 30000L;
    public static final long DEFAULT_DURATION = 10000L;
    /**
     * Material-type tags. Nothing in this class reads them.
     */
    public static final int MATERIAL_TYPE_VIDEO = 1;
    public static final int MATERIAL_TYPE_PIP = 2;
    /**
     * Not transient, so the picture-in-picture material, with its transform and selection, is
     * serialized along with this object.
     */
    private Magic3dConcatMaterial pipMaterial;

    public Magic3dConcatMaterial getPipMaterial() {
        return pipMaterial;
    }

    public void setPipMaterial(Magic3dConcatMaterial pipMaterial) {
        this.pipMaterial = pipMaterial;
    }

    /**
     * Transient, so after deserialization this is null until it is set again.
     */
    @Expose(deserialize = false, serialize = false)
    private transient String defaultBg;

    public String getDefaultBg() {
        return defaultBg;
    }

    public void setDefaultBg(String defaultBg) {
        this.defaultBg = defaultBg;
    }

    /**
     * Transient like the shape and direction lists below. After deserialization it is null, so
     * getCurrentMagic3D can no longer pick a default and returns only the stored selection.
     */
    @Expose(deserialize = false, serialize = false)
    private transient List<Magic3DConfigBean> magic3DConfigBeans;
    //默认
    private Magic3DConfigBean currentMagic3D;
    //界面配置
    @Expose(deserialize = false, serialize = false)
    private transient List<Magic3DConfigBean.Shape> shapes;
    @Expose(deserialize = false, serialize = false)
    private transient List<Magic3DConfigBean.Animation> directions;

    //Ai特效
    private VideoTemplateVEStickerParams veParams;


    /**
     * Duration and media duration are both set to 10000 so the item starts at the minimum length.
     */
    public Magic3DVideoObject() {
        setDuration(DEFAULT_DURATION);
        setMediaDuration(DEFAULT_DURATION);
    }

    public VideoTemplateVEStickerParams getVeParams() {
        return veParams;
    }

    public void setVeParams(VideoTemplateVEStickerParams veParams) {
        this.veParams = veParams;
    }

    /**
     * Chooses a default selection the first time it is needed. If nothing is chosen and the config
     * list is non-empty, it marks the first entry's shape and direction as selected, then stores
     * that entry so later calls skip this step. The first entry must carry non-null shape and
     * direction beans. A null or empty list with no selection yields null.
     */
    public Magic3DConfigBean getCurrentMagic3D() {
        if (currentMagic3D == null && !Utils.isEmptyList(getMagic3DConfigBeans())) {
            getMagic3DConfigBeans().get(0).getShapeBean().setSelect(true);
            getMagic3DConfigBeans().get(0).getDirectionBean().setSelect(true);
            currentMagic3D = getMagic3DConfigBeans().get(0);
            return getMagic3DConfigBeans().get(0);
        }
        return currentMagic3D;
    }

    public void setCurrentMagic3D(Magic3DConfigBean currentMagic3D) {
        this.currentMagic3D = currentMagic3D;
    }

    /**
     * Goes through getCurrentMagic3D, so reading the shape may trigger the default selection and
     * its select flags.
     */
    public Magic3DConfigBean.Shape getCurrentShapeType() {
        return getCurrentMagic3D() != null ? getCurrentMagic3D().getShapeBean() : null;
    }

    public Magic3DConfigBean.Animation getCurrentDirectionType() {
        return getCurrentMagic3D() != null ? getCurrentMagic3D().getDirectionBean() : null;
    }

    public List<Magic3DConfigBean.Shape> getShapes() {
        return shapes;
    }

    public void setShapes(List<Magic3DConfigBean.Shape> shapes) {
        this.shapes = shapes;
    }

    public List<Magic3DConfigBean.Animation> getDirections() {
        return directions;
    }

    public void setDirections(List<Magic3DConfigBean.Animation> directions) {
        this.directions = directions;
    }

    public void setMagic3DConfigBeans(List<Magic3DConfigBean> magic3DConfigBeans) {
        this.magic3DConfigBeans = magic3DConfigBeans;
    }

    public List<Magic3DConfigBean> getMagic3DConfigBeans() {
        return magic3DConfigBeans;
    }

    /**
     * Delegates unchanged to the parent.
     */
    @Override
    public String getFilePath() {
        return super.getFilePath();
    }

    /**
     * Holds the picture-in-picture layer's transform and effect choice. Scale starts at -1, while
     * rotation and centre start at 0. Unlike the outer class, getCurrentMagic3D here returns only
     * what was set. The shape and direction getters therefore return null until setCurrentMagic3D
     * is called.
     */
    public static class Magic3dConcatMaterial implements Serializable {
        private float scale = -1;
        private float degree = 0;
        private float centerX = 0;
        private float centerY = 0;
        private Magic3DConfigBean currentMagic3D;
        private VideoTemplateVEStickerParams veParams;

        public Magic3DConfigBean.Shape getCurrentShapeType() {
            return getCurrentMagic3D() != null ? getCurrentMagic3D().getShapeBean() : null;
        }

        public Magic3DConfigBean.Animation getCurrentDirectionType() {
            return getCurrentMagic3D() != null ? getCurrentMagic3D().getDirectionBean() : null;
        }

        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public float getDegree() {
            return degree;
        }

        public void setDegree(float degree) {
            this.degree = degree;
        }

        public float getCenterX() {
            return centerX;
        }

        public void setCenterX(float centerX) {
            this.centerX = centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public void setCenterY(float centerY) {
            this.centerY = centerY;
        }

        public List<Magic3DConfigBean> getMagic3DConfigBeans() {
            return magic3DConfigBeans;
        }

        public void setMagic3DConfigBeans(List<Magic3DConfigBean> magic3DConfigBeans) {
            this.magic3DConfigBeans = magic3DConfigBeans;
        }

        public List<Magic3DConfigBean.Shape> getShapes() {
            return shapes;
        }

        public void setShapes(List<Magic3DConfigBean.Shape> shapes) {
            this.shapes = shapes;
        }

        public List<Magic3DConfigBean.Animation> getDirections() {
            return directions;
        }

        public void setDirections(List<Magic3DConfigBean.Animation> directions) {
            this.directions = directions;
        }

        /**
         * These lists are transient and are dropped on serialization. The selection and the params
         * above are kept.
         */
        @Expose(deserialize = false, serialize = false)
        private transient List<Magic3DConfigBean> magic3DConfigBeans;
        @Expose(deserialize = false, serialize = false)
        private transient List<Magic3DConfigBean.Shape> shapes;
        @Expose(deserialize = false, serialize = false)
        private transient List<Magic3DConfigBean.Animation> directions;

        public Magic3DConfigBean getCurrentMagic3D() {
            return currentMagic3D;
        }

        public void setCurrentMagic3D(Magic3DConfigBean currentMagic3D) {
            this.currentMagic3D = currentMagic3D;
        }

        public VideoTemplateVEStickerParams getVeParams() {
            return veParams;
        }

        public void setVeParams(VideoTemplateVEStickerParams veParams) {
            this.veParams = veParams;
        }
    }
}
