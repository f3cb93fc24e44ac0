/*
 * Binds a TriptychCoverEditNewActivity to its layout. The constructor looks up each required view
 * under a root and assigns typed references into the activity. It sends clicks from four menu
 * views to the activity's onClick and checked changes of a switch to reverseChange, then loads
 * three strings from resources. unbind, callable once, nulls those fields and removes the
 * listeners through saved view references.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.crop.CoverCropOverlayView;

import com.google.android.material.tabs.TabLayout;

public class TriptychCoverEditNewActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind sees this and throws instead of clearing again.
   */
  private TriptychCoverEditNewActivity target;

  /**
   * Saved listener targets; they mirror activity fields that unbind clears before it removes the
   * listeners, so without them the listeners could not be detached.
   */
  private View menuDoneIvView;

  private View mMenuImageTvView;

  private View mMenuTitleTvView;

  private View mMenuXuhaoTvView;

  private View reverseSwitchView;

  /**
   * Searches the window's decor view, which only holds the layout after the activity's content has
   * been set.
   */
  public TriptychCoverEditNewActivity_ViewBinding(TriptychCoverEditNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any missing id throws, with the quoted description naming the field or method that required
   * it; typed lookups also fail when the view's class does not match.
   */
  public TriptychCoverEditNewActivity_ViewBinding(final TriptychCoverEditNewActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.triptych_cover_edit_toolbar, "field 'toolbar'", Toolbar.class);
    target.coverCropIv = Utils.findRequiredViewAsType(source, R.id.cover_crop_iv, "field 'coverCropIv'", ImageView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.cover_crop_content, "field 'contentView'", ViewGroup.class);
    target.cropOverlayView = Utils.findRequiredViewAsType(source, R.id.crop_image_overlay_view, "field 'cropOverlayView'", CoverCropOverlayView.class);
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.edit_container, "field 'containerLayout'", FrameLayout.class);
    target.menuContainer = Utils.findRequiredView(source, R.id.bottom_menu_container, "field 'menuContainer'");
    target.menuViewPager = Utils.findRequiredViewAsType(source, R.id.bottom_menu_vp, "field 'menuViewPager'", ViewPager.class);
    target.menuTabLayout = Utils.findRequiredViewAsType(source, R.id.bottom_menu_tablayout, "field 'menuTabLayout'", TabLayout.class);
    target.textInputEdit = Utils.findRequiredViewAsType(source, R.id.text_input_edit, "field 'textInputEdit'", AppCompatEditText.class);
    // The view is first found untyped, then castView checks that it is an AppCompatImageView
    // before storing it in the activity, while the untyped reference is kept for removing the
    // listener.
    view = Utils.findRequiredView(source, R.id.bottom_menu_done_iv, "field 'menuDoneIv' and method 'onClick'");
    target.menuDoneIv = Utils.castView(view, R.id.bottom_menu_done_iv, "field 'menuDoneIv'", AppCompatImageView.class);
    menuDoneIvView = view;
    // Clicks are debounced, so a second tap arriving before the first is processed is ignored; all
    // four menu views call the same onClick, which has to distinguish them by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_menu_image_tv, "field 'mMenuImageTv' and method 'onClick'");
    target.mMenuImageTv = Utils.castView(view, R.id.edit_menu_image_tv, "field 'mMenuImageTv'", AppCompatTextView.class);
    mMenuImageTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_menu_title_tv, "field 'mMenuTitleTv' and method 'onClick'");
    target.mMenuTitleTv = Utils.castView(view, R.id.edit_menu_title_tv, "field 'mMenuTitleTv'", AppCompatTextView.class);
    mMenuTitleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_menu_xuhao_tv, "field 'mMenuXuhaoTv' and method 'onClick'");
    target.mMenuXuhaoTv = Utils.castView(view, R.id.edit_menu_xuhao_tv, "field 'mMenuXuhaoTv'", AppCompatTextView.class);
    mMenuXuhaoTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The menu row is stored without any handler, so unbind only nulls its field.
    target.mMenuLl = Utils.findRequiredViewAsType(source, R.id.edit_menu_ll, "field 'mMenuLl'", LinearLayout.class);
    // The switch is wired to its checked-state callback rather than a click listener;
    // reverseChange receives the button and its new checked value, true when switched on.
    view = Utils.findRequiredView(source, R.id.reverse_switch, "field 'reverseSwitch' and method 'reverseChange'");
    target.reverseSwitch = Utils.castView(view, R.id.reverse_switch, "field 'reverseSwitch'", Switch.class);
    reverseSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.reverseChange(p0, p1);
      }
    });
    target.reverseContainer = Utils.findRequiredView(source, R.id.reverse_container, "field 'reverseContainer'");

    // Strings resolve through source's context and its configuration; unbind leaves them set.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.title = res.getString(R.string.triptych_cover);
    target.strTitle = res.getString(R.string.matting_text);
    target.strCaptionChartlet = res.getString(R.string.matting_chartlet);
  }

  /**
   * Throws IllegalStateException if already unbound, otherwise drops the target reference first,
   * then nulls the view fields, then removes the listeners.
   */
  @Override
  public void unbind() {
    TriptychCoverEditNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.coverCropIv = null;
    target.contentView = null;
    target.cropOverlayView = null;
    target.containerLayout = null;
    target.menuContainer = null;
    target.menuViewPager = null;
    target.menuTabLayout = null;
    target.textInputEdit = null;
    target.menuDoneIv = null;
    target.mMenuImageTv = null;
    target.mMenuTitleTv = null;
    target.mMenuXuhaoTv = null;
    target.mMenuLl = null;
    target.reverseSwitch = null;
    target.reverseContainer = null;

    // Removing each listener drops the activity reference held by its anonymous callback; the
    // switch is cast back to CompoundButton because its checked-change listener was set through
    // that class.
    menuDoneIvView.setOnClickListener(null);
    menuDoneIvView = null;
    mMenuImageTvView.setOnClickListener(null);
    mMenuImageTvView = null;
    mMenuTitleTvView.setOnClickListener(null);
    mMenuTitleTvView = null;
    mMenuXuhaoTvView.setOnClickListener(null);
    mMenuXuhaoTvView = null;
    ((CompoundButton) reverseSwitchView).setOnCheckedChangeListener(null);
    reverseSwitchView = null;
  }
}
