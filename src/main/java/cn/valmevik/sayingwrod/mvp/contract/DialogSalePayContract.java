package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import androidx.fragment.app.FragmentActivity;

public interface DialogSalePayContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void dismissDialog();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
