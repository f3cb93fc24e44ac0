/*
 * Shows a two-column grid of video template history entries fetched by VideoTempHistoryPresenter,
 * and wraps the list in a LoadSir LoadService so the screen can switch between loading,
 * empty/error and content states. onCreate registers the load service, sets up the grid and
 * adapter, then asks the presenter to fetch. The presenter reports back through showPageLoading,
 * showResult or pageError, which change the load state and fill the adapter. Tapping a cell hands
 * the adapter's current list and the tapped index back to the presenter.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.mvp.contract.VideoTempHistoryContract;
import cn.valmevik.sayingwrod.mvp.presenter.VideoTempHistoryPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.VideoTemplateAdapter;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class VideoTemplateHistoryActivity extends BaseActivity<VideoTempHistoryPresenter> implements VideoTempHistoryContract.View, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.temp_history_list)
    RecyclerView recyclerView;
    VideoTemplateAdapter adapter;
    LoadService loadService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // recyclerView is used right after super.onCreate, so it must already be bound by then.
        // The lambda is the retry action: tapping a callback view fetches the history again.
        loadService = LoadSir.getDefault().register(recyclerView, v -> {
            getPresenter().fetchVideotemplateHistory();
        }).setCallBack(EmptyCallback.class, null);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridItemDecoration());
        // Starts with no data; showResult later replaces the contents through setNewData.
        adapter = new VideoTemplateAdapter(null);

        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The fetch runs last, so the adapter and load service already exist when any result
        // callback arrives.
        getPresenter().fetchVideotemplateHistory();
    }


    @OnClick({R.id.mBackIv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBackIv:
                onBackPressed();
                break;
        }
    }

    @Override
    public void showResult(List<VideoTemplateItem> songBeans) {
        // A callback that arrives before onCreate has set these fields is dropped instead of
        // throwing.
        if (loadService != null) {
            loadService.showSuccess();
        }

        if (adapter != null) {
            adapter.setNewData(songBeans);
        }
    }

    @Override
    public void showPageLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void pageError(String desc) {
        if (loadService != null) {
            // The empty layout also serves as the error page: it is shown first, and then its text
            // is set to the error description in black.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, desc, Color.BLACK);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_videotemp_history;
    }

    @Override
    protected void inject() {
        // Creates the presenter only once, so repeated inject calls keep the same instance.
        if (presenter == null) {
            presenter = new VideoTempHistoryPresenter();
        }
    }

    @Override
    public FragmentActivity getViewActivity() {
        return this;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses the field this.adapter because the parameter of the same name shadows it. The
        // presenter receives the whole list plus the index, for example position 3 for the fourth
        // cell.
        getPresenter().reading(this.adapter.getData(), position);
    }
}
