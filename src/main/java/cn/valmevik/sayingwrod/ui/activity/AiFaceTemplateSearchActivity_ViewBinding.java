/*
 * Connects the search activity's view fields to views found under a root view and sends clicks on
 * the clear, history-toggle and cancel views to target.onClick through debouncing listeners. The
 * one-argument constructor uses the window's decor view as the root. unbind nulls each view field
 * and detaches the three click listeners. It works only once, because a second call throws.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.MaxHeightRecyclerView;

import com.zhy.view.flowlayout.TagFlowLayout;

public class AiFaceTemplateSearchActivity_ViewBinding implements Unbinder {
  private AiFaceTemplateSearchActivity target;

  /**
   * The three clickable views are kept here only so unbind can remove their listeners.
   */
  private View view2131233022;

  private View view2131233018;

  private View view2131233006;

  /**
   * Binding uses the whole window, so every id must exist somewhere in the activity's view tree.
   */
  public AiFaceTemplateSearchActivity_ViewBinding(AiFaceTemplateSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AiFaceTemplateSearchActivity_ViewBinding(final AiFaceTemplateSearchActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookups fail, quoting the field or method description, if the id is missing or the
    // view has the wrong type.
    target.mTemplateInput = Utils.findRequiredViewAsType(source, R.id.search_input_tv, "field 'mTemplateInput'", AppCompatAutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.search_input_clear_iv, "field 'mClearTv' and method 'onClick'");
    target.mClearTv = Utils.castView(view, R.id.search_input_clear_iv, "field 'mClearTv'", AppCompatImageView.class);
    view2131233022 = view;
    // The debouncing listener drops a rapid repeat click before passing the view to onClick, which
    // switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.search_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mTemplateRv = Utils.findRequiredViewAsType(source, R.id.search_template_rv, "field 'mTemplateRv'", RecyclerView.class);
    target.mHistoryLl = Utils.findRequiredViewAsType(source, R.id.search_history_ll, "field 'mHistoryLl'", LinearLayout.class);
    target.mHotLl = Utils.findRequiredViewAsType(source, R.id.search_hot_ll, "field 'mHotLl'", LinearLayout.class);
    target.mHotListTfl = Utils.findRequiredViewAsType(source, R.id.search_hot_flowlayout, "field 'mHotListTfl'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.search_history_toggle_tv, "field 'mHistoryToggleTv' and method 'onClick'");
    target.mHistoryToggleTv = Utils.castView(view, R.id.search_history_toggle_tv, "field 'mHistoryToggleTv'", TextView.class);
    view2131233018 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mHistoryRv = Utils.findRequiredViewAsType(source, R.id.search_history_rv, "field 'mHistoryRv'", MaxHeightRecyclerView.class);
    // The cancel view gets only a click listener, because the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.search_cancel_tv, "method 'onClick'");
    view2131233006 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AiFaceTemplateSearchActivity target = this.target;
    // target doubles as the bound marker, and it is cleared before the fields so any later call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTemplateInput = null;
    target.mClearTv = null;
    target.mRefreshLayout = null;
    target.mTemplateRv = null;
    target.mHistoryLl = null;
    target.mHotLl = null;
    target.mHotListTfl = null;
    target.mHistoryToggleTv = null;
    target.mHistoryRv = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    view2131233022.setOnClickListener(null);
    view2131233022 = null;
    view2131233018.setOnClickListener(null);
    view2131233018 = null;
    view2131233006.setOnClickListener(null);
    view2131233006 = null;
  }
}
