/*
 * Routes clicks on iv_back, br_add and br_clear to FlowAnchorFragment.onClick through debounced
 * listeners, and fails at bind time if any of these views is missing. unbind detaches them once.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class FlowAnchorFragment_ViewBinding implements Unbinder {
  private FlowAnchorFragment target;

  /**
   * Held only so unbind can remove the listeners.
   */
  private View ivBackClickView;
  private View brAddClickView;
  private View brClearClickView;

  public FlowAnchorFragment_ViewBinding(final FlowAnchorFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackClickView = view;
    // Each listener captures the fragment, so the fragment stays reachable from these views until
    // unbind clears them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.br_add, "method 'onClick'");
    brAddClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.br_clear, "method 'onClick'");
    brClearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the target before clearing the listeners. A repeated call therefore throws
   * IllegalStateException instead of touching views that were already released.
   */
  @Override public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
    brAddClickView.setOnClickListener(null);
    brAddClickView = null;
    brClearClickView.setOnClickListener(null);
    brClearClickView = null;
  }
}
