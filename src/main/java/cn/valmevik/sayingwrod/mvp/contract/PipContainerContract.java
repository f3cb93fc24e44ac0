package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

public interface PipContainerContract {

    interface View extends BaseView {
        FragmentActivity getFragmentContext();

        Fragment getFragment();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
