/*
 * Gathers every thumbnail from an asynchronous extraction into one list. When the SDK reports
 * completion, it emits a single ThumbEntity holding all the bitmaps and then ends the stream.
 * ThumbnailSubscriber creates it with a fresh list and entity for each subscription.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;

import com.lansosdk.box.OnLanSongSDKThumbnailBitmapListener;

import io.reactivex.ObservableEmitter;

import java.util.List;

/**
 *
 * 收集视频缩略图数据
 * 并用观察者发出去
 *
 * A key word:
 *  Observable（被观察者）、
 *  Observer（观察者）、
 *  subscribe （订阅）、
 *  事件。
 * Observable
 * 和 Observer
 * 通过 subscribe() 方法实现订阅关系，
 * 从而 Observable 可以在需要的时候发出事件来通知 Observer。
 */

class ThumbnailBitmapListener implements OnLanSongSDKThumbnailBitmapListener{

    final ThumbnailSubscriber outer;
    final List bitmaps;
    final CompositionViewProxy.ThumbEntity thumbEntity;
    final ObservableEmitter emitter;

    ThumbnailBitmapListener(final ThumbnailSubscriber outer,
                            final List bitmaps,
                            final CompositionViewProxy.ThumbEntity thumbEntity,
                            final ObservableEmitter emitter) {
        this.outer = outer;
        this.bitmaps = bitmaps;
        this.thumbEntity = thumbEntity;
        this.emitter = emitter;
    }

    @Override
    public void onThumbnailBitmap(Bitmap bitmap) {
        // Only collects; nothing is emitted until extraction finishes.
        bitmaps.add(bitmap);
    }

    @Override
    public void onCompleted(boolean success) {
        // Runs whether or not extraction succeeded, so a failure still emits the entity with
        // whatever bitmaps were collected, possibly none.
        thumbEntity.setBitmaps(bitmaps);
        emitter.onNext(thumbEntity);
        emitter.onComplete();
    }
}//end class ThumbnailBitmapListener
