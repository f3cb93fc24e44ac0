package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.BookStyleFragmentContract;

/**
 * Presenter of BookStyleFragment: the fragment only attaches and detaches it.
 */
public class BookStyleFragmentPresenter extends RxPresenter<BookStyleFragmentContract.View> implements BookStyleFragmentContract.Presenter<BookStyleFragmentContract.View> {
}
