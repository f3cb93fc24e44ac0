/*
 * Lists every video in the external MediaStore video table, newest modified first, and delivers
 * the list through RxJava. getLoadTransformer builds an observable that queries on each
 * subscription and skips rows whose file is missing or whose duration is not positive. load zips
 * that list with a list from the caller, runs on the IO scheduler and reports to the LoadCallback
 * on the main thread.
 */
package cn.valmevik.sayingwrod.util.mediaSelect;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VideoFromateQueryLoader implements ILoader<List<CursorData>> {

    private String selection = MediaStore.Video.Media.MIME_TYPE + "=?"
            +" or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            +" or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            +" or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            +" or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            +" or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            +" or " + MediaStore.Video.Media.MIME_TYPE + "=? ";

    private String[] selectionArgs = new String[]{"video/mp4","video/wmv","video/mkv","video/avi","video/flv","video/mov","video/m4v"};
    /**
     * DATE_MODIFIED holds seconds since the epoch, so sorting it in descending order puts the
     * newest file first.
     */
    private String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    @Override
    public Observable<List<CursorData>> getLoadTransformer() {
        return Observable.create(emitter -> {
            // No selection is passed, so rows of every MIME type are returned, and the null
            // projection fetches all columns. The query goes through App.instance's resolver, not
            // the context given to load.
            Cursor queryCursor = App.instance.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,null,null,null,orderBy);
            if (queryCursor != null) {
                List<CursorData> loadData = new ArrayList<>();

                while (queryCursor.moveToNext()) {
                    String id = queryCursor.getString(queryCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    String name = queryCursor.getString(queryCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    String path = queryCursor.getString(queryCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    long duration = queryCursor.getLong(queryCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    // Drops rows whose file no longer exists, rows with an empty path and rows
                    // with a duration of zero or less.
                    if (!FileUtil.isFileExists(path) || TextUtils.isEmpty(path) || duration <= 0) {
                        continue;
                    }
                    // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                    // and Observable.create reports that as onError.
                    String mimeType = queryCursor.getString(queryCursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    String bucket = queryCursor.getString(queryCursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                    long modifyDate = queryCursor.getLong(queryCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

                    CursorData video = new CursorData(id, name, path, duration, mimeType, bucket, modifyDate, false);
                    // Every row this loader emits gets generic type 256.
                    video.setGenericType(256);

                    loadData.add(video);
                }

                queryCursor.close();

                emitter.onNext(loadData);
                emitter.onComplete();
            } else {
                // A null cursor becomes an error, so the listener gets failure rather than an
                // empty list.
                emitter.onError(new NullPointerException("cursor查寻游标空"));
            }
        });
    }

    @Override
    public Disposable load(Context mContext, LoadCallback listener) {

        // Pairs the query with one empty list, so only the query results are delivered.
        return load(mContext,Observable.create(emitter -> {
            emitter.onNext(new ArrayList());
            emitter.onComplete();
        }),listener);
    }

    @Override
    public Disposable load(Context context, Observable<List<CursorData>> observable,LoadCallback listener) {

        // The caller's list goes after the query rows, and a null list is ignored. If the caller's
        // observable completes without emitting, zip emits nothing and success is never called.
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
            // Runs as soon as subscribe is called, before the query result arrives.
            if(listener != null){
                listener.onLoadStart();
            }
        });
    }
}
