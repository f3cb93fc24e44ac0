/*
 * The presenter here is not generic: it extends BasePresenter fixed to this View. The view
 * declares init results, music start, pause and stop, openCamera and compositeSuccess with a path.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface CameraRecordContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void initCompleted();

        void initError(String error);

        void musicStarted();

        void musicPaused();

        void musicStopped();

        void openCamera();

        void compositeSuccess(String path);
    }

    interface Presenter extends BasePresenter<View> {
    }
}
