/*
 * Declares a presenter whose submit takes content, a contract string, a video path and a log path.
 * The view offers its activity and a feedSuccess callback.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface FeedbackContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void feedSuccess();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void submit(String content, String contract, String videoPath, String logPath);
    }
}
