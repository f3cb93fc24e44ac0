package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.AEPreviewContract;

/**
 * Presenter of AEPreviewActivity: the screen asks nothing of it beyond the attach and detach of its view.
 */
public class AEPreviewPresenter extends RxPresenter<AEPreviewContract.View> implements AEPreviewContract.Presenter<AEPreviewContract.View> {
}
