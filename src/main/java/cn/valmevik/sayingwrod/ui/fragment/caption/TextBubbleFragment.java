/*
 * Lists chat bubbles in a three-column staggered grid and tells the host activity which bubble was
 * picked or that bubbles were removed. Loading is lazy: lazyLoad asks the presenter for the list,
 * and fetchDone hands it to the adapter. The root view is wrapped in a LoadSir load service, so
 * the loading, error and success callbacks swap what the user sees, and a reload tap runs lazyLoad
 * again. Taps are debounced to one per second and keep a single selected item. The download
 * callbacks show progress, mark an item downloaded and then forward it to the host.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.BubbleBean;
import cn.valmevik.sayingwrod.mvp.contract.BubbleListContract;
import cn.valmevik.sayingwrod.mvp.presenter.ChatBubblePresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.ChatBubbleAdapter;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class TextBubbleFragment extends BaseLazyFragment<ChatBubblePresenter> implements BubbleListContract.View {
    @BindView(R.id.theme_recyclerview)
    RecyclerView recyclerView;
    ChatBubbleAdapter mAdapter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_bubble;
    }

    @Override
    protected void lazyLoad() {
        // The result arrives in fetchDone. Loading, error and completion arrive through the
        // showState methods.
        presenter.getBubbleList();
    }

    /**
     * 气泡发生改变
     */
    private OnBubbleChangeListener onBubbleChangeListener;
    LoadService loadService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The reload listener calls lazyLoad again, so retrying from the error view repeats the
        // bubble request.
        loadService = LoadSir.getDefault().register(root, (Callback.OnReloadListener) v -> lazyLoad()).setCallBack(EmptyCallback.class, null);
        // Returns the LoadSir wrapper rather than the inflated root, so the state views can
        // replace the content.
        return loadService.getLoadLayout();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnBubbleChangeListener, otherwise attaching fails immediately.
        if (context instanceof OnBubbleChangeListener) {
            onBubbleChangeListener = (OnBubbleChangeListener) context;
        } else {
            throw new NullPointerException("activity 需要实现OnBubbleChangeListener接口");
        }
    }

    @Override
    protected void inject() {
        // Creates a new presenter every time inject runs.
        presenter = new ChatBubblePresenter();
    }


    @Override
    protected void initView() {
        // Starts empty; fetchDone replaces the data once the presenter answers.
        mAdapter = new ChatBubbleAdapter(new ArrayList<BubbleBean>());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new GridItemDecoration());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                long currentMills = System.currentTimeMillis();
                // Shares lastPressMills with nothing else. A tap within 1000 ms of the last
                // accepted one only shows the tip, and the timestamp is left unchanged.
                if (currentMills - lastPressMills <= 1000) {
                    showError(getString(R.string.commom_click_quick_tip));
                    return;
                }
                lastPressMills = currentMills;
                final BubbleBean item = mAdapter.getItem(position);
                // The clear item selects only itself and asks the host to drop the bubble. The
                // early return skips onBubbleChange and the selection code below.
                if (item.isClear()) {
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        mAdapter.getData().get(i).setSelect(false);
                    }
                    item.setSelect(true);
                    mAdapter.notifyDataSetChanged();
                    if (onBubbleChangeListener != null) {
                        onBubbleChangeListener.onResetDefaultBubble();
                    }
                    return;
                }
                // A valid item is forwarded to the host as the new bubble. An invalid one only
                // produces an error message.
                if (position < 0 || position >= mAdapter.getData().size() || item == null) {
                    showError("此气泡不存在");
                } else {
                    if (onBubbleChangeListener != null) {
                        onBubbleChangeListener.onBubbleChange(item);
                    }
                }
                // Single selection: every flag is cleared, then the tapped item is set and the
                // whole list is redrawn.
                List<BubbleBean> data = mAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setSelect(false);
                }
                data.get(position).setSelect(true);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void fetchDone(List<BubbleBean> list) {
        // Replaces the adapter's list with the fetched one.
        mAdapter.setNewData(list);
    }

    @Override
    public void showStateLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void showStateError(String msg) {
        if (loadService != null) {
            // The empty state is reused for errors, with its text set to the error message.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, msg);
        }
    }

    @Override
    public void showStateComplete() {
        if (loadService != null) {
            loadService.showSuccess();
        }
    }

    /**
     * Timestamp of the last accepted tap, read and written by the item click listener in initView.
     */
    long lastPressMills = 0;

    @Override
    public void onDownloadStart() {
        showLoading(App.instance.getResources().getString(R.string.commom_downloading));
    }

    @Override
    public void onDownloadSuccess(int pos, BubbleBean bean) {
        loadingCompelete();
        // pos indexes the adapter's current data, so the downloaded flag lands on that row before
        // the host is told to apply the bean.
        mAdapter.getData().get(pos).setDownloaded(true);
        mAdapter.notifyDataSetChanged();
        if (onBubbleChangeListener != null) {
            onBubbleChangeListener.onBubbleChange(bean);
        }
    }

    @Override
    public void onDownloadFail() {
        loadingCompelete();
        showError("下载资源失败");
    }

    @Override
    public void onDownloading(int progress) {
        // Progress is passed through to the loading display opened in onDownloadStart.
        uploadProgress(progress);
    }


    /**
     * Implemented by the host activity, which onAttach enforces.
     */
    public interface OnBubbleChangeListener {

        /**
         * 发生变化的回调
         */
        void onBubbleChange(BubbleBean code);

        /**
         * 去除气泡效果
         */
        void onResetDefaultBubble();
    }
}
