/*
 * Finds the material picker's title-bar back button, its two tab labels and its fragment frame
 * under a root view, and stores them in the activity's fields. Taps on the three title views are
 * sent to the activity's onClick(View). The three clickable views are also kept privately so that
 * unbind(), which may run only once, can remove their listeners after the activity fields are
 * cleared.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class LipSyncMaterialActivity_ViewBinding implements Unbinder {
  private LipSyncMaterialActivity target;

  private View view7f080b31;

  private View view7f080b44;

  private View view7f080b43;

  @UiThread
  public LipSyncMaterialActivity_ViewBinding(LipSyncMaterialActivity target) {
    // Searches from the decor view, so the activity's content view must be in place first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LipSyncMaterialActivity_ViewBinding(final LipSyncMaterialActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_back_iv, "field 'mBackIv' and method 'onClick'");
    target.mBackIv = Utils.castView(view, R.id.title_back_iv, "field 'mBackIv'", ImageView.class);
    view7f080b31 = view;
    // Debounced, so a quick second tap made while the first is still being handled is dropped. All
    // three listeners share onClick, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_tab_material_tv, "field 'mTabMaterialTv' and method 'onClick'");
    target.mTabMaterialTv = Utils.castView(view, R.id.title_tab_material_tv, "field 'mTabMaterialTv'", TextView.class);
    view7f080b44 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_tab_album_tv, "field 'mTabAlbumTv' and method 'onClick'");
    target.mTabAlbumTv = Utils.castView(view, R.id.title_tab_album_tv, "field 'mTabAlbumTv'", TextView.class);
    view7f080b43 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'mFrameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LipSyncMaterialActivity target = this.target;
    // A null target means unbind() has already run, so a second call fails instead of touching
    // fields that are already cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mBackIv = null;
    target.mTabMaterialTv = null;
    target.mTabAlbumTv = null;
    target.mFrameLayout = null;

    view7f080b31.setOnClickListener(null);
    view7f080b31 = null;
    view7f080b44.setOnClickListener(null);
    view7f080b44 = null;
    view7f080b43.setOnClickListener(null);
    view7f080b43 = null;
  }
}
