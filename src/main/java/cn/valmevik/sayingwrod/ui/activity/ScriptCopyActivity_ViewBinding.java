/*
 * Connects ScriptCopyActivity's annotated fields to views in its layout and routes clicks on the
 * hot, new and back views to the activity's onClick. The constructor does all lookups and listener
 * setup; unbind undoes them and may run once only.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ScriptCopyActivity_ViewBinding implements Unbinder {
  private ScriptCopyActivity target;

  /**
   * Kept so unbind can detach the listener from the same view it was set on.
   */
  private View orderHotView;

  private View orderNewView;

  private View backView;

  /**
   * Searches the whole window by using its decor view as the root.
   */
  public ScriptCopyActivity_ViewBinding(ScriptCopyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScriptCopyActivity_ViewBinding(final ScriptCopyActivity target, View source) {
    this.target = target;

    // The description string is used in the exception raised when the id is missing or the view
    // has a different type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'magicIndicator'", MagicIndicator.class);
    View view;
    view = Utils.findRequiredView(source, R.id.order_hot, "field 'orderHot' and method 'onClick'");
    target.orderHot = Utils.castView(view, R.id.order_hot, "field 'orderHot'", AppCompatTextView.class);
    orderHotView = view;
    // Debounced, so a rapid second tap is dropped instead of running onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_new, "field 'orderNew' and method 'onClick'");
    target.orderNew = Utils.castView(view, R.id.order_new, "field 'orderNew'", AppCompatTextView.class);
    orderNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScriptCopyActivity target = this.target;
    // A second unbind fails here, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.magicIndicator = null;
    target.orderHot = null;
    target.orderNew = null;

    // Removing the listeners drops their references to the activity.
    orderHotView.setOnClickListener(null);
    orderHotView = null;
    orderNewView.setOnClickListener(null);
    orderNewView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
