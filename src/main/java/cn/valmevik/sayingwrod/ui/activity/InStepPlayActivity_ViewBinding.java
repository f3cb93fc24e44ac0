/*
 * Connects an InStepPlayActivity to its layout using ButterKnife. The constructor finds five views
 * by id and writes them into the activity's fields: the video view, the state icon, two duration
 * labels and the seek bar. It then routes clicks on three views to the activity's onClick through
 * debouncing listeners. Every lookup is required, so a missing id or a wrong view type throws
 * instead of leaving a null. unbind undoes all of this, and it can run only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class InStepPlayActivity_ViewBinding implements Unbinder {
  private InStepPlayActivity target;

  /**
   * These click-source views are kept here so that unbind can detach their listeners. Each
   * listener captures the activity.
   */
  private View view7f0804ce;

  private View view7f080bf4;

  private View view7f0808a3;

  public InStepPlayActivity_ViewBinding(InStepPlayActivity target) {
    // The decor view is the window's root, so any id in the activity's content can be found
    // beneath it.
    this(target, target.getWindow().getDecorView());
  }

  public InStepPlayActivity_ViewBinding(final InStepPlayActivity target, View source) {
    this.target = target;

    View view;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.videoState = Utils.findRequiredViewAsType(source, R.id.video_state, "field 'videoState'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvTotalDuration = Utils.findRequiredViewAsType(source, R.id.tv_total_duration, "field 'tvTotalDuration'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.lyric_seekbar, "field 'seekBar'", AppCompatSeekBar.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0804ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    view7f080bf4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_video_state, "method 'onClick'");
    view7f0808a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InStepPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw at the check above.
    this.target = null;

    target.videoView = null;
    target.videoState = null;
    target.tvDuration = null;
    target.tvTotalDuration = null;
    target.seekBar = null;

    view7f0804ce.setOnClickListener(null);
    view7f0804ce = null;
    view7f080bf4.setOnClickListener(null);
    view7f080bf4 = null;
    view7f0808a3.setOnClickListener(null);
    view7f0808a3 = null;
  }
}
