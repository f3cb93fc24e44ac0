/*
 * Connects PicTaskItemViewHolder's annotated fields to the views in its item layout and later
 * releases them. ButterKnife.bind in the holder finds this class by its name and calls the
 * constructor.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.RingProgressBar;

public class PicTaskItemViewHolder_ViewBinding implements Unbinder {
  private PicTaskItemViewHolder target;

  public PicTaskItemViewHolder_ViewBinding(PicTaskItemViewHolder target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type, and fails with the quoted field
    // name in its message otherwise.
    target.ringProgressBar = Utils.findRequiredViewAsType(source, R.id.adapter_bg_remote_downloadcircle, "field 'ringProgressBar'", RingProgressBar.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.adapter_bg_remote_download, "field 'download'", LinearLayout.class);
    target.vip = Utils.findRequiredViewAsType(source, R.id.adapter_bg_remote_vip, "field 'vip'", AppCompatImageView.class);
    target.remoteView = Utils.findRequiredViewAsType(source, R.id.adapter_bg_remote, "field 'remoteView'", AppCompatImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.adapter_bg_remote_container, "field 'container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PicTaskItemViewHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice; nulling the
    // fields drops the holder's references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ringProgressBar = null;
    target.download = null;
    target.vip = null;
    target.remoteView = null;
    target.container = null;
  }
}
