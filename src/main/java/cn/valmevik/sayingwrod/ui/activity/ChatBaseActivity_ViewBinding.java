/*
 * Binds a chat editing screen's views into fields of the activity and routes clicks on nine views
 * to its onParentClick handler, using ButterKnife helpers. The constructor looks up each view
 * under a root and casts it to the field's type. Each clickable view is kept in its own private
 * field so that unbind can later detach its listener. unbind undoes this: it nulls the activity's
 * fields, clears the listeners and drops the stored references, and it may run only once per
 * binding.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.SoftKeyboardSizeWatchLayout;
import cn.valmevik.sayingwrod.view.chat.ChatScreenRatioMenu;
import cn.valmevik.sayingwrod.view.chat.ChatVideoMusicMenu;
import cn.valmevik.sayingwrod.view.chat.ChatVideoTimeMenu;
import cn.valmevik.sayingwrod.view.surface.BaseItemSurfaceVideoView;

import com.google.android.material.tabs.TabLayout;

public class ChatBaseActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity being bound; unbind sets it to null, and that null is what marks the
   * binding as already cleared.
   */
  private ChatBaseActivity target;

  /**
   * Each of these private view fields keeps one clicked view so unbind can remove its listener;
   * none of them is read anywhere else.
   */
  private View view7f090203;

  private View view7f0900d7;

  private View view7f090079;

  private View view7f090080;

  private View view7f090081;

  private View view7f090084;

  private View view7f090383;

  private View view7f090200;

  private View view7f09029a;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set; otherwise the required lookups below fail.
   */
  public ChatBaseActivity_ViewBinding(ChatBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: if no view with the given id exists under source, or it has an
   * incompatible type, the library throws, and the quoted field or method text names what failed.
   * The target is stored first so unbind can reach it.
   */
  public ChatBaseActivity_ViewBinding(final ChatBaseActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, or only a listener.
    View view;
    target.captionContainer = Utils.findRequiredViewAsType(source, R.id.subedit_container, "field 'captionContainer'", LinearLayout.class);
    target.captionTablayout = Utils.findRequiredViewAsType(source, R.id.subedit_tablayout, "field 'captionTablayout'", TabLayout.class);
    // One lookup serves two roles here: the view is cast for the chooseFree field and is also
    // wired to onParentClick, so the id is resolved only once.
    view = Utils.findRequiredView(source, R.id.subedit_cus_free, "field 'chooseFree' and method 'onParentClick'");
    target.chooseFree = Utils.castView(view, R.id.subedit_cus_free, "field 'chooseFree'", ImageView.class);
    view7f090203 = view;
    // The library's debouncing listener drops a click that comes too soon after another, so a fast
    // double tap does not run onParentClick twice. Every handler here passes in the tapped view,
    // which lets onParentClick tell the buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParentClick(p0);
      }
    });
    target.captionVP = Utils.findRequiredViewAsType(source, R.id.subedit_vp, "field 'captionVP'", ViewPager.class);
    target.chatSurfaceView = Utils.findRequiredViewAsType(source, R.id.scv_chat, "field 'chatSurfaceView'", BaseItemSurfaceVideoView.class);
    target.rvChat = Utils.findRequiredViewAsType(source, R.id.rv_chat, "field 'rvChat'", RecyclerView.class);
    target.sizeWatchLayout = Utils.findRequiredViewAsType(source, R.id.sk_keyboard, "field 'sizeWatchLayout'", SoftKeyboardSizeWatchLayout.class);
    target.cdVideo = Utils.findRequiredViewAsType(source, R.id.cd_video, "field 'cdVideo'", CardView.class);
    // No type is given, so rlPlay receives a plain View and no cast check is made.
    target.rlPlay = Utils.findRequiredView(source, R.id.rl_play, "field 'rlPlay'");
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.menuTime = Utils.findRequiredViewAsType(source, R.id.v_menu_time, "field 'menuTime'", ChatVideoTimeMenu.class);
    target.menuMusic = Utils.findRequiredViewAsType(source, R.id.v_menu_music, "field 'menuMusic'", ChatVideoMusicMenu.class);
    target.tvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_time, "field 'tvPlayTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'cbPlay' and method 'onParentClick'");
    target.cbPlay = Utils.castView(view, R.id.btn_play, "field 'cbPlay'", CheckBox.class);
    view7f0900d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParentClick(p0);
      }
    });
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    target.rlVideoBgContainer = Utils.findRequiredViewAsType(source, R.id.rl_video_bg_container, "field 'rlVideoBgContainer'", RelativeLayout.class);
    target.menuChatScreenRatio = Utils.findRequiredViewAsType(source, R.id.v_menu_ratio, "field 'menuChatScreenRatio'", ChatScreenRatioMenu.class);
    target.rlMenu = Utils.findRequiredViewAsType(source, R.id.rl_menu, "field 'rlMenu'", RelativeLayout.class);
    target.menuChatItemEdit = Utils.findRequiredView(source, R.id.v_item_edit_menu, "field 'menuChatItemEdit'");
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_menu_content, "field 'vpContent'", ViewPager.class);
    target.rlRoot = Utils.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
    // From here on the views get only a click listener and no field on the activity; the private
    // field is the only reference kept for unbind.
    view = Utils.findRequiredView(source, R.id.br_music, "method 'onParentClick'");
    view7f090079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.br_background, "method 'onParentClick'");
    view7f090080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.br_time, "method 'onParentClick'");
    view7f090081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.br_radio, "method 'onParentClick'");
    view7f090084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onParentClick'");
    view7f090383 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subedit_done, "method 'onParentClick'");
    view7f090200 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onParentClick'");
    view7f09029a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParentClick(p0);
      }
    });
  }

  /**
   * Copies the target into a local and nulls the field before anything else, so a second call
   * fails fast with IllegalStateException instead of clearing twice.
   */
  @Override
  public void unbind() {
    ChatBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the view tree be released while the activity object lives
    // on. Any later use of these fields then throws a NullPointerException instead of working on
    // detached views.
    target.captionContainer = null;
    target.captionTablayout = null;
    target.chooseFree = null;
    target.captionVP = null;
    target.chatSurfaceView = null;
    target.rvChat = null;
    target.sizeWatchLayout = null;
    target.cdVideo = null;
    target.rlPlay = null;
    target.ivBackground = null;
    target.menuTime = null;
    target.menuMusic = null;
    target.tvPlayTime = null;
    target.cbPlay = null;
    target.rlContent = null;
    target.rlVideoBgContainer = null;
    target.menuChatScreenRatio = null;
    target.rlMenu = null;
    target.menuChatItemEdit = null;
    target.vpContent = null;
    target.rlRoot = null;

    // Each listener is set to null before its reference is dropped, because the listener refers to
    // the activity and would otherwise keep it reachable from the view.
    view7f090203.setOnClickListener(null);
    view7f090203 = null;
    view7f0900d7.setOnClickListener(null);
    view7f0900d7 = null;
    view7f090079.setOnClickListener(null);
    view7f090079 = null;
    view7f090080.setOnClickListener(null);
    view7f090080 = null;
    view7f090081.setOnClickListener(null);
    view7f090081 = null;
    view7f090084.setOnClickListener(null);
    view7f090084 = null;
    view7f090383.setOnClickListener(null);
    view7f090383 = null;
    view7f090200.setOnClickListener(null);
    view7f090200 = null;
    view7f09029a.setOnClickListener(null);
    view7f09029a = null;
  }
}
