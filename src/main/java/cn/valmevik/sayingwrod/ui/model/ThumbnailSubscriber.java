/*
 * Acts as the source of an RxJava Observable that pulls thumbnails from one LSOLayer. Each
 * subscription starts its own asynchronous extraction, and ThumbnailBitmapListener later emits the
 * result and ends the stream.
 */
package cn.valmevik.sayingwrod.ui.model;

import com.lansosdk.box.LSOLayer;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

/**
 *
 * 用于抽取原材料视频上的缩略图
 * 以达到编辑界面缩略图的效果
 *
 */

class ThumbnailSubscriber implements ObservableOnSubscribe<CompositionViewProxy.ThumbEntity> {

    final CompositionViewProxy outer;
    final LSOLayer lsoLayer;

    ThumbnailSubscriber(final CompositionViewProxy outer, final LSOLayer lsoLayer) {
        this.outer = outer;
        this.lsoLayer = lsoLayer;
    }

    @Override
    public void subscribe(ObservableEmitter<CompositionViewProxy.ThumbEntity> emitter) throws Exception {
        // The entity carries the layer's tag so receivers can match the thumbnails to their layer.
        CompositionViewProxy.ThumbEntity thumbEntity = new CompositionViewProxy.ThumbEntity();
        thumbEntity.setTag(lsoLayer.getTag());
        // A new list for each subscription keeps separate subscriptions from sharing bitmaps.
        ArrayList bitmaps = new ArrayList();
        // Returns right away; the emitter is finished only later, by the listener's onCompleted.
        lsoLayer.getThumbnailAsync(new ThumbnailBitmapListener(this, bitmaps, thumbEntity, emitter));
    }

}//end class ThumbnailSubscriber
