/*
 * Wires ChatVideoThemeFragment to its inflated view: it assigns six icon fields and gives seven
 * clickable views debounced click listeners that forward the clicked view to onClick. Each
 * clickable view is kept in a field so unbind can remove its listener. unbind clears everything
 * once and throws on a second call.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ChatVideoThemeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; its null value is what the guard in unbind checks.
   */
  private ChatVideoThemeFragment target;

  /**
   * The seven fields hold the clickable views in lookup order, submit first and then the six theme
   * rows.
   */
  private View view7f08051c;

  private View view7f080586;

  private View view7f0805a5;

  private View view7f0805a6;

  private View view7f08057a;

  private View view7f08055f;

  private View view7f080560;

  public ChatVideoThemeFragment_ViewBinding(final ChatVideoThemeFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or is not an ImageView, naming the field in the
    // message.
    target.ivWeibo = Utils.findRequiredViewAsType(source, R.id.iv_weibo, "field 'ivWeibo'", ImageView.class);
    target.ivWetChat = Utils.findRequiredViewAsType(source, R.id.iv_wetchat, "field 'ivWetChat'", ImageView.class);
    target.ivQQ = Utils.findRequiredViewAsType(source, R.id.iv_qq, "field 'ivQQ'", ImageView.class);
    target.ivDouying = Utils.findRequiredViewAsType(source, R.id.iv_douying, "field 'ivDouying'", ImageView.class);
    target.ivDing = Utils.findRequiredViewAsType(source, R.id.iv_ding, "field 'ivDing'", ImageView.class);
    target.ivTaobao = Utils.findRequiredViewAsType(source, R.id.iv_taobao, "field 'ivTaobao'", ImageView.class);
    View view;
    // Unlike the icons, the clickable views are found only as View, since onClick takes a plain
    // View.
    view = Utils.findRequiredView(source, R.id.iv_submit, "method 'onClick'");
    view7f08051c = view;
    // DebouncingOnClickListener drops clicks that arrive before the re-enable it posts has run, so
    // near-simultaneous clicks call onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view; onClick switches on its id, so the same forwarding body serves
        // all seven views.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_taobao, "method 'onClick'");
    view7f080586 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_weibo, "method 'onClick'");
    view7f0805a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wetchat, "method 'onClick'");
    view7f0805a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_qq, "method 'onClick'");
    view7f08057a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ding, "method 'onClick'");
    view7f08055f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_douying, "method 'onClick'");
    view7f080560 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatVideoThemeFragment target = this.target;
    // Guards against a second unbind, which would otherwise dereference the nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The icon fields are nulled so the fragment holds no views after its view is released.
    target.ivWeibo = null;
    target.ivWetChat = null;
    target.ivQQ = null;
    target.ivDouying = null;
    target.ivDing = null;
    target.ivTaobao = null;

    // Removing each listener stops clicks from reaching a fragment that has been unbound.
    view7f08051c.setOnClickListener(null);
    view7f08051c = null;
    view7f080586.setOnClickListener(null);
    view7f080586 = null;
    view7f0805a5.setOnClickListener(null);
    view7f0805a5 = null;
    view7f0805a6.setOnClickListener(null);
    view7f0805a6 = null;
    view7f08057a.setOnClickListener(null);
    view7f08057a = null;
    view7f08055f.setOnClickListener(null);
    view7f08055f = null;
    view7f080560.setOnClickListener(null);
    view7f080560 = null;
  }
}
