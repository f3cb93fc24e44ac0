/*
 * Sky change contract. Its view extends AutoSaveVideoObjectPresenter.VideoObjectView and exposes a
 * VideoObject and a FragmentActivity. It declares callbacks for cutout success with a path, cutout
 * error, smear completion and export completion. The presenter adds no methods.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

public interface SkyChangeContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        FragmentActivity getContext();

        void onCutoutSkyComplete(String cutOutPath);

        void onCutoutSkyError();

        void onSmearCompleted(String smearPath);

        void onExportCompleted(String gifPath);

        VideoObject getVideoObject();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
