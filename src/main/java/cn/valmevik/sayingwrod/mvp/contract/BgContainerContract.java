package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import java.util.List;
import androidx.fragment.app.Fragment;

public interface BgContainerContract {

    interface View extends BaseView {
        void showLoadPage();

        void showErrorPage(String msg);

        void showSuccessPage(List<CaptionTabBeans> cats);

        Fragment getFragmentContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
