/*
 * Links ResLibActivity's fields to views found under a root view, and routes clicks on the back
 * and menu views to target.onClick through debouncing listeners. The one-argument constructor uses
 * the window's decor view as the root. Each lookup throws if its id is missing or the view has the
 * wrong type. unbind clears the fields, detaches both listeners and throws if it is called a
 * second time.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ResLibActivity_ViewBinding implements Unbinder {
  private ResLibActivity target;

  /**
   * Kept so unbind can still detach the listener after the target's fields have been cleared.
   */
  private View menuView;

  private View backView;

  public ResLibActivity_ViewBinding(ResLibActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResLibActivity_ViewBinding(final ResLibActivity target, View source) {
    this.target = target;

    target.vp = Utils.findRequiredViewAsType(source, R.id.res_lib_vp, "field 'vp'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.res_lib_tablayout, "field 'tabLayout'", MagicIndicator.class);
    // The menu view is both a bound field and a click source, so one lookup serves both.
    View view = Utils.findRequiredView(source, R.id.res_lib_menu, "field 'menu' and method 'onClick'");
    target.menu = Utils.castView(view, R.id.res_lib_menu, "field 'menu'", TextView.class);
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.res_lib_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.res_lib_back, "method 'onClick'");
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
    ResLibActivity target = this.target;
    // The target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.tabLayout = null;
    target.menu = null;
    target.title = null;

    menuView.setOnClickListener(null);
    menuView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
