/*
 * ButterKnife view binding for BookBgFragment. The constructor looks up the tab layout, pager and
 * custom-image view in the inflated layout and sends taps on the image to the fragment's onClick
 * through a debouncing listener. unbind nulls those fields and removes the listener. Because
 * target is cleared first, a second unbind throws IllegalStateException.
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

public class BookBgFragment_ViewBinding implements Unbinder {
  private BookBgFragment target;

  /**
   * The clicked view is kept here so unbind can still remove its listener after the fragment's
   * customIm field has been nulled.
   */
  private View customImView;

  public BookBgFragment_ViewBinding(final BookBgFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.book_bg_container_tab, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.book_bg_container_vp, "field 'viewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.book_bg_custom_im, "field 'customIm' and method 'onClick'");
    target.customIm = Utils.castView(view, R.id.book_bg_custom_im, "field 'customIm'", ImageView.class);
    customImView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BookBgFragment target = this.target;
    // A null target means unbind already ran; a repeated call fails here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.customIm = null;

    customImView.setOnClickListener(null);
    customImView = null;
  }
}
