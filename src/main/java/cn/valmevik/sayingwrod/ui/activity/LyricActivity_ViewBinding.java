/*
 * Connects LyricActivity's annotated fields to views in its layout, and later disconnects them.
 * The constructor looks up each required view by id and expected type, sends clicks on the
 * play-state view through a debouncing listener to onClick, and reads the menuDone string. unbind
 * nulls the view fields and removes the click listener.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.LyricRecyclerView;

public class LyricActivity_ViewBinding implements Unbinder {

  private LyricActivity target;
  /**
   * Kept so that unbind can detach the click listener after the target's field has been cleared.
   */
  private View ivStateView;

  public LyricActivity_ViewBinding(LyricActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public LyricActivity_ViewBinding(final LyricActivity target, View resource) {
    this.target = target;
    target.recyclerView = Utils.findRequiredViewAsType(resource, R.id.lyric_recyclerview, "field 'recyclerView'", LyricRecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(resource, R.id.lyric_toolbar, "field 'toolbar'", Toolbar.class);
    target.seekBar = Utils.findRequiredViewAsType(resource, R.id.lyric_seekbar, "field 'seekBar'", AppCompatSeekBar.class);
    target.tvDuration = Utils.findRequiredViewAsType(resource, R.id.lyric_duration, "field 'tvDuration'", AppCompatTextView.class);
    View view;
    // Found once as a plain View so the same lookup serves both the field cast and the click
    // listener.
    view = Utils.findRequiredView(resource, R.id.lyric_playstate, "field 'ivState' and method 'onClick'");
    target.ivState = Utils.castView(view, R.id.lyric_playstate, "field 'ivState'", AppCompatImageView.class);
    ivStateView = view;
    // The debouncing listener filters rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    target.menuDone = resource.getContext().getResources().getString(R.string.lyric_menu_done);
  }

  @Override
  public void unbind() {
    LyricActivity target = this.target;
    // A null target means the bindings were already cleared, so unbind can run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
    target.seekBar = null;
    target.tvDuration = null;
    target.ivState = null;

    ivStateView.setOnClickListener(null);
    ivStateView = null;
  }
}
