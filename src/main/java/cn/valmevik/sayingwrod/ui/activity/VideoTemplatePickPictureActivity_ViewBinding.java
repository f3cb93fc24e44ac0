/*
 * Wires the views of VideoTemplatePickPictureActivity into its fields and attaches click handling
 * for three of them. The constructor looks up each id under a source view, casts the view to the
 * field's type and stores it on the target. Views that also take clicks get a
 * DebouncingOnClickListener that forwards to target.onClick, and those three views are kept in
 * their own fields. unbind reverses this: it clears the target reference and every bound field,
 * then detaches the stored listeners.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class VideoTemplatePickPictureActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run; a second unbind call sees this and throws.
   */
  private VideoTemplatePickPictureActivity target;

  /**
   * Held only so unbind can remove the click listener set on the mBackIv view.
   */
  private View view7f0805d9;

  /**
   * Held only so unbind can remove the click listener set on the mDirNameTv view.
   */
  private View view7f0805e1;

  /**
   * Held only so unbind can remove the click listener set on the tvInstep view.
   */
  private View view7f080bc1;

  @UiThread
  public VideoTemplatePickPictureActivity_ViewBinding(VideoTemplatePickPictureActivity target) {
    // Uses the window's decor view as the search root, so every id must be present in the
    // activity's current content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoTemplatePickPictureActivity_ViewBinding(final VideoTemplatePickPictureActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is missing or the view has a different type, so the
    // layout and the field types must stay in step.
    target.mDataRv = Utils.findRequiredViewAsType(source, R.id.mDataRv, "field 'mDataRv'", RecyclerView.class);
    target.mAllTv = Utils.findRequiredViewAsType(source, R.id.mAllTv, "field 'mAllTv'", RadioButton.class);
    target.mVideoTv = Utils.findRequiredViewAsType(source, R.id.mVideoTv, "field 'mVideoTv'", RadioButton.class);
    // The field name and the id differ here: mMaterialCountTv is filled from tv_many_video_hint.
    target.mMaterialCountTv = Utils.findRequiredViewAsType(source, R.id.tv_many_video_hint, "field 'mMaterialCountTv'", TextView.class);
    target.mPictureTv = Utils.findRequiredViewAsType(source, R.id.mPictureTv, "field 'mPictureTv'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.mBackIv, "field 'mBackIv' and method 'onClick'");
    target.mBackIv = Utils.castView(view, R.id.mBackIv, "field 'mBackIv'", ImageView.class);
    view7f0805d9 = view;
    // The debouncing listener drops a click that follows another too quickly, then passes the view
    // to target.onClick, which must tell the three sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mDirNameTv, "field 'mDirNameTv' and method 'onClick'");
    target.mDirNameTv = Utils.castView(view, R.id.mDirNameTv, "field 'mDirNameTv'", TextView.class);
    view7f0805e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCompletedCountTv = Utils.findRequiredViewAsType(source, R.id.mCompletedCountTv, "field 'mCompletedCountTv'", TextView.class);
    target.mSelectedLl = Utils.findRequiredViewAsType(source, R.id.mSelectedLl, "field 'mSelectedLl'", LinearLayout.class);
    target.selectedContainer = Utils.findRequiredViewAsType(source, R.id.selectedContainer, "field 'selectedContainer'", HorizontalScrollView.class);
    target.mTemplateTypeRg = Utils.findRequiredViewAsType(source, R.id.mTemplateTypeRg, "field 'mTemplateTypeRg'", RadioGroup.class);
    target.rvThumb = Utils.findRequiredViewAsType(source, R.id.rv_thumb, "field 'rvThumb'", RecyclerView.class);
    // clMultiVideo is read from rl_multi_video, and that view must be a ConstraintLayout in the
    // layout.
    target.clMultiVideo = Utils.findRequiredViewAsType(source, R.id.rl_multi_video, "field 'clMultiVideo'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_instep, "field 'tvInstep' and method 'onClick'");
    target.tvInstep = Utils.castView(view, R.id.tv_instep, "field 'tvInstep'", TextView.class);
    view7f080bc1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bannerAdContainer = Utils.findRequiredViewAsType(source, R.id.ll_ad_container, "field 'bannerAdContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoTemplatePickPictureActivity target = this.target;
    // Guards against a second unbind, which would otherwise reach listener views that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDataRv = null;
    target.mAllTv = null;
    target.mVideoTv = null;
    target.mMaterialCountTv = null;
    target.mPictureTv = null;
    target.mBackIv = null;
    target.mDirNameTv = null;
    target.mCompletedCountTv = null;
    target.mSelectedLl = null;
    target.selectedContainer = null;
    target.mTemplateTypeRg = null;
    target.rvThumb = null;
    target.clMultiVideo = null;
    target.tvInstep = null;
    target.bannerAdContainer = null;

    // Listeners are removed so the views stop holding callbacks that capture the target activity.
    view7f0805d9.setOnClickListener(null);
    view7f0805d9 = null;
    view7f0805e1.setOnClickListener(null);
    view7f0805e1 = null;
    view7f080bc1.setOnClickListener(null);
    view7f080bc1 = null;
  }
}
