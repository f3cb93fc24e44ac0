/*
 * Binds the toolbar, the grid list and the album spinner into AudioSelectActivity with
 * ButterKnife, and unbind clears all three fields. No click handlers are wired here.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.spinner.NiceSpinner;

public class AudioSelectActivity_ViewBinding implements Unbinder {
  private AudioSelectActivity target;

  public AudioSelectActivity_ViewBinding(AudioSelectActivity target) {
    // Searches the window's decor view for the bound views.
    this(target, target.getWindow().getDecorView());
  }

  public AudioSelectActivity_ViewBinding(AudioSelectActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the view is missing or has another
    // type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.audio_select_toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.audio_select_list, "field 'recyclerView'", RecyclerView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.audio_select_spinner, "field 'spinner'", NiceSpinner.class);
  }

  @Override
  public void unbind() {
    AudioSelectActivity target = this.target;
    // unbind works only once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.spinner = null;
  }
}
