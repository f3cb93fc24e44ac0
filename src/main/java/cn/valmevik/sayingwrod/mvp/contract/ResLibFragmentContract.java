package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import androidx.fragment.app.FragmentActivity;
import cn.valmevik.sayingwrod.http.bean.ResLibFileData;
import java.util.List;
import androidx.fragment.app.Fragment;

public interface ResLibFragmentContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void showResult(List<ResLibFileData> songBeans);

        void showMoreComplete(List<ResLibFileData> songBeans);

        void showMoreError(String err);

        void showMoreEnd();

        void showPageLoading();

        void pageError(String error);

        Fragment getViewFragment();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
