/*
 * Wraps how a layer is added to a video export pad: the older pad takes a void call, while the
 * newer one returns the added layer, null by default.
 */
package cn.valmevik.sayingwrod.view.lansoExport;

import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;
import com.lansosdk.videoeditor.oldVersion.DrawPadVideoExecute;

/**
 * @Description: 对DrawPadVideoExecute的 addlayer行为包装
 */
public interface ExecuteBehavior {

    void addLayer(DrawPadVideoExecute execute);

    default Layer addLayer(DrawPadAllExecute2 execute){
        return null;
    }
}
