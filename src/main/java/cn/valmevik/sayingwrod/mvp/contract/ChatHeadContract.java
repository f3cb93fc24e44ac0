/*
 * Declares a view that receives a list of VideoMatterType values, and a presenter that adds no
 * methods to BasePresenter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface ChatHeadContract {

    interface View extends BaseView {
        void fetchBackImageType(List<VideoMatterType> typeList);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
