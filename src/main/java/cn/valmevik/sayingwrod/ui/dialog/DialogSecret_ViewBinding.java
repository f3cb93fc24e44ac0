/*
 * Connects DialogSecret to the same layout ids used by DialogSecretSimple. It fills the target's
 * content, title, secret_simple, secret_no and contentll fields. It routes clicks on
 * secret_simple, secret_no and secret_yes to target.onclick through debouncing listeners. The
 * clicked views are held privately so unbind can detach them. unbind may run once; after that the
 * cleared target makes a further call throw.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogSecret_ViewBinding implements Unbinder {
  private DialogSecret target;

  private View view7f080926;

  private View view7f080925;

  private View view7f080928;

  @UiThread
  public DialogSecret_ViewBinding(final DialogSecret target, View source) {
    this.target = target;

    View view;
    // A missing or mistyped view makes this throw at bind time, not later when the field is used.
    target.content = Utils.findRequiredViewAsType(source, R.id.secret_content, "field 'content'", AppCompatTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.secret_title, "field 'title'", AppCompatTextView.class);
    // The same view becomes both the secret_simple field and a click source.
    view = Utils.findRequiredView(source, R.id.secret_simple, "field 'secret_simple' and method 'onclick'");
    target.secret_simple = Utils.castView(view, R.id.secret_simple, "field 'secret_simple'", AppCompatTextView.class);
    view7f080926 = view;
    // Repeated taps in quick succession are dropped before reaching onclick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.secret_no, "field 'secret_no' and method 'onclick'");
    target.secret_no = Utils.castView(view, R.id.secret_no, "field 'secret_no'", AppCompatTextView.class);
    view7f080925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.contentll = Utils.findRequiredViewAsType(source, R.id.contentll, "field 'contentll'", LinearLayout.class);
    // secret_yes has no target field; only this binding keeps its reference for unbind.
    view = Utils.findRequiredView(source, R.id.secret_yes, "method 'onclick'");
    view7f080928 = view;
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
    DialogSecret target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.title = null;
    target.secret_simple = null;
    target.secret_no = null;
    target.contentll = null;

    // Each listener is cleared before its reference is dropped, so the views stop pointing back at
    // the dialog.
    view7f080926.setOnClickListener(null);
    view7f080926 = null;
    view7f080925.setOnClickListener(null);
    view7f080925 = null;
    view7f080928.setOnClickListener(null);
    view7f080928 = null;
  }
}
