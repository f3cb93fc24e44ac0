/*
 * Binds the views of a SqureDetailActivity layout to the activity's fields and sends clicks on
 * four of them to the activity's single onClick. The constructor looks up each required id under
 * the source view and casts it to the field's type. Each clickable view is also kept in a holder
 * field, so unbind can detach its listener later. unbind clears the activity fields first and then
 * the listeners. It may run only once: the target is nulled on the first call, so a second call
 * throws.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.google.android.exoplayer2.ui.PlayerView;

public class SqureDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null value means the bindings were already cleared,
   * which unbind checks for.
   */
  private SqureDetailActivity target;

  /**
   * These holders exist only so unbind can remove click listeners. The back and error-reload views
   * have no activity field, so the holder is their only reference.
   */
  private View videoViewHolder;

  private View playStateHolder;

  private View backHolder;

  private View errorReloadHolder;

  /**
   * Uses the window's decor view as the search root, so any id anywhere in the activity's window
   * can be found.
   */
  public SqureDetailActivity_ViewBinding(SqureDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SqureDetailActivity_ViewBinding(final SqureDetailActivity target, View source) {
    this.target = target;

    View view;
    // The description string is only used to name the field and method in the failure message if
    // the id is missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.videoview, "field 'videoView' and method 'onClick'");
    target.videoView = Utils.castView(view, R.id.videoview, "field 'videoView'", PlayerView.class);
    videoViewHolder = view;
    // The debouncing listener drops a tap that arrives right after another, so a quick double tap
    // does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.squre_detail_loading, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.squre_detail_playstate, "field 'playState' and method 'onClick'");
    target.playState = Utils.castView(view, R.id.squre_detail_playstate, "field 'playState'", ImageView.class);
    playStateHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.squre_detail_usericon, "field 'userIcon'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.squre_detail_username, "field 'userName'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.squre_detail_desc, "field 'desc'", TextView.class);
    target.ranger = Utils.findRequiredViewAsType(source, R.id.squre_detail_ranger, "field 'ranger'", SeekBar.class);
    target.errorLayer = Utils.findRequiredViewAsType(source, R.id.squre_detail_error_ll, "field 'errorLayer'", ConstraintLayout.class);
    target.topperLayout = Utils.findRequiredViewAsType(source, R.id.squre_topper, "field 'topperLayout'", LinearLayout.class);
    // The back button is bound for its click only; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.squre_detail_back, "method 'onClick'");
    backHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.squre_detail_error_reload, "method 'onClick'");
    errorReloadHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local and nulls the field before clearing, so the cleared state is
    // recorded even if a later step throws.
    SqureDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.progressBar = null;
    target.playState = null;
    target.userIcon = null;
    target.userName = null;
    target.desc = null;
    target.ranger = null;
    target.errorLayer = null;
    target.topperLayout = null;

    // Removing the listeners drops the anonymous classes that still point at the activity through
    // the captured target.
    videoViewHolder.setOnClickListener(null);
    videoViewHolder = null;
    playStateHolder.setOnClickListener(null);
    playStateHolder = null;
    backHolder.setOnClickListener(null);
    backHolder = null;
    errorReloadHolder.setOnClickListener(null);
    errorReloadHolder = null;
  }
}
