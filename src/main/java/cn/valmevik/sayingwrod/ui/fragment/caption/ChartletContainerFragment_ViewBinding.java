/*
 * Connects the container fragment's fields to views in its layout and sends clicks on three of
 * them to target.onClick, then undoes all of it in unbind. For each clickable view, the
 * constructor finds it by id, casts it to the field's type and keeps the view so unbind can remove
 * its listener. Clicks pass through DebouncingOnClickListener, which drops rapid repeats.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.google.android.material.tabs.TabLayout;

public class ChartletContainerFragment_ViewBinding implements Unbinder {
  private ChartletContainerFragment target;

  /**
   * Each of these holds one clickable view so unbind can clear its listener.
   */
  private View view7f08010c;

  private View view7f080109;

  private View view7f080646;

  public ChartletContainerFragment_ViewBinding(final ChartletContainerFragment target,
      View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field if the id is missing or the view has another type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.chartlet_container_tab, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.chartlet_container_vp, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.charlet_anim, "field 'addAnim' and method 'onClick'");
    target.addAnim = Utils.castView(view, R.id.charlet_anim, "field 'addAnim'", TextView.class);
    view7f08010c = view;
    // Each click listener calls the same onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chartlet_container_custom, "field 'extra' and method 'onClick'");
    target.extra = Utils.castView(view, R.id.chartlet_container_custom, "field 'extra'", ImageView.class);
    view7f080109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subedit_done, "field 'subeditDone' and method 'onClick'");
    target.subeditDone = Utils.castView(view, R.id.subedit_done, "field 'subeditDone'", ImageView.class);
    view7f080646 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChartletContainerFragment target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.addAnim = null;
    target.extra = null;
    target.subeditDone = null;

    // Removing the listeners stops the views from keeping the fragment reachable after unbind.
    view7f08010c.setOnClickListener(null);
    view7f08010c = null;
    view7f080109.setOnClickListener(null);
    view7f080109 = null;
    view7f080646.setOnClickListener(null);
    view7f080646 = null;
  }
}
