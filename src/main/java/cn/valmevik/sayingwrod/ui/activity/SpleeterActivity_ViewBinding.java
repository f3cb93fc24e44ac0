/*
 * Connects SpleeterActivity to its layout: it finds each view by id and stores it in the
 * activity's fields, and it sends clicks on the play and save buttons to the activity's onClick.
 * unbind undoes all of this, and it can run only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.jaygoo.widget.RangeSeekBar;

public class SpleeterActivity_ViewBinding implements Unbinder {
  private SpleeterActivity target;

  private View btnPlayView;

  private View btnSaveView;

  public SpleeterActivity_ViewBinding(SpleeterActivity target) {
    // With no root given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SpleeterActivity_ViewBinding(final SpleeterActivity target, View source) {
    this.target = target;

    View view;
    target.cdVideo = Utils.findRequiredViewAsType(source, R.id.cd_video, "field 'cdVideo'", CardView.class);
    target.vvVideo = Utils.findRequiredViewAsType(source, R.id.vv_video, "field 'vvVideo'", VideoView.class);
    target.sbBackground = Utils.findRequiredViewAsType(source, R.id.sb_background, "field 'sbBackground'", RangeSeekBar.class);
    target.sbHuman = Utils.findRequiredViewAsType(source, R.id.sb_human, "field 'sbHuman'", RangeSeekBar.class);
    // btn_play is both the cbPlay field and a click source, so it is found once and then cast to
    // CheckBox.
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'cbPlay' and method 'onClick'");
    target.cbPlay = Utils.castView(view, R.id.btn_play, "field 'cbPlay'", CheckBox.class);
    btnPlayView = view;
    // ButterKnife's debouncing listener drops clicks that come too quickly after one it has just
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SpleeterActivity target = this.target;
    // A second unbind call throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cdVideo = null;
    target.vvVideo = null;
    target.sbBackground = null;
    target.sbHuman = null;
    target.cbPlay = null;

    // Clearing the listeners stops the button views from holding on to the activity.
    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
