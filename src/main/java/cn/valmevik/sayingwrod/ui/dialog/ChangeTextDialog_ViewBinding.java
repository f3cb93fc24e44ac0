/*
 * Looks up the done button, the input field, the range seek bar and the duration label in the
 * layout and stores them in the dialog's fields. Only the done button gets a click listener. That
 * listener passes the clicked view to onClick(View), whose switch on the view id matches this
 * button. The button is also kept here, so that unbind can detach its listener after clearing the
 * fields. Calling unbind twice throws IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.jaygoo.widget.RangeSeekBar;

public class ChangeTextDialog_ViewBinding implements Unbinder {
  private ChangeTextDialog target;

  private View view7f0802ff;

  public ChangeTextDialog_ViewBinding(final ChangeTextDialog target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the addDone field and the click binding, so the cast and the
    // listener share one view.
    view = Utils.findRequiredView(source, R.id.dialog_change_text_btn_done, "field 'addDone' and method 'onClick'");
    target.addDone = Utils.castView(view, R.id.dialog_change_text_btn_done, "field 'addDone'", ImageView.class);
    view7f0802ff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.addEd = Utils.findRequiredViewAsType(source, R.id.dialog_change_text_ed_input, "field 'addEd'", EditText.class);
    target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.dialog_change_text_seekbar, "field 'rangeSeekBar'", RangeSeekBar.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.dialog_change_text_duration, "field 'tvDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangeTextDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addDone = null;
    target.addEd = null;
    target.rangeSeekBar = null;
    target.tvDuration = null;

    // Only this view had a listener, so it is the only one that needs clearing.
    view7f0802ff.setOnClickListener(null);
    view7f0802ff = null;
  }
}
