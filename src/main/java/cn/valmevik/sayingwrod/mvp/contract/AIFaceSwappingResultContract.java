/*
 * Declares only view methods: saveSuccess gets the saved target path, onDownloadTemplateComplete
 * gets a BaseVideoTemplateParams, and a start, path-bearing complete and Throwable-bearing fail
 * trio covers the compound step.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.video.BaseVideoTemplateParams;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface AIFaceSwappingResultContract {

    interface View extends BaseView {
        void saveSuccess(String targetPath);

        FragmentActivity getViewContext();

        void onDownloadTemplateComplete(BaseVideoTemplateParams templateParams);

        void onCompoundComplete(String path);

        void onCompoundFail(Throwable ex);

        void onCompoundStart();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
