package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.http.bean.DubBean;
import java.util.List;
import androidx.fragment.app.FragmentActivity;

public interface DubFragmentContract {

    interface View extends BaseView {
        void showPageError(String msg);

        void showPageSuccess(List<DubBean> list);

        void showPageLoading();

        void onDetectionComplete();

        void onDetectionError(String error);

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
