/*
 * Wires a SubTextColorFragment to its inflated layout. The constructor looks up each required view
 * by id and stores it in the fragment's fields. It hooks every title radio button's checked-change
 * event to onTitleCheckChange and copies preview strings from resources into the fragment. The
 * nine title buttons are also kept in this object's own fields so unbind can detach their
 * listeners later. unbind reverses the constructor: it nulls the fragment's view fields, removes
 * the listeners and drops its own references; it works once per binding, and a second call throws
 * IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.res.Resources;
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

public class SubTextColorFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the bindings; unbind sets it to null, which also marks the bindings as
   * cleared.
   */
  private SubTextColorFragment target;

  /**
   * Held only so unbind can clear the checked-change listener set on this button; the other
   * title*View fields serve the same purpose for their own buttons.
   */
  private View titleDazzlingView;

  private View titleTextView;

  private View titleFluorView;

  private View titleColorfulView;

  private View titleGradientView;

  private View titleStrokeView;

  private View titleShadowView;

  private View titleBgView;

  private View titleAlphaView;

  /**
   * The source view must contain every id used here with a matching widget type; the required-view
   * lookups throw an exception whose message uses the quoted description string, so layout changes
   * must keep these ids and types.
   */
  public SubTextColorFragment_ViewBinding(final SubTextColorFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds the view and checks its class, so a layout element of
    // another type is rejected here rather than failing later at a cast.
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.textstyle_hori_scroll, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.strokeRangeLL = Utils.findRequiredViewAsType(source, R.id.subtextcolor_stroke_ll, "field 'strokeRangeLL'", LinearLayout.class);
    target.strokeRanger = Utils.findRequiredViewAsType(source, R.id.subtextcolor_stroke_ranger, "field 'strokeRanger'", AppCompatSeekBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.subtextcolor_recycler, "field 'recyclerView'", RecyclerView.class);
    target.alphaRanger = Utils.findRequiredViewAsType(source, R.id.subtextcolor_alpha_ranger, "field 'alphaRanger'", AppCompatSeekBar.class);
    target.alphaLL = Utils.findRequiredViewAsType(source, R.id.subtextcolor_alpha_ll, "field 'alphaLL'", LinearLayout.class);
    target.alphaRangerHint = Utils.findRequiredViewAsType(source, R.id.subtextcolor_alpha_ranger_hint, "field 'alphaRangerHint'", AppCompatTextView.class);
    // Bound as a plain View with findRequiredView, so only its presence is checked, not its type.
    target.gradientColorLayout = Utils.findRequiredView(source, R.id.gradient_color_layout, "field 'gradientColorLayout'");
    target.gradientTypeRecycler = Utils.findRequiredViewAsType(source, R.id.gradient_type_recycler, "field 'gradientTypeRecycler'", RecyclerView.class);
    target.startColorRecycler = Utils.findRequiredViewAsType(source, R.id.gradient_start_color_recycler, "field 'startColorRecycler'", RecyclerView.class);
    target.endColorRecycler = Utils.findRequiredViewAsType(source, R.id.gradient_end_color_recycler, "field 'endColorRecycler'", RecyclerView.class);
    // Reused for each title button below: the view is found once, cast into the fragment field,
    // saved in this object's matching field and given a listener.
    View view;
    // The description names both the field and the method because this one view serves as a bound
    // field and as a listener source.
    view = Utils.findRequiredView(source, R.id.textcolor_title_dazzling, "field 'btnDazzling' and method 'onTitleCheckChange'");
    target.btnDazzling = Utils.castView(view, R.id.textcolor_title_dazzling, "field 'btnDazzling'", RadioButton.class);
    titleDazzlingView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // All nine title buttons forward to this same handler with the button and its new checked
        // state, so onTitleCheckChange must tell them apart by the button passed in.
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textcolor_title_text, "field 'btnText' and method 'onTitleCheckChange'");
    target.btnText = Utils.castView(view, R.id.textcolor_title_text, "field 'btnText'", RadioButton.class);
    titleTextView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textcolor_title_fluor, "field 'btnFluor' and method 'onTitleCheckChange'");
    target.btnFluor = Utils.castView(view, R.id.textcolor_title_fluor, "field 'btnFluor'", RadioButton.class);
    titleFluorView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textcolor_title_colorful, "field 'btnColorful' and method 'onTitleCheckChange'");
    target.btnColorful = Utils.castView(view, R.id.textcolor_title_colorful, "field 'btnColorful'", RadioButton.class);
    titleColorfulView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textcolor_title_gradient, "field 'btnGradient' and method 'onTitleCheckChange'");
    target.btnGradient = Utils.castView(view, R.id.textcolor_title_gradient, "field 'btnGradient'", RadioButton.class);
    titleGradientView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textcolor_title_stroke, "field 'btnStroke' and method 'onTitleCheckChange'");
    target.btnStroke = Utils.castView(view, R.id.textcolor_title_stroke, "field 'btnStroke'", RadioButton.class);
    titleStrokeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textcolor_title_shadow, "field 'btnShadow' and method 'onTitleCheckChange'");
    target.btnShadow = Utils.castView(view, R.id.textcolor_title_shadow, "field 'btnShadow'", RadioButton.class);
    titleShadowView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textcolor_title_bg, "field 'btnBg' and method 'onTitleCheckChange'");
    target.btnBg = Utils.castView(view, R.id.textcolor_title_bg, "field 'btnBg'", RadioButton.class);
    titleBgView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    // Last title button; adding another needs the same four steps here plus a saved-view field and
    // matching listener and field clearing in unbind.
    view = Utils.findRequiredView(source, R.id.textcolor_title_alpha, "field 'btnAlpha' and method 'onTitleCheckChange'");
    target.btnAlpha = Utils.castView(view, R.id.textcolor_title_alpha, "field 'btnAlpha'", RadioButton.class);
    titleAlphaView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });

    // Strings are read through the source view's context, so they follow its current
    // configuration; each is copied once at binding time and not refreshed while bound.
    Resources res = source.getContext().getResources();
    target.strText = res.getString(R.string.preview_oneshot_text);
    target.strTextTemplate = res.getString(R.string.preview_oneshot_text_template);
    target.strTextColorful = res.getString(R.string.preview_oneshot_text_colorful);
    target.strTextGradual = res.getString(R.string.preview_oneshot_text_gradual);
    target.strTextGradualHoriz = res.getString(R.string.preview_oneshot_text_gradual_horiz);
    target.strStroke = res.getString(R.string.preview_oneshot_stroke);
    target.strShadow = res.getString(R.string.preview_oneshot_shadow);
    target.strBg = res.getString(R.string.preview_oneshot_bg);
    target.strAlpha = res.getString(R.string.preview_oneshot_alpha);
  }

  @Override
  public void unbind() {
    // The local copy lets this.target be cleared first while the fragment's fields stay reachable
    // for nulling below.
    SubTextColorFragment target = this.target;
    // After a first unbind target is null, so a repeated call throws here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields stops it from holding the old view hierarchy; any code
    // reading them after unbind sees null.
    target.horizontalScrollView = null;
    target.strokeRangeLL = null;
    target.strokeRanger = null;
    target.recyclerView = null;
    target.alphaRanger = null;
    target.alphaLL = null;
    target.alphaRangerHint = null;
    target.gradientColorLayout = null;
    target.gradientTypeRecycler = null;
    target.startColorRecycler = null;
    target.endColorRecycler = null;
    target.btnDazzling = null;
    target.btnText = null;
    target.btnFluor = null;
    target.btnColorful = null;
    target.btnGradient = null;
    target.btnStroke = null;
    target.btnShadow = null;
    target.btnBg = null;
    target.btnAlpha = null;

    ((CompoundButton) titleDazzlingView).setOnCheckedChangeListener(null);
    // Each listener is removed on the line above before its saved view is dropped, so the button
    // no longer calls into the fragment even if the view outlives this binding.
    titleDazzlingView = null;
    ((CompoundButton) titleTextView).setOnCheckedChangeListener(null);
    titleTextView = null;
    ((CompoundButton) titleFluorView).setOnCheckedChangeListener(null);
    titleFluorView = null;
    ((CompoundButton) titleColorfulView).setOnCheckedChangeListener(null);
    titleColorfulView = null;
    ((CompoundButton) titleGradientView).setOnCheckedChangeListener(null);
    titleGradientView = null;
    ((CompoundButton) titleStrokeView).setOnCheckedChangeListener(null);
    titleStrokeView = null;
    ((CompoundButton) titleShadowView).setOnCheckedChangeListener(null);
    titleShadowView = null;
    ((CompoundButton) titleBgView).setOnCheckedChangeListener(null);
    titleBgView = null;
    ((CompoundButton) titleAlphaView).setOnCheckedChangeListener(null);
    titleAlphaView = null;
  }
}
