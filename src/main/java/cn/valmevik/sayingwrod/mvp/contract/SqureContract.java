package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.http.bean.SqureBean;
import java.util.List;
import androidx.fragment.app.FragmentActivity;

public interface SqureContract {

    interface View extends BaseView {
        void fetchDone(List<SqureBean> datas, int needpos);

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
