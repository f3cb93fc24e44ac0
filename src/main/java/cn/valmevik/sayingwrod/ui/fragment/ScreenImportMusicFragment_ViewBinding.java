/*
 * Binds the music import fragment's three tab buttons by id and sends their clicks to
 * onViewClicked. Each button is kept in a view7f field so unbind can remove its listener. A
 * missing id, or a view that is not a TextView, makes the constructor throw; unbind clears fields
 * and listeners and throws if run twice.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ScreenImportMusicFragment_ViewBinding implements Unbinder {
  private ScreenImportMusicFragment target;

  private View view7f0900d1;

  private View view7f0900d6;

  private View view7f0900d2;

  public ScreenImportMusicFragment_ViewBinding(final ScreenImportMusicFragment target,
      View source) {
    this.target = target;

    View view;
    // The view found here is both cast into the field and given the listener, so the field and the
    // click source are the same object.
    view = Utils.findRequiredView(source, R.id.bt_extract_music_tab, "field 'btExtractMusicTab' and method 'onViewClicked'");
    target.btExtractMusicTab = Utils.castView(view, R.id.bt_extract_music_tab, "field 'btExtractMusicTab'", TextView.class);
    view7f0900d1 = view;
    // Every listener calls the same onViewClicked, which tells the tabs apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_extract_paste_tab, "field 'btExtractPasteTab' and method 'onViewClicked'");
    target.btExtractPasteTab = Utils.castView(view, R.id.bt_extract_paste_tab, "field 'btExtractPasteTab'", TextView.class);
    view7f0900d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_local_music_tab, "field 'btLocalMusicTab' and method 'onViewClicked'");
    target.btLocalMusicTab = Utils.castView(view, R.id.bt_local_music_tab, "field 'btLocalMusicTab'", TextView.class);
    view7f0900d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScreenImportMusicFragment target = this.target;
    // target is cleared before anything else, which is what makes a repeated unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btExtractMusicTab = null;
    target.btExtractPasteTab = null;
    target.btLocalMusicTab = null;

    // Removing the listeners cuts the link from the views back to the fragment.
    view7f0900d1.setOnClickListener(null);
    view7f0900d1 = null;
    view7f0900d6.setOnClickListener(null);
    view7f0900d6 = null;
    view7f0900d2.setOnClickListener(null);
    view7f0900d2 = null;
  }
}
