/*
 * Binds InputSubLineDialog's annotated view fields and click handling to a root view. The
 * constructor looks up each required view in source, assigns the typed fields, and attaches a
 * DebouncingOnClickListener, which drops rapid repeat taps and forwards to target.onClick. Each
 * clickable view is also kept in its own field so that unbind can detach its listener. unbind
 * nulls the dialog's view fields and these references, and a second call throws
 * IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class InputSubLineDialog_ViewBinding implements Unbinder {
  private InputSubLineDialog target;

  private View view7f080101;

  private View view7f0802d8;

  private View view7f080105;

  private View view7f080102;

  private View view7f080103;

  private View view7f08038f;

  private View view7f0802a8;

  /**
   * findRequiredView fails when an id is missing from source, so the layout must contain the
   * recycler and all seven clickable views.
   */
  public InputSubLineDialog_ViewBinding(final InputSubLineDialog target, View source) {
    this.target = target;

    View view;
    // The recycler is bound only as a field and gets no click listener.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.add_subline_recycler, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_subline_done, "field 'done' and method 'onClick'");
    target.done = Utils.castView(view, R.id.add_subline_done, "field 'done'", ImageView.class);
    view7f080101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.copy_lot, "field 'copyLot' and method 'onClick'");
    target.copyLot = Utils.castView(view, R.id.copy_lot, "field 'copyLot'", AppCompatTextView.class);
    view7f0802d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_subline_splite_into_two, "field 'splitIntoTwo' and method 'onClick'");
    target.splitIntoTwo = Utils.castView(view, R.id.add_subline_splite_into_two, "field 'splitIntoTwo'", AppCompatTextView.class);
    view7f080105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_subline_merge_into_last, "field 'mergeIntoLast' and method 'onClick'");
    target.mergeIntoLast = Utils.castView(view, R.id.add_subline_merge_into_last, "field 'mergeIntoLast'", AppCompatTextView.class);
    view7f080102 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_subline_merge_into_next, "field 'mergeIntoNext' and method 'onClick'");
    target.mergeIntoNext = Utils.castView(view, R.id.add_subline_merge_into_next, "field 'mergeIntoNext'", AppCompatTextView.class);
    view7f080103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Export and clear have no field in the dialog; only their listeners are set, and each view is
    // kept here so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.export_lot, "method 'onClick'");
    view7f08038f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear, "method 'onClick'");
    view7f0802a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulling target first makes any repeated call hit the exception. Removing each listener stops
   * those views from holding a reference to the dialog.
   */
  @Override
  public void unbind() {
    InputSubLineDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.done = null;
    target.copyLot = null;
    target.splitIntoTwo = null;
    target.mergeIntoLast = null;
    target.mergeIntoNext = null;

    view7f080101.setOnClickListener(null);
    view7f080101 = null;
    view7f0802d8.setOnClickListener(null);
    view7f0802d8 = null;
    view7f080105.setOnClickListener(null);
    view7f080105 = null;
    view7f080102.setOnClickListener(null);
    view7f080102 = null;
    view7f080103.setOnClickListener(null);
    view7f080103 = null;
    view7f08038f.setOnClickListener(null);
    view7f08038f = null;
    view7f0802a8.setOnClickListener(null);
    view7f0802a8 = null;
  }
}
