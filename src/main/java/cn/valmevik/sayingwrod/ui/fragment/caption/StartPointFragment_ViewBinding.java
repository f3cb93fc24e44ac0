/*
 * Looks up the six StartPointFragment views by id in the given root view, stores them in its
 * fields, and clears them again on unbind. The findRequired lookups throw if a view is missing or,
 * for the typed ones, is of the wrong class, so a mismatched layout fails as soon as binding runs.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.ObserveHorizontalScrollView;

public class StartPointFragment_ViewBinding implements Unbinder {
  private StartPointFragment target;

  public StartPointFragment_ViewBinding(StartPointFragment target, View source) {
    this.target = target;

    target.tvCardEndTime = Utils.findRequiredViewAsType(source, R.id.tv_card_end_time, "field 'tvCardEndTime'", TextView.class);
    target.frameLoader = Utils.findRequiredViewAsType(source, R.id.preview_newsub_frames_loader, "field 'frameLoader'", LinearLayout.class);
    target.frameScroller = Utils.findRequiredViewAsType(source, R.id.preview_newsub_framescroller, "field 'frameScroller'", ObserveHorizontalScrollView.class);
    target.tvLyric = Utils.findRequiredViewAsType(source, R.id.tv_lyric, "field 'tvLyric'", TextView.class);
    target.tvCardStartTime = Utils.findRequiredViewAsType(source, R.id.tv_card_start_time, "field 'tvCardStartTime'", TextView.class);
    // Bound as a plain View, so a widget of any type with this id is accepted.
    target.viewStartPoint = Utils.findRequiredView(source, R.id.view_start_point, "field 'viewStartPoint'");
  }

  @Override
  public void unbind() {
    StartPointFragment target = this.target;
    // The target is dropped on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCardEndTime = null;
    target.frameLoader = null;
    target.frameScroller = null;
    target.tvLyric = null;
    target.tvCardStartTime = null;
    target.viewStartPoint = null;
  }
}
