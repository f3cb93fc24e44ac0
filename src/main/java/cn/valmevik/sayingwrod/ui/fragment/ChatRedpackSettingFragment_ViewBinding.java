/*
 * Links ChatRedpackSettingFragment to its layout. The constructor looks up the switch, seek bar
 * and caption by id and assigns them to the fragment's fields, failing if any is missing or of the
 * wrong type. It also routes clicks on iv_submit to the fragment's onClick through a debouncing
 * listener that ignores rapid repeat clicks. unbind reverses all of this once; a second call
 * throws.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.warkiz.widget.IndicatorSeekBar;

public class ChatRedpackSettingFragment_ViewBinding implements Unbinder {
  private ChatRedpackSettingFragment target;

  /**
   * Kept so that unbind can remove the click listener. Otherwise the listener would still hold the
   * fragment after the bindings are cleared.
   */
  private View ivSubmit;

  public ChatRedpackSettingFragment_ViewBinding(final ChatRedpackSettingFragment target,
      View source) {
    this.target = target;

    View view;
    target.switchAccept = Utils.findRequiredViewAsType(source, R.id.switch_accept, "field 'switchAccept'", Switch.class);
    target.sbAcceptTime = Utils.findRequiredViewAsType(source, R.id.sb_accept_time, "field 'sbAcceptTime'", IndicatorSeekBar.class);
    target.tvTimeDes = Utils.findRequiredViewAsType(source, R.id.tv_timeDes, "field 'tvTimeDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_submit, "method 'onClick'");
    ivSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatRedpackSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchAccept = null;
    target.sbAcceptTime = null;
    target.tvTimeDes = null;

    ivSubmit.setOnClickListener(null);
    ivSubmit = null;
  }
}
