/*
 * Loads the device's audio files from MediaStore as CursorData items, most recently modified
 * first, and hands them to a LoadCallback on the main thread. getLoadTransformer builds a cold
 * Observable that queries the external audio table only when subscribed. It keeps rows whose file
 * exists and whose duration is positive, then emits one list. load zips that list with a
 * caller-supplied observable of extra items and appends those items to it. The query runs on the
 * io scheduler, and start, success or failure is reported to the callback.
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

public class AudioQueryLoader implements ILoader<List<CursorData>> {
  private String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
  private String[] selectionArgs = {"audio/*"};
  private String[] projection = {
      MediaStore.Files.FileColumns._ID,
      MediaStore.Audio.Media.DATE_ADDED,
      MediaStore.Audio.Media.DATE_MODIFIED,
      MediaStore.Files.FileColumns.DATA,
      MediaStore.Audio.Media.DISPLAY_NAME,
      MediaStore.Video.Media.DURATION,
      MediaStore.Files.FileColumns.MIME_TYPE,
              MediaStore.Audio.Media.ALBUM};

  /**
   * Images.Media.DATE_MODIFIED is the shared MediaColumns column name, so this sorts the audio
   * rows by modification time, newest first.
   */
  private String ORDER_BY = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

  @Override
  public Observable<List<CursorData>> getLoadTransformer() {
    return Observable.create(e -> {
      // A null projection returns every column, which lets ALBUM_ID and the other columns below be
      // looked up by name. Any exception thrown inside create, such as a missing column, is
      // delivered as onError.
      Cursor cursor = App.instance.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, ORDER_BY);
      if (cursor != null) {
        List<CursorData> list = new ArrayList<>();
        while (cursor.moveToNext()) {
          String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
          String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
          String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
          long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
          // A row is kept only if its file exists, its path is non-empty and its duration is above
          // zero; for example, an entry with duration 0 is dropped.
          boolean isVideo = FileUtil.isFileExists(path) && !TextUtils.isEmpty(path) && duration > 0;
          if (isVideo) {
            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
            String ablum = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
            long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
            // addTime is filled from DATE_MODIFIED, which MediaStore stores in seconds since the
            // epoch, not from DATE_ADDED.
            long addTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
            CursorData cursorData = new CursorData(id, name, path, duration, mimeType, ablum, addTime, false);
            cursorData.setAlbumID(albumId);
            // Each audio item gets generic type 258, which differs from the 257 that
            // ImageQueryLoader sets.
            cursorData.setGenericType(258);
            list.add(cursorData);
          }
        }
        cursor.close();
        // Exactly one list is emitted and then completion, so each subscription yields a single
        // result.
        e.onNext(list);
        e.onComplete();
      } else {
        // A null cursor becomes an error, which load passes to callback.failure.
        e.onError(new NullPointerException("cursor查寻游标空"));
      }
    });
  }

  @Override
  public Disposable load(Context ctx, Observable<List<CursorData>> list, LoadCallback callback) {

    // Each source emits one list, so zip yields one combined list with the queried items first and
    // the extra items after them. If the extra observable completes without emitting, success is
    // never called.
    return Observable.zip(getLoadTransformer(), list, (bucketItems, list1) -> {
      if (list1 != null) {
        bucketItems.addAll(list1);
      }
      return bucketItems;
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            cursorData -> {
              if (callback != null) {
                // Runs on the main thread because of observeOn.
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
              // Runs on the thread that called load, before the query starts, because subscribeOn
              // only moves the upstream work.
              if (callback != null) {
                callback.onLoadStart();
              }
            });
  }

  @Override
  public Disposable load(Context ctx, LoadCallback callback) {
    // Passes an empty extra list, so the result holds only the queried audio items.
    return load(ctx, Observable.create(e -> {
      List<CursorData> list = new ArrayList<>();
      e.onNext(list);
      e.onComplete();
    }), callback);
  }

}
