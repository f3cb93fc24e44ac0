/*
 * Binds the trimmer view into AudioEditorActivity2 and routes clicks on the close and next buttons
 * to its onClick, through ButterKnife. unbind undoes all three bindings and may be called only
 * once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.videotrimmer.AudioTrimmerView;

public class AudioEditorActivity2_ViewBinding implements Unbinder {
  private AudioEditorActivity2 target;

  private View view7f08014d;

  private View view7f080150;

  public AudioEditorActivity2_ViewBinding(AudioEditorActivity2 target) {
    // Uses the window's decor view as the root to search for the bound views.
    this(target, target.getWindow().getDecorView());
  }

  public AudioEditorActivity2_ViewBinding(final AudioEditorActivity2 target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the layout lacks this view or it has another
    // type.
    target.trimmerView = Utils.findRequiredViewAsType(source, R.id.audio_editor_trimmer, "field 'trimmerView'", AudioTrimmerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.audio_edit_close, "method 'onClick'");
    view7f08014d = view;
    // The debouncing listener drops a repeated click that arrives right after the first one. This
    // keeps save from starting twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_edit_next, "method 'onClick'");
    view7f080150 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioEditorActivity2 target = this.target;
    // A second unbind call throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trimmerView = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer reference it.
    view7f08014d.setOnClickListener(null);
    view7f08014d = null;
    view7f080150.setOnClickListener(null);
    view7f080150 = null;
  }
}
