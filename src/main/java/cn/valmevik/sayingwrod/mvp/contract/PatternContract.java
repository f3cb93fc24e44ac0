/*
 * Declares a view that supplies both its FragmentActivity and a Fragment and receives
 * VideoMatterType tab beans, with a presenter that adds nothing to BasePresenter<T>.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface PatternContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void fetchBackImageType(List<VideoMatterType> tabBeans);

        Fragment getViewFragment();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
