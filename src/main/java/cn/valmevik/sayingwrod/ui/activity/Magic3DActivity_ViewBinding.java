/*
 * Wires Magic3DActivity's annotated members to its layout and routes its clicks. The two-argument
 * constructor looks up each view by id under the root, stores it into the matching field of the
 * target, and attaches a debouncing listener that forwards the click to target.onClick. Since all
 * 15 listeners call that one method, onClick has to tell them apart by the view it receives. The
 * private View fields keep every view that got a listener, so unbind can later detach each one.
 * unbind clears the 24 target fields, detaches the listeners and refuses to run twice.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.ve.StickerOverlay;

import com.google.android.material.tabs.TabLayout;
import com.shixing.sxvideoengine.SXPlayerSurfaceView;

/**
 * Holds the target only between construction and unbind; a null target marks the bindings as
 * cleared.
 */
public class Magic3DActivity_ViewBinding implements Unbinder {
  private Magic3DActivity target;

  /**
   * Each of the following 15 View fields exists only so unbind can remove the click listener from
   * that view; none of them is read anywhere else.
   */
  private View shapeView;

  private View animationView;

  private View bgView;

  private View musicView;

  private View durationView;

  private View playstateView;

  private View captionDoneView;

  private View pipAddView;

  private View pipShapeView;

  private View pipAnimView;

  private View pipMaterialView;

  private View pipDelView;

  private View pipView;

  private View sucaiView;

  private View pipBackView;

  public Magic3DActivity_ViewBinding(Magic3DActivity target) {
    // The one-argument form searches the whole window, through its decor view, for the ids.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because every anonymous listener below captures it to forward clicks.
   */
  public Magic3DActivity_ViewBinding(final Magic3DActivity target, View source) {
    this.target = target;

    // Reused scratch variable: each click-bound view is found here first, then cast into the
    // target field and kept in its private field.
    View view;
    // Missing ids or views of the wrong type throw at once with the quoted description, so a
    // layout change that drops an id fails at bind time rather than on first use.
    target.viewContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'viewContainer'", LinearLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", RelativeLayout.class);
    target.videoContainerl = Utils.findRequiredViewAsType(source, R.id.videocontainer, "field 'videoContainerl'", RelativeLayout.class);
    target.playerSurfaceView = Utils.findRequiredViewAsType(source, R.id.player_surface_view, "field 'playerSurfaceView'", SXPlayerSurfaceView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    target.configLayout = Utils.findRequiredViewAsType(source, R.id.config_ll, "field 'configLayout'", LinearLayout.class);
    // A view that is both a field and a click source is found untyped first, so its listener can
    // be attached, and then cast to the field's type.
    view = Utils.findRequiredView(source, R.id.magic3d_shape, "field 'btnShape' and method 'onClick'");
    target.btnShape = Utils.castView(view, R.id.magic3d_shape, "field 'btnShape'", TextView.class);
    shapeView = view;
    // The debouncing listener filters rapid repeat clicks before doClick runs, and doClick passes
    // the clicked view on so onClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.magic3d_animation, "field 'btnAnimation' and method 'onClick'");
    target.btnAnimation = Utils.castView(view, R.id.magic3d_animation, "field 'btnAnimation'", TextView.class);
    animationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.magic3d_bg, "field 'btnBg' and method 'onClick'");
    target.btnBg = Utils.castView(view, R.id.magic3d_bg, "field 'btnBg'", TextView.class);
    bgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.magic3d_music, "field 'btnMusic' and method 'onClick'");
    target.btnMusic = Utils.castView(view, R.id.magic3d_music, "field 'btnMusic'", TextView.class);
    musicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.magic3d_duration, "field 'btnDuration' and method 'onClick'");
    target.btnDuration = Utils.castView(view, R.id.magic3d_duration, "field 'btnDuration'", TextView.class);
    durationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.magic3d_playstate, "field 'btnPlaystate' and method 'onClick'");
    target.btnPlaystate = Utils.castView(view, R.id.magic3d_playstate, "field 'btnPlaystate'", ImageView.class);
    playstateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The caption pager and tab strip are bound as fields only, with no click handling.
    target.captionVp = Utils.findRequiredViewAsType(source, R.id.caption_vp, "field 'captionVp'", ViewPager.class);
    target.captionTab = Utils.findRequiredViewAsType(source, R.id.caption_tab, "field 'captionTab'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.caption_done, "field 'captionDone' and method 'onClick'");
    target.captionDone = Utils.castView(view, R.id.caption_done, "field 'captionDone'", ImageView.class);
    captionDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.captionLayout = Utils.findRequiredViewAsType(source, R.id.caption_layout, "field 'captionLayout'", LinearLayout.class);
    target.pipMenus = Utils.findRequiredViewAsType(source, R.id.magic3d_pip_menus, "field 'pipMenus'", LinearLayout.class);
    // The five pip menu buttons follow the same pattern as the top buttons; each one is a field
    // and also a click source.
    view = Utils.findRequiredView(source, R.id.pip_menu_add, "field 'pipBtnAdd' and method 'onClick'");
    target.pipBtnAdd = Utils.castView(view, R.id.pip_menu_add, "field 'pipBtnAdd'", TextView.class);
    pipAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pip_menu_shape, "field 'pipBtnShape' and method 'onClick'");
    target.pipBtnShape = Utils.castView(view, R.id.pip_menu_shape, "field 'pipBtnShape'", TextView.class);
    pipShapeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pip_menu_anim, "field 'pipBtnAnim' and method 'onClick'");
    target.pipBtnAnim = Utils.castView(view, R.id.pip_menu_anim, "field 'pipBtnAnim'", TextView.class);
    pipAnimView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pip_menu_material, "field 'pipBtnMaterial' and method 'onClick'");
    target.pipBtnMaterial = Utils.castView(view, R.id.pip_menu_material, "field 'pipBtnMaterial'", TextView.class);
    pipMaterialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pip_menu_del, "field 'pipBtnDel' and method 'onClick'");
    target.pipBtnDel = Utils.castView(view, R.id.pip_menu_del, "field 'pipBtnDel'", TextView.class);
    pipDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The sticker overlay and toolbar are plain fields with no listener.
    target.stickerOverlay = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'stickerOverlay'", StickerOverlay.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // These last three views have only a click binding and no target field, so the stored View
    // field is their only reference here and is what lets unbind detach them.
    view = Utils.findRequiredView(source, R.id.magic3d_pip, "method 'onClick'");
    pipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.magic3d_sucai, "method 'onClick'");
    sucaiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pip_menu_back, "method 'onClick'");
    pipBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Magic3DActivity target = this.target;
    // Guards against a double unbind; target is cleared before the fields so a repeat call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same 24 target fields the constructor set, so the activity keeps no views after
    // unbind.
    target.viewContainer = null;
    target.videoLayout = null;
    target.videoContainerl = null;
    target.playerSurfaceView = null;
    target.bottomLayout = null;
    target.configLayout = null;
    target.btnShape = null;
    target.btnAnimation = null;
    target.btnBg = null;
    target.btnMusic = null;
    target.btnDuration = null;
    target.btnPlaystate = null;
    target.captionVp = null;
    target.captionTab = null;
    target.captionDone = null;
    target.captionLayout = null;
    target.pipMenus = null;
    target.pipBtnAdd = null;
    target.pipBtnShape = null;
    target.pipBtnAnim = null;
    target.pipBtnMaterial = null;
    target.pipBtnDel = null;
    target.stickerOverlay = null;
    target.toolbar = null;

    // Removing each listener breaks the view's link to the anonymous listener, which holds the
    // activity, before the stored view is dropped. This depends on the constructor having
    // completed, since a missing view would have thrown before these fields were set.
    shapeView.setOnClickListener(null);
    shapeView = null;
    animationView.setOnClickListener(null);
    animationView = null;
    bgView.setOnClickListener(null);
    bgView = null;
    musicView.setOnClickListener(null);
    musicView = null;
    durationView.setOnClickListener(null);
    durationView = null;
    playstateView.setOnClickListener(null);
    playstateView = null;
    captionDoneView.setOnClickListener(null);
    captionDoneView = null;
    pipAddView.setOnClickListener(null);
    pipAddView = null;
    pipShapeView.setOnClickListener(null);
    pipShapeView = null;
    pipAnimView.setOnClickListener(null);
    pipAnimView = null;
    pipMaterialView.setOnClickListener(null);
    pipMaterialView = null;
    pipDelView.setOnClickListener(null);
    pipDelView = null;
    pipView.setOnClickListener(null);
    pipView = null;
    sucaiView.setOnClickListener(null);
    sucaiView = null;
    pipBackView.setOnClickListener(null);
    pipBackView = null;
  }
}
