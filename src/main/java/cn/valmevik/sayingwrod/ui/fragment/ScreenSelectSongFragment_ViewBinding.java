/*
 * ButterKnife binding for ScreenSelectSongFragment: the constructor assigns the recycler and
 * refresh views from the root view and fails if either id is missing, and unbind nulls them.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ScreenSelectSongFragment_ViewBinding implements Unbinder {
  private ScreenSelectSongFragment target;

  public ScreenSelectSongFragment_ViewBinding(ScreenSelectSongFragment target, View source) {
    this.target = target;

    target.selectSongRecycler = Utils.findRequiredViewAsType(source, R.id.select_song_recycler, "field 'selectSongRecycler'", RecyclerView.class);
    target.selectSongRefresh = Utils.findRequiredViewAsType(source, R.id.select_song_refresh, "field 'selectSongRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ScreenSelectSongFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectSongRecycler = null;
    target.selectSongRefresh = null;
  }
}
