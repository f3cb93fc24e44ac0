/*
 * Finds SkySmearConfigFragment's size list, revoke button and done button in the view tree by id
 * and assigns them to its fields. The list is checked as a RecyclerView, while the two buttons are
 * kept as plain Views. unbind clears all three fields, and a second call throws.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class SkySmearConfigFragment_ViewBinding implements Unbinder {
  private SkySmearConfigFragment target;

  public SkySmearConfigFragment_ViewBinding(SkySmearConfigFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.sky_smear_size_rv, "field 'recyclerView'", RecyclerView.class);
    target.smearRevoke = Utils.findRequiredView(source, R.id.sky_smear_revoke_iv, "field 'smearRevoke'");
    target.skySmearDone = Utils.findRequiredView(source, R.id.sky_smear_done, "field 'skySmearDone'");
  }

  @Override
  public void unbind() {
    SkySmearConfigFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.smearRevoke = null;
    target.skySmearDone = null;
  }
}
