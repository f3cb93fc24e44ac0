/*
 * Shows a horizontal list of video templates of one type and reports the chosen template to the
 * host activity. The type comes from the saved state on recreation, otherwise from the fragment
 * arguments, and is passed to the presenter's fetchTemplates both on lazy load and on the retry
 * action of the LoadSir wrapper. showPageLoading, showResult and pageError switch that wrapper
 * between its loading, content and empty states. The selection is pushed to the listener when an
 * item is clicked and again whenever the page becomes visible.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.mvp.contract.OneKeyTemplateListContract;
import cn.valmevik.sayingwrod.mvp.presenter.OneKeyTemplateListPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.OneKeyTemplateAdapter;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.view.itemdecoration.SpacesItemLeftDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.SuccessCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class OneKeyTemplateListFragment extends BaseLazyFragment<OneKeyTemplateListPresenter> implements OneKeyTemplateListContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * The same key is read from the arguments and written into the saved state, so the type
     * survives recreation.
     */
    public static final String NEED_EXTRA_TYPE = "extra_type";

    @BindView(R.id.template_recycler_view)
    RecyclerView recyclerView;

    private OneKeyTemplateAdapter mAdapter;
    private LoadService loadService = null;

    private String type;

    /**
     * Stays null unless the host activity implements the interface; every callback below is then
     * skipped.
     */
    private OneKeyTemplateFragment.OnOneKeyTemplateListener listener;

    @Override
    protected void inject() {
        // Keeps an existing presenter if inject runs more than once.
        if (this.presenter == null)
            presenter = new OneKeyTemplateListPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OneKeyTemplateFragment.OnOneKeyTemplateListener) {
            listener = (OneKeyTemplateFragment.OnOneKeyTemplateListener) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this page becomes visible, the adapter's current selection is reported again so the
        // host follows whichever page is shown; before initView creates the adapter nothing is
        // sent.
        if (isVisibleToUser) {
            if (mAdapter != null && listener != null) {
                listener.onCurSelect(mAdapter.getCurSelect());
            }
        }
    }

    @Override
    protected void lazyLoad() {
        if (getPresenter() != null) {
            getPresenter().fetchTemplates(type);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_onekey_template_list;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written so onCreateView can restore the type from the bundle after recreation.
        outState.putString(NEED_EXTRA_TYPE, type);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over the arguments; if neither holds the key, type stays null and
        // fetchTemplates is called with null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(NEED_EXTRA_TYPE)) {
                type = savedInstanceState.getString(NEED_EXTRA_TYPE);
            }
        } else {
            if (getArguments() != null) {
                if (getArguments().containsKey(NEED_EXTRA_TYPE)) {
                    type = getArguments().getString(NEED_EXTRA_TYPE);
                }
            }
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The retry action fetches again with the same type, so an empty or error page can reload
        // itself.
        loadService = LoadSir.getDefault().register(view, v -> {
            if (getPresenter() != null) {
                getPresenter().fetchTemplates(type);
            }
        }).setCallBack(EmptyCallback.class, null);

        // The LoadSir layout wraps the inflated view, and that wrapper is what the fragment
        // returns as its root.
        view = loadService.getLoadLayout();

        return view;
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(
                new SpacesItemLeftDecoration(ScreenUtil.dp2px(16)));

        // Starts empty; showResult supplies the data.
        mAdapter = new OneKeyTemplateAdapter(null);
        mAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * Needs initView to have run first, because mAdapter is null before then.
     */
    public VideoTemplateItem getSelectedTemplate() {
        return mAdapter.getCurSelect();
    }

    @Override
    public void showResult(List<VideoTemplateItem> result) {
        if (loadService != null) {
            loadService.showCallback(SuccessCallback.class);
        }
        if (mAdapter != null) {
            // setNewData replaces the whole list rather than appending to it.
            mAdapter.setNewData(result);
        }
    }

    @Override
    public void showPageLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void pageError(String msg) {
        if (loadService != null) {
            // Errors reuse the empty state, with the message shown as its text.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, msg, -1);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem returns null for a position outside the data; the selection is still set to it,
        // but the listener only hears about non-null items.
        VideoTemplateItem item = mAdapter.getItem(position);
        mAdapter.setCurSelect(item);
        if (item != null && listener != null)
            listener.onCurSelect(item);
    }
}
