package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import java.util.List;
import androidx.fragment.app.Fragment;

public interface ChartletContainerFragmentContract {

    interface View extends BaseView {
        void fetchDone(List<CaptionTabBeans> captionTabBeans);

        void showStateLoading();

        void showStateError(String error);

        void showStateComplete();

        Fragment getFragmentContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchTabs(boolean isSubtitle);

        void openImgSelect(boolean needGif);
    }
}
