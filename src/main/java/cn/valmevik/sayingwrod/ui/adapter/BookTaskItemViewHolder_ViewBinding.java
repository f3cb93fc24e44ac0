/*
 * Binds and clears the view fields of a BookTaskItemViewHolder for ButterKnife. The constructor
 * looks up each view by id in the source view and assigns it to the holder. unbind nulls those
 * fields again so the holder no longer references the views.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.RingProgressBar;

public class BookTaskItemViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; unbind sets it to null so a second unbind can be detected.
   */
  private BookTaskItemViewHolder target;

  public BookTaskItemViewHolder_ViewBinding(BookTaskItemViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class raises an exception that
    // names the field.
    target.ringProgressBar = Utils.findRequiredViewAsType(source, R.id.adapter_book_template_remote_downloadcircle, "field 'ringProgressBar'", RingProgressBar.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.adapter_book_template_remote_download, "field 'download'", LinearLayout.class);
    target.vip = Utils.findRequiredViewAsType(source, R.id.adapter_book_template_remote_vip, "field 'vip'", AppCompatImageView.class);
    target.remoteView = Utils.findRequiredViewAsType(source, R.id.adapter_book_template_remote, "field 'remoteView'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.adapter_book_template_container, "field 'container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BookTaskItemViewHolder target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ringProgressBar = null;
    target.download = null;
    target.vip = null;
    target.remoteView = null;
    target.container = null;
  }
}
