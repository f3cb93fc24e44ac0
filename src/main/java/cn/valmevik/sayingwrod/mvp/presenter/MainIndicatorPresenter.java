package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MainIndicatorContract;

/**
 * Presenter of MainIndicatorFragment: the fragment only attaches and detaches it.
 */
public class MainIndicatorPresenter extends RxPresenter<MainIndicatorContract.View> implements MainIndicatorContract.Presenter<MainIndicatorContract.View> {
}
