/*
 * Connects ChatRedpackFragment's edit button, two containers and list to the layout, and sends
 * clicks on the edit and claim buttons to its onClick. The constructor throws if a required id is
 * missing. unbind clears the fields, removes both click listeners, and throws if it is called a
 * second time.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ChatRedpackFragment_ViewBinding implements Unbinder {
  private ChatRedpackFragment target;

  private View tvAddView;

  /**
   * The claim button has no field on the fragment. This reference exists only so unbind can detach
   * its listener.
   */
  private View getRedpackView;

  @UiThread
  public ChatRedpackFragment_ViewBinding(final ChatRedpackFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_redpackEdit, "field 'tvAdd' and method 'onClick'");
    target.tvAdd = Utils.castView(view, R.id.btn_redpackEdit, "field 'tvAdd'", TextView.class);
    tvAddView = view;
    // Clicks in quick succession are dropped, so a double tap opens only one edit screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two are bound as plain View because the fragment only changes their visibility.
    target.clBotton = Utils.findRequiredView(source, R.id.cl_botton, "field 'clBotton'");
    target.llRedpack = Utils.findRequiredView(source, R.id.ll_redpack, "field 'llRedpack'");
    target.rvRedpack = Utils.findRequiredViewAsType(source, R.id.rv_redpack, "field 'rvRedpack'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_getRedpack, "method 'onClick'");
    getRedpackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRedpackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a repeated unbind hit the exception above instead
    // of touching cleared fields.
    this.target = null;

    target.tvAdd = null;
    target.clBotton = null;
    target.llRedpack = null;
    target.rvRedpack = null;

    tvAddView.setOnClickListener(null);
    tvAddView = null;
    getRedpackView.setOnClickListener(null);
    getRedpackView = null;
  }
}
