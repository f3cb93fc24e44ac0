package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import androidx.fragment.app.FragmentActivity;

public interface LinkExtractMediaContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void extractComplete(String result);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void extractMedia(String link);
    }
}
