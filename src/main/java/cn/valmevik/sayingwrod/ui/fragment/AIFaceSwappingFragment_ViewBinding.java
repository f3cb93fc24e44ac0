/*
 * Looks up the fragment's indicator and pager in the source view by id and stores them in its
 * fields, failing if either is missing or of the wrong type; unbind clears the fields.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AIFaceSwappingFragment_ViewBinding implements Unbinder {
  private AIFaceSwappingFragment target;

  public AIFaceSwappingFragment_ViewBinding(AIFaceSwappingFragment target, View source) {
    this.target = target;

    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.swapping_magic_indicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.swapping_vp, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    AIFaceSwappingFragment target = this.target;
    // A second unbind throws, because the first one drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicIndicator = null;
    target.mViewPager = null;
  }
}
