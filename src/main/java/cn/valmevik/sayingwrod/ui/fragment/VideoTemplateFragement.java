/*
 * Shows one category of video templates as a two-column paged grid. Pages come from the presenter,
 * which reports back through the view callbacks: showResult, showMoreComplete, showMoreError,
 * showMoreEnd and pageError. The category keys type and name come from saved state or from the
 * fragment arguments, and every request passes them along. A LoadSir wrapper swaps between
 * loading, empty and content states, and tapping the empty state reloads page one. Scrolling tells
 * a host activity that implements MainFloatingBehavior when to hide its floating control and, two
 * seconds after scrolling stops, when to show it again.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.VipStateChangeEvent;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateConcat;
import cn.valmevik.sayingwrod.mvp.contract.VideoTemplateFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.VideoTemplateFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.NTFeedAdManager;
import cn.valmevik.sayingwrod.ui.adapter.VideoTemplateFeedAdapter;
import cn.valmevik.sayingwrod.ui.model.MainFloatingBehavior;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoTemplateFragement extends BaseLazyFragment<VideoTemplateFragmentPresenter> implements VideoTemplateFragmentContract.View, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, VideoTemplateFeedAdapter.OnItemClick {

    VideoTemplateFeedAdapter adapter;
    /**
     * Category keys that are sent with every pageOne, nextPage and reading request.
     */
    private String type;
    private String name;
    /**
     * The pending delayed task that reopens the floating control; at most one is kept.
     */
    private Disposable disposable;
    LoadService loadService;

    @BindView(R.id.videotemplate_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.videotemplate_refresh)
    SwipeRefreshLayout refreshLayout;
    private NTFeedAdManager mAdManager;
    public static final String TYPE = "type";
    public static final String NAME = "name";


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Empty keys are not written, so a restore falls back to whatever the fields already hold.
        if (!TextUtils.isEmpty(type))
            outState.putString(TYPE, type);
        if (!TextUtils.isEmpty(name))
            outState.putString(NAME, name);
        super.onSaveInstanceState(outState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes precedence over arguments, so a recreated fragment keeps the keys it
        // had. getString passes the current value as the default for a missing entry.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(TYPE)) {
                type = savedInstanceState.getString(TYPE, type);
            }
            if (savedInstanceState.containsKey(NAME)) {
                name = savedInstanceState.getString(NAME, name);
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(TYPE)) {
                type = getArguments().getString(TYPE);
            }
            if (getArguments().containsKey(NAME)) {
                name = getArguments().getString(NAME);
            }
        }

        final View loadSirView = super.onCreateView(inflater, container, savedInstanceState);
        // Tapping the registered layout reloads from page one. The empty callback is registered
        // without a custom setup step.
        loadService = LoadSir.getDefault().register(loadSirView, v -> getPresenter().pageOne(type,name))
                .setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is tied to the view lifecycle and paired with the unregister in
        // onDestroyView, so each view holds one subscription.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new VideoTemplateFragmentPresenter();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending reopen task is cancelled here so it cannot fire after the view is gone.
        cancelFloatingTask();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A change in VIP state reloads the first page on the main thread, which rebuilds the list for
     * the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveVipStateChange(VipStateChangeEvent stateChangeEvent) {
        if (null != getPresenter()) {
            getPresenter().pageOne(type, name);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_video_template;
    }


    @Override
    protected void initView() {
        mAdManager = new NTFeedAdManager();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new GridItemDecoration());
        // Turning off the item animator means that setNewData and remove redraw rows without
        // animation.
        recyclerView.setItemAnimator(null);
        adapter = new VideoTemplateFeedAdapter(null, mAdManager);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        adapter.setEnableLoadMore(true);
        // Load-more is anchored to this RecyclerView, so reaching the end calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setItemClick(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (getLifecycleActivity() instanceof MainFloatingBehavior) {
                    ((MainFloatingBehavior) getLifecycleActivity()).updateCurrentState(newState);
                }

                // Dragging hides the floating control at once and drops any pending reopen. Going
                // idle schedules a reopen 2000 ms later on the main thread, replacing any earlier
                // one. A drag that starts within that delay keeps the control hidden.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (getLifecycleActivity() instanceof MainFloatingBehavior) {
                        ((MainFloatingBehavior) getLifecycleActivity()).closeFloating(newState);
                        cancelFloatingTask();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (getLifecycleActivity() instanceof MainFloatingBehavior) {
                        cancelFloatingTask();
                        disposable = Observable.just(1)
                                .delay(2000, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(num -> {
                                    // At fire time the task checks again that a presenter exists
                                    // and that the activity still implements the interface.
                                    if (getPresenter() != null) {
                                        if (getLifecycleActivity() instanceof MainFloatingBehavior) {
                                            ((MainFloatingBehavior) getLifecycleActivity()).openFloating(newState);
                                        }
                                    }
                                }, throwable -> {
                                });
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdManager != null) mAdManager.adResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdManager != null) mAdManager.adDestroy();
    }

    private void cancelFloatingTask() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public FragmentActivity getViewActivity() {
        return getLifecycleActivity();
    }

    @Override
    public void showResult(List<VideoTemplateConcat> songBeans) {
        // showResult replaces all rows for a first page, while showMoreComplete appends rows and
        // ends the load-more spinner. Both stop the pull-to-refresh indicator.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if (null != loadService)
            loadService.showSuccess();
        if (adapter != null) {

            adapter.setNewData(songBeans);
            if (adapter.getData().size() > 0) loadAd(songBeans);

        }
    }

    @Override
    public void showMoreComplete(List<VideoTemplateConcat> songBeans) {
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if (adapter != null) {
            adapter.addData(songBeans);
            adapter.loadMoreComplete();

            if (adapter.getData().size() > 0) loadAd(songBeans);

        }
    }

    /**
     * Visits every interval-th entry of the page just received. With an interval of 4 and 10
     * items, it visits indices 3 and 7. Each visit sets the ad view width to half the screen width
     * minus 20 px. Indices count from the start of this page, not the whole list.
     */
    private void loadAd(List<VideoTemplateConcat> songBeans) {
        if (adapter != null && AdConstant.instance().baseNeedShowAd()) {
            for (int i = AdConstant.instance().getVideoTemplateFeedAdInterval() - 1; songBeans != null && i < songBeans.size(); i += AdConstant.instance().getVideoTemplateFeedAdInterval()) {
                VideoTemplateConcat model = songBeans.get(i);
                mAdManager.setViewWidth((int) (ScreenUtils.getScreenWidth() / 2f) - 20);
            }
        }
    }

    @Override
    public void showMoreError(String err) {
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if (adapter != null) adapter.loadMoreFail();
    }

    @Override
    public void showMoreEnd() {
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if (adapter != null) adapter.loadMoreEnd();
    }

    @Override
    public void showPageLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    /**
     * Shows the empty state with the error text. If loadService is null, only the adapter is
     * redrawn.
     */
    @Override
    public void pageError(String error) {
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, error, -1);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        getPresenter().pageOne(type, name);
    }

    @Override
    public void onLoadMoreRequested() {
        getPresenter().nextPage(type, name);
    }

    /**
     * Entries marked as feed slots, and entries without an item, are ignored. Otherwise the
     * presenter receives the whole current list and the tapped position.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        VideoTemplateConcat item = this.adapter.getItem(position);
        if (item == null || item.isFeedIndex()) return;
        if (item.getItem() != null) {
            getPresenter().reading(type, name, this.adapter.getData(), position);
        }
    }

    /**
     * The first page is requested on the lazy-load trigger rather than at creation.
     */
    @Override
    protected void lazyLoad() {
        getPresenter().pageOne(type, name);
    }

    @Override
    public void removeItem(int position, VideoTemplateConcat item) {
        // Positions outside the current list are ignored, and any exception from the removal is
        // swallowed.
        try {
            if(position>=0 && position<adapter.getData().size())
            adapter.remove(position);
        }catch (Exception ignored){}
    }
}
