/*
 * Connects a RecordingConfigFragment to its inflated layout. Required lookups fill viewPager,
 * tabLayout and customImage. Debouncing listeners on the custom image, cancel and done views all
 * forward to the fragment's onClick, which tells them apart by ID. The three clicked views are
 * held so that unbind can remove their listeners. Unbind nulls every field and throws if it is
 * called a second time.
 */
package cn.valmevik.sayingwrod.ui.fragment.record;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.google.android.material.tabs.TabLayout;

public class RecordingConfigFragment_ViewBinding implements Unbinder {
  private RecordingConfigFragment target;

  private View view7f0a0134;

  private View view7f0a02a0;

  private View view7f0a02b0;

  public RecordingConfigFragment_ViewBinding(final RecordingConfigFragment target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.recording_config_viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.recording_config_tab, "field 'tabLayout'", TabLayout.class);
    // bg_container_custom is looked up once and serves both as the customImage field, cast to
    // ImageView, and as a click target.
    view = Utils.findRequiredView(source, R.id.bg_container_custom, "field 'customImage' and method 'onClick'");
    target.customImage = Utils.castView(view, R.id.bg_container_custom, "field 'customImage'", ImageView.class);
    view7f0a0134 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recording_config_cancel, "method 'onClick'");
    view7f0a02a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recording_config_done, "method 'onClick'");
    view7f0a02b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordingConfigFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.customImage = null;

    // Removing the listeners means these views no longer hold the listeners that reference the
    // fragment after unbind.
    view7f0a0134.setOnClickListener(null);
    view7f0a0134 = null;
    view7f0a02a0.setOnClickListener(null);
    view7f0a02a0 = null;
    view7f0a02b0.setOnClickListener(null);
    view7f0a02b0 = null;
  }
}
