/*
 * Binds BgContainerFragment's fields to its views and sends both clickable views to its onClick.
 * The constructor looks up each view by id, checks its type, assigns it and keeps the clickable
 * views so that unbind can detach their listeners. unbind clears the fields and the listeners, and
 * it can run only once.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.google.android.material.tabs.TabLayout;

public class BgContainerFragment_ViewBinding implements Unbinder {
  private BgContainerFragment target;

  private View extraView;

  private View captionDoneView;

  /**
   * Each lookup is required, so a missing id or a wrong view type throws with the field named in
   * the message.
   */
  public BgContainerFragment_ViewBinding(final BgContainerFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.bg_container_tab, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.bg_container_vp, "field 'viewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bg_container_custom, "field 'extra' and method 'onClick'");
    target.extra = Utils.castView(view, R.id.bg_container_custom, "field 'extra'", ImageView.class);
    extraView = view;
    // A debouncing listener drops rapid repeat clicks before they reach the fragment's onClick,
    // which tells the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.caption_done, "field 'captionDone' and method 'onClick'");
    target.captionDone = Utils.castView(view, R.id.caption_done, "field 'captionDone'", ImageView.class);
    captionDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BgContainerFragment target = this.target;
    // A second call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.extra = null;
    target.captionDone = null;

    // Removes the listeners so the views no longer hold the fragment after unbinding.
    extraView.setOnClickListener(null);
    extraView = null;
    captionDoneView.setOnClickListener(null);
    captionDoneView = null;
  }
}
