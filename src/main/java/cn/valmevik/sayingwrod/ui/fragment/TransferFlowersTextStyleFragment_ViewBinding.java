/*
 * Binds the three RangeSeekBar fields of TransferFlowersTextStyleFragment from its inflated
 * layout. Binding fails at once if an id is missing or belongs to another view type. unbind nulls
 * the fields and throws if it is called again.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.jaygoo.widget.RangeSeekBar;

public class TransferFlowersTextStyleFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; it serves as the marker that the bindings have been cleared.
   */
  private TransferFlowersTextStyleFragment target;

  public TransferFlowersTextStyleFragment_ViewBinding(
      TransferFlowersTextStyleFragment target, View source) {
    this.target = target;

    int requiredId;
    // Each lookup checks both that the id is present and that the view is a RangeSeekBar.
    requiredId = R.id.text_style_size_seek_bar;
    target.textSizeSeekBar = Utils.findRequiredViewAsType(source, requiredId, "field \'textSizeSeekBar\'", RangeSeekBar.class);
    requiredId = R.id.pattern_size_seek_bar;
    target.patternSizeSeekBar = Utils.findRequiredViewAsType(source, requiredId, "field \'patternSizeSeekBar\'", RangeSeekBar.class);
    requiredId = R.id.pattern_spacing_seek_bar;
    target.patternSpacingSeekBar = Utils.findRequiredViewAsType(source, requiredId, "field \'patternSpacingSeekBar\'", RangeSeekBar.class);
  }

  @Override
  public void unbind() {
    TransferFlowersTextStyleFragment target = this.target;
    // A repeated unbind call is rejected instead of silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textSizeSeekBar = null;
    target.patternSizeSeekBar = null;
    target.patternSpacingSeekBar = null;
  }
}
