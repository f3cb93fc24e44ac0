/*
 * The presenter extends BasePresenter fixed to this View, and the view declares compositeSuccess
 * with the save path and an argument-free compositeError.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface CameraRecordResultContract {

    interface View extends BaseView {
        void compositeSuccess(String outSavePath);

        void compositeError();

        FragmentActivity getViewContext();
    }

    interface Presenter extends BasePresenter<View> {
    }
}
