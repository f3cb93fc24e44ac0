package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import java.util.List;
import androidx.fragment.app.Fragment;

public interface BookMaterialContainerFragmentContract {

    interface View extends BaseView {
        void fetchDone(List<CaptionTabBeans> captionTabBeans);

        void showStateLoading();

        void showStateError(String msg);

        void showStateComplete();

        Fragment getFragmentContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
