/*
 * Connects Magic3dVolumeLineFragment's annotated fields to views found by id under the given root,
 * and routes clicks on the change, add and delete buttons to the fragment's onClick. Fields are
 * usable only after the constructor has run; unbind clears them again and removes the click
 * listeners.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class Magic3dVolumeLineFragment_ViewBinding implements Unbinder {
  private Magic3dVolumeLineFragment target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View view2131231227;
  private View view2131231251;
  private View view2131231211;

  public Magic3dVolumeLineFragment_ViewBinding(final Magic3dVolumeLineFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field if the id is absent or the view
    // has a different type.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tvName'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.bt_more_music, "field 'btnChangeMusic' and method 'onClick'");
    target.btnChangeMusic = Utils.castView(view, R.id.bt_more_music, "field 'btnChangeMusic'", AppCompatTextView.class);
    view2131231227 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.seekbarBg = Utils.findRequiredViewAsType(source, R.id.seek_bg_music, "field 'seekbarBg'", SeekBar.class);
    target.tvBgSize = Utils.findRequiredViewAsType(source, R.id.tv_bg_music_size, "field 'tvBgSize'", AppCompatTextView.class);
    target.bgVolumeTitle = Utils.findRequiredViewAsType(source, R.id.bg_volume_title, "field 'bgVolumeTitle'", AppCompatTextView.class);
    target.llHasBg = Utils.findRequiredViewAsType(source, R.id.ll_hasbg, "field 'llHasBg'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_add_bg, "field 'addBg' and method 'onClick'");
    target.addBg = Utils.castView(view, R.id.btn_add_bg, "field 'addBg'", TextView.class);
    view2131231251 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_del_music, "field 'delBg' and method 'onClick'");
    target.delBg = Utils.castView(view, R.id.bt_del_music, "field 'delBg'", ImageView.class);
    view2131231211 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Magic3dVolumeLineFragment target = this.target;
    // A second unbind fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.btnChangeMusic = null;
    target.seekbarBg = null;
    target.tvBgSize = null;
    target.bgVolumeTitle = null;
    target.llHasBg = null;
    target.addBg = null;
    target.delBg = null;

    // Removing the listeners means the views no longer hold a reference to the fragment.
    view2131231227.setOnClickListener(null);
    view2131231227 = null;
    view2131231251.setOnClickListener(null);
    view2131231251 = null;
    view2131231211.setOnClickListener(null);
    view2131231211 = null;
  }
}
