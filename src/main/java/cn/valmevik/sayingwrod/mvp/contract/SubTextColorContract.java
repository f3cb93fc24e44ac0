/*
 * The view takes color entries and DrawTextSampleBean samples through two separate callbacks, and
 * the presenter declares nothing beyond BasePresenter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.template.DrawTextSampleBean;

import java.util.List;

public interface SubTextColorContract {

    interface View extends BaseView {
        /**
         * An int tag arrives with every color list, and this interface gives its values no
         * meaning.
         */
        void colorDone(List<CommonConfigAdapterBean> colors, int tag);

        void tempDone(List<DrawTextSampleBean> bean);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
