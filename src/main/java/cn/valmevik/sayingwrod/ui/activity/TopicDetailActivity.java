/*
 * Shows one topic's detail screen: it reads a TopicBean from the bundle or the launch intent,
 * builds a two-column grid of video templates under a header with an optional banner and
 * description, and asks the presenter for page one. The presenter's callbacks then drive three
 * things: the swipe-refresh spinner, the adapter's load-more state and the LoadSir overlay
 * (loading, empty/error or success). Pull-to-refresh and the overlay's retry both re-request page
 * one, and reaching the list end requests the next page. Every later method uses topicBean without
 * a null check, so they rely on obtainData having set it.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.TopicBean;
import cn.valmevik.sayingwrod.bean.event.VideoTemplatePreviewEvent;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.mvp.contract.TopicDetailContract;
import cn.valmevik.sayingwrod.mvp.presenter.TopicDetailPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.VideoTemplateAdapter;
import cn.valmevik.sayingwrod.util.GlideUtils;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 活动专题详情
 */
public class TopicDetailActivity extends BaseActivity<TopicDetailPresenter> implements TopicDetailContract.View, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Key under which the TopicBean parcelable is looked up, first in the bundle passed to
     * obtainData, then in the launch intent.
     */
    public static final String EXTRA_KEY = "extra_key";

    @BindView(R.id.refreshlayout)
    public SwipeRefreshLayout refreshlayout;

    @BindView(R.id.recycler)
    public RecyclerView recyclerView;

    @BindView(R.id.title)
    public TextView title;       //专题标题

    private TopicBean topicBean;
    private VideoTemplateAdapter adapter;
    private LoadService loadService;

    @Override
    protected boolean obtainData(Bundle bundle) {
        // The bundle argument is checked before the intent, so a TopicBean stored there takes
        // precedence over the intent extra.
        if (bundle != null && bundle.containsKey(EXTRA_KEY)) {
            topicBean = bundle.getParcelable(EXTRA_KEY);
        } else if (getIntent() != null && getIntent().hasExtra(EXTRA_KEY)) {
            topicBean = getIntent().getParcelableExtra(EXTRA_KEY);
        }
        // With no topic from either source, the screen shows an error ("topic does not exist"),
        // finishes itself and returns false.
        if (topicBean == null) {
            showError("专题不存在");
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // The lambda is the overlay's reload action: tapping the empty/error layer re-requests
        // page one for the same topic id.
        loadService = LoadSir.getDefault().register(recyclerView, v -> {
            getPresenter().pageOne(String.valueOf(topicBean.getId()));
        }).setCallBack(EmptyCallback.class, null);
        title.setText(topicBean.getName());
        // Two columns per row; the header view added below sits above the grid items.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridItemDecoration());
        adapter = new VideoTemplateAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        adapter.setEnableLoadMore(true);
        // Called while the adapter still holds no data, before any page has loaded.
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        refreshlayout.setOnRefreshListener(this);
        // The header is inflated with a null parent and added before any data arrives. Its banner
        // and description stay in the header layout's default state unless the checks below fill
        // them.
        View headerView = getLayoutInflater().inflate(R.layout.layout_topic_detail_header, null);
        adapter.addHeaderView(headerView);
        // The banner container and image are made visible only when a thumbnail URL exists.
        if (!TextUtils.isEmpty(topicBean.getThumbimage())) {
            FrameLayout bannerLL = headerView.findViewById(R.id.banner_ll);
            AppCompatImageView banner = headerView.findViewById(R.id.banner);
            bannerLL.setVisibility(View.VISIBLE);
            banner.setVisibility(View.VISIBLE);
            // Glide centre-crops the image and then rounds its corners by 10dp. The thumbnail
            // request shows the default image with the same 10dp corners while the real one loads.
            Glide.with(this)
                    .load(topicBean.getThumbimage())
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(10f)))))
                    .thumbnail(GlideUtils.loadCornerTransform(this, R.mipmap.icon_img_default, ScreenUtils.dp2px(10f)))
                    .into(banner);
            // A banner tap always records the "2_special_banner" statistic. Link type 0 then opens
            // the template preview with template_id, and link type 1 opens the web page with
            // linkurl. Any other type, or an empty id or URL, does nothing further.
            banner.setOnClickListener(v -> {
                onStatis("2_special_banner");
                if (topicBean.getLinktype() == 0) {//内跳
                    if (!TextUtils.isEmpty(topicBean.getTemplate_id())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("templateid", topicBean.getTemplate_id());
                        LoginLogic.jump(this, VideoTemplatePreviewActivity.class, bundle, true);
                    }
                } else if (topicBean.getLinktype() == 1) {//外链
                    if (!TextUtils.isEmpty(topicBean.getLinkurl())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_param_key", topicBean.getLinkurl());
                        LoginLogic.jump(this, WebActivity.class, bundle, true);
                    }
                }
            });
        }
        // Any exception while finding or filling the description view is swallowed, and the header
        // is left without a description.
        if (!TextUtils.isEmpty(topicBean.getDescribe())) {
            try {
                TextView desc = headerView.findViewById(R.id.desc);
                desc.setVisibility(View.VISIBLE);
                desc.setText(topicBean.getDescribe());
            } catch (Exception e) {
            }
        }
        // Initial load; the presenter answers through showResult, pageError and the other View
        // callbacks.
        getPresenter().pageOne(String.valueOf(topicBean.getId()));
    }

    @Override
    public void showBanner(List<TopicBean.Banner> banners) {

    }

    /**
     * Handles a first page or a refresh: it stops the spinner, removes the overlay and replaces
     * the whole list rather than appending to it.
     */
    @Override
    public void showResult(List<VideoTemplateItem> songBeans) {
        if (refreshlayout != null) {
            refreshlayout.setRefreshing(false);
        }
        if (loadService != null) {
            loadService.showSuccess();
        }
        if (adapter != null) {
            adapter.replaceData(songBeans);
        }
    }

    /**
     * Appends a following page and marks the current load-more as done, so scrolling to the end
     * can trigger another request.
     */
    @Override
    public void showMoreComplete(List<VideoTemplateItem> songBeans) {
        if (refreshlayout != null) {
            refreshlayout.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.addData(songBeans);
            adapter.loadMoreComplete();
        }
    }

    /**
     * loadMoreFail leaves the footer in its failed state; the items already loaded stay in place.
     */
    @Override
    public void showMoreError(String errMsg) {
        if (refreshlayout != null) {
            refreshlayout.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    /**
     * loadMoreEnd tells the adapter that no further pages exist, so onLoadMoreRequested is not
     * called again.
     */
    @Override
    public void showMoreEnd() {
        if (refreshlayout != null) {
            refreshlayout.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showPageLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    /**
     * Page-level failure: the empty layer is shown with the presenter's message. Its reload action
     * (set in onViewCreated) retries page one.
     */
    @Override
    public void pageError(String msg) {
        if (refreshlayout != null) {
            refreshlayout.setRefreshing(false);
        }
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, msg, -1);
        }
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    /**
     * Creates the presenter only if none is set yet, so a second call keeps the existing one.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new TopicDetailPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_topic_detail;
    }


    @OnClick({R.id.mBackIv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBackIv:
                onBackPressed();
                break;
        }
    }

    /**
     * The position is checked against the adapter's data before use. The whole list and the tapped
     * index are posted as a sticky event before the preview opens, so the event is still available
     * for pickup after the new screen starts.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (this.adapter.getData().size() > 0 && position >= 0 && position < this.adapter.getData().size()) {
            EventBus.getDefault().postSticky(new VideoTemplatePreviewEvent(this.adapter.getData(), position, false));
            LoginLogic.jump(this, VideoTemplatePreviewActivity.class, true);
        }
    }

    /**
     * Called by the adapter at the list end; the presenter tracks which page comes next.
     */
    @Override
    public void onLoadMoreRequested() {
        getPresenter().nextPage(String.valueOf(topicBean.getId()));
    }

    /**
     * A refresh reloads page one, and showResult then replaces the list.
     */
    @Override
    public void onRefresh() {
        getPresenter().pageOne(String.valueOf(topicBean.getId()));
    }
}
