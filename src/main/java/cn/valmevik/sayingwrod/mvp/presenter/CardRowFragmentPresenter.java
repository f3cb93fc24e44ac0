package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.CardRowContract;

/**
 * Presenter of CardRowFragment: the fragment only attaches and detaches it.
 */
public class CardRowFragmentPresenter extends RxPresenter<CardRowContract.View> implements CardRowContract.Presenter<CardRowContract.View> {
}
