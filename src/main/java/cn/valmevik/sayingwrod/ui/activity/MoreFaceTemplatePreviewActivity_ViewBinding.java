/*
 * Finds the preview screen's views under a root view and stores them in the given
 * MoreFaceTemplatePreviewActivity's fields. It also routes clicks on six of those views to the
 * activity's single onClick method. Every lookup is required, so the constructor must run after
 * the layout is inflated: a missing id or a view of the wrong type stops binding with an
 * exception. The six clickable views are also kept in this object's own fields. That lets unbind
 * detach their listeners later, after it nulls the activity's view fields; unbind may be called
 * only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.scrollvideoplay.VideoPlayRecyclerView;

public class MoreFaceTemplatePreviewActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value is how unbind detects a second
   * call.
   */
  private MoreFaceTemplatePreviewActivity target;

  /**
   * Each of these six fields is the only handle this object keeps on a clickable view, used solely
   * so unbind can remove its listener.
   */
  private View titleBackView;

  private View faceAddView;

  private View materialAView;

  private View materialBView;

  private View swappingView;

  private View faceMoreView;

  public MoreFaceTemplatePreviewActivity_ViewBinding(MoreFaceTemplatePreviewActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public MoreFaceTemplatePreviewActivity_ViewBinding(final MoreFaceTemplatePreviewActivity target,
                                                     View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the quoted field when the id is absent, so a layout
    // change that drops a view fails here rather than later.
    target.mTemplateNameTv = Utils.findRequiredViewAsType(source, R.id.title_template_name_tv, "field 'mTemplateNameTv'", TextView.class);
    // Lookup and cast are split because the same view must be stored both in the activity field
    // and in titleBackView for the listener.
    view = Utils.findRequiredView(source, R.id.title_back_iv, "field 'mBackIv' and method 'onClick'");
    target.mBackIv = Utils.castView(view, R.id.title_back_iv, "field 'mBackIv'", ImageView.class);
    titleBackView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps reaches onClick once;
    // the anonymous class captures target, which is why unbind must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six clickable views share this one handler, so onClick has to tell them apart by the
        // clicked view's id.
        target.onClick(p0);
      }
    });
    target.mVideoRv = Utils.findRequiredViewAsType(source, R.id.preview_template_video_rv, "field 'mVideoRv'", VideoPlayRecyclerView.class);
    target.mDetailsTv = Utils.findRequiredViewAsType(source, R.id.preview_details_tv, "field 'mDetailsTv'", TextView.class);
    target.mAuthorIconIv = Utils.findRequiredViewAsType(source, R.id.preview_author_icon_iv, "field 'mAuthorIconIv'", ImageView.class);
    target.mAuthorNameTv = Utils.findRequiredViewAsType(source, R.id.preview_author_name_iv, "field 'mAuthorNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.preview_face_add_iv, "field 'mFaceAddIv' and method 'onClick'");
    target.mFaceAddIv = Utils.castView(view, R.id.preview_face_add_iv, "field 'mFaceAddIv'", ImageView.class);
    faceAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFaceRv = Utils.findRequiredViewAsType(source, R.id.preview_face_rv, "field 'mFaceRv'", RecyclerView.class);
    target.mFaceLl = Utils.findRequiredViewAsType(source, R.id.preview_face_ll, "field 'mFaceLl'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.material_a_tv, "field 'mMaterialATv' and method 'onClick'");
    target.mMaterialATv = Utils.castView(view, R.id.material_a_tv, "field 'mMaterialATv'", TextView.class);
    materialAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.material_b_tv, "field 'mMaterialBTv' and method 'onClick'");
    target.mMaterialBTv = Utils.castView(view, R.id.material_b_tv, "field 'mMaterialBTv'", TextView.class);
    materialBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFaceBRv = Utils.findRequiredViewAsType(source, R.id.preview_face_b_rv, "field 'mFaceBRv'", RecyclerView.class);
    target.mFaceHintIv = Utils.findRequiredViewAsType(source, R.id.face_hint_iv, "field 'mFaceHintIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.preview_swapping_tv, "field 'mSwappingTv' and method 'onClick'");
    target.mSwappingTv = Utils.castView(view, R.id.preview_swapping_tv, "field 'mSwappingTv'", AppCompatTextView.class);
    swappingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btnQa = Utils.findRequiredViewAsType(source, R.id.btn_qa, "field 'btnQa'", AppCompatImageView.class);
    // This view gets a listener but no activity field, so faceMoreView is the only reference to
    // it.
    view = Utils.findRequiredView(source, R.id.preview_face_more_iv, "method 'onClick'");
    faceMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MoreFaceTemplatePreviewActivity target = this.target;
    // A second unbind fails fast instead of nulling fields on an activity that may have been
    // rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTemplateNameTv = null;
    target.mBackIv = null;
    target.mVideoRv = null;
    target.mDetailsTv = null;
    target.mAuthorIconIv = null;
    target.mAuthorNameTv = null;
    target.mFaceAddIv = null;
    target.mFaceRv = null;
    target.mFaceLl = null;
    target.mMaterialATv = null;
    target.mMaterialBTv = null;
    target.mFaceBRv = null;
    target.mFaceHintIv = null;
    target.mSwappingTv = null;
    target.btnQa = null;

    // Removing the listeners drops the anonymous listeners, and the activity reference they hold,
    // from views that may outlive this binding.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    faceAddView.setOnClickListener(null);
    faceAddView = null;
    materialAView.setOnClickListener(null);
    materialAView = null;
    materialBView.setOnClickListener(null);
    materialBView = null;
    swappingView.setOnClickListener(null);
    swappingView = null;
    faceMoreView.setOnClickListener(null);
    faceMoreView = null;
  }
}
