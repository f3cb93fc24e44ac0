/*
 * Resource preview download contract. downloadTemplate takes a ResLibFileData and an int initX.
 * The view declares onDownloadProgress with an int, and onDownloadDone and onDownloadFailed, each
 * of which receives a ResLibFileData.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.ResLibFileData;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface ResLiPreviewContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void onDownloadDone(ResLibFileData data);

        void onDownloadFailed(ResLibFileData data);

        void onDownloadProgress(int progress);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void downloadTemplate(ResLibFileData bean, int initX);
    }
}
