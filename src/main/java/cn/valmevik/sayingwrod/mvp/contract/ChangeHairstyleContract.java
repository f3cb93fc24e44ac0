/*
 * The presenter declares getHairstyleList for the selected template bean and an int sex, and
 * onChangeHairstyle for an image path and two id Strings; the view receives the hairstyle list, a
 * result url, loading and error states.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface ChangeHairstyleContract {

    interface View extends BaseView {
        void onChangeHairstyleSuccess(String url);

        void setHairstyleList(List<AIFaceTemplateBean> hairstyleList);

        void showPageLoading();

        void pageError(String error);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getHairstyleList(AIFaceTemplateBean aiFaceTemplateBeanCurSelect, int sex);

        void onChangeHairstyle(String imagePath, String ProjectId, String ModelId);
    }
}
