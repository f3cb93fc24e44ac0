/*
 * Pairs a view that is given the result path on success with a presenter that adds nothing to
 * BasePresenter<T>.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface OppositeSexContract {

    interface View extends BaseView {
        void onOppositeSexSuccess(String path);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
