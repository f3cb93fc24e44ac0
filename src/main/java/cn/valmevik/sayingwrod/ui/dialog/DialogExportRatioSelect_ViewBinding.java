/*
 * Wires the ratio dialog's views to its fields and routes clicks on the close button to its
 * onclick method, then undoes both on unbind.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogExportRatioSelect_ViewBinding implements Unbinder {
  private DialogExportRatioSelect target;

  private View view2131232744;

  @UiThread
  public DialogExportRatioSelect_ViewBinding(final DialogExportRatioSelect target, View source) {
    this.target = target;

    View view;
    // Each lookup requires the view to exist in the inflated layout with the expected type. A
    // missing or wrongly typed view fails here instead of leaving a null field.
    target.exportGroup = Utils.findRequiredViewAsType(source, R.id.ratio_select_export_group, "field 'exportGroup'", RadioGroup.class);
    target.export720 = Utils.findRequiredViewAsType(source, R.id.ratio_select_720p, "field 'export720'", RadioButton.class);
    target.export540 = Utils.findRequiredViewAsType(source, R.id.ratio_select_540p, "field 'export540'", RadioButton.class);
    target.export1080 = Utils.findRequiredViewAsType(source, R.id.ratio_select_1080p, "field 'export1080'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.ratio_select_close, "field 'close' and method 'onclick'");
    target.close = Utils.castView(view, R.id.ratio_select_close, "field 'close'", AppCompatTextView.class);
    view2131232744 = view;
    // Clicks pass through a debouncing listener, so rapid repeated taps on close reach onclick
    // only once per debounce window.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DialogExportRatioSelect target = this.target;
    // unbind may run only once, because the target is cleared first and a second call throws. The
    // stored close view keeps its listener until the listener is detached below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exportGroup = null;
    target.export720 = null;
    target.export540 = null;
    target.export1080 = null;
    target.close = null;

    view2131232744.setOnClickListener(null);
    view2131232744 = null;
  }
}
