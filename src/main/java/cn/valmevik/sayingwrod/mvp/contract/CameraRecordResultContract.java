package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import androidx.fragment.app.FragmentActivity;

public interface CameraRecordResultContract {

    interface View extends BaseView {
        void compositeSuccess(String outSavePath);

        void compositeError();

        FragmentActivity getViewContext();
    }

    interface Presenter extends BasePresenter<View> {
    }
}
