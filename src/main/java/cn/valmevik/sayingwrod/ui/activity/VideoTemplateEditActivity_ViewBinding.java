/*
 * Connects VideoTemplateEditActivity's preview, editing-area, tab and toolbar view fields to a
 * root view, and routes eight clickable views to the activity's onClick. Lookups run in order in
 * the constructor; any missing or mistyped view makes binding fail there. Every clickable view is
 * kept in a field of this class so that unbind can detach its listener after clearing the
 * activity's references. unbind may run only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.VideoRectView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerMaskableView;

public class VideoTemplateEditActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and checked there to detect a second call.
   */
  private VideoTemplateEditActivity target;

  /**
   * Each of these view fields is held only so that unbind can remove that view's click listener.
   */
  private View view7f0805ef;

  private View view7f080813;

  private View view7f080800;

  private View view7f08080f;

  private View view7f0807ec;

  private View view7f0805ed;

  private View view7f0801a8;

  private View view7f0807f4;

  /**
   * Uses the window's decor view as the root, so setContentView must already have run.
   */
  public VideoTemplateEditActivity_ViewBinding(VideoTemplateEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoTemplateEditActivity_ViewBinding(final VideoTemplateEditActivity target, View source) {
    this.target = target;

    View view;
    // Plain field lookups; a missing id or a different view type fails at bind time.
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.mPreviewDuration, "field 'mDuration'", TextView.class);
    target.mTopViewIv = Utils.findRequiredViewAsType(source, R.id.mTopViewIv, "field 'mTopViewIv'", ImageView.class);
    target.mPreViewVv = Utils.findRequiredViewAsType(source, R.id.mPreViewVv, "field 'mPreViewVv'", VideoView.class);
    target.mPictureRlv = Utils.findRequiredViewAsType(source, R.id.mPictureRlv, "field 'mPictureRlv'", RecyclerView.class);
    target.mPreviewProgressPb = Utils.findRequiredViewAsType(source, R.id.mPreviewProgressPb, "field 'mPreviewProgressPb'", ProgressBar.class);
    // A view that is both a field and a click target is looked up once and then cast to ImageView,
    // so the listener and the field refer to the same view.
    view = Utils.findRequiredView(source, R.id.mPreviewCb, "field 'mPreviewCb' and method 'onClick'");
    target.mPreviewCb = Utils.castView(view, R.id.mPreviewCb, "field 'mPreviewCb'", ImageView.class);
    view7f0805ef = view;
    // Debouncing drops a repeated tap that follows quickly, so a double press does not trigger the
    // action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'videoContainer'", RelativeLayout.class);
    target.videoRectView = Utils.findRequiredViewAsType(source, R.id.videotemplate_rectview, "field 'videoRectView'", VideoRectView.class);
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.vidoetemplate_sticker, "field 'stickerView'", StickerMaskableView.class);
    target.flTextContainer = Utils.findRequiredViewAsType(source, R.id.fl_text_container, "field 'flTextContainer'", FrameLayout.class);
    target.flAddTextContainer = Utils.findRequiredViewAsType(source, R.id.fl_text_add_container, "field 'flAddTextContainer'", FrameLayout.class);
    target.ivTextBg = Utils.findRequiredViewAsType(source, R.id.iv_text_bg, "field 'ivTextBg'", ImageView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.edit_view_container, "field 'mContainer'", FrameLayout.class);
    target.templateLayout = Utils.findRequiredViewAsType(source, R.id.template_layout, "field 'templateLayout'", FrameLayout.class);
    target.vpEditContent = Utils.findRequiredViewAsType(source, R.id.vp_edit_content, "field 'vpEditContent'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.rb_video, "field 'rbVideo' and method 'onClick'");
    // Stored as a plain View with no cast, so the layout may use any view type for this tab.
    target.rbVideo = view;
    view7f080813 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_music, "field 'rbMusic' and method 'onClick'");
    target.rbMusic = view;
    view7f080800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_text, "field 'rbText' and method 'onClick'");
    target.rbText = view;
    view7f08080f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_bg, "field 'rbBg' and method 'onClick'");
    target.rbBg = view;
    view7f0807ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Text labels of the tabs; they get no listeners, so taps reach only the tab views above.
    target.rbBgText = Utils.findRequiredViewAsType(source, R.id.rb_bg_text, "field 'rbBgText'", TextView.class);
    target.rbVideoText = Utils.findRequiredViewAsType(source, R.id.rb_video_text, "field 'rbVideoText'", TextView.class);
    target.rbMusicText = Utils.findRequiredViewAsType(source, R.id.rb_music_text, "field 'rbMusicText'", TextView.class);
    target.rbTextText = Utils.findRequiredViewAsType(source, R.id.rb_text_text, "field 'rbTextText'", TextView.class);
    target.rbEditText = Utils.findRequiredViewAsType(source, R.id.rb_edit_text, "field 'rbEditText'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // These three views are click targets only and are not stored in the activity.
    view = Utils.findRequiredView(source, R.id.mPreViewIv, "method 'onClick'");
    view7f0805ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottomLayout, "method 'onClick'");
    view7f0801a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_edit, "method 'onClick'");
    view7f0807f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call finds target already null and throws before touching the views.
    VideoTemplateEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity field bound in the constructor, so the activity no longer refers to
    // views in the released layout.
    target.mDuration = null;
    target.mTopViewIv = null;
    target.mPreViewVv = null;
    target.mPictureRlv = null;
    target.mPreviewProgressPb = null;
    target.mPreviewCb = null;
    target.videoContainer = null;
    target.videoRectView = null;
    target.stickerView = null;
    target.flTextContainer = null;
    target.flAddTextContainer = null;
    target.ivTextBg = null;
    target.mContainer = null;
    target.templateLayout = null;
    target.vpEditContent = null;
    target.rbVideo = null;
    target.rbMusic = null;
    target.rbText = null;
    target.rbBg = null;
    target.rbBgText = null;
    target.rbVideoText = null;
    target.rbMusicText = null;
    target.rbTextText = null;
    target.rbEditText = null;
    target.toolbar = null;

    // Detaching each listener removes the views' references to anonymous classes that hold the
    // activity.
    view7f0805ef.setOnClickListener(null);
    view7f0805ef = null;
    view7f080813.setOnClickListener(null);
    view7f080813 = null;
    view7f080800.setOnClickListener(null);
    view7f080800 = null;
    view7f08080f.setOnClickListener(null);
    view7f08080f = null;
    view7f0807ec.setOnClickListener(null);
    view7f0807ec = null;
    view7f0805ed.setOnClickListener(null);
    view7f0805ed = null;
    view7f0801a8.setOnClickListener(null);
    view7f0801a8 = null;
    view7f0807f4.setOnClickListener(null);
    view7f0807f4 = null;
  }
}
