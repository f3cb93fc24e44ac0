package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.LocalMediaContract;

/**
 * Presenter of LocalMediaParentFragment: the fragment only attaches and detaches it.
 */
public class LocalMediaPresenter extends RxPresenter<LocalMediaContract.View> implements LocalMediaContract.Presenter<LocalMediaContract.View> {
}
