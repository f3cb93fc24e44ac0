/*
 * Connects ThreeDTextInputFragment to its layout: it looks up the text field, clear button and
 * both layouts, and sends clicks from five views to the fragment's onClick. Each click goes
 * through DebouncingOnClickListener. unbind nulls the fragment's view fields and detaches every
 * listener, and it may run once per binding.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

/**
 * Holds the fragment and each clickable view so unbind can undo exactly what the constructor set.
 */
public class ThreeDTextInputFragment_ViewBinding implements Unbinder {
  private ThreeDTextInputFragment target;

  private View view7f0803e9;

  private View view7f0803eb;

  private View view7f0801f3;

  private View view7f080202;

  private View view7f0801f4;

  public ThreeDTextInputFragment_ViewBinding(final ThreeDTextInputFragment target, View source) {
    this.target = target;

    View view;
    target.inputEdit = Utils.findRequiredViewAsType(source, R.id.fragment_input_ed, "field 'inputEdit'", AppCompatEditText.class);
    // The clear button is both a bound field and a click target, so it is found once, cast to its
    // field type and then given a listener.
    view = Utils.findRequiredView(source, R.id.fragment_input_clear, "field 'clearImage' and method 'onClick'");
    target.clearImage = Utils.castView(view, R.id.fragment_input_clear, "field 'clearImage'", AppCompatImageView.class);
    view7f0803e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.inputTextLayout = Utils.findRequiredView(source, R.id.input_text_layout, "field 'inputTextLayout'");
    target.addTextLayout = Utils.findRequiredView(source, R.id.add_text_layout, "field 'addTextLayout'");
    // The done button has no field and is looked up only to receive a listener.
    view = Utils.findRequiredView(source, R.id.fragment_input_done, "method 'onClick'");
    view7f0803eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_identify_subtitles, "method 'onClick'");
    view7f0801f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_replace_lyrics, "method 'onClick'");
    view7f080202 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_input_text, "method 'onClick'");
    view7f0801f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ThreeDTextInputFragment target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputEdit = null;
    target.clearImage = null;
    target.inputTextLayout = null;
    target.addTextLayout = null;

    // Removing listeners stops detached views from holding the fragment through their click
    // callbacks.
    view7f0803e9.setOnClickListener(null);
    view7f0803e9 = null;
    view7f0803eb.setOnClickListener(null);
    view7f0803eb = null;
    view7f0801f3.setOnClickListener(null);
    view7f0801f3 = null;
    view7f080202.setOnClickListener(null);
    view7f080202 = null;
    view7f0801f4.setOnClickListener(null);
    view7f0801f4 = null;
  }
}
