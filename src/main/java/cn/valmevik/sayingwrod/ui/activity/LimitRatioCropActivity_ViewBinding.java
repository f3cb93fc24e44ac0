/*
 * Binds LimitRatioCropActivity's views to its fields and sends clicks on done, replace and cancel
 * to its single onClick, using ButterKnife's required-view lookups. The two-argument constructor
 * does the binding and keeps each clickable view, and unbind reverses it once. The replace id
 * fills the field named cancel and the cancel id fills back, so onClick tells the buttons apart by
 * view id, not by field.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class LimitRatioCropActivity_ViewBinding implements Unbinder {
  private LimitRatioCropActivity target;

  private View view7f08032a;

  private View view7f080853;

  private View view7f080264;

  @UiThread
  public LimitRatioCropActivity_ViewBinding(LimitRatioCropActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LimitRatioCropActivity_ViewBinding(final LimitRatioCropActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The message names the field and method it was
    // meant for.
    view = Utils.findRequiredView(source, R.id.done, "field 'done' and method 'onClick'");
    target.done = Utils.castView(view, R.id.done, "field 'done'", AppCompatTextView.class);
    view7f08032a = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.replace, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.replace, "field 'cancel'", AppCompatTextView.class);
    view7f080853 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.cancel, "field 'back'", AppCompatImageView.class);
    view7f080264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The container is only looked up and cast; it gets no click listener.
    target.cropContainer = Utils.findRequiredViewAsType(source, R.id.img_crop_layout, "field 'cropContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LimitRatioCropActivity target = this.target;
    // target is nulled below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.done = null;
    target.cancel = null;
    target.back = null;
    target.cropContainer = null;

    // Clearing the listeners stops the kept views from holding the activity after unbinding.
    view7f08032a.setOnClickListener(null);
    view7f08032a = null;
    view7f080853.setOnClickListener(null);
    view7f080853 = null;
    view7f080264.setOnClickListener(null);
    view7f080264 = null;
  }
}
