package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.CardPointContract;

/**
 * Presenter of CardPointNewFragment: the fragment only attaches and detaches it.
 */
public class CardPointFragmentPresenter extends RxPresenter<CardPointContract.View> implements CardPointContract.Presenter<CardPointContract.View> {
}
