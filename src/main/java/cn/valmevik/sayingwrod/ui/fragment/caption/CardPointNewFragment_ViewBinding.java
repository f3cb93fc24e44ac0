/*
 * Binds the views of a CardPointNewFragment layout to its fields and sends clicks on eight views
 * to the fragment's single onViewClicked handler, then undoes all of that in unbind. The
 * constructor finds each view by id inside the source view and casts it when the fragment field
 * has a type. It keeps a private reference to every clickable view and attaches a debouncing
 * listener that forwards the click. unbind clears the fragment's fields, detaches those listeners
 * and drops the references, so it must follow construction and may run only once.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.pickerview.WheelView;

public class CardPointNewFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; it is set to null there, and that null is what makes a
   * second unbind throw.
   */
  private CardPointNewFragment target;

  /**
   * The binding keeps its own reference to each clickable view because three of them have no field
   * on the fragment, and unbind still has to remove their listeners.
   */
  private View speedVerySlowView;

  private View speedSlowView;

  private View speedNormalView;

  private View speedFastView;

  private View speedVeryFastView;

  private View btPreviousView;

  private View btCardPointView;

  private View btDeleteView;

  public CardPointNewFragment_ViewBinding(final CardPointNewFragment target, View source) {
    this.target = target;

    // The required-view lookups throw, with the quoted field or method description in the message,
    // when the id is absent from the inflated layout, so a layout without rv_point fails here and
    // not later.
    target.wheelView = Utils.findRequiredViewAsType(source, R.id.rv_point, "field 'wheelView'", WheelView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.speed_very_slow, "field 'speedVerySlow' and method 'onViewClicked'");
    target.speedVerySlow = Utils.castView(view, R.id.speed_very_slow, "field 'speedVerySlow'", AppCompatTextView.class);
    speedVerySlowView = view;
    // DebouncingOnClickListener passes a click to doClick only when no earlier click is still
    // pending, so a quick double tap usually reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_slow, "field 'speedSlow' and method 'onViewClicked'");
    target.speedSlow = Utils.castView(view, R.id.speed_slow, "field 'speedSlow'", AppCompatTextView.class);
    speedSlowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_normal, "field 'speedNormal' and method 'onViewClicked'");
    target.speedNormal = Utils.castView(view, R.id.speed_normal, "field 'speedNormal'", AppCompatTextView.class);
    speedNormalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_fast, "field 'speedFast' and method 'onViewClicked'");
    target.speedFast = Utils.castView(view, R.id.speed_fast, "field 'speedFast'", AppCompatTextView.class);
    speedFastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_very_fast, "field 'speedVeryFast' and method 'onViewClicked'");
    target.speedVeryFast = Utils.castView(view, R.id.speed_very_fast, "field 'speedVeryFast'", AppCompatTextView.class);
    speedVeryFastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.speedGroup = Utils.findRequiredViewAsType(source, R.id.speed_group, "field 'speedGroup'", LinearLayout.class);
    // The previous, card-point and delete buttons are only wired for clicks; the fragment has no
    // field for them, so only the listener reference is kept.
    view = Utils.findRequiredView(source, R.id.bt_previous, "method 'onViewClicked'");
    btPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_card_point, "method 'onViewClicked'");
    btCardPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_delete, "method 'onViewClicked'");
    btDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CardPointNewFragment target = this.target;
    // Unbinding twice is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, so the guard above trips for any later call even if
    // the teardown below throws part way.
    this.target = null;

    target.wheelView = null;
    target.speedVerySlow = null;
    target.speedSlow = null;
    target.speedNormal = null;
    target.speedFast = null;
    target.speedVeryFast = null;
    target.speedGroup = null;

    // Removing each listener stops the views from holding the anonymous listeners, which refer
    // back to the fragment, after the views are released.
    speedVerySlowView.setOnClickListener(null);
    speedVerySlowView = null;
    speedSlowView.setOnClickListener(null);
    speedSlowView = null;
    speedNormalView.setOnClickListener(null);
    speedNormalView = null;
    speedFastView.setOnClickListener(null);
    speedFastView = null;
    speedVeryFastView.setOnClickListener(null);
    speedVeryFastView = null;
    btPreviousView.setOnClickListener(null);
    btPreviousView = null;
    btCardPointView.setOnClickListener(null);
    btCardPointView = null;
    btDeleteView.setOnClickListener(null);
    btDeleteView = null;
  }
}
