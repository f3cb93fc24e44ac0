package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import androidx.fragment.app.FragmentActivity;

public interface FeedbackContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void feedSuccess();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void submit(String content, String contract, String videoPath, String logPath);
    }
}
