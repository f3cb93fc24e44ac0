package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.bean.ConstellationVideoBean;
import java.util.List;
import androidx.fragment.app.FragmentActivity;

public interface BookConstellationTemplateContract {

    interface View extends BaseView {
        void showResult(List<ConstellationVideoBean> songBeans);

        FragmentActivity getViewActivity();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getConstellationList(String calculateType, String timeType);
    }
}
