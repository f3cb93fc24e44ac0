/*
 * A Glide target for downloading an image as a File that asks for the source's original size and
 * ignores every lifecycle and result callback. The File passed to onResourceReady is discarded, so
 * loads made with it only fetch data, for example into Glide's cache.
 */
package cn.valmevik.sayingwrod.view.largeimage;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class FileTarget implements Target<File> {

    @Override
    public void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {

    }

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {

    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // Reporting SIZE_ORIGINAL for both dimensions makes Glide load the resource at its full
        // size without scaling.
        cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
    }


    @Override
    public void removeCallback(SizeReadyCallback cb) {

    }

    @Override
    public void setRequest(Request request) {

    }

    @Override
    public Request getRequest() {
        // setRequest keeps nothing, so this always reports that no request is attached.
        return null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
