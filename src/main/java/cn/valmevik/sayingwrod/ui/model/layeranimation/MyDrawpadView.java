/*
 * Adapts the SDK's DrawPadView to the animation drawpad interface in the same way as the execute
 * class. Each interface method forwards unchanged to addCanvasLayer, removeLayer or
 * changeLayerPosition, so animation code can target either through one type.
 */
package cn.valmevik.sayingwrod.ui.model.layeranimation;

import android.content.Context;
import android.util.AttributeSet;

import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.oldVersion.DrawPadView;

public class MyDrawpadView extends DrawPadView implements LayerAnimDrawpadAction {


    /**
     * The four constructors pass straight to DrawPadView's matching constructors, so the view can
     * be built in code or with layout attributes and a style.
     */
    public MyDrawpadView(Context context) {
        super(context);
    }

    public MyDrawpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDrawpadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyDrawpadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public CanvasLayer addLayerAnimBgCanvasLayer() {
        return super.addCanvasLayer();
    }

    @Override
    public void removeAnimLayer(Layer canvasLayer) {
        super.removeLayer(canvasLayer);
    }

    @Override
    public void setLayerAnimLayerPos(Layer canvasLayer, int index) {
        super.changeLayerPosition(canvasLayer, index);
    }
}
