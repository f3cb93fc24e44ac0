/*
 * Timing resource contract: the presenter can fetch categories and a timing list, both taking
 * needExtraOption, or fetch resources by category and page. The view takes TimingBean lists and
 * page states, plus a dauDone call that pairs a TimingStyleBean with its TimingBean.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.TimingStyleBean;
import cn.valmevik.sayingwrod.http.bean.TimingBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface TimingFragmentContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void dauDone(TimingStyleBean mv3DBean, TimingBean resourceBean);

        void setTimingList(List<TimingBean> mvList);

        void pageError(String content);

        void pageLoading();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchCats(boolean needExtraOption);

        void getTimingList(boolean needExtraOption);

        void fetchResources(String catId, String pageIndex, boolean isFirstCreate);
    }
}
