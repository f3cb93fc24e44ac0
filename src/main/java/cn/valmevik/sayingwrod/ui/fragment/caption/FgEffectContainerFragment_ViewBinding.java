/*
 * Connects FgEffectContainerFragment's tab and pager fields to views under the given root,
 * throwing if either view is missing or of the wrong type. unbind clears both fields.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.google.android.material.tabs.TabLayout;

public class FgEffectContainerFragment_ViewBinding implements Unbinder {
  private FgEffectContainerFragment target;

  public FgEffectContainerFragment_ViewBinding(FgEffectContainerFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.fgeffect_container_tab, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fgeffect_container_vp, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FgEffectContainerFragment target = this.target;
    // A second call to unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;

  }
}
