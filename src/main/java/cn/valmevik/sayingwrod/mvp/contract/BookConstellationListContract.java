package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.bean.ConstellationBean;
import androidx.fragment.app.FragmentActivity;

public interface BookConstellationListContract {

    interface View extends BaseView {
        void showCategorize(ConstellationBean constellationBean);

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getConstellationCategorize(int id);
    }
}
