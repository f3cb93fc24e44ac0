/*
 * Lists external videos whose MIME type is one of nine listed types, newest modified first, and
 * delivers them through RxJava. getLoadTransformer builds an observable that queries MediaStore on
 * each subscription and keeps only rows with an existing file and a positive duration. load zips
 * that list with a list from the caller, runs on the IO scheduler and reports start, success or
 * failure to the LoadCallback on the main thread.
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

public class VideoQueryLoader implements ILoader<List<CursorData>> {

    /**
     * Nine placeholders joined with "or" are matched by position with the nine entries of
     * selectionArgs, so adding a type means extending both.
     */
    private String selection = MediaStore.Video.Media.MIME_TYPE + "=?"
            +" or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            +" or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            +" or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            +" or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            +" or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            +" or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            +" or " + MediaStore.Video.Media.MIME_TYPE + "=?"
            +" or " + MediaStore.Video.Media.MIME_TYPE + "=?";

    private String[] selectionArgs = new String[]{"video/mp4","video/m4v","video/3gp","video/3gpp","video/rmvb","video/x-matroska","video/quicktime","video/x-ms-wmv","video/avi"};
    /**
     * DATE_MODIFIED holds seconds since the epoch, so descending order lists the newest file
     * first.
     */
    private String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    @Override
    public Observable<List<CursorData>> getLoadTransformer() {
        return Observable.create(emitter -> {
            // The query fetches all columns through App.instance's resolver; the context passed to
            // load is not used here.
            Cursor queryCursor = App.instance.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,null,selection,selectionArgs,orderBy);
            if (queryCursor != null) {
                List<CursorData> loadData = new ArrayList<>();

                while (queryCursor.moveToNext()) {
                    String id = queryCursor.getString(queryCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    String name = queryCursor.getString(queryCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    String path = queryCursor.getString(queryCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    long duration = queryCursor.getLong(queryCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    // Rows whose file was deleted, whose path is empty or whose duration is zero
                    // or less are left out.
                    if (!FileUtil.isFileExists(path) || TextUtils.isEmpty(path) || duration <= 0) {
                        continue;
                    }
                    // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                    // and Observable.create routes that to onError.
                    String mimeType = queryCursor.getString(queryCursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    String bucket = queryCursor.getString(queryCursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                    long modifyDate = queryCursor.getLong(queryCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

                    CursorData video = new CursorData(id, name, path, duration, mimeType, bucket, modifyDate, false);
                    video.setGenericType(256);

                    loadData.add(video);
                }

                queryCursor.close();

                emitter.onNext(loadData);
                emitter.onComplete();
            } else {
                // A null cursor fails the load instead of producing an empty list.
                emitter.onError(new NullPointerException("cursor查寻游标空"));
            }
        });
    }

    @Override
    public Disposable load(Context mContext, LoadCallback listener) {

        // Pairs the query with one empty list, so the zip delivers just the query results.
        return load(mContext,Observable.create(emitter -> {
            emitter.onNext(new ArrayList());
            emitter.onComplete();
        }),listener);
    }

    @Override
    public Disposable load(Context context, Observable<List<CursorData>> observable,LoadCallback listener) {

        // The caller's list is appended after the query rows, and a null list adds nothing. If the
        // caller's observable emits nothing, success is never called.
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
            // Runs as soon as subscribe is called, before the query completes.
            if(listener != null){
                listener.onLoadStart();
            }
        });
    }
}
