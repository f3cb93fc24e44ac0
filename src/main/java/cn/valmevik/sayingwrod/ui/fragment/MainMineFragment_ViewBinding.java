/*
 * Looks up the mine screen's views and stores them in MainMineFragment's fields, and sends clicks
 * from five views (copy icon, VIP button, settings icon, user row, more-drafts text) to the
 * fragment's one onClick method. onClick receives the clicked view, so it can tell these sources
 * apart. Each clickable view is also kept in a field of this binder, because unbind needs it to
 * remove the listener; the settings icon, user row and more-drafts text are held only here. unbind
 * clears the fragment fields, then the listeners, and throws on a second call.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.ObserveNestedScrollView;

public class MainMineFragment_ViewBinding implements Unbinder {
  private MainMineFragment target;

  /**
   * Held only so unbind can detach the listener from this view; the same holds for the four view
   * fields below.
   */
  private View ivCopyView;

  private View btnVipView;

  private View ivSettingView;

  private View clUserView;

  private View tvMoreDraftView;

  public MainMineFragment_ViewBinding(final MainMineFragment target, View source) {
    this.target = target;

    target.mRvDraft = Utils.findRequiredViewAsType(source, R.id.rv_draft, "field 'mRvDraft'", RecyclerView.class);
    target.ivUserProtrait = Utils.findRequiredViewAsType(source, R.id.iv_user_protrait, "field 'ivUserProtrait'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    target.tvID = Utils.findRequiredViewAsType(source, R.id.tv_ID, "field 'tvID'", TextView.class);
    // One local is reused for every view that gets a listener; each value is copied into its own
    // binder field before the local is overwritten.
    View view;
    // The description names both the field and the click method, so a missing view reports both
    // uses.
    view = Utils.findRequiredView(source, R.id.iv_copy, "field 'ivCopy' and method 'onClick'");
    // castView checks the type of the view already found instead of searching the layout a second
    // time.
    target.ivCopy = Utils.castView(view, R.id.iv_copy, "field 'ivCopy'", ImageView.class);
    ivCopyView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not call
    // onClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures target, so the view keeps a reference to the fragment
        // until unbind removes the listener.
        target.onClick(p0);
      }
    });
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.rvFunction = Utils.findRequiredViewAsType(source, R.id.rv_function, "field 'rvFunction'", RecyclerView.class);
    target.tvVipTitle = Utils.findRequiredViewAsType(source, R.id.tv_vip_title, "field 'tvVipTitle'", TextView.class);
    target.tvVipDes = Utils.findRequiredViewAsType(source, R.id.tv_vip_des, "field 'tvVipDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_vip, "field 'btnVip' and method 'onClick'");
    target.btnVip = Utils.castView(view, R.id.btn_vip, "field 'btnVip'", Button.class);
    btnVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only presence is checked here; no type cast is applied to rlVip.
    target.rlVip = Utils.findRequiredView(source, R.id.rl_vip, "field 'rlVip'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ObserveNestedScrollView.class);
    // No fragment field exists for the settings icon; only its click handler is wired.
    view = Utils.findRequiredView(source, R.id.iv_setting, "method 'onClick'");
    ivSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_user, "method 'onClick'");
    clUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_draft, "method 'onClick'");
    tvMoreDraftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainMineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvDraft = null;
    target.ivUserProtrait = null;
    target.tvUserName = null;
    target.ivVip = null;
    target.tvID = null;
    target.ivCopy = null;
    target.ivArrow = null;
    target.rvFunction = null;
    target.tvVipTitle = null;
    target.tvVipDes = null;
    target.btnVip = null;
    target.rlVip = null;
    target.scrollView = null;

    // Listeners are removed after the fields are cleared so the views no longer hold the fragment
    // through the captured target; these fields are non-null whenever target was non-null, because
    // the constructor always assigns all five.
    ivCopyView.setOnClickListener(null);
    ivCopyView = null;
    btnVipView.setOnClickListener(null);
    btnVipView = null;
    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
    clUserView.setOnClickListener(null);
    clUserView = null;
    tvMoreDraftView.setOnClickListener(null);
    tvMoreDraftView = null;
  }
}
