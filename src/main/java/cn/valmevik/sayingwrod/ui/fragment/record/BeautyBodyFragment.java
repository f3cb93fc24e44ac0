/*
 * A fragment with empty inject and initView hooks whose getLayout returns layout id zero.
 */
package cn.valmevik.sayingwrod.ui.fragment.record;

import cn.valmevik.sayingwrod.ui.BaseFragment;

public class BeautyBodyFragment extends BaseFragment {


    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayout() {
        return 0;
    }
}
