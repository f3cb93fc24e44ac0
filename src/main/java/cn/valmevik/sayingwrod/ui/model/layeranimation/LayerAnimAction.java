/*
 * Base for animations bound to one drawpad layer. Subclasses implement run(layer, timeUs),
 * setLayer to attach (possibly adding helper layers through the Drawpad interface) and reset to
 * undo. playing gates work, and call can supply an external clock.
 */
package cn.valmevik.sayingwrod.ui.model.layeranimation;

import com.lansosdk.box.Animation;
import com.lansosdk.box.Layer;

public abstract class LayerAnimAction<T extends Layer, Drawpad extends LayerAnimDrawpadAction> extends Animation {

    protected boolean playing = false;

    public abstract void setLayer(Drawpad Drawpad, T layer, float scale, boolean isExport);

    public abstract void reset(Drawpad Drawpad, T layer);

    public void setCall(LayerActionCall call) {
        this.call = call;
    }

    protected LayerActionCall call;

    public void setPlaying(boolean play) {
        playing = play;
    }

    public boolean isPlaying() {
        return playing;
    }

    public interface LayerActionCall {

        long getCurrent();
    }

}
