/*
 * Binds a TransferFlowersMusicFragment to its inflated layout with Butter Knife. The constructor
 * looks up each required view in source, casts it to the field's type and stores it on the target.
 * It also attaches debounced click listeners to three buttons, and all three forward to
 * target.onClick. unbind reverses this by nulling the target's view fields and removing those
 * listeners, and a second call throws.
 */
package cn.valmevik.sayingwrod.ui.fragment;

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

public class TransferFlowersMusicFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null value here means the bindings have
   * already been cleared.
   */
  private TransferFlowersMusicFragment target;

  /**
   * The clickable views are kept here only so unbind can remove their listeners later.
   */
  private View view7f080213;

  private View view7f0801eb;

  private View view7f0801fb;

  public TransferFlowersMusicFragment_ViewBinding(final TransferFlowersMusicFragment target,
      View source) {
    this.target = target;

    int requiredId;
    View view;
    requiredId = R.id.tv_music_name;
    target.tvName = Utils.findRequiredViewAsType(source, requiredId, "field \'tvName\'", AppCompatTextView.class);
    requiredId = R.id.seek_bg_music;
    target.seekbarBg = Utils.findRequiredViewAsType(source, requiredId, "field \'seekbarBg\'", SeekBar.class);
    requiredId = R.id.tv_bg_music_size;
    target.tvBgSize = Utils.findRequiredViewAsType(source, requiredId, "field \'tvBgSize\'", AppCompatTextView.class);
    requiredId = R.id.bg_volume_title;
    target.bgVolumeTitle = Utils.findRequiredViewAsType(source, requiredId, "field \'bgVolumeTitle\'", AppCompatTextView.class);
    requiredId = R.id.ll_hasbg;
    target.llHasBg = Utils.findRequiredViewAsType(source, requiredId, "field \'llHasBg\'", LinearLayout.class);
    requiredId = R.id.btn_add_bg;
    // findRequiredView fails at bind time if the id is missing. The description names both the
    // field and the method because this one view serves both.
    view = Utils.findRequiredView(source, requiredId, "field \'addBg\' and method \'onClick\'");
    target.addBg = Utils.castView(view, requiredId, "field \'addBg\'", TextView.class);
    view7f080213 = view;
    // The debouncing base class drops rapid repeated clicks, so a double tap reaches
    // target.onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    requiredId = R.id.bt_del_music;
    view = Utils.findRequiredView(source, requiredId, "field \'delBg\' and method \'onClick\'");
    target.delBg = Utils.castView(view, requiredId, "field \'delBg\'", ImageView.class);
    view7f0801eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // bt_more_music has no field on the target, only the click handler, so only the view reference
    // is kept, for unbind.
    view = Utils.findRequiredView(source, R.id.bt_more_music, "method \'onClick\'");
    view7f0801fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TransferFlowersMusicFragment target = this.target;
    // Calling unbind twice is treated as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.seekbarBg = null;
    target.tvBgSize = null;
    target.bgVolumeTitle = null;
    target.llHasBg = null;
    target.addBg = null;
    target.delBg = null;

    // Detaching the listeners stops the views from keeping the anonymous listeners, and through
    // them the fragment, reachable.
    view7f080213.setOnClickListener(null);
    view7f080213 = null;
    view7f0801eb.setOnClickListener(null);
    view7f0801eb = null;
    view7f0801fb.setOnClickListener(null);
    view7f0801fb = null;
  }
}
