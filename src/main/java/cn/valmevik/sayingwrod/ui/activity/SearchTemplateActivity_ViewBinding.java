/*
 * Connects the activity's layout to its fields and click handler. The constructor looks up each
 * required view by id, stores it in the matching field of the target, and routes three clickable
 * views to the target's onClick. Those three views are also kept here so unbind can detach their
 * listeners and null every bound field when the activity no longer needs them.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.zhy.view.flowlayout.TagFlowLayout;

public class SearchTemplateActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private SearchTemplateActivity target;

  private View view7f080916;

  private View view7f080250;

  private View view7f080915;

  /**
   * Uses the window's decor view as root, so the activity's content view must already be set when
   * this runs.
   */
  public SearchTemplateActivity_ViewBinding(SearchTemplateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchTemplateActivity_ViewBinding(final SearchTemplateActivity target, View source) {
    this.target = target;

    View view;
    target.hotList = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'hotList'", TagFlowLayout.class);
    target.hotTitle = Utils.findRequiredViewAsType(source, R.id.search_template_hot_title, "field 'hotTitle'", AppCompatTextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.search_template_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.templateList = Utils.findRequiredViewAsType(source, R.id.search_template_list, "field 'templateList'", RecyclerView.class);
    target.templateInput = Utils.findRequiredViewAsType(source, R.id.search_template_input, "field 'templateInput'", AppCompatAutoCompleteTextView.class);
    // The clear button is needed both as a field and as a click source, so it is looked up once
    // and then cast for the field.
    view = Utils.findRequiredView(source, R.id.search_template_clear_input, "field 'clear' and method 'onClick'");
    target.clear = Utils.castView(view, R.id.search_template_clear_input, "field 'clear'", AppCompatImageView.class);
    view7f080916 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before forwarding to the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvSearchHistory = Utils.findRequiredViewAsType(source, R.id.rv_search_history, "field 'rvSearchHistory'", RecyclerView.class);
    target.layoutHistory = Utils.findRequiredViewAsType(source, R.id.layout_history, "field 'layoutHistory'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_toggle_history, "field 'btnToggleHistory' and method 'onClick'");
    target.btnToggleHistory = Utils.castView(view, R.id.btn_toggle_history, "field 'btnToggleHistory'", TextView.class);
    view7f080250 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The cancel view is not stored on the activity; it is only wired to onClick.
    view = Utils.findRequiredView(source, R.id.search_template_cancel, "method 'onClick'");
    view7f080915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchTemplateActivity target = this.target;
    // Calling unbind twice fails here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hotList = null;
    target.hotTitle = null;
    target.refreshLayout = null;
    target.templateList = null;
    target.templateInput = null;
    target.clear = null;
    target.rvSearchHistory = null;
    target.layoutHistory = null;
    target.btnToggleHistory = null;

    // Listeners are removed so the detached views no longer point back at the activity.
    view7f080916.setOnClickListener(null);
    view7f080916 = null;
    view7f080250.setOnClickListener(null);
    view7f080250 = null;
    view7f080915.setOnClickListener(null);
    view7f080915 = null;
  }
}
