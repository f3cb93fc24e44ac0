/*
 * Attaches ChatRecallFragment's three view fields to the views with matching ids in the inflated
 * layout, and detaches them again. The constructor throws if an id is missing or its view has the
 * wrong type. unbind clears the fields and may run only once.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.warkiz.widget.IndicatorSeekBar;

public class ChatRecallFragment_ViewBinding implements Unbinder {
  private ChatRecallFragment target;

  @UiThread
  public ChatRecallFragment_ViewBinding(ChatRecallFragment target, View source) {
    this.target = target;

    target.switchRecall = Utils.findRequiredViewAsType(source, R.id.switch_recall, "field 'switchRecall'", Switch.class);
    target.tvRecallDes = Utils.findRequiredViewAsType(source, R.id.tv_recall_des, "field 'tvRecallDes'", TextView.class);
    target.sbRecallTime = Utils.findRequiredViewAsType(source, R.id.sb_recall_time, "field 'sbRecallTime'", IndicatorSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRecallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind reach the exception above.
    this.target = null;

    target.switchRecall = null;
    target.tvRecallDes = null;
    target.sbRecallTime = null;
  }
}
