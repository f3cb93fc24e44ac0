/*
 * Connects PatternFragment to its layout: the constructor looks up four views by id, stores them
 * in the fragment's fields and routes clicks on both image buttons to its onClick. The two
 * clickable views are also kept here so unbind can remove their listeners. unbind clears every
 * field and listener and can run only once.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class PatternFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private PatternFragment target;

  private View customBtnView;

  private View ivDoneView;

  public PatternFragment_ViewBinding(final PatternFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.iv_custom_btn, "field 'customBtn' and method 'onClick'");
    target.customBtn = Utils.castView(view, R.id.iv_custom_btn, "field 'customBtn'", ImageView.class);
    customBtnView = view;
    // The debouncing listener drops further clicks that follow one already accepted in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.View_pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_pattern_done, "field 'ivDone' and method 'onClick'");
    target.ivDone = Utils.castView(view, R.id.iv_pattern_done, "field 'ivDone'", ImageView.class);
    ivDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PatternFragment target = this.target;
    // Calling unbind twice throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customBtn = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.ivDone = null;

    // Removing the listeners drops the anonymous listeners, which hold the fragment.
    customBtnView.setOnClickListener(null);
    customBtnView = null;
    ivDoneView.setOnClickListener(null);
    ivDoneView = null;
  }
}
