/*
 * Connects a SubTextStyleFragment to its inflated layout. The constructor finds every required
 * view under the given root by id, stores most of them in the fragment's fields, and attaches
 * click and checked-change listeners that forward to five fragment handler methods. Views that
 * carry a listener are also kept in this object's own fields, because unbind needs them to detach
 * those listeners after the fragment's view fields are nulled. The fragment is held in target from
 * construction until unbind. Unbind clears everything and may run only once per binding; a second
 * call throws.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.jaygoo.widget.RangeSeekBar;

/**
 * As an Unbinder, the whole binding is released through one unbind call. One instance serves one
 * inflated view hierarchy and cannot be rebound.
 */
public class SubTextStyleFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views. It is set in the constructor and set to null by unbind,
   * where a null value is what marks the binding as already cleared.
   */
  private SubTextStyleFragment target;

  /**
   * Each view field below holds one view that got a listener in the constructor, 25 in all, so
   * unbind can remove that listener. For 18 of them the fragment also has a field on the same
   * view; the six alignment buttons and the edit-underline button are held only here.
   */
  private View viewSubstyleUnderline;

  private View viewSubstyleItalic;

  private View viewSubstyleHollow;

  private View viewSubstyleBold;

  /**
   * Start of the eight title buttons, all forwarding checked changes to onTitleCheckChange.
   */
  private View viewTitleFont;

  private View viewTitleUnderline;

  private View viewTitleScroll;

  private View viewTitleFontSize;

  private View viewTitleStyle;

  private View viewTitleAlign;

  private View viewTitleIndicator;

  private View viewTitleMask;

  private View viewAddUnderline;

  /**
   * Line-layout buttons, forwarding checked changes to onAlignCheckChange.
   */
  private View viewSingleline;

  private View viewDoubleline;

  private View viewVerticalline;

  private View viewMultiFocusFirst;

  private View viewMultiFocusMiddle;

  /**
   * Horizontal alignment buttons forward to onAlignHoriCheckChange; the three vertical ones that
   * follow forward to onAlignVertCheckChange.
   */
  private View viewAlignLeft;

  private View viewAlignCenter;

  private View viewAlignRight;

  private View viewAlignVerticalTop;

  private View viewAlignVerticalCenter;

  private View viewAlignVerticalBottom;

  private View viewEditUnderline;

  /**
   * Performs the whole binding in one pass, with source as the root the ids are searched under.
   * findRequiredView and findRequiredViewAsType throw an IllegalStateException naming the field or
   * method from the description string when an id is absent, and castView throws when the view has
   * another type. So a layout missing any of these ids fails construction instead of leaving a
   * null field, though fields assigned before the failure stay set.
   */
  public SubTextStyleFragment_ViewBinding(final SubTextStyleFragment target, View source) {
    // Stored first so a later unbind finds the fragment; the parameter is final because every
    // anonymous listener below captures it.
    this.target = target;

    // Only looked up and stored, with no listener, so it needs no binding field and unbind just
    // nulls the fragment field.
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.textstyle_hori_scroll, "field 'horizontalScrollView'", HorizontalScrollView.class);
    // Scratch variable reused for every view that gets a listener, so each block copies it into
    // its own field before the next lookup overwrites it.
    View view;
    // Each listener block looks the view up once, then casts it, stores it on the fragment,
    // remembers it here and attaches the listener. The description names both field and method
    // because this one view serves both.
    view = Utils.findRequiredView(source, R.id.substyle_underline, "field 'btnUnderline' and method 'onSentenceStyleClick'");
    target.btnUnderline = Utils.castView(view, R.id.substyle_underline, "field 'btnUnderline'", ImageView.class);
    viewSubstyleUnderline = view;
    // DebouncingOnClickListener calls doClick only while its shared enabled flag is set, then
    // clears that flag until a reset posted to the main thread runs. A quick double tap, even
    // across two of these buttons, therefore reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Eight different views share onSentenceStyleClick, and the clicked view passed in is the
        // only thing that tells them apart in the handler.
        target.onSentenceStyleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.substyle_italic, "field 'btnItalic' and method 'onSentenceStyleClick'");
    target.btnItalic = Utils.castView(view, R.id.substyle_italic, "field 'btnItalic'", ImageView.class);
    viewSubstyleItalic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.substyle_hollow, "field 'btnHollow' and method 'onSentenceStyleClick'");
    target.btnHollow = Utils.castView(view, R.id.substyle_hollow, "field 'btnHollow'", ImageView.class);
    viewSubstyleHollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.substyle_bold, "field 'btnBold' and method 'onSentenceStyleClick'");
    target.btnBold = Utils.castView(view, R.id.substyle_bold, "field 'btnBold'", ImageView.class);
    viewSubstyleBold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    // Title buttons are cast to AppCompatRadioButton, so a view of another type fails here, before
    // the CompoundButton cast on the listener line.
    view = Utils.findRequiredView(source, R.id.textstyle_title_font, "field 'titleFont' and method 'onTitleCheckChange'");
    target.titleFont = Utils.castView(view, R.id.textstyle_title_font, "field 'titleFont'", AppCompatRadioButton.class);
    viewTitleFont = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // CompoundButton calls this on every state change, including being unchecked (p1 false) and
      // setChecked calls made from code. Moving the check from one button to another in a
      // RadioGroup therefore calls the handler twice, once for each button.
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_title_underline, "field 'titleUnderline' and method 'onTitleCheckChange'");
    target.titleUnderline = Utils.castView(view, R.id.textstyle_title_underline, "field 'titleUnderline'", AppCompatRadioButton.class);
    viewTitleUnderline = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_title_scroll, "field 'titleScroll' and method 'onTitleCheckChange'");
    target.titleScroll = Utils.castView(view, R.id.textstyle_title_scroll, "field 'titleScroll'", AppCompatRadioButton.class);
    viewTitleScroll = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_title_fontsize, "field 'titleFontSize' and method 'onTitleCheckChange'");
    target.titleFontSize = Utils.castView(view, R.id.textstyle_title_fontsize, "field 'titleFontSize'", AppCompatRadioButton.class);
    viewTitleFontSize = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_title_style, "field 'titleFontStyle' and method 'onTitleCheckChange'");
    target.titleFontStyle = Utils.castView(view, R.id.textstyle_title_style, "field 'titleFontStyle'", AppCompatRadioButton.class);
    viewTitleStyle = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_title_align, "field 'titleFontAlign' and method 'onTitleCheckChange'");
    target.titleFontAlign = Utils.castView(view, R.id.textstyle_title_align, "field 'titleFontAlign'", AppCompatRadioButton.class);
    viewTitleAlign = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_title_indicator, "field 'titleIndicator' and method 'onTitleCheckChange'");
    target.titleIndicator = Utils.castView(view, R.id.textstyle_title_indicator, "field 'titleIndicator'", AppCompatRadioButton.class);
    viewTitleIndicator = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_title_mask, "field 'titleMask' and method 'onTitleCheckChange'");
    target.titleMask = Utils.castView(view, R.id.textstyle_title_mask, "field 'titleMask'", AppCompatRadioButton.class);
    viewTitleMask = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    // Bound without a listener: only stored on the fragment, so unbind nulls the field and has
    // nothing to detach.
    target.lineSpaceContainer = Utils.findRequiredViewAsType(source, R.id.textstyle_line_space_container, "field 'lineSpaceContainer'", LinearLayout.class);
    target.underlineContainer = Utils.findRequiredViewAsType(source, R.id.textstyle_underline_container, "field 'underlineContainer'", ConstraintLayout.class);
    // btn_add_underline is a text view, not an image, yet it goes through the same
    // onSentenceStyleClick handler as the style image buttons.
    view = Utils.findRequiredView(source, R.id.btn_add_underline, "field 'underlineEmpty' and method 'onSentenceStyleClick'");
    target.underlineEmpty = Utils.castView(view, R.id.btn_add_underline, "field 'underlineEmpty'", AppCompatTextView.class);
    viewAddUnderline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    // Underline setting views are stored in a row. None gets a listener here, so any seek or item
    // callbacks on them must be set by the fragment.
    target.underlineEnableContainer = Utils.findRequiredViewAsType(source, R.id.anim_underline_enable_container, "field 'underlineEnableContainer'", NestedScrollView.class);
    // RangeSeekBar comes from the com.jaygoo.widget library; this binding only casts and stores
    // it.
    target.underlineTimeRanger = Utils.findRequiredViewAsType(source, R.id.anim_underline_time_ranger, "field 'underlineTimeRanger'", RangeSeekBar.class);
    target.underlineTimeHintStart = Utils.findRequiredViewAsType(source, R.id.anim_underline_time_hint_start, "field 'underlineTimeHintStart'", TextView.class);
    target.underlineTimeHintEnd = Utils.findRequiredViewAsType(source, R.id.anim_underline_time_hint_end, "field 'underlineTimeHintEnd'", TextView.class);
    target.underlineColorRecycler = Utils.findRequiredViewAsType(source, R.id.anim_underline_color_recycler, "field 'underlineColorRecycler'", RecyclerView.class);
    target.alignScrollContainer = Utils.findRequiredViewAsType(source, R.id.textstyle_scroll_container, "field 'alignScrollContainer'", LinearLayout.class);
    target.containerFont = Utils.findRequiredViewAsType(source, R.id.textstyle_font_container, "field 'containerFont'", ConstraintLayout.class);
    target.containerFontSize = Utils.findRequiredViewAsType(source, R.id.textstyle_textsize_container, "field 'containerFontSize'", ConstraintLayout.class);
    target.containerFontStyle = Utils.findRequiredViewAsType(source, R.id.textstyle_style_container, "field 'containerFontStyle'", HorizontalScrollView.class);
    target.containerFontAlign = Utils.findRequiredViewAsType(source, R.id.textstyle_align_container, "field 'containerFontAlign'", LinearLayout.class);
    target.containerMask = Utils.findRequiredViewAsType(source, R.id.textstyle_mask_container, "field 'containerMask'", ConstraintLayout.class);
    target.containerIndicator = Utils.findRequiredViewAsType(source, R.id.textstyle_indicator_container, "field 'containerIndicator'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.substyle_recycler, "field 'recyclerView'", RecyclerView.class);
    target.maskRecyclerView = Utils.findRequiredViewAsType(source, R.id.substyle_mask_recycler, "field 'maskRecyclerView'", RecyclerView.class);
    // Line-layout choices are plain RadioButtons routed to onAlignCheckChange, a handler separate
    // from the title one, so their checked events never reach onTitleCheckChange.
    view = Utils.findRequiredView(source, R.id.textstyle_singleline, "field 'layoutSingleline' and method 'onAlignCheckChange'");
    target.layoutSingleline = Utils.castView(view, R.id.textstyle_singleline, "field 'layoutSingleline'", RadioButton.class);
    viewSingleline = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_doubleline, "field 'layoutDoubleline' and method 'onAlignCheckChange'");
    target.layoutDoubleline = Utils.castView(view, R.id.textstyle_doubleline, "field 'layoutDoubleline'", RadioButton.class);
    viewDoubleline = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_verticalline, "field 'layoutVerticalline' and method 'onAlignCheckChange'");
    target.layoutVerticalline = Utils.castView(view, R.id.textstyle_verticalline, "field 'layoutVerticalline'", RadioButton.class);
    viewVerticalline = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignCheckChange(p0, p1);
      }
    });
    // The two alignment RadioGroups are only stored. The six alignment buttons bound further down
    // get no fragment field at all.
    target.alignHorizRadioGroup = Utils.findRequiredViewAsType(source, R.id.textstyle_align_horiz_container, "field 'alignHorizRadioGroup'", RadioGroup.class);
    target.alignVerticalRadioGroup = Utils.findRequiredViewAsType(source, R.id.textstyle_align_vertical_container, "field 'alignVerticalRadioGroup'", RadioGroup.class);
    target.rangeMultiLine = Utils.findRequiredViewAsType(source, R.id.multi_lines_range, "field 'rangeMultiLine'", RangeSeekBar.class);
    target.rangeLineSpace = Utils.findRequiredViewAsType(source, R.id.multi_linespace_range, "field 'rangeLineSpace'", RangeSeekBar.class);
    target.multiFocusLl = Utils.findRequiredViewAsType(source, R.id.multi_focus_ll, "field 'multiFocusLl'", LinearLayout.class);
    // The two multi-focus image views are click-bound and share onSentenceStyleClick with the
    // style buttons, so the handler distinguishes them by the view it receives.
    view = Utils.findRequiredView(source, R.id.multi_focus_first, "field 'multiFocusTop' and method 'onSentenceStyleClick'");
    target.multiFocusTop = Utils.castView(view, R.id.multi_focus_first, "field 'multiFocusTop'", AppCompatImageView.class);
    viewMultiFocusFirst = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.multi_focus_middle, "field 'multiFocusMiddle' and method 'onSentenceStyleClick'");
    target.multiFocusMiddle = Utils.castView(view, R.id.multi_focus_middle, "field 'multiFocusMiddle'", AppCompatImageView.class);
    viewMultiFocusMiddle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    // titleRadio itself gets no listener; title changes reach the fragment only through the
    // per-button listeners above.
    target.titleRadio = Utils.findRequiredViewAsType(source, R.id.textstyle_title_radiogroup, "field 'titleRadio'", RadioGroup.class);
    target.indicatorCountRanger = Utils.findRequiredViewAsType(source, R.id.indicator_count_range, "field 'indicatorCountRanger'", RangeSeekBar.class);
    target.indicatorSpeedRanger = Utils.findRequiredViewAsType(source, R.id.indicator_speed_range, "field 'indicatorSpeedRanger'", RangeSeekBar.class);
    target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.substyle_ranger, "field 'rangeSeekBar'", RangeSeekBar.class);
    target.letterSpaceSeekbar = Utils.findRequiredViewAsType(source, R.id.letter_space_range, "field 'letterSpaceSeekbar'", RangeSeekBar.class);
    target.indicatorRecycler = Utils.findRequiredViewAsType(source, R.id.substyle_indicator_recycler, "field 'indicatorRecycler'", RecyclerView.class);
    // Bound by listener only: the description names just the method, nothing is assigned on the
    // fragment, and the view is kept solely in viewAlignLeft for unbind. The raw View is cast to
    // CompoundButton without castView, so a view of another type throws ClassCastException rather
    // than the library's descriptive error.
    view = Utils.findRequiredView(source, R.id.textstyle_align_left, "method 'onAlignHoriCheckChange'");
    viewAlignLeft = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignHoriCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_align_center, "method 'onAlignHoriCheckChange'");
    viewAlignCenter = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignHoriCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_align_right, "method 'onAlignHoriCheckChange'");
    viewAlignRight = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignHoriCheckChange(p0, p1);
      }
    });
    // The vertical alignment buttons follow the same listener-only pattern but forward to
    // onAlignVertCheckChange.
    view = Utils.findRequiredView(source, R.id.textstyle_align_vertical_top, "method 'onAlignVertCheckChange'");
    viewAlignVerticalTop = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignVertCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_align_vertical_center, "method 'onAlignVertCheckChange'");
    viewAlignVerticalCenter = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignVertCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_align_vertical_bottom, "method 'onAlignVertCheckChange'");
    viewAlignVerticalBottom = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignVertCheckChange(p0, p1);
      }
    });
    // The edit-underline button is click-only: no fragment field, just the listener and
    // viewEditUnderline.
    view = Utils.findRequiredView(source, R.id.btn_edit_underline, "method 'onSentenceStyleClick'");
    viewEditUnderline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
  }

  /**
   * Clears the fragment's view fields so it stops referencing views of a destroyed hierarchy, then
   * detaches every listener. Each anonymous listener captures target, so without this the views
   * would keep the fragment reachable.
   */
  @Override
  public void unbind() {
    // Read into a local before the field is cleared, so the rest of the method can still reach the
    // fragment.
    SubTextStyleFragment target = this.target;
    // A second call finds target null and throws, so each binding supports exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so even if a later step throws, a repeat call is rejected
    // rather than run again.
    this.target = null;

    // All 46 fragment fields assigned in the constructor are set to null, including the 18 that
    // point at the same views as listener fields here.
    target.horizontalScrollView = null;
    target.btnUnderline = null;
    target.btnItalic = null;
    target.btnHollow = null;
    target.btnBold = null;
    target.titleFont = null;
    target.titleUnderline = null;
    target.titleScroll = null;
    target.titleFontSize = null;
    target.titleFontStyle = null;
    target.titleFontAlign = null;
    target.titleIndicator = null;
    target.titleMask = null;
    target.lineSpaceContainer = null;
    target.underlineContainer = null;
    target.underlineEmpty = null;
    target.underlineEnableContainer = null;
    target.underlineTimeRanger = null;
    target.underlineTimeHintStart = null;
    target.underlineTimeHintEnd = null;
    target.underlineColorRecycler = null;
    target.alignScrollContainer = null;
    target.containerFont = null;
    target.containerFontSize = null;
    target.containerFontStyle = null;
    target.containerFontAlign = null;
    target.containerMask = null;
    target.containerIndicator = null;
    target.recyclerView = null;
    target.maskRecyclerView = null;
    target.layoutSingleline = null;
    target.layoutDoubleline = null;
    target.layoutVerticalline = null;
    target.alignHorizRadioGroup = null;
    target.alignVerticalRadioGroup = null;
    target.rangeMultiLine = null;
    target.rangeLineSpace = null;
    target.multiFocusLl = null;
    target.multiFocusTop = null;
    target.multiFocusMiddle = null;
    target.titleRadio = null;
    target.indicatorCountRanger = null;
    target.indicatorSpeedRanger = null;
    target.rangeSeekBar = null;
    target.letterSpaceSeekbar = null;
    target.indicatorRecycler = null;

    // Listeners are removed in constructor order, each the way it was attached. Click views get
    // setOnClickListener(null), and checkable ones are cast back to CompoundButton for
    // setOnCheckedChangeListener(null). Each binding field is nulled right after its view is
    // released.
    viewSubstyleUnderline.setOnClickListener(null);
    viewSubstyleUnderline = null;
    viewSubstyleItalic.setOnClickListener(null);
    viewSubstyleItalic = null;
    viewSubstyleHollow.setOnClickListener(null);
    viewSubstyleHollow = null;
    viewSubstyleBold.setOnClickListener(null);
    viewSubstyleBold = null;
    ((CompoundButton) viewTitleFont).setOnCheckedChangeListener(null);
    viewTitleFont = null;
    ((CompoundButton) viewTitleUnderline).setOnCheckedChangeListener(null);
    viewTitleUnderline = null;
    ((CompoundButton) viewTitleScroll).setOnCheckedChangeListener(null);
    viewTitleScroll = null;
    ((CompoundButton) viewTitleFontSize).setOnCheckedChangeListener(null);
    viewTitleFontSize = null;
    ((CompoundButton) viewTitleStyle).setOnCheckedChangeListener(null);
    viewTitleStyle = null;
    ((CompoundButton) viewTitleAlign).setOnCheckedChangeListener(null);
    viewTitleAlign = null;
    ((CompoundButton) viewTitleIndicator).setOnCheckedChangeListener(null);
    viewTitleIndicator = null;
    ((CompoundButton) viewTitleMask).setOnCheckedChangeListener(null);
    viewTitleMask = null;
    // btn_add_underline sits among the checkable views but was click-bound, so it is released
    // through setOnClickListener.
    viewAddUnderline.setOnClickListener(null);
    viewAddUnderline = null;
    ((CompoundButton) viewSingleline).setOnCheckedChangeListener(null);
    viewSingleline = null;
    ((CompoundButton) viewDoubleline).setOnCheckedChangeListener(null);
    viewDoubleline = null;
    ((CompoundButton) viewVerticalline).setOnCheckedChangeListener(null);
    viewVerticalline = null;
    // The multi-focus views were click-bound as well and are released the same way.
    viewMultiFocusFirst.setOnClickListener(null);
    viewMultiFocusFirst = null;
    viewMultiFocusMiddle.setOnClickListener(null);
    viewMultiFocusMiddle = null;
    ((CompoundButton) viewAlignLeft).setOnCheckedChangeListener(null);
    viewAlignLeft = null;
    ((CompoundButton) viewAlignCenter).setOnCheckedChangeListener(null);
    viewAlignCenter = null;
    ((CompoundButton) viewAlignRight).setOnCheckedChangeListener(null);
    viewAlignRight = null;
    ((CompoundButton) viewAlignVerticalTop).setOnCheckedChangeListener(null);
    viewAlignVerticalTop = null;
    ((CompoundButton) viewAlignVerticalCenter).setOnCheckedChangeListener(null);
    viewAlignVerticalCenter = null;
    ((CompoundButton) viewAlignVerticalBottom).setOnCheckedChangeListener(null);
    viewAlignVerticalBottom = null;
    // Last listener removed; after this the binding holds no view and no fragment.
    viewEditUnderline.setOnClickListener(null);
    viewEditUnderline = null;
  }
}
