/*
 * Connects a FaceBeautyFragment to its inflated layout. The constructor looks up four required
 * views by ID and stores them in the fragment's fields. It then attaches debouncing click
 * listeners to the cancel and done views, and both listeners forward to target.onClick. The two
 * clickable views are held in view7f0a02a0 and view7f0a02b0 so that unbind can detach their
 * listeners. Unbind then nulls every field and may run only once.
 */
package cn.valmevik.sayingwrod.ui.fragment.record;

import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.google.android.material.tabs.TabLayout;

public class FaceBeautyFragment_ViewBinding implements Unbinder {
  private FaceBeautyFragment target;

  private View view7f0a02a0;

  private View view7f0a02b0;

  public FaceBeautyFragment_ViewBinding(final FaceBeautyFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails fast, with the quoted field description in its error, when the ID is
    // missing or the view has another type, so the layout and these fields must stay in step.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.beauty_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.strength_seekbar, "field 'seekBar'", SeekBar.class);
    target.seekBarTv = Utils.findRequiredViewAsType(source, R.id.seekbar_tv, "field 'seekBarTv'", AppCompatTextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.beauty_config_tab, "field 'tabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.recording_config_cancel, "method 'onClick'");
    view7f0a02a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recording_config_done, "method 'onClick'");
    view7f0a02b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FaceBeautyFragment target = this.target;
    // Clearing target first makes a second unbind call throw here instead of touching views that
    // were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.seekBar = null;
    target.seekBarTv = null;
    target.tabLayout = null;

    view7f0a02a0.setOnClickListener(null);
    view7f0a02a0 = null;
    view7f0a02b0.setOnClickListener(null);
    view7f0a02b0 = null;
  }
}
