/*
 * Connects MainCreateFragment's view fields to the inflated layout and clears them again. The
 * constructor finds each of the nine views by id in the source view and assigns it to the matching
 * field after a type check; unbind later sets all of those fields to null and forgets the
 * fragment.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.ObserveNestedScrollView;

import com.youth.banner.Banner;

public class MainCreateFragment_ViewBinding implements Unbinder {
  private MainCreateFragment target;

  public MainCreateFragment_ViewBinding(MainCreateFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is of another
    // type, so the layout must contain all nine ids.
    target.ivDefaultBanner = Utils.findRequiredViewAsType(source, R.id.iv_default_banner, "field 'ivDefaultBanner'", ImageView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.mainRecommandItems = Utils.findRequiredViewAsType(source, R.id.main_recommand_items, "field 'mainRecommandItems'", RecyclerView.class);
    target.mainRecommandItems2 = Utils.findRequiredViewAsType(source, R.id.main_recommand_items2, "field 'mainRecommandItems2'", RecyclerView.class);
    target.mainRecommandItems3 = Utils.findRequiredViewAsType(source, R.id.main_recommand_items3, "field 'mainRecommandItems3'", RecyclerView.class);
    target.llAdContainer = Utils.findRequiredViewAsType(source, R.id.ll_ad_container, "field 'llAdContainer'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ObserveNestedScrollView.class);
  }

  @Override
  public void unbind() {
    MainCreateFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDefaultBanner = null;
    target.banner = null;
    target.rvContent = null;
    target.mainRecommandItems = null;
    target.mainRecommandItems2 = null;
    target.mainRecommandItems3 = null;
    target.llAdContainer = null;
    target.refreshLayout = null;
    target.scrollView = null;
  }
}
