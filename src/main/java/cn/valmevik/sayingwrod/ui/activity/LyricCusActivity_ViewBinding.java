/*
 * Wires LyricCusActivity's annotated members to its layout. One constructor finds the recycler
 * view and toolbar by id under the given root, or under the window's decor view for the
 * one-argument form. It also reads the title string from resources. unbind drops the two view
 * references and throws if it is called a second time.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class LyricCusActivity_ViewBinding implements Unbinder {
  private LyricCusActivity target;

  public LyricCusActivity_ViewBinding(LyricCusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LyricCusActivity_ViewBinding(LyricCusActivity target, View source) {
    this.target = target;

    // Throws with the quoted field description if the id is missing or the view has another type,
    // so layout and field must stay in step.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lyric_cus_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.lyric_cus_toolbar, "field 'toolbar'", Toolbar.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.title = res.getString(R.string.lyric_cus_title);
  }

  @Override
  public void unbind() {
    LyricCusActivity target = this.target;
    // A second call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
  }
}
