/*
 * Connects AIFaceSwappingTemplatePreviewActivity's layout to its fields and routes clicks on five
 * views to its onClick, which must distinguish them by view id. Fields are assigned directly from
 * this class, so the activity must not declare them private. Binding uses the window's decor view
 * unless a root is passed; unbind nulls the fields, detaches each listener and may run only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.scrollvideoplay.VideoPlayRecyclerView;

public class AIFaceSwappingTemplatePreviewActivity_ViewBinding implements Unbinder {
  private AIFaceSwappingTemplatePreviewActivity target;

  /**
   * Each of the five view fields holds one view given a click listener, kept so unbind can remove
   * it.
   */
  private View view7f080b31;

  private View view7f080749;

  private View view7f080b32;

  private View view7f08078f;

  private View view7f08074c;

  public AIFaceSwappingTemplatePreviewActivity_ViewBinding(
      AIFaceSwappingTemplatePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AIFaceSwappingTemplatePreviewActivity_ViewBinding(
      final AIFaceSwappingTemplatePreviewActivity target, View source) {
    this.target = target;

    View view;
    // Lookups throw when the id is absent or the view has another type, so a mismatched layout
    // fails as soon as binding runs.
    target.mTemplateNameTv = Utils.findRequiredViewAsType(source, R.id.title_template_name_tv, "field 'mTemplateNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_back_iv, "field 'mBackIv' and method 'onClick'");
    target.mBackIv = Utils.castView(view, R.id.title_back_iv, "field 'mBackIv'", ImageView.class);
    view7f080b31 = view;
    // All listeners in this constructor debounce rapid repeat taps before calling onClick with the
    // tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The video list must be the custom VideoPlayRecyclerView, not a plain RecyclerView, or the
    // typed lookup throws.
    target.mVideoRv = Utils.findRequiredViewAsType(source, R.id.preview_template_video_rv, "field 'mVideoRv'", VideoPlayRecyclerView.class);
    target.mDetailsTv = Utils.findRequiredViewAsType(source, R.id.preview_details_tv, "field 'mDetailsTv'", TextView.class);
    target.mAuthorIconIv = Utils.findRequiredViewAsType(source, R.id.preview_author_icon_iv, "field 'mAuthorIconIv'", ImageView.class);
    target.mAuthorNameTv = Utils.findRequiredViewAsType(source, R.id.preview_author_name_iv, "field 'mAuthorNameTv'", TextView.class);
    // The add-face icon is both kept as a field and made clickable, unlike the face list and its
    // container below, which get no listener.
    view = Utils.findRequiredView(source, R.id.preview_face_add_iv, "field 'mFaceAddIv' and method 'onClick'");
    target.mFaceAddIv = Utils.castView(view, R.id.preview_face_add_iv, "field 'mFaceAddIv'", ImageView.class);
    view7f080749 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFaceRv = Utils.findRequiredViewAsType(source, R.id.preview_face_rv, "field 'mFaceRv'", RecyclerView.class);
    target.mFaceLl = Utils.findRequiredViewAsType(source, R.id.preview_face_ll, "field 'mFaceLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.title_collect_iv, "field 'mCollectIv' and method 'onClick'");
    target.mCollectIv = Utils.castView(view, R.id.title_collect_iv, "field 'mCollectIv'", ImageView.class);
    view7f080b32 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The question button is bound as a plain field with no click listener here.
    target.btnQa = Utils.findRequiredViewAsType(source, R.id.btn_qa, "field 'btnQa'", ImageView.class);
    // The swap and more-faces buttons are looked up only to attach listeners; the activity keeps
    // no reference to them.
    view = Utils.findRequiredView(source, R.id.preview_swapping_tv, "method 'onClick'");
    view7f08078f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_face_more_iv, "method 'onClick'");
    view7f08074c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AIFaceSwappingTemplatePreviewActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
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
    target.mCollectIv = null;
    target.btnQa = null;

    // Listeners are removed through the stored views because the activity's fields were already
    // nulled above.
    view7f080b31.setOnClickListener(null);
    view7f080b31 = null;
    view7f080749.setOnClickListener(null);
    view7f080749 = null;
    view7f080b32.setOnClickListener(null);
    view7f080b32 = null;
    view7f08078f.setOnClickListener(null);
    view7f08078f = null;
    view7f08074c.setOnClickListener(null);
    view7f08074c = null;
  }
}
