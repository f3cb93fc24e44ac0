/*
 * Binds the checkbox, done button and toolbar of UnregisteActivity, routes done clicks to onClick
 * through a debouncing listener, and fills the title field from a string resource. unbind nulls
 * the view fields and detaches the click listener. A second call throws.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

/**
 * 注销页
 */
public class UnregisteActivity_ViewBinding implements Unbinder {
  private UnregisteActivity target;

  /**
   * Kept so unbind can remove the click listener from the done button.
   */
  private View doneView;

  public UnregisteActivity_ViewBinding(UnregisteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UnregisteActivity_ViewBinding(final UnregisteActivity target, View source) {
    this.target = target;

    View view;
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.unregiste_checker, "field 'checkBox'", CheckBox.class);
    // A single lookup feeds both the done field and its click handler.
    view = Utils.findRequiredView(source, R.id.unregiste_done, "field 'done' and method 'onClick'");
    target.done = Utils.castView(view, R.id.unregiste_done, "field 'done'", TextView.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.unregiste_toolbar, "field 'toolbar'", Toolbar.class);
    // Resolved once through the root view's context; unbind does not clear this string field.
    target.title = source.getContext().getResources().getString(R.string.unregiste_title);
  }

  @Override
  public void unbind() {
    UnregisteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.done = null;
    target.toolbar = null;

    // Without this, the button would still call onClick on the unbound activity.
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
