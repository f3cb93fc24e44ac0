/*
 * Passes loading on to whichever ILoader was set last; setLoader must be called before load,
 * because load calls the stored loader directly.
 */
package cn.valmevik.sayingwrod.util.mediaSelect;

import android.content.Context;

import io.reactivex.disposables.Disposable;

public class LoadManager {
  private ILoader mLoader;

  public void setLoader(ILoader loader) {
    this.mLoader = loader;
  }

  public Disposable load(final Context ctx, final LoadCallback mCallback) {
    // Uses the two-argument load, so no extra items are merged into the result.
    return mLoader.load(ctx, mCallback);
  }
}
