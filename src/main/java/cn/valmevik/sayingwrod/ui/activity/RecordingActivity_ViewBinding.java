/*
 * Binds RecordingActivity's toolbar, two buttons, text field and duration label from the given
 * root, plus the page title read from the root's context resources. Clicks on the two buttons
 * reach onClick through debouncing listeners. The Next menu view is not bound here; the activity
 * wires it itself. unbind clears fields and listeners and may run only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class RecordingActivity_ViewBinding implements Unbinder {
  private RecordingActivity target;

  /**
   * Held only so unbind can detach their click listeners.
   */
  private View view7f08082c;

  private View view7f08082a;

  public RecordingActivity_ViewBinding(RecordingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordingActivity_ViewBinding(final RecordingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.record_toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.record_btn_start, "field 'btnPlay' and method 'onClick'");
    target.btnPlay = Utils.castView(view, R.id.record_btn_start, "field 'btnPlay'", AppCompatImageView.class);
    view7f08082c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_btn_del, "field 'btnDel' and method 'onClick'");
    target.btnDel = Utils.castView(view, R.id.record_btn_del, "field 'btnDel'", AppCompatImageView.class);
    view7f08082a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, R.id.record_content, "field 'content'", AppCompatEditText.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.record_duration, "field 'tvDuration'", AppCompatTextView.class);
    Context context = source.getContext();
    // pageTitle is a plain string resolved at bind time, and unbind leaves it set.
    target.pageTitle = context.getResources().getString(R.string.record_title);
  }

  @Override
  public void unbind() {
    RecordingActivity target = this.target;
    // A second unbind throws because target is nulled on the first; the button listeners are
    // removed after the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btnPlay = null;
    target.btnDel = null;
    target.content = null;
    target.tvDuration = null;

    view7f08082c.setOnClickListener(null);
    view7f08082c = null;
    view7f08082a.setOnClickListener(null);
    view7f08082a = null;
  }
}
