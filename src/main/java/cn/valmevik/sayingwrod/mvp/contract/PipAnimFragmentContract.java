/*
 * View and presenter pair that adds no methods to BaseView or BasePresenter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface PipAnimFragmentContract {

    interface View extends BaseView {
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
