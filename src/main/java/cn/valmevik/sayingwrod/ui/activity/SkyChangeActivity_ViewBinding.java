/*
 * Connects SkyChangeActivity to its layout. It finds the bottom bar, the caption panel with its
 * tabs, title and pager, the playback time labels and play toggle, the smear and touch views, the
 * video container and player, and the radio group by id, and it assigns each to an activity field.
 * Four views, namely save, caption done, play state and back, send clicks to the activity's
 * onClick through debouncing listeners, and they are also kept here. unbind nulls every assigned
 * field, removes those four listeners and can run only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.LayerTouchView;
import cn.valmevik.sayingwrod.view.SkySmearView;

import com.google.android.material.tabs.TabLayout;
import com.lansosdk.videoeditor.LSOEditPlayer;

public class SkyChangeActivity_ViewBinding implements Unbinder {
  private SkyChangeActivity target;

  private View viewTvSave;

  private View viewCaptionDone;

  private View viewPlayState;

  private View viewIvBack;

  public SkyChangeActivity_ViewBinding(SkyChangeActivity target) {
    // Resolves views from the decor view, which covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  public SkyChangeActivity_ViewBinding(final SkyChangeActivity target, View source) {
    this.target = target;

    View view;
    target.bottomConfigLayout = Utils.findRequiredViewAsType(source, R.id.sky_change_bottom_layout, "field 'bottomConfigLayout'", LinearLayout.class);
    // A view that is both a field and a click target is looked up once, cast to the field's type,
    // then given its listener.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'saveBtn' and method 'onClick'");
    target.saveBtn = Utils.castView(view, R.id.tv_save, "field 'saveBtn'", TextView.class);
    viewTvSave = view;
    // The debouncing wrapper filters rapid repeat taps before onClick runs, and it is shared by
    // all four click targets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.captionTabLayout = Utils.findRequiredViewAsType(source, R.id.sky_change_caption_config_tablayout, "field 'captionTabLayout'", TabLayout.class);
    target.captionTitle = Utils.findRequiredViewAsType(source, R.id.sky_change_caption_config_title, "field 'captionTitle'", TextView.class);
    target.captionVP = Utils.findRequiredViewAsType(source, R.id.sky_change_caption_config_vp, "field 'captionVP'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.sky_change_caption_config_done, "field 'captionDone' and method 'onClick'");
    target.captionDone = Utils.castView(view, R.id.sky_change_caption_config_done, "field 'captionDone'", ImageView.class);
    viewCaptionDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // captionLayout, timeLayout, captionTitleLayout and bottomTag are bound as plain View, so no
    // type check applies to them.
    target.captionLayout = Utils.findRequiredView(source, R.id.sky_change_caption_config_layout, "field 'captionLayout'");
    target.timeLayout = Utils.findRequiredView(source, R.id.sky_change_time_layout, "field 'timeLayout'");
    target.timeCurrentTv = Utils.findRequiredViewAsType(source, R.id.sky_change_progress_time, "field 'timeCurrentTv'", TextView.class);
    target.timeTotalTv = Utils.findRequiredViewAsType(source, R.id.sky_change_total_time, "field 'timeTotalTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sky_change_play_state, "field 'playState' and method 'onClick'");
    target.playState = Utils.castView(view, R.id.sky_change_play_state, "field 'playState'", ImageView.class);
    viewPlayState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.captionTitleLayout = Utils.findRequiredView(source, R.id.sky_change_caption_title_layout, "field 'captionTitleLayout'");
    // findRequiredViewAsType checks the found view against the given class and fails if the layout
    // declares a different type.
    target.skySmearView = Utils.findRequiredViewAsType(source, R.id.sky_smear_v, "field 'skySmearView'", SkySmearView.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.sky_change_video_container, "field 'videoContainer'", RelativeLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.sky_change_video_layout, "field 'videoLayout'", RelativeLayout.class);
    target.layerTouchView = Utils.findRequiredViewAsType(source, R.id.sky_change_layer_touch, "field 'layerTouchView'", LayerTouchView.class);
    target.lsoEditPlayer = Utils.findRequiredViewAsType(source, R.id.sky_change_edit_player, "field 'lsoEditPlayer'", LSOEditPlayer.class);
    target.bottomTag = Utils.findRequiredView(source, R.id.sky_change_bottom_tag, "field 'bottomTag'");
    target.bottomRadioGroup = Utils.findRequiredViewAsType(source, R.id.sky_change_bottom_radio_group, "field 'bottomRadioGroup'", RadioGroup.class);
    target.btnQa = Utils.findRequiredViewAsType(source, R.id.btn_qa, "field 'btnQa'", ImageView.class);
    // The back button has only a click handler and no field on the activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Target is read and cleared first so that a second call hits the IllegalStateException.
    SkyChangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomConfigLayout = null;
    target.saveBtn = null;
    target.captionTabLayout = null;
    target.captionTitle = null;
    target.captionVP = null;
    target.captionDone = null;
    target.captionLayout = null;
    target.timeLayout = null;
    target.timeCurrentTv = null;
    target.timeTotalTv = null;
    target.playState = null;
    target.captionTitleLayout = null;
    target.skySmearView = null;
    target.videoContainer = null;
    target.videoLayout = null;
    target.layerTouchView = null;
    target.lsoEditPlayer = null;
    target.bottomTag = null;
    target.bottomRadioGroup = null;
    target.btnQa = null;

    // Listeners are removed from the kept views so those views no longer reach the activity after
    // unbinding.
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
    viewCaptionDone.setOnClickListener(null);
    viewCaptionDone = null;
    viewPlayState.setOnClickListener(null);
    viewPlayState = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
