package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.http.bean.MaterialBean;
import java.util.List;
import androidx.fragment.app.FragmentActivity;

public interface ConfigChildContract {

    interface View extends BaseView {
        void loadComplete(List<MaterialBean> data);

        FragmentActivity getViewContext();
    }

    interface Presenter extends BasePresenter<View> {
        void loadResource(int categoryid, String type);
    }
}
