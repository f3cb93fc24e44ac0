/*
 * Binds DialogConfirm's title, message, button list and ad container by id, failing with an error
 * that names the field if one is missing, and clears the same fields in unbind. No click handlers
 * are bound here, since buttons are handled through the adapter.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogConfirm_ViewBinding implements Unbinder {
  private DialogConfirm target;

  @UiThread
  public DialogConfirm_ViewBinding(DialogConfirm target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.dialog_confirm_title, "field 'title'", AppCompatTextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.dialog_confirm_content, "field 'content'", AppCompatTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.dialog_confirm_container, "field 'recyclerView'", RecyclerView.class);
    target.groupTop =  Utils.findRequiredViewAsType(source, R.id.groupad_top,"field 'groupTop'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogConfirm target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.recyclerView = null;
    target.groupTop = null;
  }
}
