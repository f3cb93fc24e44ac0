/*
 * Declares a fragment-backed view that receives a NoteBean list and a ConfigAdapterBean list of
 * press colors through separate callbacks, with a presenter that adds nothing to BasePresenter<T>.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.NoteBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface NoteFragmentContract {

    interface View extends BaseView {
        Fragment getFragmentContext();

        void fetchNotesDone(List<NoteBean> notes);

        void fetchNotePressColors(List<ConfigAdapterBean> colors);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
