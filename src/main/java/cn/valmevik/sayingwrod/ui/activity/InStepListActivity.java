/*
 * Shows a paged, two-column grid of video templates with pull-to-refresh and load-more. User
 * actions (refresh, the reload button on the empty page, scrolling to the end, item taps) go to
 * the presenter as pageOne, nextPage and reading calls. The presenter answers through the
 * contract's show methods, which update the adapter, the refresh spinner and the LoadSir state
 * view. A first page replaces the adapter's data. Later pages are appended, and load-more is then
 * marked complete, failed or ended.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.mvp.contract.InStepListContract;
import cn.valmevik.sayingwrod.mvp.presenter.InStepListPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.VideoTemplateAdapter;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class InStepListActivity extends BaseActivity<InStepListPresenter> implements InStepListContract.View,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.srl_instep)
    SwipeRefreshLayout srlInstep;
    @BindView(R.id.rv_instep)
    RecyclerView rvInstep;
    @BindView(R.id.btn_qa)
    ImageView btnQa;

    /**
     * Holds every template loaded so far. Item taps read from it by position.
     */
    VideoTemplateAdapter adapter;
    /**
     * Puts loading and empty-or-error pages over rvInstep. Its reload listener asks the presenter
     * for the first page again.
     */
    LoadService loadService;

    /**
     * Creates the presenter only once, so a second call keeps the existing instance.
     */
    @Override
    protected void inject() {
        if (presenter == null)
            presenter = new InStepListPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_instep_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers on rvInstep, so the state pages replace the list area while the rest of the
        // screen, such as the back button, stays usable.
        loadService = LoadSir.getDefault().register(rvInstep, (Callback.OnReloadListener) v -> getPresenter().pageOne())
                .setCallBack(EmptyCallback.class, null);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        srlInstep.setOnRefreshListener(this);
        // Lays templates out two per row.
        rvInstep.setLayoutManager(new GridLayoutManager(this, 2));
        rvInstep.addItemDecoration(new GridItemDecoration());
        // The adapter starts with no data. The first page arrives later through showResult.
        adapter = new VideoTemplateAdapter(null);
        adapter.bindToRecyclerView(rvInstep);
        adapter.setOnItemClickListener(this);
        adapter.setEnableLoadMore(true);
        adapter.setTextColor(Color.BLACK);
        // Passing the RecyclerView ties the load-more trigger to scrolling near the end of this
        // list.
        adapter.setOnLoadMoreListener(this, rvInstep);
        rvInstep.setAdapter(adapter);
        // Asks for the first page here, so the grid starts loading when the views exist.
        getPresenter().pageOne();
        new FunctionMenuDispatcher().bindQaListener(this, TargetType.TARGET_INSTEP, true, btnQa);
    }

    @OnClick({R.id.mBackIv})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBackIv:
                finish();
                break;
        }
    }

    @Override
    public void showResult(List<VideoTemplateItem> songBeans) {
        // The view is null-checked before each use in these callbacks, in case a result arrives
        // when the view is not there.
        if (srlInstep != null)
            srlInstep.setRefreshing(false);
        if (loadService != null)
            loadService.showSuccess();
        if (adapter != null)
            adapter.setNewData(songBeans);
    }

    @Override
    public FragmentActivity getViewActivity() {
        return this;
    }

    @Override
    public void showMoreComplete(List<VideoTemplateItem> songBeans) {
        if (srlInstep != null)
            srlInstep.setRefreshing(false);
        if (adapter != null) {
            // Appends the page and then resets the load-more state, so scrolling can ask for the
            // next page.
            adapter.addData(songBeans);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showMoreError(String err) {
        if (srlInstep != null)
            srlInstep.setRefreshing(false);
        if (adapter != null)
            adapter.loadMoreFail();
    }

    @Override
    public void showMoreEnd() {
        if (srlInstep != null)
            srlInstep.setRefreshing(false);
        if (adapter != null)
            adapter.loadMoreEnd();
    }


    @Override
    public void showPageLoading() {
        if (loadService != null)
            loadService.showCallback(LoadingCallback.class);
    }

    @Override
    public void pageError(String error) {
        if (srlInstep != null)
            srlInstep.setRefreshing(false);
        if (loadService != null) {
            // Errors and empty results both use the empty page, with the error text in black.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, error, Color.BLACK);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        getPresenter().pageOne();
    }

    @Override
    public void onLoadMoreRequested() {
        getPresenter().nextPage();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Passes the full loaded list and the tapped index, so the presenter can read the item at
        // that position.
        getPresenter().reading(this.adapter.getData(), position);
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }
}
