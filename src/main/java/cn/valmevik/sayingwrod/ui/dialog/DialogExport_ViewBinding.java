/*
 * Connects the export progress dialog's ring progress bar, message text and bottom ad container to
 * its fields when its view is bound. It handles no clicks and clears the fields on unbind.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.RingProgressBar;

public class DialogExport_ViewBinding implements Unbinder {
  private DialogExport target;

  @UiThread
  public DialogExport_ViewBinding(DialogExport target, View source) {
    this.target = target;

    // Each of the three views is required and type-checked.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.export_progress, "field 'progressBar'", RingProgressBar.class);
    target.msg = Utils.findRequiredViewAsType(source, R.id.export_msg, "field 'msg'", AppCompatTextView.class);
    target.groupBottom = Utils.findRequiredViewAsType(source, R.id.groupad_bottom, "field 'groupBottom'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    DialogExport target = this.target;
    // unbind works once; calling it again after target has been cleared throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.msg = null;
    target.groupBottom = null;
  }
}
