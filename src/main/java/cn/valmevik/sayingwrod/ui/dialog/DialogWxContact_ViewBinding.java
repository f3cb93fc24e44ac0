/*
 * Connects DialogWxContact's views to its fields and routes clicks on the save and close views to
 * its single onclick method, which tells them apart by view id. findRequiredView and
 * findRequiredViewAsType fail if an id is missing from the layout. unbind clears every field the
 * constructor set, which is what lets the dialog's download callbacks detect a destroyed view
 * through a null field.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogWxContact_ViewBinding implements Unbinder {
  private DialogWxContact target;

  private View viewSave;

  private View viewClose;

  @UiThread
  public DialogWxContact_ViewBinding(final DialogWxContact target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.wx_contact_save, "field 'save2Thumb' and method 'onclick'");
    target.save2Thumb = Utils.castView(view, R.id.wx_contact_save, "field 'save2Thumb'", AppCompatTextView.class);
    viewSave = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // does not run onclick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.zxingThumb = Utils.findRequiredViewAsType(source, R.id.wx_contact_zxing, "field 'zxingThumb'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.wx_contact_title, "field 'titleView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.wx_contact_content, "field 'contentView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_wx_contact_close, "field 'close' and method 'onclick'");
    target.close = Utils.castView(view, R.id.dialog_wx_contact_close, "field 'close'", AppCompatTextView.class);
    viewClose = view;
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
    DialogWxContact target = this.target;
    // A second call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.save2Thumb = null;
    target.zxingThumb = null;
    target.titleView = null;
    target.contentView = null;
    target.close = null;

    viewSave.setOnClickListener(null);
    viewSave = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
