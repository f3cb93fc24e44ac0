/*
 * Butter Knife binding for ChatMoneyFragment: the constructor finds each view in the inflated
 * layout, casts it to the field's type and assigns it, then wires both tab labels to onClick.
 * unbind() nulls every field and detaches the two click listeners, which is why the fragment
 * checks its views for null before using them.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ChatMoneyFragment_ViewBinding implements Unbinder {
  private ChatMoneyFragment target;

  /**
   * The two clickable views are kept only so unbind() can remove their listeners.
   */
  private View transferAccountsTvView;

  private View gatheringTvView;

  public ChatMoneyFragment_ViewBinding(final ChatMoneyFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view has the wrong type; the string names
    // the field in that error.
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'etMoney'", EditText.class);
    target.etDes = Utils.findRequiredViewAsType(source, R.id.et_des, "field 'etDes'", EditText.class);
    view = Utils.findRequiredView(source, R.id.transfer_accounts_tv, "field 'mTransferAccountsTv' and method 'onClick'");
    target.mTransferAccountsTv = Utils.castView(view, R.id.transfer_accounts_tv, "field 'mTransferAccountsTv'", AppCompatTextView.class);
    transferAccountsTvView = view;
    // The debouncing listener ignores further clicks until its re-enable is posted to the main
    // thread, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gathering_tv, "field 'mGatheringTv' and method 'onClick'");
    target.mGatheringTv = Utils.castView(view, R.id.gathering_tv, "field 'mGatheringTv'", AppCompatTextView.class);
    gatheringTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTransferAccountsLl = Utils.findRequiredViewAsType(source, R.id.transfer_accounts_ll, "field 'mTransferAccountsLl'", LinearLayout.class);
    target.mGatheringRv = Utils.findRequiredViewAsType(source, R.id.gathering_rv, "field 'mGatheringRv'", RecyclerView.class);
    target.mGatheringRl = Utils.findRequiredViewAsType(source, R.id.gathering_rl, "field 'mGatheringRl'", RelativeLayout.class);
    target.mGatheringNoDataTv = Utils.findRequiredViewAsType(source, R.id.gathering_no_data_tv, "field 'mGatheringNoDataTv'", AppCompatTextView.class);
    target.mMoneyLl = Utils.findRequiredViewAsType(source, R.id.money_ll, "field 'mMoneyLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChatMoneyFragment target = this.target;
    // A second unbind() throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDes = null;
    target.etMoney = null;
    target.etDes = null;
    target.mTransferAccountsTv = null;
    target.mGatheringTv = null;
    target.mTransferAccountsLl = null;
    target.mGatheringRv = null;
    target.mGatheringRl = null;
    target.mGatheringNoDataTv = null;
    target.mMoneyLl = null;

    transferAccountsTvView.setOnClickListener(null);
    transferAccountsTvView = null;
    gatheringTvView.setOnClickListener(null);
    gatheringTvView = null;
  }
}
