/*
 * Binds DraftActivity's views and its title string from a root view, and later releases them. The
 * two-argument constructor looks up each required view by id and assigns it to the activity's
 * fields. It routes delete-button clicks to the activity's onClick and reads the title from
 * resources. The one-argument constructor uses the window's decor view as the root. unbind may run
 * only once; it clears the fields and detaches the listener.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DraftActivity_ViewBinding implements Unbinder {
  private DraftActivity target;

  /**
   * Holds the button separately so unbind can detach its listener after the activity field is
   * nulled.
   */
  private View draftDeleteBtnView;

  public DraftActivity_ViewBinding(DraftActivity target) {
    // The decor view works as a root only once the content view is set; a required lookup throws
    // if its id is absent.
    this(target, target.getWindow().getDecorView());
  }

  public DraftActivity_ViewBinding(final DraftActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.draft_recycler, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.draft_toolbar, "field 'toolbar'", Toolbar.class);
    target.batchDeleteLayout = Utils.findRequiredView(source, R.id.draft_batch_delete_layout, "field 'batchDeleteLayout'");
    target.allSelectCheckBox = Utils.findRequiredViewAsType(source, R.id.allSelectCheckBox, "field 'allSelectCheckBox'", CheckBox.class);
    View view;
    view = Utils.findRequiredView(source, R.id.draft_delete_btn, "field 'draftDeleteBtn' and method 'onClick'");
    target.draftDeleteBtn = Utils.castView(view, R.id.draft_delete_btn, "field 'draftDeleteBtn'", TextView.class);
    draftDeleteBtnView = view;
    // The debouncing listener drops rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = source.getContext().getResources().getString(R.string.draft_title);
  }

  @Override
  public void unbind() {
    DraftActivity target = this.target;
    // The first call nulls target, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
    target.batchDeleteLayout = null;
    target.allSelectCheckBox = null;
    target.draftDeleteBtn = null;

    // Detaching the listener drops the anonymous class's captured reference to the activity.
    draftDeleteBtnView.setOnClickListener(null);
    draftDeleteBtnView = null;
  }
}
