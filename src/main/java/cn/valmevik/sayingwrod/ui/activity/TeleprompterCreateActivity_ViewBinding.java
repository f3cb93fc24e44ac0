/*
 * Binds TeleprompterCreateActivity's two edit fields and two import buttons, and routes four
 * clickable views to its onClick through DebouncingOnClickListener. unbind may run only once; it
 * clears the activity's fields and removes the listeners.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class TeleprompterCreateActivity_ViewBinding implements Unbinder {
  private TeleprompterCreateActivity target;

  private View view7f080499;

  private View view7f08049a;

  private View view7f080b31;

  private View view7f080aa7;

  /**
   * Searches the window's decor view, so the activity's layout must already be set before this
   * runs.
   */
  public TeleprompterCreateActivity_ViewBinding(TeleprompterCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TeleprompterCreateActivity_ViewBinding(final TeleprompterCreateActivity target,
      View source) {
    this.target = target;

    View view;
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.content_edit, "field 'contentEdit'", AppCompatEditText.class);
    target.titleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'titleEdit'", AppCompatEditText.class);
    // The import buttons are stored in the activity and also get a listener. The back and done
    // views only get a listener, and their references exist only in this binder.
    view = Utils.findRequiredView(source, R.id.import_batch, "field 'importBatch' and method 'onClick'");
    target.importBatch = Utils.castView(view, R.id.import_batch, "field 'importBatch'", AppCompatTextView.class);
    view7f080499 = view;
    // The listener captures target. It ignores a click that arrives before its posted re-enable
    // has run, so fast repeat taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.import_extract, "field 'importExtract' and method 'onClick'");
    target.importExtract = Utils.castView(view, R.id.import_extract, "field 'importExtract'", AppCompatTextView.class);
    view7f08049a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_back_iv, "method 'onClick'");
    view7f080b31 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teleprompter_done, "method 'onClick'");
    view7f080aa7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied into a local and then nulled, so a second unbind throws instead of
    // working on fields that are already cleared.
    TeleprompterCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentEdit = null;
    target.titleEdit = null;
    target.importBatch = null;
    target.importExtract = null;

    // Detaching each listener drops the view's reference back to the activity through the captured
    // target.
    view7f080499.setOnClickListener(null);
    view7f080499 = null;
    view7f08049a.setOnClickListener(null);
    view7f08049a = null;
    view7f080b31.setOnClickListener(null);
    view7f080b31 = null;
    view7f080aa7.setOnClickListener(null);
    view7f080aa7 = null;
  }
}
