/*
 * Declares a view with load, error and success page states, the success page taking
 * HandWritingFragmentPresenter.ConcatBundle, so this contract imports that presenter class. The
 * presenter interface declares nothing.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.presenter.HandWritingFragmentPresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface HandWritingFragmentContract {

    interface View extends BaseView {
        void showSuccessPage(HandWritingFragmentPresenter.ConcatBundle tBean);

        void showErrorPage(String message);

        void showLoadPage();

        Fragment getFragmentContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
