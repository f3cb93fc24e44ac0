/*
 * Handles clicks for DialogTeenagerMode without filling any of its fields. The close and open
 * views both forward to target.onclick through debouncing listeners. Their references are kept so
 * unbind can detach them. unbind clears the target, so a second call throws IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogTeenagerMode_ViewBinding implements Unbinder {
  private DialogTeenagerMode target;

  private View view7f0802ac;

  private View view7f0806da;

  @UiThread
  public DialogTeenagerMode_ViewBinding(final DialogTeenagerMode target, View source) {
    this.target = target;

    View view;
    // Only the click listener is bound for close; the lookup throws if the id is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.close, "method 'onclick'");
    view7f0802ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The open view shares the same onclick handler, which tells the two apart by view id.
    view = Utils.findRequiredView(source, R.id.open, "method 'onclick'");
    view7f0806da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogTeenagerMode target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners drops the views' references to the dialog.
    view7f0802ac.setOnClickListener(null);
    view7f0802ac = null;
    view7f0806da.setOnClickListener(null);
    view7f0806da = null;
  }
}
