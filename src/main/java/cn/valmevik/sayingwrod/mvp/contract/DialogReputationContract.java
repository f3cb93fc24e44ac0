package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface DialogReputationContract {

    interface View extends BaseView {
        void disableWatchAD();

        void enableWatchAD();

        void dismissDialog();

        void showWatchAD();

        void showHaopin();

        void canotSave();

        void haopinSave();

        void watchAD();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
