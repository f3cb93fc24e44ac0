/*
 * Connects VideoSelectActivity to its layout. The constructor looks up the toolbar, grid, album
 * spinner, done button, multi-select area and hint text by id and stores them in the activity's
 * fields, and unbind sets those fields back to null. Each lookup is required and typed, so a
 * missing view or one of the wrong type fails at bind time instead of later. The one-argument
 * constructor searches the window's decor view.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.spinner.NiceSpinner;

public class VideoSelectActivity_ViewBinding implements Unbinder {
  private VideoSelectActivity target;

  public VideoSelectActivity_ViewBinding(VideoSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoSelectActivity_ViewBinding(VideoSelectActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.video_select_toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.video_select_list, "field 'recyclerView'", RecyclerView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.video_select_spinner, "field 'spinner'", NiceSpinner.class);
    target.btRightEnter = Utils.findRequiredViewAsType(source, R.id.bt_right_enter, "field 'btRightEnter'", TextView.class);
    target.multiVideo = Utils.findRequiredViewAsType(source, R.id.rl_multi_video, "field 'multiVideo'", RelativeLayout.class);
    target.tvMantVideoHint = Utils.findRequiredViewAsType(source, R.id.tv_many_video_hint, "field 'tvMantVideoHint'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoSelectActivity target = this.target;
    // Clearing target first means a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.spinner = null;
    target.btRightEnter = null;
    target.multiVideo = null;
    target.tvMantVideoHint = null;
  }
}
