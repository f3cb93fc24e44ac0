/*
 * Connects VideoPlayActivity to its layout. The constructor looks up the time labels, seek bar,
 * video view and state icon by id and stores them in the activity's fields. It then attaches click
 * handlers to the close button and the video-state area, and unbind undoes all of this. Each
 * lookup is required, so a missing view fails at bind time. The one-argument constructor searches
 * the window's decor view.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  private View btCloseView;
  private View rlVideoStateView;

  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    this.target = target;

    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", AppCompatTextView.class);
    target.lyricSeekbar = Utils.findRequiredViewAsType(source, R.id.lyric_seekbar, "field 'lyricSeekbar'", AppCompatSeekBar.class);
    target.tvTotalDuration = Utils.findRequiredViewAsType(source, R.id.tv_total_duration, "field 'tvTotalDuration'", AppCompatTextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.videoState = Utils.findRequiredViewAsType(source, R.id.video_state, "field 'videoState'", ImageView.class);
    View view;
    // Both clickable views call the same onViewClicked(View), so the activity must tell them apart
    // by the view it is passed; the debouncing listener drops clicks that come in quick
    // succession.
    view = Utils.findRequiredView(source, R.id.bt_close, "method 'onViewClicked'");
    btCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_video_state, "method 'onViewClicked'");
    rlVideoStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDuration = null;
    target.lyricSeekbar = null;
    target.tvTotalDuration = null;
    target.videoView = null;
    target.videoState = null;

    // The listeners are removed as well as the references, so the views no longer hold the
    // activity through their anonymous listeners.
    btCloseView.setOnClickListener(null);
    btCloseView = null;
    rlVideoStateView.setOnClickListener(null);
    rlVideoStateView = null;
  }
}
