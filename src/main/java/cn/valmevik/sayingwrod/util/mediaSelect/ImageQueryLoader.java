/*
 * Loads images of type jpeg, png or webp, plus gif when hasGif is set, from MediaStore's external
 * images table and delivers them as CursorData, most recently modified first. getLoadTransformer
 * builds the MIME filter and runs the query when subscribed, keeping rows whose file exists. load
 * zips the result with extra items from the caller, runs the work on the io scheduler, and reports
 * to the callback on the main thread. hasGif must be set before load is called for it to shape
 * that query.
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

public class ImageQueryLoader implements ILoader<List<CursorData>> {

  /**
   * Three placeholders match the three fixed MIME types added in getLoadTransformer; gif adds a
   * fourth clause.
   */
  private String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=? or " +
      MediaStore.Files.FileColumns.MIME_TYPE + "=? or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?";
  /**
   * Kept as a field and shared by every query this loader runs.
   */
  private List<String> selectionArgs = new ArrayList<>();

  private String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
  /**
   * Read inside the create lambda, on the io thread, when the query is subscribed.
   */
  private boolean hasGif = false;

  public boolean isHasGif() {
    return hasGif;
  }

  public void setHasGif(boolean hasGif) {
    this.hasGif = hasGif;
  }

  @Override
  public Observable<List<CursorData>> getLoadTransformer() {
    return Observable.create(e -> {
      // rebuilt on every query so repeated loads keep arguments and placeholders in step
      selectionArgs.clear();
      String query = selection;
      selectionArgs.add("image/jpeg");
      selectionArgs.add("image/png");
      selectionArgs.add("image/webp");
      if (hasGif) {
        selectionArgs.add("image/gif");
        // With hasGif true, the query becomes four "mime_type=?" clauses joined by "or", with four
        // arguments; without gif it has three of each.
        query = query + " or" + " " + MediaStore.Files.FileColumns.MIME_TYPE + "=?";
      }
      Cursor cursor = App.instance.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, query, selectionArgs.toArray(new String[selectionArgs.size()]), orderBy);
      if (cursor != null) {
        List<CursorData> list = new ArrayList<>();
        while (cursor.moveToNext()) {
          // These Audio.Media constants name the shared MediaColumns columns (_id, _display_name,
          // _data, mime_type, date_modified), so they also resolve on the images table.
          String id = cursor.getString(cursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media._ID));
          String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
          String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
          boolean isVideo = FileUtil.isFileExists(path) && !TextUtils.isEmpty(path);
          if (isVideo) {
            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
            // The album is the bucket display name, that is, the image's folder.
            String ablum = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            long addTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
            // Images have no duration, so 0L is stored.
            CursorData cursorData = new CursorData(id, name, path, 0L, mimeType, ablum, addTime, false);
            // Each image item gets generic type 257, which differs from the 258 that
            // AudioQueryLoader sets.
            cursorData.setGenericType(257);
            list.add(cursorData);
          }
        }
        cursor.close();
        e.onNext(list);
        e.onComplete();
      } else {
        e.onError(new NullPointerException("cursor查寻游标空"));
      }
    });
  }

  @Override
  public Disposable load(Context ctx, Observable<List<CursorData>> list, LoadCallback callback) {

    // The caller's items are appended after the queried images. If the caller's observable emits
    // nothing, no success is reported.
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
              // Runs on the caller's thread before the query starts.
              if (callback != null) {
                callback.onLoadStart();
              }
            });
  }

  @Override
  public Disposable load(Context ctx, LoadCallback callback) {
    // Supplies an empty extra list, so the result holds only the queried images.
    return load(ctx, Observable.create(e -> {
      List<CursorData> list = new ArrayList<>();
      e.onNext(list);
      e.onComplete();
    }), callback);
  }

}
