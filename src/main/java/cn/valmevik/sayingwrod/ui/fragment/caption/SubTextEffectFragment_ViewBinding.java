/*
 * Binds SubTextEffectFragment's tab layout and pager from the inflated view by id and type. unbind
 * clears both fields and may run only once per binding; a second call throws
 * IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.google.android.material.tabs.TabLayout;

public class SubTextEffectFragment_ViewBinding implements Unbinder {
  private SubTextEffectFragment target;

  public SubTextEffectFragment_ViewBinding(SubTextEffectFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.subtext_effect_tab, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.subtext_effect_vp, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SubTextEffectFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields become null, so it no longer refers to the old view hierarchy.
    target.tabLayout = null;
    target.viewPager = null;
  }
}
