/*
 * Shows a horizontal list of matting models that the presenter loads, and lets the user pick one.
 * A model already downloaded is selected at once and reported to the host; any other model is
 * first fetched with FileDownloader to its local path, then selected and reported. The host
 * Context must implement OnModelChange, which supplies the starting selection and receives each
 * pick. The presenter reports back through the screen callbacks, which reuse the adapter's empty
 * view for loading, empty and error text, and the last two let a tap on that text reload the list.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MattingModelBean;
import cn.valmevik.sayingwrod.mvp.contract.MattingModelFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.MattingModelFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.MattingModelAdapter;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

public class MattingModelFragment extends BaseFragment<MattingModelFragmentPresenter> implements MattingModelFragmentContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Creates the fragment with no arguments; the selected model comes later from saved state or
     * from the host.
     */
    public static MattingModelFragment instance() {
        return new MattingModelFragment();
    }
    @BindView(R.id.matting_model_fragment_recycler)
    RecyclerView recyclerView;

    /**
     * Built over multiScreenEnums, so changing that list and notifying the adapter is how rows are
     * refreshed.
     */
    MattingModelAdapter commonConfigAdapter;

    /**
     * Created once in initView and only cleared and refilled afterwards, so the adapter keeps
     * reading the same instance.
     */
    List<MattingModelBean> multiScreenEnums;
    /**
     * Set in onAttach and cleared in onDetach, which is why each use checks it for null.
     */
    OnModelChange multiChange;
    /**
     * Model treated as selected; it is passed to each presenter fetch and found in the list by
     * indexOf, which relies on MattingModelBean equality.
     */
    MattingModelBean current = null;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved only when present, so a restore without the key falls back to asking the host.
        if (current != null)
            outState.putSerializable("current", current);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onAttach has already run at this point, so the host is available when there is no saved
        // state.
        if (null != savedInstanceState && savedInstanceState.containsKey("current")) {
            current = (MattingModelBean) savedInstanceState.getSerializable("current");
        } else if(multiChange!=null){
            current = multiChange.getModleFromLayer();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attaching to a Context that does not implement OnModelChange stops with an exception
        // instead of leaving the callback null.
        if (!(context instanceof OnModelChange)) throw new NullPointerException("需要实现OnModelChange");
        multiChange = (OnModelChange) context;
    }

    @Override
    protected void inject() {
        // Creates the presenter only when none exists, so a reused fragment keeps its presenter.
        if (presenter == null) presenter = new MattingModelFragmentPresenter();
    }

    @Override
    protected void initView() {
        multiScreenEnums = new ArrayList<>();
        LinearLayoutManager mHomeLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(mHomeLayoutManager);
        recyclerView.addItemDecoration(new BlankItemDecorator(getContext(), 0, BlankItemDecorator.ATTRS15));
        commonConfigAdapter = new MattingModelAdapter(multiScreenEnums);
        commonConfigAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(commonConfigAdapter);
        // Binding to the RecyclerView lets the adapter inflate layout_empty, which the screen
        // callbacks search for empty_layout and empty_tv.
        commonConfigAdapter.bindToRecyclerView(recyclerView);
        commonConfigAdapter.setEmptyView(R.layout.layout_empty, recyclerView);
        // Runs after the adapter is ready so screenLoadDone can fill the list and select current.
        getPresenter().getModels(current);
    }

    @Override
    protected void initCacheView() {
        super.initCacheView();
        // A cached view may return after the host's layer changed, so current is read again before
        // highlighting.
        if (multiChange != null) current = multiChange.getModleFromLayer();
        try {
            // Without a built adapter or list the models are fetched again; otherwise only the
            // highlighted row is updated.
            if (commonConfigAdapter == null || multiScreenEnums == null)
                getPresenter().getModels(current);
            else
                commonConfigAdapter.select(multiScreenEnums.indexOf(current));
        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_matting_model;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        multiChange = null;
    }

    @Override
    public void screenLoading(String msgId) {
        // The three screen callbacks share this shape and differ only in default text and in
        // whether a tap reloads.
        if (commonConfigAdapter != null && commonConfigAdapter.getEmptyView() != null) {
            View emptyLayout = commonConfigAdapter.getEmptyView().findViewById(R.id.empty_layout);
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
                TextView textView = emptyLayout.findViewById(R.id.empty_tv);
                if (TextUtils.isEmpty(msgId)) textView.setText(getString(R.string.commom_loading));
                else textView.setText(msgId);
                // While loading, the text has no click handler, so taps cannot start a second
                // fetch.
                textView.setOnClickListener(null);
            }
        }
    }

    @Override
    public void screenLoadEmpty(String msgId) {
        if (commonConfigAdapter != null && commonConfigAdapter.getEmptyView() != null) {
            View emptyLayout = commonConfigAdapter.getEmptyView().findViewById(R.id.empty_layout);
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
                TextView textView = emptyLayout.findViewById(R.id.empty_tv);
                if (TextUtils.isEmpty(msgId)) textView.setText("无数据");
                else textView.setText(msgId);
                // Routes a tap to onClick, which reloads the models.
                textView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void screenLoadError(String msgId) {
        if (commonConfigAdapter != null && commonConfigAdapter.getEmptyView() != null) {
            View emptyLayout = commonConfigAdapter.getEmptyView().findViewById(R.id.empty_layout);
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
                TextView textView = emptyLayout.findViewById(R.id.empty_tv);
                if (TextUtils.isEmpty(msgId)) textView.setText("错误");
                else textView.setText(msgId);
                textView.setOnClickListener(this);
            }
        }
    }


    @Override
    public void screenLoadDone(List<MattingModelBean> enums) {
        // Clearing and refilling keeps the same list instance the adapter was built with.
        multiScreenEnums.clear();
        multiScreenEnums.addAll(enums);
        commonConfigAdapter.notifyDataSetChanged();
        try {
            // indexOf gives -1 when current is null or not in the new list.
            commonConfigAdapter.select(enums.indexOf(current));
        } catch (Exception e) {
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Only the empty view's text is handled here; it repeats the fetch with the current model.
        switch (view.getId()) {
            case R.id.empty_tv:
                getPresenter().getModels(current);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long now = System.currentTimeMillis();
        // Clicks within 1000 ms are rejected without updating lastPressMills; after an accepted
        // click at 4500, a click at 5000 is refused and one at 5600 passes, since 1100 exceeds
        // 1000.
        if (now - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = now;
        // Ignores positions outside the list, such as one from an empty view.
        if (multiScreenEnums != null && position >= 0 && position < multiScreenEnums.size()) {
            //"更多"项不做处理
            if (multiScreenEnums.get(position).isMore()) {
                return;
            }
            //如果已下载好, 选中
            if (multiScreenEnums.get(position).isDownloaded()) {
                //选中并通知相关界面更新
                if (multiChange != null) multiChange.onModelChange(multiScreenEnums.get(position));
                onUpdate(multiScreenEnums.get(position));
            } else {//去下载
                // Not yet on disk, so selection waits until the download completes.
                toDownload(multiScreenEnums.get(position));
            }
        }
    }

    private void toDownload(MattingModelBean imgBeans) {
        if (imgBeans != null) {
            // The loading view stays until completed or error calls loadingCompelete.
            showLoading(App.instance.getString(R.string.commom_downloading));
            // Downloads from the bean's link into its local path, and the listener reports
            // progress and the result.
            FileDownloader.getImpl().create(imgBeans.getLink())
                    .setPath(imgBeans.getLocalPath())
                    .setListener(new FileDownloadLargeFileListener() {
                        @Override
                        protected void pending(BaseDownloadTask baseDownloadTask, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void progress(BaseDownloadTask baseDownloadTask, long soFarBytes, long totalBytes) {
                            // A total of zero or less means an unknown size, and returning here
                            // avoids dividing by it.
                            if (totalBytes <= 0) {
                                return;
                            }
                            // Converts bytes so far and total bytes to a whole percent in float,
                            // e.g. 512 of 2048 gives 25.
                            uploadProgress((int) (soFarBytes * 1.0f / totalBytes * 100f));
                        }

                        @Override
                        protected void paused(BaseDownloadTask baseDownloadTask, long soFarBytes, long totalBytes) {
                        }

                        @Override
                        protected void completed(BaseDownloadTask baseDownloadTask) {
                            // Marking the bean downloaded makes the next click select it directly;
                            // the host and the highlight are then updated as for an item already
                            // downloaded.
                            loadingCompelete();
                            imgBeans.setDownloaded(true);
                            if(multiChange!=null) multiChange.onModelChange(imgBeans);
                            onUpdate(imgBeans);
                        }

                        @Override
                        protected void started(BaseDownloadTask baseDownloadTask) {
                            super.started(baseDownloadTask);
                        }

                        @Override
                        protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                            // The bean stays not downloaded, so clicking the item again retries
                            // the download.
                            showError("下载资源失败");
                            loadingCompelete();
                        }

                        @Override
                        protected void warn(BaseDownloadTask baseDownloadTask) {

                        }
                    }).start();

        } else showError("数据不存在");
    }

    /**
     * Highlights the row whose model equals img; a model absent from the list gives index -1.
     */
    public void onUpdate(MattingModelBean img) {
        if (commonConfigAdapter != null)
            commonConfigAdapter.select(multiScreenEnums.indexOf(img));
    }

    /**
     * Starts at 0, so the first click is always accepted, because current time in milliseconds is
     * far above 1000.
     */
    private long lastPressMills = 0;

    /**
     * Implemented by the host: getModleFromLayer supplies the model to show as selected, and
     * onModelChange receives each model the user picks or finishes downloading.
     */
    public interface OnModelChange {
        MattingModelBean getModleFromLayer();

        void onModelChange(MattingModelBean imgBeans);
    }


}
