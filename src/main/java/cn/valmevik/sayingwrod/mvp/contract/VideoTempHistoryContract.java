package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import java.util.List;
import androidx.fragment.app.FragmentActivity;

public interface VideoTempHistoryContract {

    interface View extends BaseView {
        void showResult(List<VideoTemplateItem> songBeans);

        void showPageLoading();

        void pageError(String desc);

        FragmentActivity getViewActivity();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
