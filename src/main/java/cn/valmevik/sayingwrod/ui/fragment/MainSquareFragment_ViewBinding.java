/*
 * Finds the square screen's status bar spacer, tab indicator and pager by id inside the source
 * view and stores them in MainSquareFragment's fields. unbind nulls them, which the fragment's
 * null checks on mViewPager rely on, and throws IllegalStateException if called a second time.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MainSquareFragment_ViewBinding implements Unbinder {
  private MainSquareFragment target;

  public MainSquareFragment_ViewBinding(MainSquareFragment target, View source) {
    this.target = target;

    // Only presence is checked here, because the spacer is used as a plain View whose height the
    // fragment sets.
    target.mStatusbarView = Utils.findRequiredView(source, R.id.statusbar_view, "field 'mStatusbarView'");
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.square_magic_indicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.square_vp, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MainSquareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusbarView = null;
    target.mMagicIndicator = null;
    target.mViewPager = null;
  }
}
