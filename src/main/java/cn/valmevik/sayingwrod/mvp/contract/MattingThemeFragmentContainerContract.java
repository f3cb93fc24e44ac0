package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import java.util.List;
import androidx.fragment.app.Fragment;

public interface MattingThemeFragmentContainerContract {

    interface View extends BaseView {
        void fetchDone(List<CaptionTabBeans> typeBeans);

        void showStateComplete();

        void showStateLoading();

        void showStateError(String msg);

        Fragment getFragmentContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
