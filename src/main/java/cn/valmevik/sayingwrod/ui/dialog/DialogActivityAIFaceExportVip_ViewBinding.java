/*
 * Connects four views of a DialogActivityAIFaceExportVip to its fields and sends clicks on three
 * of them to its onclick method. The constructor finds each view by id under source, casts it and
 * stores it on the target. It keeps its own reference to each clickable view so that unbind can
 * remove the listeners later.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.google.android.exoplayer2.ui.PlayerView;

public class DialogActivityAIFaceExportVip_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which also uses it as the marker that unbinding has already happened.
   */
  private DialogActivityAIFaceExportVip target;

  /**
   * Kept only so unbind can detach this view's listener. videoView has no such field because it
   * gets no click handler.
   */
  private View view7f08007e;

  private View view7f080374;

  private View view7f080285;

  public DialogActivityAIFaceExportVip_ViewBinding(final DialogActivityAIFaceExportVip target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing under source. The quoted text names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_jump_vip, "field 'joinVip' and method 'onclick'");
    target.joinVip = Utils.castView(view, R.id.btn_jump_vip, "field 'joinVip'", AppCompatTextView.class);
    view7f08007e = view;
    // Butter Knife's debouncing listener drops repeat clicks that arrive in quick succession, so
    // onclick runs once for a rapid double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // Bound as a field only; no listener is attached to the player view.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'videoView'", PlayerView.class);
    view = Utils.findRequiredView(source, R.id.btn_ad, "field 'watchAD' and method 'onclick'");
    target.watchAD = Utils.castView(view, R.id.btn_ad, "field 'watchAD'", AppCompatTextView.class);
    view7f080374 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onclick'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
    view7f080285 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DialogActivityAIFaceExportVip target = this.target;
    // A second unbind call fails here instead of hitting null views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.joinVip = null;
    target.videoView = null;
    target.watchAD = null;
    target.close = null;

    // Target fields are nulled first; then each stored view loses its listener so it no longer
    // holds the target through the anonymous class.
    view7f08007e.setOnClickListener(null);
    view7f08007e = null;
    view7f080374.setOnClickListener(null);
    view7f080374 = null;
    view7f080285.setOnClickListener(null);
    view7f080285 = null;
  }
}
