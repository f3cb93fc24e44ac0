/*
 * Declares only view methods: onQueryResult receives local images grouped in a map keyed by String
 * along with a flat list of the same VideoTemplateMaterial type, and onImgAuditSuccess receives an
 * audit bean.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;
import java.util.Map;

public interface AiFaceImageSelectContract {

    interface View extends BaseView {
        void onQueryResult(Map<String, List<VideoTemplateMaterial>> localImages, List<VideoTemplateMaterial> data);

        FragmentActivity getViewContext();

        void onImgAuditSuccess(ImageAtionBean bean);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
