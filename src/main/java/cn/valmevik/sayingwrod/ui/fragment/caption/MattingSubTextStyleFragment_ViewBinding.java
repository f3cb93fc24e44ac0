/*
 * Wires the views of an inflated text-style panel into a MattingSubTextStyleFragment and later
 * detaches them. The constructor looks up each view by id inside source and stores it in the
 * fragment's field. Where a view needs one, it also attaches a listener that forwards clicks or
 * check changes to a fragment handler. Four image buttons share onSentenceStyleClick, and the
 * radio buttons share onAlignCheckChange, onTitleCheckChange, onAlignHoriCheckChange or
 * onAlignVertCheckChange according to their group. The private View fields keep every view that
 * carries a listener so unbind can remove it, and unbind may run once, after which the fragment's
 * view fields are null.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.jaygoo.widget.RangeSeekBar;

public class MattingSubTextStyleFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the views; unbind sets it to null and uses that null as the marker that
   * bindings are already cleared.
   */
  private MattingSubTextStyleFragment target;

  /**
   * Each view that carries a listener is kept here, because unbind has to reach it again to remove
   * that listener.
   */
  private View underlineView;
  private View italicView;
  private View hollowView;
  private View boldView;
  private View singlelineView;
  private View verticallineView;
  private View titleFontView;
  private View titleFontSizeView;
  private View titleStyleView;
  private View titleAlignView;
  private View titleMaskView;
  private View alignLeftView;
  private View alignCenterView;
  private View alignRightView;
  private View alignVerticalTopView;
  private View alignVerticalCenterView;
  private View alignVerticalBottomView;

  /**
   * target must be the fragment whose layout produced source. findRequiredView throws
   * IllegalStateException, quoting the description string, when the id is absent, and castView
   * throws when the view has another type. A layout change that drops or retypes one of these
   * views therefore fails here rather than at first use. The anonymous listeners capture target,
   * which is why the parameter is final.
   */
  public MattingSubTextStyleFragment_ViewBinding(final MattingSubTextStyleFragment target,
      View source) {
    this.target = target;

    // Reused for every lookup that also needs a listener; each block assigns it before use.
    View view;
    view = Utils.findRequiredView(source, R.id.substyle_underline, "field 'btnUnderline' and method 'onSentenceStyleClick'");
    target.btnUnderline = Utils.castView(view, R.id.substyle_underline, "field 'btnUnderline'", ImageView.class);
    underlineView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, so a fast double tap calls onSentenceStyleClick once. All four style buttons
    // share that handler, which must tell them apart by the view passed as p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.substyle_italic, "field 'btnItalic' and method 'onSentenceStyleClick'");
    target.btnItalic = Utils.castView(view, R.id.substyle_italic, "field 'btnItalic'", ImageView.class);
    italicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.substyle_hollow, "field 'btnHollow' and method 'onSentenceStyleClick'");
    target.btnHollow = Utils.castView(view, R.id.substyle_hollow, "field 'btnHollow'", ImageView.class);
    hollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.substyle_bold, "field 'btnBold' and method 'onSentenceStyleClick'");
    target.btnBold = Utils.castView(view, R.id.substyle_bold, "field 'btnBold'", ImageView.class);
    boldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    // Views that need a fragment field but no listener are looked up and cast in one call.
    target.containerFont = Utils.findRequiredViewAsType(source, R.id.textstyle_font_container, "field 'containerFont'", ConstraintLayout.class);
    target.containerFontSize = Utils.findRequiredViewAsType(source, R.id.textstyle_textsize_container, "field 'containerFontSize'", ConstraintLayout.class);
    target.containerFontStyle = Utils.findRequiredViewAsType(source, R.id.textstyle_style_container, "field 'containerFontStyle'", HorizontalScrollView.class);
    target.containerFontAlign = Utils.findRequiredViewAsType(source, R.id.textstyle_align_container, "field 'containerFontAlign'", LinearLayout.class);
    target.containerMask = Utils.findRequiredViewAsType(source, R.id.textstyle_mask_container, "field 'containerMask'", ConstraintLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.substyle_recycler, "field 'recyclerView'", RecyclerView.class);
    target.maskRecyclerView = Utils.findRequiredViewAsType(source, R.id.substyle_mask_recycler, "field 'maskRecyclerView'", RecyclerView.class);
    // Single-line and vertical-line options share onAlignCheckChange. An OnCheckedChangeListener
    // fires on unchecking as well as checking, so handlers must read p1 and not assume the button
    // was selected.
    view = Utils.findRequiredView(source, R.id.textstyle_singleline, "field 'layoutSingleline' and method 'onAlignCheckChange'");
    target.layoutSingleline = Utils.castView(view, R.id.textstyle_singleline, "field 'layoutSingleline'", RadioButton.class);
    singlelineView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_verticalline, "field 'layoutVerticalline' and method 'onAlignCheckChange'");
    target.layoutVerticalline = Utils.castView(view, R.id.textstyle_verticalline, "field 'layoutVerticalline'", RadioButton.class);
    verticallineView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignCheckChange(p0, p1);
      }
    });
    // The radio groups and seek bars get fields only, so the fragment reads or sets their state
    // itself rather than through listeners bound here.
    target.alignHorizRadioGroup = Utils.findRequiredViewAsType(source, R.id.textstyle_align_horiz_container, "field 'alignHorizRadioGroup'", RadioGroup.class);
    target.alignVerticalRadioGroup = Utils.findRequiredViewAsType(source, R.id.textstyle_align_vertical_container, "field 'alignVerticalRadioGroup'", RadioGroup.class);
    target.titleRadio = Utils.findRequiredViewAsType(source, R.id.textstyle_title_radiogroup, "field 'titleRadio'", RadioGroup.class);
    target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.substyle_ranger, "field 'rangeSeekBar'", RangeSeekBar.class);
    target.letterSpaceSeekbar = Utils.findRequiredViewAsType(source, R.id.letter_space_range, "field 'letterSpaceSeekbar'", RangeSeekBar.class);
    // The five title options get no fragment field, only a listener, so the reference stored below
    // is the only way unbind can reach them.
    view = Utils.findRequiredView(source, R.id.textstyle_title_font, "method 'onTitleCheckChange'");
    titleFontView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // All five title options route to onTitleCheckChange with the toggled button as p0. If
        // they share a radio group, moving the selection from the font option to the font-size
        // option calls it twice: once with the font button and false, once with the font-size
        // button and true.
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_title_fontsize, "method 'onTitleCheckChange'");
    titleFontSizeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_title_style, "method 'onTitleCheckChange'");
    titleStyleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_title_align, "method 'onTitleCheckChange'");
    titleAlignView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_title_mask, "method 'onTitleCheckChange'");
    titleMaskView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    // The three horizontal alignment options all route to onAlignHoriCheckChange, which
    // distinguishes them by p0.
    view = Utils.findRequiredView(source, R.id.textstyle_align_left, "method 'onAlignHoriCheckChange'");
    alignLeftView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignHoriCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_align_center, "method 'onAlignHoriCheckChange'");
    alignCenterView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignHoriCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_align_right, "method 'onAlignHoriCheckChange'");
    alignRightView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignHoriCheckChange(p0, p1);
      }
    });
    // The three vertical alignment options all route to onAlignVertCheckChange, which
    // distinguishes them by p0.
    view = Utils.findRequiredView(source, R.id.textstyle_align_vertical_top, "method 'onAlignVertCheckChange'");
    alignVerticalTopView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignVertCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_align_vertical_center, "method 'onAlignVertCheckChange'");
    alignVerticalCenterView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignVertCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_align_vertical_bottom, "method 'onAlignVertCheckChange'");
    alignVerticalBottomView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignVertCheckChange(p0, p1);
      }
    });
  }

  /**
   * Copies target to a local and nulls the field before clearing anything, so a second call throws
   * IllegalStateException instead of clearing twice. The fields below are only non-null because
   * the constructor completed, so unbind must follow a successful constructor.
   */
  @Override
  public void unbind() {
    MattingSubTextStyleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields leaves it holding no views once its view hierarchy is gone.
    target.btnUnderline = null;
    target.btnItalic = null;
    target.btnHollow = null;
    target.btnBold = null;
    target.containerFont = null;
    target.containerFontSize = null;
    target.containerFontStyle = null;
    target.containerFontAlign = null;
    target.containerMask = null;
    target.recyclerView = null;
    target.maskRecyclerView = null;
    target.layoutSingleline = null;
    target.layoutVerticalline = null;
    target.alignHorizRadioGroup = null;
    target.alignVerticalRadioGroup = null;
    target.titleRadio = null;
    target.rangeSeekBar = null;
    target.letterSpaceSeekbar = null;

    // Each anonymous listener holds target, so removing the listeners stops these views from
    // keeping the fragment reachable; each view field is then nulled as well.
    underlineView.setOnClickListener(null);
    underlineView = null;
    italicView.setOnClickListener(null);
    italicView = null;
    hollowView.setOnClickListener(null);
    hollowView = null;
    boldView.setOnClickListener(null);
    boldView = null;
    ((CompoundButton) singlelineView).setOnCheckedChangeListener(null);
    singlelineView = null;
    ((CompoundButton) verticallineView).setOnCheckedChangeListener(null);
    verticallineView = null;
    ((CompoundButton) titleFontView).setOnCheckedChangeListener(null);
    titleFontView = null;
    ((CompoundButton) titleFontSizeView).setOnCheckedChangeListener(null);
    titleFontSizeView = null;
    ((CompoundButton) titleStyleView).setOnCheckedChangeListener(null);
    titleStyleView = null;
    ((CompoundButton) titleAlignView).setOnCheckedChangeListener(null);
    titleAlignView = null;
    ((CompoundButton) titleMaskView).setOnCheckedChangeListener(null);
    titleMaskView = null;
    ((CompoundButton) alignLeftView).setOnCheckedChangeListener(null);
    alignLeftView = null;
    ((CompoundButton) alignCenterView).setOnCheckedChangeListener(null);
    alignCenterView = null;
    ((CompoundButton) alignRightView).setOnCheckedChangeListener(null);
    alignRightView = null;
    ((CompoundButton) alignVerticalTopView).setOnCheckedChangeListener(null);
    alignVerticalTopView = null;
    ((CompoundButton) alignVerticalCenterView).setOnCheckedChangeListener(null);
    alignVerticalCenterView = null;
    ((CompoundButton) alignVerticalBottomView).setOnCheckedChangeListener(null);
    alignVerticalBottomView = null;
  }
}
