package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import java.util.List;
import androidx.fragment.app.FragmentActivity;

public interface VideoMatterContract {

    interface View extends BaseView {
        void showEmpty();

        void onTemplatesTypeResult(List<VideoMatterType> data);

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getTemplateTypeList();
    }
}
