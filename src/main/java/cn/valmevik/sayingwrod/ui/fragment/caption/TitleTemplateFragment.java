/*
 * Lists caption templates in a grid and applies the one the user taps, downloading its resource
 * first when it is not yet on disk, then reports it to the host activity through OnTemplateChange.
 * The column count is read from saved state or arguments before the view is built. initView builds
 * the grid and a hidden empty view whose text retries the load, then asks the presenter for
 * templates. setTemplates fills the list and shows the empty view when nothing arrived, while
 * unpackDone tells the host and highlights the bean. initCacheView restores the host's current
 * choice, and onDestroyView pauses any download and drops the subscriptions.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.TitleTemplateBean;
import cn.valmevik.sayingwrod.mvp.contract.TitleTemplateContract;
import cn.valmevik.sayingwrod.mvp.presenter.TitleTemplatePresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigAdapter;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TitleTemplateFragment extends BaseFragment<TitleTemplatePresenter> implements Observer, TitleTemplateContract.View, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.fragment_text_color_list)
    RecyclerView fragmentTextColorList;

    CommonConfigAdapter<TitleTemplateBean> adapter;

    /**
     * Created once in initView and handed to the adapter; setTemplates refills this same list in
     * place rather than assigning a new one.
     */
    ArrayList<TitleTemplateBean> templateBeans;

    /**
     * Inner layout of the adapter's empty view, hidden until a load yields no templates.
     */
    LinearLayout emptyLayout;
    OnTemplateChange onTemplateChange;
    /**
     * The download in progress, kept so onDestroyView can pause it.
     */
    BaseDownloadTask downloadTask;

    /**
     * Bundle key for the grid's column count, read from arguments or from saved state.
     */
    public static final String NEED_EXTRA_COLUM = "extra_colum";
    /**
     * 列数量
     */
    int colum = 7;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnTemplateChange; any other host makes attach fail with a
        // NullPointerException.
        if (context instanceof OnTemplateChange) {
            onTemplateChange = (OnTemplateChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnTemplateChange接口");
        }
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new TitleTemplatePresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the count lets a recreated fragment keep the column count it was first given,
        // even without arguments.
        outState.putInt(NEED_EXTRA_COLUM, colum);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over arguments: created with extra_colum 4 and later recreated, the
        // grid keeps 4 from the saved bundle; with neither, it stays at 7.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(NEED_EXTRA_COLUM))
                colum = savedInstanceState.getInt(NEED_EXTRA_COLUM, 7);
        } else if (getArguments() != null) {
            if (getArguments().containsKey(NEED_EXTRA_COLUM)) {
                colum = getArguments().getInt(NEED_EXTRA_COLUM, 7);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        ConfigSubject.getInstance().addObserver(this);
        // Uses the column count settled in onCreateView.
        fragmentTextColorList.setLayoutManager(new GridLayoutManager(getContext(), colum));
        fragmentTextColorList.addItemDecoration(new GridItemDecoration());
        templateBeans = new ArrayList<>();
        adapter = new CommonConfigAdapter<>(templateBeans);
        adapter.bindToRecyclerView(fragmentTextColorList);
        adapter.setEmptyView(R.layout.layout_empty);
        emptyLayout = (LinearLayout) adapter.getEmptyView().findViewById(R.id.empty_layout);
        // Hidden at first; tapping its text calls onClick, which repeats the template load.
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.findViewById(R.id.empty_tv).setOnClickListener(this::onClick);
        adapter.setOnItemClickListener(this);
        fragmentTextColorList.setAdapter(adapter);
        getPresenter().getTemplateList();
    }


    @Override
    public void setTemplates(List<TitleTemplateBean> data) {
        // Clearing first makes a reload replace the list rather than append; null data counts as
        // empty and brings up the empty view.
        templateBeans.clear();
        if (data != null) {
            templateBeans.addAll(data);
        }
        adapter.notifyDataSetChanged();
        // Hidden before the emptiness check, so a retry that returns templates removes it.
        emptyLayout.setVisibility(View.GONE);
        fragmentTextColorList.setVisibility(View.VISIBLE);
        if (data == null || data.size() <= 0) {
            showEmpty();
        }
    }

    @Override
    public void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    /**
     * Also reached straight from onItemClick for the clear template; the host is told first, then
     * the bean is highlighted.
     */
    @Override
    public void unpackDone(TitleTemplateBean titleTemplateBean) {
        if (onTemplateChange != null)
            onTemplateChange.onChange(titleTemplateBean);
        onUpdate(titleTemplateBean);

    }

    @Override
    public void update(Observable o, Object arg) {
        if (adapter != null)
            adapter.notifyDataSetChanged();

    }


    public interface OnTemplateChange {
        /**
         * The literal "null" is the marker initCacheView treats as no stored choice, leaving the
         * highlight untouched.
         */
        default String getSelectTemplate() {
            return "null";
        }

        void onChange(TitleTemplateBean titleTemplateBean);
    }

    private void onUpdate(TitleTemplateBean templateBean) {
        if (adapter != null) {
            if (templateBeans != null) {
                // indexOf relies on TitleTemplateBean equality and gives -1 when the bean is not
                // in the list; that value goes to select unchanged.
                adapter.select(templateBeans.indexOf(templateBean));
            }
        }
    }

    @Override
    public Fragment getViewFragment() {
        return this;
    }


    public void onClick(View view) {
        // Only the empty view's retry text is handled; other ids do nothing.
        switch (view.getId()) {
            case R.id.empty_tv:
                getPresenter().getTemplateList();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void defaultSelect(TitleTemplateBean templateBean) {
        // Any posted TitleTemplateBean moves the highlight back to the first template.
        adapter.select(0);
    }

    @Override
    public void onDestroyView() {
        // Pauses an unfinished download and forgets it; the subscriptions from initView are
        // removed before the view goes.
        if (downloadTask != null) {
            downloadTask.pause();
            downloadTask = null;
        }
        ConfigSubject.getInstance().deleteObserver(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Time of the last accepted tap; 0 lets the first tap through.
     */
    private long lastPressMills = 0L;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long currentTimeMillis = System.currentTimeMillis();
        long lastPressDelay = currentTimeMillis - this.lastPressMills;
        // A tap within 1000 ms of the last accepted one is refused without moving the timestamp:
        // accepted at 5000, refused at 5800, accepted again at 6001.
        if (lastPressDelay <= 1000L) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        this.lastPressMills = currentTimeMillis;
        if (templateBeans != null && position >= 0 && position < templateBeans.size()) {
            // The more entry does nothing, and the clear entry is applied at once; any other entry
            // is unpacked when already downloaded, otherwise fetched first and unpacked on
            // completion.
            if (templateBeans.get(position).isMore()) return;
            if (templateBeans.get(position).isClear()) {
                unpackDone(templateBeans.get(position));

            } else {

                if (templateBeans.get(position).isDownloaded()) {
                    getPresenter().unpackBean(templateBeans.get(position), true);
                } else {
                    toDownload(templateBeans.get(position));
                }
            }
        }


    }

    private void toDownload(TitleTemplateBean templateBean) {
        if (templateBean != null) {
            // Downloads the template's link to its local path; the task is kept in downloadTask so
            // onDestroyView can pause it.
            showLoading("下载中...");
            downloadTask = FileDownloader.getImpl().create(templateBean.getLink())
                    .setPath(templateBean.getLocalPath())
                    .setListener(new FileDownloadLargeFileListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            // This gives a whole percentage: 512 of 2048 bytes becomes 25. An
                            // unknown total (0 or less) reports nothing.
                            if (totalBytes <= 0) {
                                return;
                            }
                            uploadProgress((int) (soFarBytes / (float) totalBytes * 100f));
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // On failure the fragment reports the error and ends the loading
                            // indicator itself.
                            showError("下载资源失败");
                            loadingCompelete();
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // Hands the fresh download to the presenter, passing false where the
                            // tap path for an already downloaded bean passes true.
                            getPresenter().unpackBean(templateBean, false);
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    });
            downloadTask.start();
        } else {
            showError("数据不存在");
        }
    }

    @Override
    protected void initCacheView() {
        super.initCacheView();
        // Any exception while restoring is swallowed, leaving the highlight as it was at that
        // point.
        try {
            if (adapter != null) {
                if (onTemplateChange != null) {
                    String selectString = onTemplateChange.getSelectTemplate();
                    // "null" means the host has no choice to restore; an empty string, or a string
                    // matching no template, selects the first template.
                    if (!TextUtils.equals("null", selectString)) {
                        if (!TextUtils.isEmpty(selectString)) {
                            for (int i = 0; templateBeans != null && i < templateBeans.size(); i++) {
                                // Matches the stored string against each bean's getBitmap: stored
                                // "b" with templates ["a","b"] selects index 1.
                                if (TextUtils.equals(selectString, templateBeans.get(i).getBitmap())) {
                                    adapter.select(i);
                                    return;
                                }
                            }
                            adapter.select(0);
                        } else {
                            adapter.select(0);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

    }
}
