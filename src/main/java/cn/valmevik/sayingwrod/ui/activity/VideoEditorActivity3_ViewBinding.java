/*
 * Binds the video editor activity's views, button clicks and three strings when constructed, and
 * releases the view bindings in unbind. The constructor finds each required view under the source
 * view and stores it, cast to its declared type, in the target's fields. Clicks on three buttons
 * go through debouncing listeners to the single onClick method on the target. Those clickable
 * views are also kept here so unbind can detach their listeners. unbind works once; a second call
 * throws.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.videotrimmer.VideoTrimmerView;

/**
 * The three View fields below hold the clickable views only so unbind can clear their listeners,
 * even where the target has no field for that view.
 */
public class VideoEditorActivity3_ViewBinding implements Unbinder {
  private VideoEditorActivity3 target;

  private View btEditDirectlyView;

  private View tvNextView;

  private View btBackView;

  /**
   * The window's decor view is the search root, so the activity's content view must already be set
   * or every required lookup fails.
   */
  public VideoEditorActivity3_ViewBinding(VideoEditorActivity3 target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoEditorActivity3_ViewBinding(final VideoEditorActivity3 target, View source) {
    this.target = target;

    target.trimmerView = Utils.findRequiredViewAsType(source, R.id.video_editor_trimmerview, "field 'trimmerView'", VideoTrimmerView.class);
    target.llKSong = Utils.findRequiredViewAsType(source, R.id.ll_k_song, "field 'llKSong'", LinearLayout.class);
    target.kSongViewPager = Utils.findRequiredViewAsType(source, R.id.vp_k_song, "field 'kSongViewPager'", ViewPager.class);
    View view;
    // One lookup feeds both the field cast and the listener; the description names both, so a
    // missing id reports which binding broke.
    view = Utils.findRequiredView(source, R.id.bt_edit_directly, "field 'btEditDirectly' and method 'onClick'");
    target.btEditDirectly = Utils.castView(view, R.id.bt_edit_directly, "field 'btEditDirectly'", TextView.class);
    btEditDirectlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'tvNext' and method 'onClick'");
    target.tvNext = Utils.castView(view, R.id.bt_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back button gets no field on the target; only its listener and the reference kept here
    // are bound.
    view = Utils.findRequiredView(source, R.id.bt_back, "method 'onClick'");
    btBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Strings come from the source view's context, so they follow that context's current
    // configuration, such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.title = res.getString(R.string.video_editor_title);
    target.lyricDone = res.getString(R.string.video_editor_done_lyric);
    target.nextDone = res.getString(R.string.video_editor_save);
  }

  @Override
  public void unbind() {
    VideoEditorActivity3 target = this.target;
    // Guards against a second unbind, since the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trimmerView = null;
    target.llKSong = null;
    target.kSongViewPager = null;
    target.btEditDirectly = null;
    target.tvNext = null;

    // Removing each listener drops the anonymous listener's reference to the old target, so the
    // views no longer hold the activity.
    btEditDirectlyView.setOnClickListener(null);
    btEditDirectlyView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    btBackView.setOnClickListener(null);
    btBackView = null;
  }
}
