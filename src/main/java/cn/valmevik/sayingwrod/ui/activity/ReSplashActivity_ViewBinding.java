/*
 * Looks up ReSplashActivity's two annotated views under a root view and assigns them to its
 * fields. The one-argument constructor uses the window's decor view as that root. unbind sets both
 * fields to null and throws if it is called again.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ReSplashActivity_ViewBinding implements Unbinder {
  private ReSplashActivity target;

  public ReSplashActivity_ViewBinding(ReSplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReSplashActivity_ViewBinding(ReSplashActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view is not of the expected type.
    target.channel = Utils.findRequiredViewAsType(source, R.id.splash_channel, "field 'channel'", ImageView.class);
    target.mAdControllerRl = Utils.findRequiredViewAsType(source, R.id.mAdControllerRl, "field 'mAdControllerRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ReSplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channel = null;
    target.mAdControllerRl = null;
  }
}
