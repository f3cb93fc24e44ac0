/*
 * Binds the eliminate activity's surface, gesture view, play checkbox and content layout. Checkbox
 * state changes go to onCheckChange, and back-button clicks go through a debounced listener to
 * onClick. The checkbox and back views are kept here so unbind can remove their listeners after
 * clearing the target's four fields. A second unbind throws.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.FlowGestureView;
import cn.valmevik.sayingwrod.view.surface.SurfaceEliminateView;

public class VideoEliminateActivity_ViewBinding implements Unbinder {
  private VideoEliminateActivity target;

  private View cbPlayView;

  private View ivBackView;

  public VideoEliminateActivity_ViewBinding(VideoEliminateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups fail fast with the description text if any required id is absent from the source
   * layout.
   */
  public VideoEliminateActivity_ViewBinding(final VideoEliminateActivity target, View source) {
    this.target = target;

    target.svPartical = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svPartical'", SurfaceEliminateView.class);
    target.gestureView = Utils.findRequiredViewAsType(source, R.id.fg_gesture, "field 'gestureView'", FlowGestureView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'cbPlay' and method 'onCheckChange'");
    target.cbPlay = Utils.castView(view, R.id.btn_play, "field 'cbPlay'", CheckBox.class);
    cbPlayView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChange(p0, p1);
      }
    });
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    // The back view has no field on the target; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoEliminateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With rlContent nulled, the activity's resize handler returns early if its delayed message
    // arrives after unbind.
    target.svPartical = null;
    target.gestureView = null;
    target.cbPlay = null;
    target.rlContent = null;

    ((CompoundButton) cbPlayView).setOnCheckedChangeListener(null);
    cbPlayView = null;
    // Clearing the listener drops its reference to the old target.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
