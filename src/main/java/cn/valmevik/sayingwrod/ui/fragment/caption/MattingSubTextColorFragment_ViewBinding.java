/*
 * Connects MattingSubTextColorFragment to its inflated layout. The constructor looks up each
 * required view by id and stores it in the fragment's matching field, then gives the seven tab
 * radio buttons a checked-change listener that calls onTitleCheckChange. Those seven views are
 * also kept in this object's own fields so that unbind can later remove the listeners. unbind
 * clears the fragment's fields and the listeners, and it can run only once.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class MattingSubTextColorFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. Set to null by unbind, which is how a second unbind call is detected.
   */
  private MattingSubTextColorFragment target;

  /**
   * Kept only so unbind can remove this button's listener after the fragment's field is cleared.
   */
  private View view7f080ae5;

  private View view7f080adf;

  private View view7f080ae2;

  private View view7f080ae4;

  private View view7f080ae3;

  private View view7f080ade;

  private View view7f080add;

  public MattingSubTextColorFragment_ViewBinding(final MattingSubTextColorFragment target,
      View source) {
    this.target = target;

    // Reused for each radio button: it holds the found view while the view is cast, stored and
    // given its listener.
    View view;
    // findRequiredViewAsType fails if the id is missing from source or the view has a different
    // type. The string names the field in that error.
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.textstyle_hori_scroll, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.strokeRangeLL = Utils.findRequiredViewAsType(source, R.id.subtextcolor_stroke_ll, "field 'strokeRangeLL'", LinearLayout.class);
    target.strokeRanger = Utils.findRequiredViewAsType(source, R.id.subtextcolor_stroke_ranger, "field 'strokeRanger'", AppCompatSeekBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.subtextcolor_recycler, "field 'recyclerView'", RecyclerView.class);
    target.alphaRanger = Utils.findRequiredViewAsType(source, R.id.subtextcolor_alpha_ranger, "field 'alphaRanger'", AppCompatSeekBar.class);
    target.alphaLL = Utils.findRequiredViewAsType(source, R.id.subtextcolor_alpha_ll, "field 'alphaLL'", LinearLayout.class);
    target.alphaRangerHint = Utils.findRequiredViewAsType(source, R.id.subtextcolor_alpha_ranger_hint, "field 'alphaRangerHint'", AppCompatTextView.class);
    // Text tab: stored as btnText, kept in view7f080ae5, and every checked change, checked or
    // unchecked, goes to onTitleCheckChange.
    view = Utils.findRequiredView(source, R.id.textcolor_title_text, "field 'btnText' and method 'onTitleCheckChange'");
    target.btnText = Utils.castView(view, R.id.textcolor_title_text, "field 'btnText'", RadioButton.class);
    view7f080ae5 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    // Colourful tab, kept in view7f080adf and handled the same way as the text tab.
    view = Utils.findRequiredView(source, R.id.textcolor_title_colorful, "field 'btnColorful' and method 'onTitleCheckChange'");
    target.btnColorful = Utils.castView(view, R.id.textcolor_title_colorful, "field 'btnColorful'", RadioButton.class);
    view7f080adf = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    // Gradient tab, kept in view7f080ae2.
    view = Utils.findRequiredView(source, R.id.textcolor_title_gradient, "field 'btnGradient' and method 'onTitleCheckChange'");
    target.btnGradient = Utils.castView(view, R.id.textcolor_title_gradient, "field 'btnGradient'", RadioButton.class);
    view7f080ae2 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    // Stroke tab, kept in view7f080ae4.
    view = Utils.findRequiredView(source, R.id.textcolor_title_stroke, "field 'btnStroke' and method 'onTitleCheckChange'");
    target.btnStroke = Utils.castView(view, R.id.textcolor_title_stroke, "field 'btnStroke'", RadioButton.class);
    view7f080ae4 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    // Shadow tab, kept in view7f080ae3.
    view = Utils.findRequiredView(source, R.id.textcolor_title_shadow, "field 'btnShadow' and method 'onTitleCheckChange'");
    target.btnShadow = Utils.castView(view, R.id.textcolor_title_shadow, "field 'btnShadow'", RadioButton.class);
    view7f080ae3 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    // Background tab, kept in view7f080ade.
    view = Utils.findRequiredView(source, R.id.textcolor_title_bg, "field 'btnBg' and method 'onTitleCheckChange'");
    target.btnBg = Utils.castView(view, R.id.textcolor_title_bg, "field 'btnBg'", RadioButton.class);
    view7f080ade = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    // Alpha tab, kept in view7f080add.
    view = Utils.findRequiredView(source, R.id.textcolor_title_alpha, "field 'btnAlpha' and method 'onTitleCheckChange'");
    target.btnAlpha = Utils.castView(view, R.id.textcolor_title_alpha, "field 'btnAlpha'", RadioButton.class);
    view7f080add = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    MattingSubTextColorFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views so that the fragment reference is dropped even if a later step
    // fails.
    this.target = null;

    // Drops the fragment's view references so the fragment no longer holds them.
    target.horizontalScrollView = null;
    target.strokeRangeLL = null;
    target.strokeRanger = null;
    target.recyclerView = null;
    target.alphaRanger = null;
    target.alphaLL = null;
    target.alphaRangerHint = null;
    target.btnText = null;
    target.btnColorful = null;
    target.btnGradient = null;
    target.btnStroke = null;
    target.btnShadow = null;
    target.btnBg = null;
    target.btnAlpha = null;

    ((CompoundButton) view7f080ae5).setOnCheckedChangeListener(null);
    // Each listener is removed before its reference is cleared, so the buttons no longer call back
    // into the fragment.
    view7f080ae5 = null;
    ((CompoundButton) view7f080adf).setOnCheckedChangeListener(null);
    view7f080adf = null;
    ((CompoundButton) view7f080ae2).setOnCheckedChangeListener(null);
    view7f080ae2 = null;
    ((CompoundButton) view7f080ae4).setOnCheckedChangeListener(null);
    view7f080ae4 = null;
    ((CompoundButton) view7f080ae3).setOnCheckedChangeListener(null);
    view7f080ae3 = null;
    ((CompoundButton) view7f080ade).setOnCheckedChangeListener(null);
    view7f080ade = null;
    ((CompoundButton) view7f080add).setOnCheckedChangeListener(null);
    view7f080add = null;
  }
}
