/*
 * Fragment that only inflates fragment_flow_adjust; it creates no presenter and binds no views or
 * behavior.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;

public class FlowAdjustFragment extends BaseFragment {

  @Override protected int getLayout() {
    return R.layout.fragment_flow_adjust;
  }

  @Override protected void inject() {

  }

  @Override protected void initView() {

  }
}
