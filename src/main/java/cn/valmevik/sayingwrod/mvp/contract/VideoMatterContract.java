/*
 * Material category contract: the presenter's argument-free getTemplateTypeList stands beside the
 * view's onTemplatesTypeResult, which takes VideoMatterType items, and a separate showEmpty call.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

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
