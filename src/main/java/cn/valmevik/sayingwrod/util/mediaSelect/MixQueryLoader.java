/*
 * Combines local images and videos into one list, sorted newest first. getLoadTransformer passes
 * the hasGif flag to the image loader and zips the image and video queries into one list. load
 * zips that list with a list from the caller, runs the work on the IO scheduler and reports start,
 * success or failure to the LoadCallback on the main thread.
 */
package cn.valmevik.sayingwrod.util.mediaSelect;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MixQueryLoader implements ILoader<List<CursorData>> {

    /**
     * Copied into the image loader each time getLoadTransformer is called, so a change applies
     * from the next load on.
     */
    private boolean hasGif = false;

    private ILoader<List<CursorData>> imageQueryLoader;

    public boolean isHasGif() {
        return hasGif;
    }

    public void setHasGif(boolean hasGif) {
        this.hasGif = hasGif;
    }

    private ILoader<List<CursorData>> videoQueryLoader;

    public MixQueryLoader(){
        imageQueryLoader = new ImageQueryLoader();
        videoQueryLoader = new VideoQueryLoader();
    }

    public ILoader<List<CursorData>> getImageQueryLoader() {
        return imageQueryLoader;
    }

    public void setImageQueryLoader(ILoader<List<CursorData>> imageQueryLoader) {
        this.imageQueryLoader = imageQueryLoader;
    }

    @Override
    public Observable<List<CursorData>> getLoadTransformer() {

        ((ImageQueryLoader) imageQueryLoader).setHasGif(hasGif);

        // zip waits for one list from each query, and an error from either query fails the whole
        // load. Before sorting, images come first and videos follow.
        return Observable.zip(imageQueryLoader.getLoadTransformer(), videoQueryLoader.getLoadTransformer(), (cursorData, cursorData2) -> {
            cursorData.addAll(cursorData2);
            // Newest first; equal dates fall back to descending name order
            Collections.sort(cursorData,(o1, o2) -> {
                // With o1 dated 100 and o2 dated 200, this returns 1, so o2 is placed first.
                boolean compareTo = o2.getModifyDate() > o1.getModifyDate();
                if (compareTo) {
                    return 1;
                } else if (o2.getModifyDate() < o1.getModifyDate()) {
                    return -1;
                } else {
                    // When the dates are equal, an empty name sorts after a present one: o1 empty
                    // and o2 named gives Boolean.compare(true, false) = 1.
                    if (TextUtils.isEmpty(o1.getName()) || TextUtils.isEmpty(o2.getName())) {
                        return Boolean.compare(TextUtils.isEmpty(o1.getName()), TextUtils.isEmpty(o2.getName()));
                    } else {
                        return o2.getName().compareTo(o1.getName());
                    }
                }
            });
            return cursorData;
        });
    }

    @Override
    public Disposable load(Context mContext, LoadCallback listener) {

        // Pairs the query with one empty list, so the other overload's zip has a partner that adds
        // no items.
        return load(mContext,Observable.create(emitter -> {
            emitter.onNext(new ArrayList());
            emitter.onComplete();
        }),listener);
    }

    @Override
    public Disposable load(Context context, Observable<List<CursorData>> observable,LoadCallback listener) {

        // The caller's list goes after the sorted media and is not sorted with it; a null list
        // adds nothing.
        return Observable.zip(getLoadTransformer(), observable, (cursorData, cursorData2) -> {
            if(cursorData2 != null){
                cursorData.addAll(cursorData2);
            }
            return cursorData;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(cursorData -> {
            if(listener != null){
                listener.success(cursorData);
            }
        }, throwable -> {
            if(listener != null){
                listener.failure(throwable);
            }
        },()->{

        }, disposable -> {
            if(listener != null){
                listener.onLoadStart();
            }
        });
    }
}
