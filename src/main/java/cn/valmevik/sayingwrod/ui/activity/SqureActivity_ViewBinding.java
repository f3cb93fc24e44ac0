/*
 * Wires SqureActivity to its layout. It looks up each required view in the source view, which is
 * the window's decor view by default, and casts it into the activity's fields. Four of these views
 * send their clicks to the activity's onClick through a debouncing listener. References to those
 * four views are kept so that unbind can later remove their listeners, clear the fields, and
 * refuse a second call.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.scrollvideoplay.VideoPlayRecyclerView;

public class SqureActivity_ViewBinding implements Unbinder {
  private SqureActivity target;

  private View view7f0809d2;

  private View view7f0809d6;

  private View view7f0809d5;

  private View view7f0809c4;

  public SqureActivity_ViewBinding(SqureActivity target) {
    // Uses the whole window as the place to search for views.
    this(target, target.getWindow().getDecorView());
  }

  public SqureActivity_ViewBinding(final SqureActivity target, View source) {
    this.target = target;

    View view;
    // The recycler is both a bound field and a click source, so it is looked up once and then cast
    // to its field type.
    view = Utils.findRequiredView(source, R.id.squre_recycler, "field 'recyclerView' and method 'onClick'");
    target.recyclerView = Utils.castView(view, R.id.squre_recycler, "field 'recyclerView'", VideoPlayRecyclerView.class);
    view7f0809d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.squre_topper, "field 'topLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.squre_toguide, "field 'guide' and method 'onClick'");
    target.guide = Utils.castView(view, R.id.squre_toguide, "field 'guide'", AppCompatTextView.class);
    view7f0809d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.squre_todo, "field 'todo' and method 'onClick'");
    target.todo = Utils.castView(view, R.id.squre_todo, "field 'todo'", AppCompatTextView.class);
    view7f0809d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back button is not stored in any activity field; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.squre_back, "method 'onClick'");
    view7f0809c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SqureActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.topLayout = null;
    target.guide = null;
    target.todo = null;

    // Each click listener is removed and the held view dropped, so the views no longer refer back
    // to the activity.
    view7f0809d2.setOnClickListener(null);
    view7f0809d2 = null;
    view7f0809d6.setOnClickListener(null);
    view7f0809d6 = null;
    view7f0809d5.setOnClickListener(null);
    view7f0809d5 = null;
    view7f0809c4.setOnClickListener(null);
    view7f0809c4 = null;
  }
}
