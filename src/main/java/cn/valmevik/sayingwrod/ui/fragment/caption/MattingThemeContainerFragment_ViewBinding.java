/*
 * Looks up the tab layout and view pager by id in source and assigns them to the fragment,
 * throwing when either is missing or of another type. unbind nulls both fields, and a second call
 * throws because target is already null.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.google.android.material.tabs.TabLayout;

public class MattingThemeContainerFragment_ViewBinding implements Unbinder {
  private MattingThemeContainerFragment target;

  public MattingThemeContainerFragment_ViewBinding(MattingThemeContainerFragment target,
      View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.theme_container_tab, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.theme_container_vp, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MattingThemeContainerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
