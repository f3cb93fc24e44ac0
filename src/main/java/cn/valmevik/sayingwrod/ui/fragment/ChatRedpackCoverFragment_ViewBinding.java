/*
 * Connects ChatRedpackCoverFragment's list and its two tab views to the layout, and sends clicks
 * on both tabs and the submit button to its onClick. Each clickable view is also kept in a field
 * here so unbind can remove its listener. The constructor throws if a required id is missing.
 * unbind throws if it is called a second time.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ChatRedpackCoverFragment_ViewBinding implements Unbinder {
  private ChatRedpackCoverFragment target;

  private View tvVideoView;

  private View tvImageView;

  /**
   * The submit button has no field on the fragment, so this is the only reference kept, and it
   * exists so unbind can detach the listener.
   */
  private View submitView;

  @UiThread
  public ChatRedpackCoverFragment_ViewBinding(final ChatRedpackCoverFragment target, View source) {
    this.target = target;

    target.rvCover = Utils.findRequiredViewAsType(source, R.id.rv_warnEffect, "field 'rvCover'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_title_video, "field 'tvVideo' and method 'onClick'");
    target.tvVideo = Utils.castView(view, R.id.tv_title_video, "field 'tvVideo'", TextView.class);
    tvVideoView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap on a
    // tab does not start two fetches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_image, "field 'tvImage' and method 'onClick'");
    target.tvImage = Utils.castView(view, R.id.tv_title_image, "field 'tvImage'", TextView.class);
    tvImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The submit button gets a click handler only, with no view field.
    view = Utils.findRequiredView(source, R.id.iv_submit, "method 'onClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRedpackCoverFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCover = null;
    target.tvVideo = null;
    target.tvImage = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the detached fragment.
    tvVideoView.setOnClickListener(null);
    tvVideoView = null;
    tvImageView.setOnClickListener(null);
    tvImageView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
