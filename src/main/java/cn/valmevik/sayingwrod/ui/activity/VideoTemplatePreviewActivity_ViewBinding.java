/*
 * Binds the views of VideoTemplatePreviewActivity, found by id under a source view, into the
 * activity's fields. Clicks on the start, back and share views go to the activity's onClick
 * through debouncing listeners. The three clickable views are kept so unbind can strip their
 * listeners after it clears the target and every bound field. unbind may run only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.ProgressButton;
import cn.valmevik.sayingwrod.view.scrollvideoplay.VideoPlayRecyclerView;

public class VideoTemplatePreviewActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private VideoTemplatePreviewActivity target;

  /**
   * Kept so unbind can detach the listener on mStartMarkTv.
   */
  private View view7f0805f9;

  /**
   * Kept so unbind can detach the listener on mBackIv.
   */
  private View view7f0805d9;

  /**
   * Kept so unbind can detach the listener on btnShareTemplate.
   */
  private View view7f08024b;

  @UiThread
  public VideoTemplatePreviewActivity_ViewBinding(VideoTemplatePreviewActivity target) {
    // Searches the activity's whole decor view for each id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoTemplatePreviewActivity_ViewBinding(final VideoTemplatePreviewActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mStartMarkTv, "field 'mStartMarkTv' and method 'onClick'");
    // The view at mStartMarkTv must be a ProgressButton, or the cast fails.
    target.mStartMarkTv = Utils.castView(view, R.id.mStartMarkTv, "field 'mStartMarkTv'", ProgressButton.class);
    view7f0805f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // authorCount is filled from the mMaterialCountTv id, not from an author id, so renaming
    // either side needs care.
    target.authorCount = Utils.findRequiredViewAsType(source, R.id.mMaterialCountTv, "field 'authorCount'", TextView.class);
    target.authorIcon = Utils.findRequiredViewAsType(source, R.id.author_icon, "field 'authorIcon'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.mTemplateNameTv = Utils.findRequiredViewAsType(source, R.id.mTemplateNameTv, "field 'mTemplateNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mBackIv, "field 'mBackIv' and method 'onClick'");
    target.mBackIv = Utils.castView(view, R.id.mBackIv, "field 'mBackIv'", ImageView.class);
    view7f0805d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_template, "field 'btnShareTemplate' and method 'onClick'");
    target.btnShareTemplate = Utils.castView(view, R.id.btn_share_template, "field 'btnShareTemplate'", ImageView.class);
    view7f08024b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rvVideo must be the custom VideoPlayRecyclerView type.
    target.rvVideo = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'rvVideo'", VideoPlayRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoTemplatePreviewActivity target = this.target;
    // Throws on a repeated call rather than touching the listener views a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartMarkTv = null;
    target.authorCount = null;
    target.authorIcon = null;
    target.authorName = null;
    target.mTemplateNameTv = null;
    target.mBackIv = null;
    target.btnShareTemplate = null;
    target.rvVideo = null;

    // Each stored view drops its click listener, so nothing still forwards clicks to the released
    // activity.
    view7f0805f9.setOnClickListener(null);
    view7f0805f9 = null;
    view7f0805d9.setOnClickListener(null);
    view7f0805d9 = null;
    view7f08024b.setOnClickListener(null);
    view7f08024b = null;
  }
}
