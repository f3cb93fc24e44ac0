/*
 * Binds the views of GlassFree3DActivity to its fields. The constructor puts ten required views
 * onto activity fields and attaches one debouncing click listener, which forwards play-state
 * clicks to the activity's onClick. It also loads the page title. unbind clears those fields and
 * the listener, and it may run only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.model.layeranimation.MyDrawpadView;
import cn.valmevik.sayingwrod.view.subtitle.SeekBarSubtitleView;

public class GlassFree3DActivity_ViewBinding implements Unbinder {
  private GlassFree3DActivity target;

  /**
   * Keeps the one view that received a listener, so unbind can detach it.
   */
  private View view7f0701a7;

  /**
   * Looks up views under the window's decor view, so the activity's content must already be set.
   */
  public GlassFree3DActivity_ViewBinding(GlassFree3DActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GlassFree3DActivity_ViewBinding(final GlassFree3DActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.glassfree3d_toolbar, "field 'toolbar'", Toolbar.class);
    target.drawpadView = Utils.findRequiredViewAsType(source, R.id.glassfree3d_drawpad, "field 'drawpadView'", MyDrawpadView.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.glassfree3d_videolayout, "field 'videoLayout'", RelativeLayout.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.glassfree3d_videocontainer, "field 'videoContainer'", RelativeLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.glassfree3d_bottomlayout, "field 'bottomLayout'", RelativeLayout.class);
    target.seekLL = Utils.findRequiredViewAsType(source, R.id.glassfree3d_seek_ll, "field 'seekLL'", LinearLayout.class);
    target.timeCurrent = Utils.findRequiredViewAsType(source, R.id.time_current, "field 'timeCurrent'", TextView.class);
    // The play-state view serves both as a field and as a click source, so it is found and cast in
    // separate steps.
    view = Utils.findRequiredView(source, R.id.glassfree3d_playstate, "field 'playState' and method 'onClick'");
    target.playState = Utils.castView(view, R.id.glassfree3d_playstate, "field 'playState'", ImageView.class);
    view7f0701a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.seekBarSubtitleView = Utils.findRequiredViewAsType(source, R.id.glassfree3d_ranger, "field 'seekBarSubtitleView'", SeekBarSubtitleView.class);
    // bottomTag stays an untyped View, so no cast can fail for it.
    target.bottomTag = Utils.findRequiredView(source, R.id.bottomtag, "field 'bottomTag'");
    Context context = source.getContext();
    Resources res = context.getResources();
    // pageTitle is set once here, and unbind leaves it untouched.
    target.pageTitle = res.getString(R.string.glassfree3d_page_title);
  }

  @Override
  public void unbind() {
    GlassFree3DActivity target = this.target;
    // A second unbind throws, because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.drawpadView = null;
    target.videoLayout = null;
    target.videoContainer = null;
    target.bottomLayout = null;
    target.seekLL = null;
    target.timeCurrent = null;
    target.playState = null;
    target.seekBarSubtitleView = null;
    target.bottomTag = null;

    // Detaching the listener releases its captured reference to the activity.
    view7f0701a7.setOnClickListener(null);
    view7f0701a7 = null;
  }
}
