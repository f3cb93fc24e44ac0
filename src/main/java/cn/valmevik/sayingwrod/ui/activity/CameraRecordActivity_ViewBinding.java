/*
 * Connects a CameraRecordActivity to the views of its recording screen. The constructor looks up
 * each view by id under a root view, stores it in the matching activity field and gives fifteen of
 * them a click listener. Every one of those listeners forwards to the activity's single onClick.
 * The views that got listeners are also kept here so that unbind can later remove those listeners.
 * unbind then nulls the activity's fields, and it may be called only once per binding.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.DoubleClickViewGroup;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.record.RecordVideoButton;

import com.lansosdk.box.LSOCamRelativeLayout;
import com.lansosdk.videoeditor.LSOCamera2;

public class CameraRecordActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private CameraRecordActivity target;

  /**
   * Each view7f… field holds a view that received a click listener; they exist only so unbind can
   * detach those listeners, since the activity fields alone do not cover views bound for clicks
   * only.
   */
  private View view7f080b31;

  private View view7f08082e;

  private View view7f080830;

  private View view7f080262;

  private View view7f08083a;

  private View view7f0803e4;

  private View view7f080846;

  private View view7f080844;

  private View view7f0806bb;

  private View view7f0806bc;

  private View view7f0802da;

  private View view7f080832;

  private View view7f080845;

  private View view7f08083c;

  private View view7f08083e;

  /**
   * Uses the window's decor view as the search root, so every required id must be somewhere in the
   * activity's inflated layout before this runs, typically after setContentView.
   */
  public CameraRecordActivity_ViewBinding(CameraRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any required id that is absent, or a view of the wrong class, makes the Butterknife lookup
   * throw, with the quoted field or method text in the message, so layout edits must keep all of
   * these ids.
   */
  public CameraRecordActivity_ViewBinding(final CameraRecordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds and casts; a type mismatch (for example a plain TextView
    // under shoot_video_camera) fails here rather than later in the activity.
    target.lsoCamera = Utils.findRequiredViewAsType(source, R.id.shoot_video_camera, "field 'lsoCamera'", LSOCamera2.class);
    target.lsoCamRelativeLayout = Utils.findRequiredViewAsType(source, R.id.lso_cam_relative_layout, "field 'lsoCamRelativeLayout'", LSOCamRelativeLayout.class);
    // Views that need both a field and a click handler are found first as plain Views, then cast
    // separately, so the same reference can be stored in the field and in the unbind holder.
    view = Utils.findRequiredView(source, R.id.title_back_iv, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.title_back_iv, "field 'backBtn'", AppCompatImageView.class);
    view7f080b31 = view;
    // The debouncing listener filters rapid repeat clicks before they reach doClick, so a double
    // tap on back does not trigger onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through unchanged; because all fifteen listeners call this
        // same method, onClick has to tell the views apart from p0 itself.
        target.onClick(p0);
      }
    });
    target.recordBtn = Utils.findRequiredViewAsType(source, R.id.record_button, "field 'recordBtn'", RecordVideoButton.class);
    view = Utils.findRequiredView(source, R.id.record_complete_iv, "field 'recordCompleteBtn' and method 'onClick'");
    target.recordCompleteBtn = Utils.castView(view, R.id.record_complete_iv, "field 'recordCompleteBtn'", AppCompatImageView.class);
    view7f08082e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_del_part_iv, "field 'delLastPartBtn' and method 'onClick'");
    target.delLastPartBtn = Utils.castView(view, R.id.record_del_part_iv, "field 'delLastPartBtn'", AppCompatImageView.class);
    view7f080830 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recordingTimeTv = Utils.findRequiredViewAsType(source, R.id.recording_time_tv, "field 'recordingTimeTv'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.camera_switch_btn, "field 'switchCameraBtn' and method 'onClick'");
    target.switchCameraBtn = Utils.castView(view, R.id.camera_switch_btn, "field 'switchCameraBtn'", AppCompatImageView.class);
    view7f080262 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recordingDotIv = Utils.findRequiredViewAsType(source, R.id.recording_dot, "field 'recordingDotIv'", AppCompatImageView.class);
    // Bound as a plain View with no cast, so the field only needs a View-compatible type.
    target.recordOptLayout = Utils.findRequiredView(source, R.id.record_opt_layout, "field 'recordOptLayout'");
    view = Utils.findRequiredView(source, R.id.record_title_music_layout, "field 'titleMusicLayout' and method 'onClick'");
    // titleMusicLayout is assigned directly without castView, so any View subclass in the layout
    // is accepted here.
    target.titleMusicLayout = view;
    view7f08083a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.showMusicLayout = Utils.findRequiredView(source, R.id.record_music_layout, "field 'showMusicLayout'");
    target.addMusicBtn = Utils.findRequiredView(source, R.id.title_add_music_btn, "field 'addMusicBtn'");
    target.musicTitle = Utils.findRequiredViewAsType(source, R.id.record_music_title, "field 'musicTitle'", AppCompatTextView.class);
    target.musicCoverIm = Utils.findRequiredViewAsType(source, R.id.record_music_cover, "field 'musicCoverIm'", AppCompatImageView.class);
    // bottomContainer gets a click handler as well as a field, so taps on the container area
    // itself also reach onClick.
    view = Utils.findRequiredView(source, R.id.fragment_bottom_container, "field 'bottomContainer' and method 'onClick'");
    target.bottomContainer = Utils.castView(view, R.id.fragment_bottom_container, "field 'bottomContainer'", FrameLayout.class);
    view7f0803e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.musicStateTv = Utils.findRequiredViewAsType(source, R.id.title_music_state, "field 'musicStateTv'", AppCompatTextView.class);
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.subtitle_lyrics_stickerview, "field 'stickerView'", TextStickerView.class);
    view = Utils.findRequiredView(source, R.id.recording_template_btn, "field 'lyricsTemplateBtn' and method 'onClick'");
    target.lyricsTemplateBtn = Utils.castView(view, R.id.recording_template_btn, "field 'lyricsTemplateBtn'", AppCompatTextView.class);
    view7f080846 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recording_effect_btn, "field 'effectBtn' and method 'onClick'");
    target.effectBtn = Utils.castView(view, R.id.recording_effect_btn, "field 'effectBtn'", AppCompatTextView.class);
    view7f080844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.musicPlayTimeTv = Utils.findRequiredViewAsType(source, R.id.music_time_tv, "field 'musicPlayTimeTv'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.music_play_state, "field 'musicPlayStateIv' and method 'onClick'");
    target.musicPlayStateIv = Utils.castView(view, R.id.music_play_state, "field 'musicPlayStateIv'", AppCompatImageView.class);
    view7f0806bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_song_switch_btn, "field 'musicSongSwitchBtn' and method 'onClick'");
    target.musicSongSwitchBtn = Utils.castView(view, R.id.music_song_switch_btn, "field 'musicSongSwitchBtn'", AppCompatTextView.class);
    view7f0806bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.musicControllerLayout = Utils.findRequiredView(source, R.id.music_controller_layout, "field 'musicControllerLayout'");
    // contentLayout must be a DoubleClickViewGroup in the layout, or the lookup throws.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", DoubleClickViewGroup.class);
    target.stickerContentLayout = Utils.findRequiredView(source, R.id.sticker_content_layout, "field 'stickerContentLayout'");
    view = Utils.findRequiredView(source, R.id.count_down_layout, "field 'countDownLayout' and method 'onClick'");
    target.countDownLayout = view;
    view7f0802da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.countDownTv = Utils.findRequiredViewAsType(source, R.id.count_down_tv, "field 'countDownTv'", TextView.class);
    target.btnQa = Utils.findRequiredViewAsType(source, R.id.btn_qa, "field 'btnQa'", ImageView.class);
    // record_music_cancel, like the next three views, is bound only for clicks: no activity field
    // receives it, so the holder field is its only reference here.
    view = Utils.findRequiredView(source, R.id.record_music_cancel, "method 'onClick'");
    view7f080832 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recording_filter_btn, "method 'onClick'");
    view7f080845 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recording_background_btn, "method 'onClick'");
    view7f08083c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recording_beauty_btn, "method 'onClick'");
    view7f08083e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Reverses the constructor: detaches the activity first, then clears every field it filled and
   * every listener it set.
   */
  @Override
  public void unbind() {
    // Reads the target into a local so the instance field can be cleared before the rest of the
    // work.
    CameraRecordActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once, for
    // example in onDestroy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so even if a later step fails, this binding is already
    // marked as used.
    this.target = null;

    // Nulling the view fields stops the activity from holding view references after teardown; any
    // activity code that reads them afterwards sees null.
    target.lsoCamera = null;
    target.lsoCamRelativeLayout = null;
    target.backBtn = null;
    target.recordBtn = null;
    target.recordCompleteBtn = null;
    target.delLastPartBtn = null;
    target.recordingTimeTv = null;
    target.switchCameraBtn = null;
    target.recordingDotIv = null;
    target.recordOptLayout = null;
    target.titleMusicLayout = null;
    target.showMusicLayout = null;
    target.addMusicBtn = null;
    target.musicTitle = null;
    target.musicCoverIm = null;
    target.bottomContainer = null;
    target.musicStateTv = null;
    target.stickerView = null;
    target.lyricsTemplateBtn = null;
    target.effectBtn = null;
    target.musicPlayTimeTv = null;
    target.musicPlayStateIv = null;
    target.musicSongSwitchBtn = null;
    target.musicControllerLayout = null;
    target.contentLayout = null;
    target.stickerContentLayout = null;
    target.countDownLayout = null;
    target.countDownTv = null;
    target.btnQa = null;

    // Each anonymous listener captured the final target parameter, not this.target, so nulling
    // this.target alone would leave the views still able to call the activity. Removing the
    // listeners breaks that link.
    view7f080b31.setOnClickListener(null);
    // Dropping the holder after clearing its listener means this binding keeps no views either, so
    // every holder must be non-null here, which holds only if the constructor completed.
    view7f080b31 = null;
    view7f08082e.setOnClickListener(null);
    view7f08082e = null;
    view7f080830.setOnClickListener(null);
    view7f080830 = null;
    view7f080262.setOnClickListener(null);
    view7f080262 = null;
    view7f08083a.setOnClickListener(null);
    view7f08083a = null;
    view7f0803e4.setOnClickListener(null);
    view7f0803e4 = null;
    view7f080846.setOnClickListener(null);
    view7f080846 = null;
    view7f080844.setOnClickListener(null);
    view7f080844 = null;
    view7f0806bb.setOnClickListener(null);
    view7f0806bb = null;
    view7f0806bc.setOnClickListener(null);
    view7f0806bc = null;
    view7f0802da.setOnClickListener(null);
    view7f0802da = null;
    // The click-only views are cleared the same way; they have no activity field, so this holder
    // is the only place their listener can be removed.
    view7f080832.setOnClickListener(null);
    view7f080832 = null;
    view7f080845.setOnClickListener(null);
    view7f080845 = null;
    view7f08083c.setOnClickListener(null);
    view7f08083c = null;
    view7f08083e.setOnClickListener(null);
    // After the last reset this binding holds no target or views, and any further unbind call
    // stops at the null check.
    view7f08083e = null;
  }
}
