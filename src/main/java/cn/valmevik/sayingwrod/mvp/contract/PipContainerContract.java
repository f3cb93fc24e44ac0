/*
 * Container contract. The view exposes both its FragmentActivity and a Fragment, so the presenter
 * can reach either host. The presenter adds no methods of its own.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface PipContainerContract {

    interface View extends BaseView {
        FragmentActivity getFragmentContext();

        Fragment getFragment();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
