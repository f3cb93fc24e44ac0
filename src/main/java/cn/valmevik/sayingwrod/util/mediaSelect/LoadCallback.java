/*
 * Receives a loader's data or error, plus an optional start hook that does nothing by default.
 */
package cn.valmevik.sayingwrod.util.mediaSelect;

public interface LoadCallback<D> {

  void success(D data);

  void failure(Throwable t);

  default void onLoadStart() {

  }


}
