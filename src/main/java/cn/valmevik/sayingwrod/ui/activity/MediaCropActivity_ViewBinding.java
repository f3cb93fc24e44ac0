/*
 * Finds the FrameLayout that MediaCropActivity uses as its fragment container and stores it in the
 * activity's field. unbind() clears that field, and a second call throws because the target is
 * already null.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class MediaCropActivity_ViewBinding implements Unbinder {
  private MediaCropActivity target;

  public MediaCropActivity_ViewBinding(MediaCropActivity target) {
    // Looks under the window decor view, so the layout must already be set or the lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public MediaCropActivity_ViewBinding(MediaCropActivity target, View source) {
    this.target = target;

    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.media_crop_frameview, "field 'frameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MediaCropActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;
  }
}
