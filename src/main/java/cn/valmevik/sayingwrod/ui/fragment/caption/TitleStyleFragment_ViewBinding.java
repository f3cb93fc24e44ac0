/*
 * Binds the four view fields of TitleStyleFragment by id from the inflated layout, each lookup
 * requiring that view to exist with the given type, and unbind sets them back to null. Clearing
 * target marks the binding as spent, so a second unbind throws IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class TitleStyleFragment_ViewBinding implements Unbinder {
  private TitleStyleFragment target;

  public TitleStyleFragment_ViewBinding(TitleStyleFragment target, View source) {
    this.target = target;

    target.rcStroke = Utils.findRequiredViewAsType(source, R.id.rc_Stroke, "field 'rcStroke'", RecyclerView.class);
    target.rcStrokeColor = Utils.findRequiredViewAsType(source, R.id.rc_Stroke_color, "field 'rcStrokeColor'", RecyclerView.class);
    target.rcProjectionColor = Utils.findRequiredViewAsType(source, R.id.rc_projection_color, "field 'rcProjectionColor'", RecyclerView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TitleStyleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcStroke = null;
    target.rcStrokeColor = null;
    target.rcProjectionColor = null;
    target.llTitle = null;
  }
}
