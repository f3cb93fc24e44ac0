/*
 * Binds MattingPickerActivity's folder label, tab indicator and pager, and routes clicks on the
 * folder label and back button to its onClick through debouncing listeners. unbind nulls the
 * fields and detaches both listeners, and throws if called a second time.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MattingPickerActivity_ViewBinding implements Unbinder {

  private MattingPickerActivity target;

  /**
   * Both clickable views are kept only so unbind can remove their listeners.
   */
  private View view7f09003e;
  private View view7f09003c;

  public MattingPickerActivity_ViewBinding(MattingPickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MattingPickerActivity_ViewBinding(final MattingPickerActivity target, View source) {
    this.target = target;

    View view;
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.matting_packer_tablayer, "field 'magicIndicator'", MagicIndicator.class);
    // The folder label is both a field and a click target, so it is looked up once and then cast,
    // rather than searched for twice.
    view = Utils.findRequiredView(source, R.id.matting_picker_forder, "field 'forder' and method 'onClick'");
    target.forder = Utils.castView(view, R.id.matting_picker_forder, "field 'forder'", TextView.class);
    view7f09003e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vp = Utils.findRequiredViewAsType(source, R.id.matting_picker_vp, "field 'vp'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.matting_picker_back, "method 'onClick'");
    view7f09003c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MattingPickerActivity target = this.target;
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magicIndicator = null;
    target.forder = null;
    target.vp = null;

    // Listeners are removed so the views no longer call into the activity.
    view7f09003e.setOnClickListener(null);
    view7f09003e = null;
    view7f09003c.setOnClickListener(null);
    view7f09003c = null;
  }
}
