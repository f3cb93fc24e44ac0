/*
 * Binds AddTextDialog's four view fields to views in the inflated layout and sends clicks on the
 * done button to the dialog's onClick through a debouncing listener. unbind clears the fields and
 * that listener, and it may run only once.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.jaygoo.widget.RangeSeekBar;

public class AddTextDialog_ViewBinding implements Unbinder {
  private AddTextDialog target;

  /**
   * Kept so unbind can remove the click listener after the target's field has been nulled.
   */
  private View addDoneView;

  public AddTextDialog_ViewBinding(final AddTextDialog target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised if the view is absent
    // from the layout.
    view = Utils.findRequiredView(source, R.id.dialog_add_text_btn_done, "field 'addDone' and method 'onClick'");
    target.addDone = Utils.castView(view, R.id.dialog_add_text_btn_done, "field 'addDone'", ImageView.class);
    addDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.addEd = Utils.findRequiredViewAsType(source, R.id.dialog_add_text_ed_input, "field 'addEd'", EditText.class);
    target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.dialog_add_text_seekbar, "field 'rangeSeekBar'", RangeSeekBar.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.dialog_add_text_duration, "field 'durationTv'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    AddTextDialog target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addDone = null;
    target.addEd = null;
    target.rangeSeekBar = null;
    target.durationTv = null;

    addDoneView.setOnClickListener(null);
    addDoneView = null;
  }
}
