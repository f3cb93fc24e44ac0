/*
 * Connects the text-style fragment's many widget fields to views under a root view, and wires
 * fourteen of those views to three fragment handlers. Clicks on the four style image buttons and
 * on the add and edit underline views go to onSentenceStyleClick. Checked-state changes on the
 * five title tabs go to onTitleCheckChange, and those on the left, center and right alignment
 * buttons go to onAlignHoriCheckChange. The constructor performs every lookup in one pass and
 * keeps each view that has a listener in its own field. unbind must be called once; it clears the
 * fragment fields and removes those listeners through the stored views.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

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

public class BookTextStyleFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses it as its once-only guard.
   */
  private BookTextStyleFragment target;

  /**
   * Views that carry a listener are kept here instead of being looked up again, so unbind can
   * detach the listeners. Some of them, such as the three alignment buttons and the title
   * underline and edit underline views, are never stored on the fragment at all.
   */
  private View underlineStyleView;
  private View italicStyleView;
  private View hollowStyleView;
  private View boldStyleView;
  private View titleFontView;
  private View titleFontSizeView;
  private View titleFontAlignView;
  private View titleBookstyleView;
  private View alignLeftView;
  private View alignCenterView;
  private View alignRightView;
  private View titleUnderlineView;
  private View editUnderlineView;
  private View underlineEmptyView;

  /**
   * Every lookup is required: a missing id or a view of the wrong class throws here, so the layout
   * must contain all thirty-one views this constructor finds.
   */
  public BookTextStyleFragment_ViewBinding(final BookTextStyleFragment target, View source) {
    this.target = target;

    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.textstyle_hori_scroll, "field 'horizontalScrollView'", HorizontalScrollView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.substyle_underline, "field 'btnUnderline' and method 'onSentenceStyleClick'");
    target.btnUnderline = Utils.castView(view, R.id.substyle_underline, "field 'btnUnderline'", ImageView.class);
    underlineStyleView = view;
    // The four ImageView style buttons all share onSentenceStyleClick, which must dispatch on the
    // clicked view. The debouncing listener drops a click that arrives before the previous click
    // has finished dispatching.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.substyle_italic, "field 'btnItalic' and method 'onSentenceStyleClick'");
    target.btnItalic = Utils.castView(view, R.id.substyle_italic, "field 'btnItalic'", ImageView.class);
    italicStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.substyle_hollow, "field 'btnHollow' and method 'onSentenceStyleClick'");
    target.btnHollow = Utils.castView(view, R.id.substyle_hollow, "field 'btnHollow'", ImageView.class);
    hollowStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.substyle_bold, "field 'btnBold' and method 'onSentenceStyleClick'");
    target.btnBold = Utils.castView(view, R.id.substyle_bold, "field 'btnBold'", ImageView.class);
    boldStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_title_font, "field 'titleFont' and method 'onTitleCheckChange'");
    target.titleFont = Utils.castView(view, R.id.textstyle_title_font, "field 'titleFont'", AppCompatRadioButton.class);
    // The cast that follows requires a CompoundButton, and castView above has already checked for
    // AppCompatRadioButton, which is one. The listener fires on both checking and unchecking and
    // passes the new state as the boolean, so onTitleCheckChange sees every transition, not only
    // selections.
    titleFontView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_title_fontsize, "field 'titleFontSize' and method 'onTitleCheckChange'");
    target.titleFontSize = Utils.castView(view, R.id.textstyle_title_fontsize, "field 'titleFontSize'", AppCompatRadioButton.class);
    titleFontSizeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_title_style, "field 'titleFontAlign' and method 'onTitleCheckChange'");
    target.titleFontAlign = Utils.castView(view, R.id.textstyle_title_style, "field 'titleFontAlign'", AppCompatRadioButton.class);
    titleFontAlignView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_title_bookstyle, "field 'titleBookstyle' and method 'onTitleCheckChange'");
    target.titleBookstyle = Utils.castView(view, R.id.textstyle_title_bookstyle, "field 'titleBookstyle'", AppCompatRadioButton.class);
    titleBookstyleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    // No listener is attached to these containers and controls, so they need no stored view field
    // and no detach step in unbind.
    target.lineSpaceContainer = Utils.findRequiredViewAsType(source, R.id.textstyle_line_space_container, "field 'lineSpaceContainer'", LinearLayout.class);
    target.containerFont = Utils.findRequiredViewAsType(source, R.id.textstyle_font_container, "field 'containerFont'", ConstraintLayout.class);
    target.containerFontSize = Utils.findRequiredViewAsType(source, R.id.textstyle_textsize_container, "field 'containerFontSize'", ConstraintLayout.class);
    target.containerFontStyle = Utils.findRequiredViewAsType(source, R.id.textstyle_style_container, "field 'containerFontStyle'", HorizontalScrollView.class);
    target.containerBookstyle = Utils.findRequiredViewAsType(source, R.id.book_textstyle_container, "field 'containerBookstyle'", ConstraintLayout.class);
    target.containerUnderline = Utils.findRequiredViewAsType(source, R.id.textstyle_underline_container, "field 'containerUnderline'", ConstraintLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.substyle_recycler, "field 'recyclerView'", RecyclerView.class);
    // The add-underline text view also routes to onSentenceStyleClick, so that handler serves six
    // views in total, including the edit-underline view bound near the end.
    view = Utils.findRequiredView(source, R.id.btn_add_underline, "field 'underlineEmpty' and method 'onSentenceStyleClick'");
    target.underlineEmpty = Utils.castView(view, R.id.btn_add_underline, "field 'underlineEmpty'", AppCompatTextView.class);
    underlineEmptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    target.underlineEnableContainer = Utils.findRequiredViewAsType(source, R.id.anim_underline_enable_container, "field 'underlineEnableContainer'", NestedScrollView.class);
    target.underlineTimeRanger = Utils.findRequiredViewAsType(source, R.id.anim_underline_time_ranger, "field 'underlineTimeRanger'", RangeSeekBar.class);
    target.underlineTimeHintStart = Utils.findRequiredViewAsType(source, R.id.anim_underline_time_hint_start, "field 'underlineTimeHintStart'", TextView.class);
    target.underlineTimeHintEnd = Utils.findRequiredViewAsType(source, R.id.anim_underline_time_hint_end, "field 'underlineTimeHintEnd'", TextView.class);
    target.underlineColorRecycler = Utils.findRequiredViewAsType(source, R.id.anim_underline_color_recycler, "field 'underlineColorRecycler'", RecyclerView.class);
    target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.substyle_ranger, "field 'rangeSeekBar'", RangeSeekBar.class);
    target.letterSpaceSeekbar = Utils.findRequiredViewAsType(source, R.id.letter_space_range, "field 'letterSpaceSeekbar'", RangeSeekBar.class);
    target.lineSpaceSeekbar = Utils.findRequiredViewAsType(source, R.id.book_textstyle_linespace_seekbar, "field 'lineSpaceSeekbar'", SeekBar.class);
    target.alignHorizRadioGroup = Utils.findRequiredViewAsType(source, R.id.book_textstyle_align_group, "field 'alignHorizRadioGroup'", RadioGroup.class);
    // The three alignment buttons are found only for their listeners, and no fragment field
    // receives them. Their only type check is the CompoundButton cast, which throws
    // ClassCastException if the layout holds a different view type at these ids.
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
    // The title underline tab joins the four other title tabs on onTitleCheckChange, making five
    // views for that handler.
    view = Utils.findRequiredView(source, R.id.textstyle_title_underline, "method 'onTitleCheckChange'");
    titleUnderlineView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_underline, "method 'onSentenceStyleClick'");
    editUnderlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BookTextStyleFragment target = this.target;
    // Calling unbind again throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets the fragment outlive its views without keeping references to
    // them.
    target.horizontalScrollView = null;
    target.btnUnderline = null;
    target.btnItalic = null;
    target.btnHollow = null;
    target.btnBold = null;
    target.titleFont = null;
    target.titleFontSize = null;
    target.titleFontAlign = null;
    target.titleBookstyle = null;
    target.lineSpaceContainer = null;
    target.containerFont = null;
    target.containerFontSize = null;
    target.containerFontStyle = null;
    target.containerBookstyle = null;
    target.containerUnderline = null;
    target.recyclerView = null;
    target.underlineEmpty = null;
    target.underlineEnableContainer = null;
    target.underlineTimeRanger = null;
    target.underlineTimeHintStart = null;
    target.underlineTimeHintEnd = null;
    target.underlineColorRecycler = null;
    target.rangeSeekBar = null;
    target.letterSpaceSeekbar = null;
    target.lineSpaceSeekbar = null;
    target.alignHorizRadioGroup = null;

    // Each stored view is detached with the same kind of listener it was given: setOnClickListener
    // for the debounced clicks and setOnCheckedChangeListener for the compound buttons. The casts
    // rely on the constructor having already cast these same views to CompoundButton.
    underlineStyleView.setOnClickListener(null);
    underlineStyleView = null;
    italicStyleView.setOnClickListener(null);
    italicStyleView = null;
    hollowStyleView.setOnClickListener(null);
    hollowStyleView = null;
    boldStyleView.setOnClickListener(null);
    boldStyleView = null;
    ((CompoundButton) titleFontView).setOnCheckedChangeListener(null);
    titleFontView = null;
    ((CompoundButton) titleFontSizeView).setOnCheckedChangeListener(null);
    titleFontSizeView = null;
    ((CompoundButton) titleFontAlignView).setOnCheckedChangeListener(null);
    titleFontAlignView = null;
    ((CompoundButton) titleBookstyleView).setOnCheckedChangeListener(null);
    titleBookstyleView = null;
    underlineEmptyView.setOnClickListener(null);
    underlineEmptyView = null;
    ((CompoundButton) alignLeftView).setOnCheckedChangeListener(null);
    alignLeftView = null;
    ((CompoundButton) alignCenterView).setOnCheckedChangeListener(null);
    alignCenterView = null;
    ((CompoundButton) alignRightView).setOnCheckedChangeListener(null);
    alignRightView = null;
    ((CompoundButton) titleUnderlineView).setOnCheckedChangeListener(null);
    titleUnderlineView = null;
    editUnderlineView.setOnClickListener(null);
    editUnderlineView = null;
  }
}
