/*
 * Connects AIFaceSwappingResultActivity's layout to its fields and routes clicks on eight views to
 * a single onViewClicked, which must tell them apart by view id. The fields are set directly from
 * this class, so they must not be private in the activity. Two click targets, the caption done and
 * close buttons, have a listener but no field. Binding uses the window's decor view unless a root
 * is passed; unbind nulls every field, detaches every listener and may run only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;

public class AIFaceSwappingResultActivity_ViewBinding implements Unbinder {
  private AIFaceSwappingResultActivity target;

  /**
   * Each of the eight view fields below holds one view that received a click listener, kept only
   * so unbind can remove that listener.
   */
  private View view7f080b31;

  private View view7f080b3b;

  private View view7f080a77;

  private View view7f080a76;

  private View view7f0806d6;

  private View view7f080aae;

  private View view7f080116;

  private View view7f080114;

  public AIFaceSwappingResultActivity_ViewBinding(AIFaceSwappingResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AIFaceSwappingResultActivity_ViewBinding(final AIFaceSwappingResultActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing, and the cast throws if the view is not of the
    // stated class, so a layout change surfaces when the activity binds.
    view = Utils.findRequiredView(source, R.id.title_back_iv, "field 'mBackIv' and method 'onViewClicked'");
    target.mBackIv = Utils.castView(view, R.id.title_back_iv, "field 'mBackIv'", ImageView.class);
    view7f080b31 = view;
    // Every click listener here debounces rapid repeat taps before calling onViewClicked with the
    // tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_save_tv, "field 'mSaveTv' and method 'onViewClicked'");
    target.mSaveTv = Utils.castView(view, R.id.title_save_tv, "field 'mSaveTv'", TextView.class);
    view7f080b3b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The player view itself is clickable, so a tap on the video reaches onViewClicked just like
    // the play-state icon below it.
    view = Utils.findRequiredView(source, R.id.swapping_result_pv, "field 'mPlayerView' and method 'onViewClicked'");
    target.mPlayerView = Utils.castView(view, R.id.swapping_result_pv, "field 'mPlayerView'", PlayerView.class);
    view7f080a77 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.swapping_result_play_state_iv, "field 'mPlayStateIv' and method 'onViewClicked'");
    target.mPlayStateIv = Utils.castView(view, R.id.swapping_result_play_state_iv, "field 'mPlayStateIv'", AppCompatImageView.class);
    view7f080a76 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The views from here through the caption container are plain lookups with no click handling.
    target.mWatermarkIv = Utils.findRequiredViewAsType(source, R.id.swapping_watermark_iv, "field 'mWatermarkIv'", ImageView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.swapping_result_iv, "field 'mImageView'", ImageView.class);
    target.captionRatioTabLayout = Utils.findRequiredViewAsType(source, R.id.aiface_caption_tablayout, "field 'captionRatioTabLayout'", TabLayout.class);
    target.captionTitle = Utils.findRequiredViewAsType(source, R.id.aiface_caption_title, "field 'captionTitle'", TextView.class);
    target.captionVP = Utils.findRequiredViewAsType(source, R.id.aiface_caption_vp, "field 'captionVP'", ViewPager.class);
    target.captionContainer = Utils.findRequiredViewAsType(source, R.id.aiface_caption_container, "field 'captionContainer'", ViewGroup.class);
    // Both template buttons below are bound as AppCompatTextView, so the layout must use that
    // class or a subclass.
    view = Utils.findRequiredView(source, R.id.onekey_template_btn_text, "field 'oneKeyTemplateText' and method 'onViewClicked'");
    target.oneKeyTemplateText = Utils.castView(view, R.id.onekey_template_btn_text, "field 'oneKeyTemplateText'", AppCompatTextView.class);
    view7f0806d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.template_entry_anim_btn_text, "field 'entryAnimBtnText' and method 'onViewClicked'");
    target.entryAnimBtnText = Utils.castView(view, R.id.template_entry_anim_btn_text, "field 'entryAnimBtnText'", AppCompatTextView.class);
    view7f080aae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The bottom menu container and question button are bound without listeners; any click
    // handling for them would have to be set elsewhere.
    target.bottomMenuContainer = Utils.findRequiredViewAsType(source, R.id.bottom_menu_container, "field 'bottomMenuContainer'", ViewGroup.class);
    target.btnQa = Utils.findRequiredViewAsType(source, R.id.btn_qa, "field 'btnQa'", AppCompatImageView.class);
    // These caption buttons are looked up only to attach a listener; the activity keeps no
    // reference to them.
    view = Utils.findRequiredView(source, R.id.aiface_caption_done, "method 'onViewClicked'");
    view7f080116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiface_caption_close, "method 'onViewClicked'");
    view7f080114 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AIFaceSwappingResultActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mSaveTv = null;
    target.mPlayerView = null;
    target.mPlayStateIv = null;
    target.mWatermarkIv = null;
    target.mImageView = null;
    target.captionRatioTabLayout = null;
    target.captionTitle = null;
    target.captionVP = null;
    target.captionContainer = null;
    target.oneKeyTemplateText = null;
    target.entryAnimBtnText = null;
    target.bottomMenuContainer = null;
    target.btnQa = null;

    // Listeners are detached from the stored views because the activity's own fields were already
    // nulled above.
    view7f080b31.setOnClickListener(null);
    view7f080b31 = null;
    view7f080b3b.setOnClickListener(null);
    view7f080b3b = null;
    view7f080a77.setOnClickListener(null);
    view7f080a77 = null;
    view7f080a76.setOnClickListener(null);
    view7f080a76 = null;
    view7f0806d6.setOnClickListener(null);
    view7f0806d6 = null;
    view7f080aae.setOnClickListener(null);
    view7f080aae = null;
    view7f080116.setOnClickListener(null);
    view7f080116 = null;
    view7f080114.setOnClickListener(null);
    view7f080114 = null;
  }
}
