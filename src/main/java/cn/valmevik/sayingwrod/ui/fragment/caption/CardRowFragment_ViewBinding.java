/*
 * Connects a CardRowFragment to its inflated layout and later tears that connection down. The
 * constructor looks up a wheel, five speed text views and a speed group, and stores them in the
 * fragment's fields. It attaches a debounced click listener to each of the five speed views and to
 * three buttons that get no field. All eight listeners forward to the fragment's single
 * onViewClicked, passing the clicked view. unbind may be called only once; afterwards the
 * fragment's view fields are null and none of the eight listeners remain.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.pickerview.WheelView;

public class CardRowFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private CardRowFragment target;

  /**
   * This and the following view fields keep each clicked view only so that unbind can detach its
   * listener; the fragment never sees them.
   */
  private View view7f0809a3;

  private View view7f0809a0;

  private View view7f08099f;

  private View view7f08099c;

  private View view7f0809a2;

  private View view7f080200;

  private View view7f0801dc;

  private View view7f0801ec;

  public CardRowFragment_ViewBinding(final CardRowFragment target, View source) {
    this.target = target;

    // These are required lookups. If the layout lacks the id, or the view has another type,
    // binding fails here rather than leaving a null field to fail later.
    target.wheelView = Utils.findRequiredViewAsType(source, R.id.rv_row, "field 'wheelView'", WheelView.class);
    View view;
    // The view is looked up once and then both stored in the field and given the listener, so the
    // two always refer to the same widget.
    view = Utils.findRequiredView(source, R.id.speed_very_slow, "field 'speedVerySlow' and method 'onViewClicked'");
    target.speedVerySlow = Utils.castView(view, R.id.speed_very_slow, "field 'speedVerySlow'", AppCompatTextView.class);
    view7f0809a3 = view;
    // The debounced listener filters rapid repeated taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_slow, "field 'speedSlow' and method 'onViewClicked'");
    target.speedSlow = Utils.castView(view, R.id.speed_slow, "field 'speedSlow'", AppCompatTextView.class);
    view7f0809a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_normal, "field 'speedNormal' and method 'onViewClicked'");
    target.speedNormal = Utils.castView(view, R.id.speed_normal, "field 'speedNormal'", AppCompatTextView.class);
    view7f08099f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_fast, "field 'speedFast' and method 'onViewClicked'");
    target.speedFast = Utils.castView(view, R.id.speed_fast, "field 'speedFast'", AppCompatTextView.class);
    view7f08099c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_very_fast, "field 'speedVeryFast' and method 'onViewClicked'");
    target.speedVeryFast = Utils.castView(view, R.id.speed_very_fast, "field 'speedVeryFast'", AppCompatTextView.class);
    view7f0809a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.speedGroup = Utils.findRequiredViewAsType(source, R.id.speed_group, "field 'speedGroup'", LinearLayout.class);
    // These three buttons only receive a click listener. The fragment holds no field for them, so
    // its handling of them rests entirely on the view passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.bt_previous, "method 'onViewClicked'");
    view7f080200 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_card_point, "method 'onViewClicked'");
    view7f0801dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_delete, "method 'onViewClicked'");
    view7f0801ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CardRowFragment target = this.target;
    // Guards against a double unbind: the target is cleared just below, so a second call throws
    // instead of working on views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets it drop its references to the destroyed view hierarchy.
    target.wheelView = null;
    target.speedVerySlow = null;
    target.speedSlow = null;
    target.speedNormal = null;
    target.speedFast = null;
    target.speedVeryFast = null;
    target.speedGroup = null;

    // Each anonymous listener captures the fragment, so the listeners are removed before the view
    // references are dropped. Otherwise a view that outlives the fragment would keep the fragment
    // reachable.
    view7f0809a3.setOnClickListener(null);
    view7f0809a3 = null;
    view7f0809a0.setOnClickListener(null);
    view7f0809a0 = null;
    view7f08099f.setOnClickListener(null);
    view7f08099f = null;
    view7f08099c.setOnClickListener(null);
    view7f08099c = null;
    view7f0809a2.setOnClickListener(null);
    view7f0809a2 = null;
    view7f080200.setOnClickListener(null);
    view7f080200 = null;
    view7f0801dc.setOnClickListener(null);
    view7f0801dc = null;
    view7f0801ec.setOnClickListener(null);
    view7f0801ec = null;
  }
}
