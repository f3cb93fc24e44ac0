/*
 * Connects a VolumeLineFragment's view fields to the views under a source view, and sends clicks
 * on four of them to the fragment's onClick. The constructor looks up each required view by id and
 * casts it to the expected widget type. For each of the four clickable views it also keeps the
 * View in a field and installs a debouncing click listener. unbind reverses all of this: it clears
 * the fragment's fields and detaches those listeners. unbind can run only once, because it nulls
 * target and a second call throws.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class VolumeLineFragment_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the fragment's fields; it is set to null there, which marks the
   * bindings as cleared.
   */
  private VolumeLineFragment target;

  /**
   * Each of these four View fields holds one clickable view only so that unbind can later remove
   * its listener.
   */
  private View view7f0801fb;

  private View view7f080213;

  private View view7f0801eb;

  private View view7f0801f7;

  public VolumeLineFragment_ViewBinding(final VolumeLineFragment target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tvName'", AppCompatTextView.class);
    // The lookup fails if the id is missing from source; the description string names the field
    // and method, so the failure message says which binding broke.
    View view = Utils.findRequiredView(source, R.id.bt_more_music, "field 'btnChangeMusic' and method 'onClick'");
    target.btnChangeMusic = Utils.castView(view, R.id.bt_more_music, "field 'btnChangeMusic'", AppCompatTextView.class);
    view7f0801fb = view;
    // All four clickable views forward to the same target.onClick, passing the clicked view,
    // through a listener that filters out rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.seekBarVideo = Utils.findRequiredViewAsType(source, R.id.seek_video_sound, "field 'seekBarVideo'", SeekBar.class);
    target.seekbarBg = Utils.findRequiredViewAsType(source, R.id.seek_bg_music, "field 'seekbarBg'", SeekBar.class);
    target.tvBgSize = Utils.findRequiredViewAsType(source, R.id.tv_bg_music_size, "field 'tvBgSize'", AppCompatTextView.class);
    target.bgVolumeTitle = Utils.findRequiredViewAsType(source, R.id.bg_volume_title, "field 'bgVolumeTitle'", AppCompatTextView.class);
    target.videoVolumeTitle = Utils.findRequiredViewAsType(source, R.id.video_volume_title, "field 'videoVolumeTitle'", AppCompatTextView.class);
    target.tvVideoSize = Utils.findRequiredViewAsType(source, R.id.tv_sound_size, "field 'tvVideoSize'", AppCompatTextView.class);
    target.llHasBg = Utils.findRequiredViewAsType(source, R.id.ll_hasbg, "field 'llHasBg'", LinearLayout.class);
    // The local view variable is reused for each clickable lookup, so each View must be stored in
    // its own field right after it is found.
    view = Utils.findRequiredView(source, R.id.btn_add_bg, "field 'addBg' and method 'onClick'");
    target.addBg = Utils.castView(view, R.id.btn_add_bg, "field 'addBg'", TextView.class);
    view7f080213 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_del_music, "field 'delBg' and method 'onClick'");
    target.delBg = Utils.castView(view, R.id.bt_del_music, "field 'delBg'", ImageView.class);
    view7f0801eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_lyrics_identify, "field 'identifySubtitle' and method 'onClick'");
    target.identifySubtitle = Utils.castView(view, R.id.bt_lyrics_identify, "field 'identifySubtitle'", TextView.class);
    view7f0801f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VolumeLineFragment target = this.target;
    // A second unbind, or an unbind after the target was cleared, fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.btnChangeMusic = null;
    target.seekBarVideo = null;
    target.seekbarBg = null;
    target.tvBgSize = null;
    target.bgVolumeTitle = null;
    target.videoVolumeTitle = null;
    target.tvVideoSize = null;
    target.llHasBg = null;
    target.addBg = null;
    target.delBg = null;
    target.identifySubtitle = null;

    // Listeners are removed before the references are dropped, so these views stop calling into
    // the fragment once it is unbound.
    view7f0801fb.setOnClickListener(null);
    view7f0801fb = null;
    view7f080213.setOnClickListener(null);
    view7f080213 = null;
    view7f0801eb.setOnClickListener(null);
    view7f0801eb = null;
    view7f0801f7.setOnClickListener(null);
    view7f0801f7 = null;
  }
}
