/*
 * Links the activity's annotated view fields to views found by id in a source view, and sends
 * clicks on the back view to the activity's onClick. The one-argument constructor uses the
 * window's decor view as that source. unbind clears every bound field and the click listener, and
 * it can run only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class PhotoEditListActivity_ViewBinding implements Unbinder {
  private PhotoEditListActivity target;

  private View backView;

  public PhotoEditListActivity_ViewBinding(PhotoEditListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhotoEditListActivity_ViewBinding(final PhotoEditListActivity target, View source) {
    this.target = target;

    View view;
    target.menu1 = Utils.findRequiredViewAsType(source, R.id.menu1, "field 'menu1'", ImageView.class);
    target.menu2 = Utils.findRequiredViewAsType(source, R.id.menu2, "field 'menu2'", ImageView.class);
    target.menu3 = Utils.findRequiredViewAsType(source, R.id.menu3, "field 'menu3'", ImageView.class);
    target.cat1Hint = Utils.findRequiredViewAsType(source, R.id.cat_1_hint, "field 'cat1Hint'", TextView.class);
    target.cat2Hint = Utils.findRequiredViewAsType(source, R.id.cat_2_hint, "field 'cat2Hint'", TextView.class);
    target.cat1 = Utils.findRequiredViewAsType(source, R.id.cat1, "field 'cat1'", RecyclerView.class);
    target.cat2 = Utils.findRequiredViewAsType(source, R.id.cat2, "field 'cat2'", RecyclerView.class);
    target.rootScrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'rootScrollView'", ViewGroup.class);
    // The back view is only looked up and held for its listener. The lookup fails if the id is
    // missing, and the description string names the method that needed it.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    // The debouncing listener drops clicks that arrive right after one has just been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PhotoEditListActivity target = this.target;
    // target is set to null below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menu1 = null;
    target.menu2 = null;
    target.menu3 = null;
    target.cat1Hint = null;
    target.cat2Hint = null;
    target.cat1 = null;
    target.cat2 = null;
    target.rootScrollView = null;

    // The listener is removed before the reference is dropped, so the view no longer holds the
    // activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
