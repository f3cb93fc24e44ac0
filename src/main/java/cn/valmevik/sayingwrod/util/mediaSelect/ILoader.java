/*
 * Contract for loaders that produce data of type D asynchronously and return a Disposable that
 * cancels the work, along with shared MediaStore query constants. The two default methods return
 * null, so an implementation only has to supply load(ctx, callback). Each loader in this package
 * overrides all three methods.
 */
package cn.valmevik.sayingwrod.util.mediaSelect;

import android.content.Context;
import android.provider.MediaStore;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public interface ILoader<D> {

  int LOAD_VIDEO = 0;//加载视频
  int LOAD_AUDIO = 1;//加载音频

  /**
   * Joins MIME_TYPE=? clauses with "or", so each placeholder takes one entry from an argument
   * array.
   */
  String SELECTION = MediaStore.Files.FileColumns.MIME_TYPE + "=? or " + MediaStore.Files.FileColumns.MIME_TYPE + "=? or " +
      MediaStore.Files.FileColumns.MIME_TYPE + "=? or " + MediaStore.Files.FileColumns.MIME_TYPE + "=? or " +
      MediaStore.Files.FileColumns.MIME_TYPE + "=? or " + MediaStore.Files.FileColumns.MIME_TYPE + "=? or " +
      MediaStore.Files.FileColumns.MIME_TYPE + "=? or " + MediaStore.Files.FileColumns.MIME_TYPE + "=? or " +
      MediaStore.Files.FileColumns.MIME_TYPE + "=?";
  String[] SELECTION_ARGS = {"video/mp4", "video/m4v", "video/3gp", "video/aiv",
      "video/rmvb", "video/vob", "video/mkv", "video/mov", "video/mpg", "video/mpeg"};

  String[] SELECTION_AUDIO = {"audio/"};

  String[] PROJECTION = {
      MediaStore.Files.FileColumns._ID,
      MediaStore.Audio.Media.DATE_ADDED,
      MediaStore.Audio.Media.DATA,
      MediaStore.Audio.Media.DISPLAY_NAME,
      MediaStore.Video.Media.DURATION
  };

  /**
   * Sorts by the shared date_modified column, newest first.
   */
  String ORDER_BY = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

  /**
   * Returns null unless overridden; the loaders here return a cold Observable that queries on
   * subscription.
   */
  default Observable<D> getLoadTransformer() {
    return null;
  }

  /**
   * Returns null unless overridden, so a caller relying on the default gets no Disposable to
   * cancel.
   */
  default Disposable load(final Context ctx, Observable<D> list, final LoadCallback mCallback) {
    return null;
  }

  Disposable load(final Context ctx, final LoadCallback mCallback);

}
