/*
 * Connects QaSearchActivity's annotated fields to views found under a root view, and sends clicks
 * on four views to the activity's onClick. The clickable views are kept in fields so unbind can
 * detach their listeners. unbind sets every bound field back to null and may run only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.zhy.view.flowlayout.TagFlowLayout;

public class QaSearchActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the "already cleared" flag.
   */
  private QaSearchActivity target;

  /**
   * Kept only so unbind can remove the click listeners; the activity fields hold the same views
   * when they are bound.
   */
  private View btnOpenAllHistoryClick;
  private View emptyLayoutClick;
  private View btnBackClick;
  private View btnInputClearClick;

  /**
   * Uses the window's decor view as the root, so every required view must exist in the activity's
   * content.
   */
  public QaSearchActivity_ViewBinding(QaSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QaSearchActivity_ViewBinding(final QaSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has the wrong type, and the
    // quoted text names the field in that error.
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchInput'", AppCompatEditText.class);
    target.hotRecycler = Utils.findRequiredViewAsType(source, R.id.hot_recycler, "field 'hotRecycler'", TagFlowLayout.class);
    // This view is both a field and a click source, so it is looked up once and then cast, instead
    // of using findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.btn_open_all_history, "field 'btnOpenAllHistory' and method 'onClick'");
    target.btnOpenAllHistory = Utils.castView(view, R.id.btn_open_all_history, "field 'btnOpenAllHistory'", TextView.class);
    btnOpenAllHistoryClick = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the previous
    // one's re-enable has run on the main thread, which filters rapid double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.hintHistory = Utils.findRequiredViewAsType(source, R.id.hint_search_history, "field 'hintHistory'", TextView.class);
    target.hintHot = Utils.findRequiredViewAsType(source, R.id.hint_search_hot, "field 'hintHot'", TextView.class);
    target.hitoryDivider = Utils.findRequiredView(source, R.id.history_divider, "field 'hitoryDivider'");
    view = Utils.findRequiredView(source, R.id.empty_ll, "field 'emptyLayout' and method 'onClick'");
    target.emptyLayout = Utils.castView(view, R.id.empty_ll, "field 'emptyLayout'", ConstraintLayout.class);
    emptyLayoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.historyRecycler = Utils.findRequiredViewAsType(source, R.id.history_recycler, "field 'historyRecycler'", RecyclerView.class);
    target.resultRecycler = Utils.findRequiredViewAsType(source, R.id.result_recycler, "field 'resultRecycler'", RecyclerView.class);
    // The back and clear buttons only get listeners and have no field in the activity.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_input_clear, "method 'onClick'");
    btnInputClearClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QaSearchActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchInput = null;
    target.hotRecycler = null;
    target.btnOpenAllHistory = null;
    target.hintHistory = null;
    target.hintHot = null;
    target.hitoryDivider = null;
    target.emptyLayout = null;
    target.emptyText = null;
    target.historyRecycler = null;
    target.resultRecycler = null;

    // Clearing the listeners drops the anonymous classes that hold a reference to the activity.
    btnOpenAllHistoryClick.setOnClickListener(null);
    btnOpenAllHistoryClick = null;
    emptyLayoutClick.setOnClickListener(null);
    emptyLayoutClick = null;
    btnBackClick.setOnClickListener(null);
    btnBackClick = null;
    btnInputClearClick.setOnClickListener(null);
    btnInputClearClick = null;
  }
}
