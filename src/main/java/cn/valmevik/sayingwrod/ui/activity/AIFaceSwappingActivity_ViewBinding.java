/*
 * Connects AIFaceSwappingActivity to its layout views and click handler. The constructor finds
 * each required view in the given root view, by default the window's decor view. It casts and
 * stores the views in the activity's fields and sends their clicks to the activity's onClick. Each
 * clickable view is also kept here so unbind can remove its listener and then drop every
 * reference.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class AIFaceSwappingActivity_ViewBinding implements Unbinder {
  private AIFaceSwappingActivity target;

  private View titleBackIvView;

  private View titleCollectListTvView;

  private View titleSearchTvView;

  private View tabImgTvView;

  private View tabVideoTvView;

  private View titleSearchFlView;

  @UiThread
  public AIFaceSwappingActivity_ViewBinding(AIFaceSwappingActivity target) {
    // The decor view is used as the search root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AIFaceSwappingActivity_ViewBinding(final AIFaceSwappingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout, and the description text
    // names the field and method in the error.
    view = Utils.findRequiredView(source, R.id.title_back_iv, "field 'mTitleBackIv' and method 'onClick'");
    target.mTitleBackIv = Utils.castView(view, R.id.title_back_iv, "field 'mTitleBackIv'", ImageView.class);
    titleBackIvView = view;
    // The debouncing listener drops rapid repeated clicks before they reach onClick, so a double
    // tap does not open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_collect_list_tv, "field 'mCollectListTv' and method 'onClick'");
    target.mCollectListTv = Utils.castView(view, R.id.title_collect_list_tv, "field 'mCollectListTv'", TextView.class);
    titleCollectListTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_search_tv, "field 'mSearchTv' and method 'onClick'");
    target.mSearchTv = Utils.castView(view, R.id.title_search_tv, "field 'mSearchTv'", TextView.class);
    titleSearchTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_img_tv, "field 'mTabImgTv' and method 'onClick'");
    target.mTabImgTv = Utils.castView(view, R.id.tab_img_tv, "field 'mTabImgTv'", TextView.class);
    tabImgTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_video_tv, "field 'mTabVideoTv' and method 'onClick'");
    target.mTabVideoTv = Utils.castView(view, R.id.tab_video_tv, "field 'mTabVideoTv'", TextView.class);
    tabVideoTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTabLl = Utils.findRequiredViewAsType(source, R.id.tab_ll, "field 'mTabLl'", LinearLayout.class);
    // This frame only triggers onClick and has no activity field, which is why it is looked up
    // without a cast.
    view = Utils.findRequiredView(source, R.id.title_search_fl, "method 'onClick'");
    titleSearchFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AIFaceSwappingActivity target = this.target;
    // Unbinding twice throws, since the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBackIv = null;
    target.mCollectListTv = null;
    target.mSearchTv = null;
    target.mTabImgTv = null;
    target.mTabVideoTv = null;
    target.mTabLl = null;

    // Listeners are removed before the stored views are dropped so the views no longer hold
    // references back to the activity.
    titleBackIvView.setOnClickListener(null);
    titleBackIvView = null;
    titleCollectListTvView.setOnClickListener(null);
    titleCollectListTvView = null;
    titleSearchTvView.setOnClickListener(null);
    titleSearchTvView = null;
    tabImgTvView.setOnClickListener(null);
    tabImgTvView = null;
    tabVideoTvView.setOnClickListener(null);
    tabVideoTvView = null;
    titleSearchFlView.setOnClickListener(null);
    titleSearchFlView = null;
  }
}
