/*
 * Looks up the lip-sync screen's views under a given root view with ButterKnife's Utils helpers,
 * stores them in the activity's fields, and sends taps on five of them to the activity's single
 * onClick(View). Each clickable view is also kept in a private field so that unbind() can later
 * remove its listener. The constructor must run on the UI thread after the layout is inflated,
 * because every lookup is required and fails if its id is missing or has the wrong type. unbind()
 * reverses the work and may be called only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;

public class LipSyncActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind(), and null afterwards; unbind() uses that null to
   * detect a second call.
   */
  private LipSyncActivity target;

  /**
   * The five View fields below keep the clickable views themselves, apart from the typed activity
   * fields, so their listeners can still be removed after the activity fields are nulled.
   */
  private View view7f080541;

  private View view7f080545;

  private View view7f080547;

  private View view7f08054c;

  private View view7f080546;

  @UiThread
  public LipSyncActivity_ViewBinding(LipSyncActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LipSyncActivity_ViewBinding(final LipSyncActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.lip_sync_iv, "field 'mImageView'", ImageView.class);
    // Reused for each clickable view: it is found once as a plain View, cast to the field's type,
    // remembered, and then given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.lip_sync_dub_tv, "field 'mDubTv' and method 'onClick'");
    target.mDubTv = Utils.castView(view, R.id.lip_sync_dub_tv, "field 'mDubTv'", AppCompatTextView.class);
    view7f080541 = view;
    // DebouncingOnClickListener drops a tap that arrives while an earlier one is still being
    // handled, so a rapid double tap reaches onClick once. All five listeners forward to the same
    // method, which must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lip_sync_material_tv, "field 'mMaterialTv' and method 'onClick'");
    target.mMaterialTv = Utils.castView(view, R.id.lip_sync_material_tv, "field 'mMaterialTv'", AppCompatTextView.class);
    view7f080545 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMenuTablayout = Utils.findRequiredViewAsType(source, R.id.lip_sync_menu_tablayout, "field 'mMenuTablayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.lip_sync_menu_done_iv, "field 'mMenuDoneIv' and method 'onClick'");
    target.mMenuDoneIv = Utils.castView(view, R.id.lip_sync_menu_done_iv, "field 'mMenuDoneIv'", AppCompatImageView.class);
    view7f080547 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMenuVp = Utils.findRequiredViewAsType(source, R.id.lip_sync_menu_vp, "field 'mMenuVp'", ViewPager.class);
    target.mMenuLl = Utils.findRequiredViewAsType(source, R.id.lip_sync_menu_ll, "field 'mMenuLl'", LinearLayout.class);
    target.mVideoLl = Utils.findRequiredViewAsType(source, R.id.lip_sync_video_ll, "field 'mVideoLl'", LinearLayout.class);
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.lip_sync_video_pv, "field 'mPlayerView'", PlayerView.class);
    target.mVideoTimeTv = Utils.findRequiredViewAsType(source, R.id.lip_sync_video_time_tv, "field 'mVideoTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lip_sync_video_play_state_iv, "field 'mPlayStateIv' and method 'onClick'");
    target.mPlayStateIv = Utils.castView(view, R.id.lip_sync_video_play_state_iv, "field 'mPlayStateIv'", AppCompatImageView.class);
    view7f08054c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lip_sync_menu_album_iv, "field 'mAlbumIv' and method 'onClick'");
    target.mAlbumIv = Utils.castView(view, R.id.lip_sync_menu_album_iv, "field 'mAlbumIv'", AppCompatImageView.class);
    view7f080546 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied first so the field can be cleared before the views are, which makes any
    // later unbind() throw.
    LipSyncActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.toolbar = null;
    target.mImageView = null;
    target.mDubTv = null;
    target.mMaterialTv = null;
    target.mMenuTablayout = null;
    target.mMenuDoneIv = null;
    target.mMenuVp = null;
    target.mMenuLl = null;
    target.mVideoLl = null;
    target.mPlayerView = null;
    target.mVideoTimeTv = null;
    target.mPlayStateIv = null;
    target.mAlbumIv = null;

    // Listeners are removed through the saved views, not through the activity fields, because
    // those fields are already null at this point.
    view7f080541.setOnClickListener(null);
    view7f080541 = null;
    view7f080545.setOnClickListener(null);
    view7f080545 = null;
    view7f080547.setOnClickListener(null);
    view7f080547 = null;
    view7f08054c.setOnClickListener(null);
    view7f08054c = null;
    view7f080546.setOnClickListener(null);
    view7f080546 = null;
  }
}
