/*
 * Binds the views of VideoTextStyleFragment's layout into its fields and routes their events to
 * its handler methods, following ButterKnife's Unbinder contract. The constructor finds each view
 * in source and casts it into the target's field. For interactive views it attaches a listener
 * that forwards to onSentenceStyleClick, onTitleCheckChange or onAlignHoriCheckChange. Views that
 * carry a listener are also kept in private View fields, so unbind can detach those listeners
 * after clearing the target's fields. unbind works once per instance; a second call throws.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.jaygoo.widget.RangeSeekBar;

public class VideoTextStyleFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views and events. It is set in the constructor and set to null by
   * unbind, and unbind uses that null to detect a repeated call.
   */
  private VideoTextStyleFragment target;

  /**
   * Each private View field below holds a view that has a listener attached, kept only so unbind
   * can remove it. The three alignment buttons have no matching fragment field, so these fields
   * are their only references here.
   */
  private View view7f080a3d;

  private View view7f080a38;

  private View view7f080a36;

  private View view7f080a34;

  private View view7f080b0a;

  private View view7f080b0b;

  private View view7f080b10;

  private View view7f080b0d;

  private View view7f080b09;

  private View view7f080af6;

  private View view7f080af3;

  private View view7f080af7;

  /**
   * Every lookup is required. A view missing from source makes Utils throw, with the quoted field
   * or method description in the message, and a view of the wrong class fails the cast the same
   * way. The layout must therefore contain all these ids with these types.
   */
  public VideoTextStyleFragment_ViewBinding(final VideoTextStyleFragment target, View source) {
    this.target = target;

    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.textstyle_hori_scroll, "field 'horizontalScrollView'", HorizontalScrollView.class);
    View view;
    // The four sentence-style buttons all go to the single handler onSentenceStyleClick, which
    // receives the clicked view and must tell the buttons apart itself.
    view = Utils.findRequiredView(source, R.id.substyle_underline, "field 'btnUnderline' and method 'onSentenceStyleClick'");
    target.btnUnderline = Utils.castView(view, R.id.substyle_underline, "field 'btnUnderline'", ImageView.class);
    view7f080a3d = view;
    // DebouncingOnClickListener passes a click to doClick, then ignores further clicks until the
    // main thread re-enables it. A quick double tap therefore reaches onSentenceStyleClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.substyle_italic, "field 'btnItalic' and method 'onSentenceStyleClick'");
    target.btnItalic = Utils.castView(view, R.id.substyle_italic, "field 'btnItalic'", ImageView.class);
    view7f080a38 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.substyle_hollow, "field 'btnHollow' and method 'onSentenceStyleClick'");
    target.btnHollow = Utils.castView(view, R.id.substyle_hollow, "field 'btnHollow'", ImageView.class);
    view7f080a36 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.substyle_bold, "field 'btnBold' and method 'onSentenceStyleClick'");
    target.btnBold = Utils.castView(view, R.id.substyle_bold, "field 'btnBold'", ImageView.class);
    view7f080a34 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSentenceStyleClick(p0);
      }
    });
    // The title radio buttons forward every checked-state change to onTitleCheckChange, both to
    // true and to false. The handler receives the new state as a boolean and must deal with the
    // unchecking calls itself.
    view = Utils.findRequiredView(source, R.id.textstyle_title_font, "field 'titleFont' and method 'onTitleCheckChange'");
    target.titleFont = Utils.castView(view, R.id.textstyle_title_font, "field 'titleFont'", AppCompatRadioButton.class);
    view7f080b0a = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_title_fontsize, "field 'titleFontSize' and method 'onTitleCheckChange'");
    target.titleFontSize = Utils.castView(view, R.id.textstyle_title_fontsize, "field 'titleFontSize'", AppCompatRadioButton.class);
    view7f080b0b = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_title_style, "field 'titleFontAlign' and method 'onTitleCheckChange'");
    target.titleFontAlign = Utils.castView(view, R.id.textstyle_title_style, "field 'titleFontAlign'", AppCompatRadioButton.class);
    view7f080b10 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_title_mask, "field 'titleMask' and method 'onTitleCheckChange'");
    target.titleMask = Utils.castView(view, R.id.textstyle_title_mask, "field 'titleMask'", AppCompatRadioButton.class);
    view7f080b0d = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    // Containers, lists, sliders and the radio group are only assigned here, with no listener; any
    // event handling for them is set up by the fragment.
    target.lineSpaceContainer = Utils.findRequiredViewAsType(source, R.id.textstyle_line_space_container, "field 'lineSpaceContainer'", LinearLayout.class);
    target.containerFont = Utils.findRequiredViewAsType(source, R.id.textstyle_font_container, "field 'containerFont'", ConstraintLayout.class);
    target.containerFontSize = Utils.findRequiredViewAsType(source, R.id.textstyle_textsize_container, "field 'containerFontSize'", ConstraintLayout.class);
    target.containerFontStyle = Utils.findRequiredViewAsType(source, R.id.textstyle_style_container, "field 'containerFontStyle'", HorizontalScrollView.class);
    target.containerMask = Utils.findRequiredViewAsType(source, R.id.textstyle_mask_container, "field 'containerMask'", ConstraintLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.substyle_recycler, "field 'recyclerView'", RecyclerView.class);
    target.maskRecyclerView = Utils.findRequiredViewAsType(source, R.id.substyle_mask_recycler, "field 'maskRecyclerView'", RecyclerView.class);
    target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.substyle_ranger, "field 'rangeSeekBar'", RangeSeekBar.class);
    target.letterSpaceSeekbar = Utils.findRequiredViewAsType(source, R.id.letter_space_range, "field 'letterSpaceSeekbar'", RangeSeekBar.class);
    target.lineSpaceSeekbar = Utils.findRequiredViewAsType(source, R.id.book_textstyle_linespace_seekbar, "field 'lineSpaceSeekbar'", SeekBar.class);
    target.alignHorizRadioGroup = Utils.findRequiredViewAsType(source, R.id.book_textstyle_align_group, "field 'alignHorizRadioGroup'", RadioGroup.class);
    // The book-style title button joins the same onTitleCheckChange handler as the other four
    // title buttons. Binding it after the containers makes no difference, since each lookup is
    // independent and setting a listener does not fire it.
    view = Utils.findRequiredView(source, R.id.textstyle_title_bookstyle, "field 'titleBookstyle' and method 'onTitleCheckChange'");
    target.titleBookstyle = Utils.castView(view, R.id.textstyle_title_bookstyle, "field 'titleBookstyle'", AppCompatRadioButton.class);
    view7f080b09 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    target.containerBookstyle = Utils.findRequiredViewAsType(source, R.id.book_textstyle_container, "field 'containerBookstyle'", ConstraintLayout.class);
    // The three alignment buttons are looked up only to attach a listener and are not stored in
    // the fragment. All three call onAlignHoriCheckChange with the button and its new checked
    // state.
    view = Utils.findRequiredView(source, R.id.textstyle_align_left, "method 'onAlignHoriCheckChange'");
    view7f080af6 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignHoriCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_align_center, "method 'onAlignHoriCheckChange'");
    view7f080af3 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignHoriCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.textstyle_align_right, "method 'onAlignHoriCheckChange'");
    view7f080af7 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAlignHoriCheckChange(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local before nulling the field, so the method can still clear the
    // fragment's fields while marking this binding as spent.
    VideoTextStyleFragment target = this.target;
    // A null target means unbind already ran, so a second call throws IllegalStateException
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields drops its references to the torn-down view hierarchy;
    // fragment code that reads these fields afterwards sees null.
    target.horizontalScrollView = null;
    target.btnUnderline = null;
    target.btnItalic = null;
    target.btnHollow = null;
    target.btnBold = null;
    target.titleFont = null;
    target.titleFontSize = null;
    target.titleFontAlign = null;
    target.titleMask = null;
    target.lineSpaceContainer = null;
    target.containerFont = null;
    target.containerFontSize = null;
    target.containerFontStyle = null;
    target.containerMask = null;
    target.recyclerView = null;
    target.maskRecyclerView = null;
    target.rangeSeekBar = null;
    target.letterSpaceSeekbar = null;
    target.lineSpaceSeekbar = null;
    target.alignHorizRadioGroup = null;
    target.titleBookstyle = null;
    target.containerBookstyle = null;

    // Removing the listeners stops these views from holding the anonymous listeners, each of which
    // references the fragment. The kept fields are nulled too, so this binding no longer
    // references any view.
    view7f080a3d.setOnClickListener(null);
    view7f080a3d = null;
    view7f080a38.setOnClickListener(null);
    view7f080a38 = null;
    view7f080a36.setOnClickListener(null);
    view7f080a36 = null;
    view7f080a34.setOnClickListener(null);
    view7f080a34 = null;
    ((CompoundButton) view7f080b0a).setOnCheckedChangeListener(null);
    view7f080b0a = null;
    ((CompoundButton) view7f080b0b).setOnCheckedChangeListener(null);
    view7f080b0b = null;
    ((CompoundButton) view7f080b10).setOnCheckedChangeListener(null);
    view7f080b10 = null;
    ((CompoundButton) view7f080b0d).setOnCheckedChangeListener(null);
    view7f080b0d = null;
    ((CompoundButton) view7f080b09).setOnCheckedChangeListener(null);
    view7f080b09 = null;
    ((CompoundButton) view7f080af6).setOnCheckedChangeListener(null);
    view7f080af6 = null;
    ((CompoundButton) view7f080af3).setOnCheckedChangeListener(null);
    view7f080af3 = null;
    ((CompoundButton) view7f080af7).setOnCheckedChangeListener(null);
    view7f080af7 = null;
  }
}
