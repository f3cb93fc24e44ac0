/*
 * Assigns the tab strip and the pager from the fragment's layout to the fragment's fields. The
 * fragment's views are found by id and cast to their types; a missing id or wrong type throws.
 * unbind nulls both fields and throws if it is called again.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.google.android.material.tabs.TabLayout;

public class XuHaoFragment_ViewBinding implements Unbinder {
  private XuHaoFragment target;

  public XuHaoFragment_ViewBinding(XuHaoFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.xuhao_tb, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.xuhao_vp, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    XuHaoFragment target = this.target;
    // The target is nulled before the fields are cleared, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
