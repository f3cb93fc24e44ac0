/*
 * Connects FragmentSelectStartPoint's four view fields and its title click to the inflated layout,
 * and undoes this in unbind. Each lookup is a required one that fails at once if the id is missing
 * or has the wrong type.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.ObserveRecycler;

public class FragmentSelectStartPoint_ViewBinding implements Unbinder {
  private FragmentSelectStartPoint target;

  /**
   * Keeps the title view so unbind can detach its click listener.
   */
  private View view7f080b27;

  public FragmentSelectStartPoint_ViewBinding(final FragmentSelectStartPoint target,
      View source) {
    this.target = target;

    View view;
    target.duration = Utils.findRequiredViewAsType(source, R.id.select_startpoint_totalduration, "field 'duration'", AppCompatTextView.class);
    target.selectStart = Utils.findRequiredViewAsType(source, R.id.select_startpoint_currentstart, "field 'selectStart'", AppCompatTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.select_startpoint_recycler, "field 'recyclerView'", ObserveRecycler.class);
    target.mask = Utils.findRequiredViewAsType(source, R.id.mask2, "field 'mask'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.title, "method 'onclick'");
    view7f080b27 = view;
    // The debouncing listener drops rapid repeat clicks before they reach onclick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentSelectStartPoint target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields is what the fragment's null checks in delayed callbacks guard against.
    target.duration = null;
    target.selectStart = null;
    target.recyclerView = null;
    target.mask = null;

    view7f080b27.setOnClickListener(null);
    view7f080b27 = null;
  }
}
