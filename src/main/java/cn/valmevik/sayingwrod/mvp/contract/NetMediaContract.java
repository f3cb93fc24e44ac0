/*
 * The presenter requests template types; the view receives them as VideoMatterType entries or
 * shows an empty state, and returns a plain Context rather than an activity.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.content.Context;

import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface NetMediaContract {

    interface View extends BaseView {
        Context getViewContext();

        void onTemplatesTypeResult(List<VideoMatterType> list);

        void showEmpty();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getTemplateTypeList();
    }
}
