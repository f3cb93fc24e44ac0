/*
 * Passes thumbnails on to an RxJava emitter as soon as each one arrives. Every bitmap is appended
 * to a shared list, and the same ThumbEntity is emitted again each time with the grown list.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;

import com.lansosdk.box.OnLanSongSDKThumbnailBitmapListener;

import io.reactivex.ObservableEmitter;

import java.util.List;

class ThumbnailBitmapCollector implements OnLanSongSDKThumbnailBitmapListener {

    final CompositionViewProxy outer;
    final List bitmaps;
    final CompositionViewProxy.ThumbEntity thumbEntity;
    final ObservableEmitter emitter;

    ThumbnailBitmapCollector(final CompositionViewProxy outer,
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
        // Because the list and entity are shared, subscribers see one object that keeps growing,
        // not separate copies.
        bitmaps.add(bitmap);
        thumbEntity.setBitmaps(bitmaps);
        emitter.onNext(thumbEntity);
    }

    @Override
    public void onCompleted(boolean success) {
        // Ends the stream whether or not extraction succeeded, since the success flag is not
        // checked.
        emitter.onComplete();
    }
}
