/*
 * Binds the views of an OldPictureActivity layout to the activity's fields and sends their clicks
 * and check changes to the activity's handlers. The constructor looks up each view by id under a
 * source view. It casts the view where the field has a concrete type. It keeps its own reference
 * to every view that gets a listener. unbind clears the activity fields and detaches those
 * listeners, and it can succeed only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.NoScrollViewPager;
import cn.valmevik.sayingwrod.view.VideoRectView;
import cn.valmevik.sayingwrod.view.surface.SurfaceOldPictureView;

public class OldPictureActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null in unbind, which is how a second unbind is detected.
   */
  private OldPictureActivity target;

  /**
   * Views that carry listeners are kept here as well, so unbind can detach the listeners
   * independently of the activity's fields; some of these views, such as the add and back buttons,
   * have no activity field at all.
   */
  private View tvSaveView;

  private View cbCompareView;

  private View revokeActionView;

  private View addActionView;

  private View backView;

  private View repairView;

  private View changeAgeView;

  private View colorizationView;

  private View changeSkyView;

  public OldPictureActivity_ViewBinding(OldPictureActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set on the
    // activity; a required view that is not found makes findRequiredView throw.
    this(target, target.getWindow().getDecorView());
  }

  public OldPictureActivity_ViewBinding(final OldPictureActivity target, View source) {
    this.target = target;

    View view;
    // The description string only goes into the exception message if the id is missing; the same
    // found view is then cast to TextView for the field and reused for the click listener.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
    // click is still pending, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a plain View, so no cast check is made for this field.
    target.actionLayout = Utils.findRequiredView(source, R.id.rl_action, "field 'actionLayout'");
    target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", SurfaceOldPictureView.class);
    target.sbCenterPosition = Utils.findRequiredViewAsType(source, R.id.sb_centerPosition, "field 'sbCenterPosition'", SeekBar.class);
    target.vpMenu = Utils.findRequiredViewAsType(source, R.id.vp_menu, "field 'vpMenu'", NoScrollViewPager.class);
    target.rlContent = Utils.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.repairBeforeTv = Utils.findRequiredViewAsType(source, R.id.tv_repair_before, "field 'repairBeforeTv'", TextView.class);
    target.repairAfterTv = Utils.findRequiredViewAsType(source, R.id.tv_repair_after, "field 'repairAfterTv'", TextView.class);
    target.videoRectView = Utils.findRequiredViewAsType(source, R.id.vr_rect, "field 'videoRectView'", VideoRectView.class);
    // The check box is both a field and a source of check changes, so it follows the
    // find-then-cast pattern instead of findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.cb_compare, "field 'cbCompare' and method 'onCheckChange'");
    target.cbCompare = Utils.castView(view, R.id.cb_compare, "field 'cbCompare'", CheckBox.class);
    cbCompareView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Passes the button and its new checked state straight to the activity.
        target.onCheckChange(p0, p1);
      }
    });
    target.vvAction = Utils.findRequiredViewAsType(source, R.id.vv_actionVideo, "field 'vvAction'", VideoView.class);
    target.faceActionTip = Utils.findRequiredView(source, R.id.tv_action_tip, "field 'faceActionTip'");
    target.curActionDesc = Utils.findRequiredViewAsType(source, R.id.tv_action_desc, "field 'curActionDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_revoke_action, "field 'revokeActionBtn' and method 'onClick'");
    target.revokeActionBtn = Utils.castView(view, R.id.btn_revoke_action, "field 'revokeActionBtn'", TextView.class);
    revokeActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Looked up only to attach a listener; the activity has no field for this view, so only this
    // binding holds it.
    view = Utils.findRequiredView(source, R.id.btn_add_action, "method 'onClick'");
    addActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_repair, "method 'onClick'");
    repairView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change_age, "method 'onClick'");
    changeAgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_image_colorization, "method 'onClick'");
    colorizationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change_sky, "method 'onClick'");
    changeSkyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OldPictureActivity target = this.target;
    // Guards against a second unbind, which would otherwise hit the listener views already set to
    // null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that any later unbind call fails at the guard.
    this.target = null;

    target.tvSave = null;
    target.actionLayout = null;
    target.svContent = null;
    target.sbCenterPosition = null;
    target.vpMenu = null;
    target.rlContent = null;
    target.repairBeforeTv = null;
    target.repairAfterTv = null;
    target.videoRectView = null;
    target.cbCompare = null;
    target.vvAction = null;
    target.faceActionTip = null;
    target.curActionDesc = null;
    target.revokeActionBtn = null;

    // Detaching the listeners drops the anonymous listener objects, each of which captures the
    // target activity.
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    ((CompoundButton) cbCompareView).setOnCheckedChangeListener(null);
    cbCompareView = null;
    revokeActionView.setOnClickListener(null);
    revokeActionView = null;
    addActionView.setOnClickListener(null);
    addActionView = null;
    backView.setOnClickListener(null);
    backView = null;
    repairView.setOnClickListener(null);
    repairView = null;
    changeAgeView.setOnClickListener(null);
    changeAgeView = null;
    colorizationView.setOnClickListener(null);
    colorizationView = null;
    changeSkyView.setOnClickListener(null);
    changeSkyView = null;
  }
}
