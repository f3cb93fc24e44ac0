/*
 * Connects the views of FormatConversionFragment's layout to its fields and routes clicks on three
 * of them to its onClick. The constructor looks up each required id in the inflated source view,
 * casts it and assigns the fragment field. For the file-select, convert and select buttons it also
 * attaches a click listener. unbind may run once only; it nulls all eleven fields and removes
 * those three listeners.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class FormatConversionFragment_ViewBinding implements Unbinder {
  private FormatConversionFragment target;

  /**
   * Clickable views are kept here too, so unbind can detach their listeners after the fragment's
   * fields are nulled.
   */
  private View fileSelectBtnView;

  private View conversionBtnView;

  private View btnSelectView;

  public FormatConversionFragment_ViewBinding(final FormatConversionFragment target, View source) {
    this.target = target;

    View view;
    // Fails with an error quoting this description if the id is missing; the listener then
    // forwards to onClick, which branches on the view id.
    view = Utils.findRequiredView(source, R.id.file_select_btn, "field 'addFileBtn' and method 'onClick'");
    target.addFileBtn = Utils.castView(view, R.id.file_select_btn, "field 'addFileBtn'", TextView.class);
    fileSelectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.format_conversion_btn, "field 'conversionBtn' and method 'onClick'");
    target.conversionBtn = Utils.castView(view, R.id.format_conversion_btn, "field 'conversionBtn'", TextView.class);
    conversionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views get a lookup and cast but no listener, and so need no separate reference
    // for unbind.
    target.formatContent = Utils.findRequiredViewAsType(source, R.id.selecting_format_content, "field 'formatContent'", TextView.class);
    // These two layouts are used only for visibility, so they are bound as plain View with no
    // cast.
    target.fileSelectLayout = Utils.findRequiredView(source, R.id.file_select_layout, "field 'fileSelectLayout'");
    target.conversionLayout = Utils.findRequiredView(source, R.id.format_conversion_layout, "field 'conversionLayout'");
    target.originalFormatTv = Utils.findRequiredViewAsType(source, R.id.original_format_tv, "field 'originalFormatTv'", TextView.class);
    target.formatRecycler = Utils.findRequiredViewAsType(source, R.id.format_recycler, "field 'formatRecycler'", RecyclerView.class);
    target.originalLayout = Utils.findRequiredViewAsType(source, R.id.original_layout, "field 'originalLayout'", RelativeLayout.class);
    target.originalImage = Utils.findRequiredViewAsType(source, R.id.original_image, "field 'originalImage'", ImageView.class);
    // Shares onClick with the file-select button; both ids start a new file pick.
    view = Utils.findRequiredView(source, R.id.btn_select, "field 'btnSelect' and method 'onClick'");
    target.btnSelect = Utils.castView(view, R.id.btn_select, "field 'btnSelect'", TextView.class);
    btnSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.originalPlayStateIcon = Utils.findRequiredViewAsType(source, R.id.original_playstate_icon, "field 'originalPlayStateIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    FormatConversionFragment target = this.target;
    // A second call fails here before touching the view references, which the first call already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addFileBtn = null;
    target.conversionBtn = null;
    target.formatContent = null;
    target.fileSelectLayout = null;
    target.conversionLayout = null;
    target.originalFormatTv = null;
    target.formatRecycler = null;
    target.originalLayout = null;
    target.originalImage = null;
    target.btnSelect = null;
    target.originalPlayStateIcon = null;

    // Detaching the debouncing listeners drops their captured fragment reference so the views stop
    // calling into it.
    fileSelectBtnView.setOnClickListener(null);
    fileSelectBtnView = null;
    conversionBtnView.setOnClickListener(null);
    conversionBtnView = null;
    btnSelectView.setOnClickListener(null);
    btnSelectView = null;
  }
}
