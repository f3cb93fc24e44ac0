/*
 * Finds .ttf files in MediaStore's external files table, most recently modified first, and
 * delivers them as FileBean entries. getLoadTransformer builds a cold Observable that runs the
 * query when subscribed, keeps rows whose file exists and emits one list. load zips that list with
 * extra items from the caller, runs the query on the io scheduler, and reports start, success or
 * failure to the callback on the main thread.
 */
package cn.valmevik.sayingwrod.util.mediaSelect;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.ui.activity.FontSelectActivity.FileBean;
import cn.valmevik.sayingwrod.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FontQueryLoader implements ILoader<List<FileBean>> {
  //查询_data中后缀是ttf的文件
  private String selection = "_data like '%.ttf'";
  private String[] selectionArgs = {"%.ttf"};

  private String ORDER_BY = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";

  @Override
  public Observable<List<FileBean>> getLoadTransformer() {
    return Observable.create(e -> {
      // The selection has no placeholder and null is passed as its arguments. SQLite LIKE ignores
      // ASCII case by default, so a path ending in .TTF also matches.
      Cursor cursor = App.instance.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, selection, null, ORDER_BY);
      if (cursor != null) {
        List<FileBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
          String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
          String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
          String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
          String ablumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
          // A row is kept when its file exists and its path is non-empty; fonts are not checked
          // for duration.
          boolean isVideo = FileUtil.isFileExists(path) && !TextUtils.isEmpty(path);
          if (isVideo) {
            FileBean fileBean = new FileBean();
            fileBean.setName(name);
            fileBean.setPath(path);
            // The album field holds the MediaStore bucket name, which is the display name of the
            // file's folder.
            fileBean.setAblum(ablumName);
            list.add(fileBean);
          }
        }
        cursor.close();
        // One list is emitted and then completion, so zip in load pairs it with exactly one extra
        // list.
        e.onNext(list);
        e.onComplete();
      } else {
        e.onError(new NullPointerException("cursor查寻游标空"));
      }
    });
  }

  @Override
  public Disposable load(Context ctx, Observable<List<FileBean>> list, LoadCallback callback) {

    // Items from the caller's observable are appended after the queried fonts. If that observable
    // emits nothing, no success is reported.
    return Observable.zip(getLoadTransformer(), list, (bucketItems, list1) -> {
      if (list1 != null) {
        bucketItems.addAll(list1);
      }
      return bucketItems;
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            cursorData -> {
              if (callback != null) {
                callback.success(cursorData);
              }
            },
            throwable -> {
              if (callback != null) {
                callback.failure(throwable);
              }
            },
            () -> {
            },
            disposable -> {
              // Called on the thread that invoked load, before the io work starts.
              if (callback != null) {
                callback.onLoadStart();
              }
            });
  }

  @Override
  public Disposable load(Context ctx, LoadCallback callback) {
    // The extra list is empty, so only the queried fonts are delivered.
    return load(ctx, Observable.create(e -> {
      List<FileBean> list = new ArrayList<>();
      e.onNext(list);
      e.onComplete();
    }), callback);
  }
}
