/*
 * Describes one magic 3D template: fields name its shape and animation with their picture links,
 * and callers fill in the package paths and the chosen shapeBean and directionBean through
 * setters. Shape and Animation are alike as picker items, each a name, a url and a selection flag.
 * In both, setSelected and setSelect write the same field, so either name may be used. Every part
 * implements Serializable, so the whole template, chosen items included, can be passed or stored
 * as one object.
 */
package cn.valmevik.sayingwrod.http.bean;

import java.io.Serializable;

/**
 * A magic 3D template: a shape and a direction animation with their pictures, and its package
 * (link, downloaded to localPath and unpacked to unZipLocalPath).
 */
public class Magic3DConfigBean implements Serializable {
    private int id;
    private String title;
    private String link;
    /**
     * Set through setLocalPath and unZipLocalPath through setUnZipLocalPath; both stay null until
     * a caller sets them.
     */
    private String localPath;
    private String unZipLocalPath;
    private String shape;
    private String shape_image;
    private String animation;
    private String direction_image;
    /**
     * Null until setShapeBean or setDirectionBean stores a choice.
     */
    private Shape shapeBean;
    private Animation directionBean;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUnZipLocalPath() {
        return unZipLocalPath;
    }

    public void setUnZipLocalPath(String unZipLocalPath) {
        this.unZipLocalPath = unZipLocalPath;
    }

    public String getShape() {
        return shape;
    }

    public String getShape_image() {
        return shape_image;
    }

    public void setShape_image(String shape_image) {
        this.shape_image = shape_image;
    }

    public String getAnimation() {
        return animation;
    }

    public String getDirection_image() {
        return direction_image;
    }

    public void setDirection_image(String direction_image) {
        this.direction_image = direction_image;
    }

    public Shape getShapeBean() {
        return shapeBean;
    }

    public void setShapeBean(Shape shapeBean) {
        this.shapeBean = shapeBean;
    }

    public Animation getDirectionBean() {
        return directionBean;
    }

    public void setDirectionBean(Animation directionBean) {
        this.directionBean = directionBean;
    }


    /**
     * A shape of the picker: its name and picture.
     */
    public static class Shape implements Serializable {
        private String name;
        private String url;
        private boolean select;

        public Shape(String name, String url, boolean select) {
            this.name = name;
            this.url = url;
            this.select = select;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Reads the field select; the getter's name differs from the field's.
         */
        public boolean isSelected() {
            return select;
        }

        public void setSelected(boolean select) {
            this.select = select;
        }

        /**
         * Writes the same field as setSelected.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * A direction animation of the picker: its name and picture.
     */
    public static class Animation implements Serializable {
        private String name;
        private String url;
        private boolean select;

        /**
         * Stores all three values as given, so an item can be built already selected.
         */
        public Animation(String name, String url, boolean select) {
            this.name = name;
            this.url = url;
            this.select = select;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public boolean isSelected() {
            return select;
        }

        public void setSelected(boolean select) {
            this.select = select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
