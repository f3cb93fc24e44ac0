/*
 * Connects DialogShortcutLeave to its layout. The constructor fills the target's btnGet, content
 * and close fields and attaches debouncing click listeners on btn_get and close that call
 * target.onclick. Both clicked views are kept here so unbind can remove their listeners. unbind
 * works once; a second call throws IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogShortcutLeave_ViewBinding implements Unbinder {
  private DialogShortcutLeave target;

  private View view7f08022d;

  private View view7f0802ac;

  @UiThread
  public DialogShortcutLeave_ViewBinding(final DialogShortcutLeave target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the btnGet field and its click listener.
    view = Utils.findRequiredView(source, R.id.btn_get, "field 'btnGet' and method 'onclick'");
    target.btnGet = Utils.castView(view, R.id.btn_get, "field 'btnGet'", TextView.class);
    view7f08022d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // Throws at bind time if tv_content is missing or is not an AppCompatTextView.
    target.content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'content'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onclick'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", TextView.class);
    view7f0802ac = view;
    // Rapid repeated taps on close are dropped before reaching onclick.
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
    DialogShortcutLeave target = this.target;
    // A null target shows that the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnGet = null;
    target.content = null;
    target.close = null;

    // Listeners are detached so the views stop referencing the dialog.
    view7f08022d.setOnClickListener(null);
    view7f08022d = null;
    view7f0802ac.setOnClickListener(null);
    view7f0802ac = null;
  }
}
