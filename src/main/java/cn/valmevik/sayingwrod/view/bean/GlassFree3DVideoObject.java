/*
 * Naked-eye 3D edit object that adds nothing to SubEditVideoObject; its getFilePath override only
 * delegates to the parent.
 */
package cn.valmevik.sayingwrod.view.bean;

import java.io.Serializable;

/**
 * 裸眼3D
 */

public class GlassFree3DVideoObject extends SubEditVideoObject implements Serializable {
    public GlassFree3DVideoObject() {
    }


    @Override
    public String getFilePath() {
        return super.getFilePath();
    }



}
