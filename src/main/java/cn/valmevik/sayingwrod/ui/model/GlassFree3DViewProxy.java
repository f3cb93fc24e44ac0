/*
 * Links a GlassFree3DVideoObject to the preview drawpad through DrawpadViewProxy; its setLayerPos
 * override only calls the parent, so layers keep the parent's order.
 */
package cn.valmevik.sayingwrod.ui.model;

import cn.valmevik.sayingwrod.ui.model.layeranimation.MyDrawpadView;
import cn.valmevik.sayingwrod.view.bean.GlassFree3DVideoObject;

import com.lansosdk.videoeditor.oldVersion.DrawPadView;

public class GlassFree3DViewProxy extends DrawpadViewProxy {
    private GlassFree3DVideoObject glassFree3DVideoObject;

    public GlassFree3DViewProxy(MyDrawpadView drawPadView, GlassFree3DVideoObject videoObject, BaseLayerManager.ViewStateChange viewStateChange) {
        super(drawPadView, videoObject, viewStateChange);
        this.glassFree3DVideoObject = videoObject;
    }

    @Override
    protected void setLayerPos(DrawPadView drawpad) {
        super.setLayerPos(drawpad);
    }
}
