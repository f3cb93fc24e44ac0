/*
 * ButterKnife view binding for BookMaterialContainerFragment. The constructor assigns the tab
 * layout, pager, animation button and custom button from the inflated layout. Both buttons get
 * debouncing listeners that call the same onClick, which branches on the view id. unbind nulls the
 * four fields and removes both listeners. A second call throws IllegalStateException because
 * target has already been cleared.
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

public class BookMaterialContainerFragment_ViewBinding implements Unbinder {
  private BookMaterialContainerFragment target;

  /**
   * The two clickable views are held here so unbind can remove their listeners after the
   * fragment's fields are nulled.
   */
  private View addAnimView;

  private View extraView;

  /**
   * Each required view is looked up by id and cast to its field type. The description string names
   * the field when a view is missing or has the wrong type.
   */
  public BookMaterialContainerFragment_ViewBinding(final BookMaterialContainerFragment target,
      View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.chartlet_container_tab, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.chartlet_container_vp, "field 'viewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.charlet_anim, "field 'addAnim' and method 'onClick'");
    target.addAnim = Utils.castView(view, R.id.charlet_anim, "field 'addAnim'", TextView.class);
    addAnimView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chartlet_container_custom, "field 'extra' and method 'onClick'");
    target.extra = Utils.castView(view, R.id.chartlet_container_custom, "field 'extra'", ImageView.class);
    extraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BookMaterialContainerFragment target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.addAnim = null;
    target.extra = null;

    addAnimView.setOnClickListener(null);
    addAnimView = null;
    extraView.setOnClickListener(null);
    extraView = null;
  }
}
