/*
 * Connects RecordVideoResultActivity to its layout. Each required view is looked up in the given
 * root, cast into the activity's field, and given a click listener that forwards to the activity's
 * onClick; unbind reverses both steps. The one-argument constructor uses the window's decor view
 * as root. Clicks go through DebouncingOnClickListener, which drops rapid repeated clicks.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.google.android.exoplayer2.ui.PlayerView;

public class RecordVideoResultActivity_ViewBinding implements Unbinder {
  private RecordVideoResultActivity target;

  /**
   * These views are held only so unbind can remove their click listeners; the back icon, stored
   * last, has no field in the activity.
   */
  private View view7f080839;

  private View view7f080838;

  private View view7f080b3b;

  private View view7f080b31;

  public RecordVideoResultActivity_ViewBinding(RecordVideoResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordVideoResultActivity_ViewBinding(final RecordVideoResultActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description in the message if the id is absent, so a
    // layout that drops one of these ids fails at bind time.
    view = Utils.findRequiredView(source, R.id.record_result_pv, "field 'mPlayerView' and method 'onClick'");
    target.mPlayerView = Utils.castView(view, R.id.record_result_pv, "field 'mPlayerView'", PlayerView.class);
    view7f080839 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_result_play_state_iv, "field 'mPlayStateIv' and method 'onClick'");
    target.mPlayStateIv = Utils.castView(view, R.id.record_result_play_state_iv, "field 'mPlayStateIv'", AppCompatImageView.class);
    view7f080838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_save_tv, "field 'saveTextView' and method 'onClick'");
    target.saveTextView = Utils.castView(view, R.id.title_save_tv, "field 'saveTextView'", TextView.class);
    view7f080b3b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_back_iv, "method 'onClick'");
    view7f080b31 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordVideoResultActivity target = this.target;
    // A second unbind throws because target is cleared on the first; nulling the fields keeps the
    // activity from holding stale views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerView = null;
    target.mPlayStateIv = null;
    target.saveTextView = null;

    view7f080839.setOnClickListener(null);
    view7f080839 = null;
    view7f080838.setOnClickListener(null);
    view7f080838 = null;
    view7f080b3b.setOnClickListener(null);
    view7f080b3b = null;
    view7f080b31.setOnClickListener(null);
    view7f080b31 = null;
  }
}
