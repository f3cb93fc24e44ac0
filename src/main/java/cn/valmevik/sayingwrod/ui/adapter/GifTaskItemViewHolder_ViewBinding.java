/*
 * Connects GifTaskItemViewHolder's annotated fields to views found under the given root, and
 * clears them again on unbind.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.RingProgressBar;

public class GifTaskItemViewHolder_ViewBinding implements Unbinder {
  private GifTaskItemViewHolder target;

  @UiThread
  public GifTaskItemViewHolder_ViewBinding(GifTaskItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the view is missing or has another type; the
    // quoted field name appears in that message.
    target.ringProgressBar = Utils.findRequiredViewAsType(source, R.id.adapter_bg_remote_downloadcircle, "field 'ringProgressBar'", RingProgressBar.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.adapter_bg_remote_download, "field 'download'", LinearLayout.class);
    target.vip = Utils.findRequiredViewAsType(source, R.id.adapter_bg_remote_vip, "field 'vip'", AppCompatImageView.class);
    target.remoteView = Utils.findRequiredViewAsType(source, R.id.adapter_bg_remote, "field 'remoteView'", AppCompatImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.adapter_bg_remote_container, "field 'container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GifTaskItemViewHolder target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the holder's references to the bound views.
    target.ringProgressBar = null;
    target.download = null;
    target.vip = null;
    target.remoteView = null;
    target.container = null;
  }
}
