package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import androidx.fragment.app.FragmentActivity;
import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import java.util.List;
import androidx.fragment.app.Fragment;

public interface PatternContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void fetchBackImageType(List<VideoMatterType> tabBeans);

        Fragment getViewFragment();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
