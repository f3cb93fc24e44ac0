/*
 * Looks up the views of a MattingPreviewActivity under a root view, stores them in the activity's
 * fields and routes their clicks and switch changes to the activity's handlers. The constructor
 * does all binding at once, and each listener-carrying view is also kept in a field of this class.
 * unbind() reverses the work: it clears the activity's fields and removes every listener it set.
 * Call unbind() at most once, since a second call throws.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.google.android.exoplayer2.ui.PlayerView;

public class MattingPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind(); null marks that the bindings have already been cleared.
   */
  private MattingPreviewActivity target;

  /**
   * Each of these view fields keeps a view that was given a listener, so unbind() can detach that
   * listener later.
   */
  private View view2131230876;

  private View view2131231478;

  private View view2131232347;

  private View view2131231504;

  private View view2131230776;

  public MattingPreviewActivity_ViewBinding(MattingPreviewActivity target) {
    // Searches the whole window decor view, so the activity's layout must already be in the
    // window, or the required-view lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public MattingPreviewActivity_ViewBinding(final MattingPreviewActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing under source or the view has another type; the quoted text only
    // names the field in that error.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.video, "field 'video' and method 'onClick'");
    target.video = Utils.castView(view, R.id.video, "field 'video'", PlayerView.class);
    view2131231478 = view;
    // The debouncing listener drops a rapid repeat click instead of forwarding it to onClick a
    // second time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.playstate, "field 'playstate' and method 'onClick'");
    target.playstate = Utils.castView(view, R.id.playstate, "field 'playstate'", AppCompatImageView.class);
    view2131231504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The switch uses a checked-change listener, so onSwitchChange gets the new state, and it also
    // fires when the state is set from code.
    view = Utils.findRequiredView(source, R.id.bg_switch, "field 'aSwitch' and method 'onSwitchChange'");
    target.aSwitch = Utils.castView(view, R.id.bg_switch, "field 'aSwitch'", Switch.class);
    view2131232347 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSwitchChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.done, "field 'btnDone' and method 'onClick'");
    target.btnDone = Utils.castView(view, R.id.done, "field 'btnDone'", AppCompatTextView.class);
    view2131230876 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back view has a handler but no field, so unbind() only detaches its listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131230776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MattingPreviewActivity target = this.target;
    // A second unbind() fails here before anything else is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.video = null;
    target.playstate = null;
    target.aSwitch = null;
    target.btnDone = null;

    // Removing the listeners stops the views from calling into an activity whose fields are now
    // null.
    view2131231478.setOnClickListener(null);
    view2131231478 = null;
    view2131231504.setOnClickListener(null);
    view2131231504 = null;
    ((CompoundButton) view2131232347).setOnCheckedChangeListener(null);
    view2131232347 = null;
    view2131230876.setOnClickListener(null);
    view2131230876 = null;
    view2131230776.setOnClickListener(null);
    view2131230776 = null;
  }
}
