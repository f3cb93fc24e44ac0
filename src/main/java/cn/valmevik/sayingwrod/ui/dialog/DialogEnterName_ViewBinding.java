/*
 * Wires DialogEnterName to its layout through Butter Knife. The constructor looks up the input and
 * both buttons in the inflated view, stores them in the dialog's fields, and attaches debounced
 * click listeners that forward to onClick. unbind reverses all of this and may run only once.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogEnterName_ViewBinding implements Unbinder {
  private DialogEnterName target;

  /**
   * Kept so unbind can remove the cancel button's listener; view7f08029a does the same for done.
   */
  private View view7f080177;

  private View view7f08029a;

  public DialogEnterName_ViewBinding(final DialogEnterName target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.input, "field 'etName'", EditText.class);
    // findRequiredView throws when the id is absent, and its error message includes this
    // description string.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.cancel, "field 'tvCancel'", TextView.class);
    view7f080177 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.done, "field 'tvDone' and method 'onClick'");
    target.tvDone = Utils.castView(view, R.id.done, "field 'tvDone'", TextView.class);
    view7f08029a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DialogEnterName target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.tvCancel = null;
    target.tvDone = null;

    // Detaching the listeners stops the views from calling into the dialog after unbind.
    view7f080177.setOnClickListener(null);
    view7f080177 = null;
    view7f08029a.setOnClickListener(null);
    view7f08029a = null;
  }
}
