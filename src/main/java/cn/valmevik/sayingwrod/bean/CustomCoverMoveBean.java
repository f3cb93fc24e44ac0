package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * Scale and offsets of a custom red packet cover.
 */
public class CustomCoverMoveBean implements Serializable {
    /**
     * A fresh bean has scale 1.0 and both offsets 0, meaning no zoom and no shift, until the
     * setters change them.
     */
    private float scale = 1.0f;
    private float horMove;
    private float verMove;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getHorMove() {
        return horMove;
    }

    public void setHorMove(float horMove) {
        this.horMove = horMove;
    }

    public float getVerMove() {
        return verMove;
    }

    public void setVerMove(float verMove) {
        this.verMove = verMove;
    }
}
