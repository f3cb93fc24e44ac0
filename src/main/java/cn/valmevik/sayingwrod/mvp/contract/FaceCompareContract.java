/*
 * Declares a view with compareComplete and compareFail callbacks, and an otherwise empty
 * presenter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface FaceCompareContract {

    interface View extends BaseView {
        void compareComplete();

        void compareFail();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
