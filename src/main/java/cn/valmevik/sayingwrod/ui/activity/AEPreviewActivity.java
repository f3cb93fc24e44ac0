/*
 * Hosts the AE preview screen and creates its presenter only when none has been set.
 */
package cn.valmevik.sayingwrod.ui.activity;

import cn.valmevik.sayingwrod.mvp.contract.AEPreviewContract;
import cn.valmevik.sayingwrod.mvp.presenter.AEPreviewPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;

public class AEPreviewActivity extends BaseActivity<AEPreviewPresenter> implements AEPreviewContract.View {


    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new AEPreviewPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return 0;
    }
}
