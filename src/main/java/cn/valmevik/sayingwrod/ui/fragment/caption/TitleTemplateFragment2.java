/*
 * Shows the title templates in a seven-column grid and turns a tap on one into a template the host
 * activity can apply. lazyLoad reads the host's current template name and asks the presenter for
 * the list, and fetchDone fills the adapter or reveals the empty view. A tap on a template that is
 * already downloaded goes straight to the presenter's unpack step, while any other template is
 * first fetched from its link into its local path by FileDownloader and unpacked when that
 * finishes. unpackDone passes the chosen bean to the host and moves the grid selection to it. The
 * running download is kept in a field so that onDestroyView can pause it.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.TitleTemplateBean;
import cn.valmevik.sayingwrod.mvp.contract.TitleTemplateContract2;
import cn.valmevik.sayingwrod.mvp.presenter.TitleTemplatePresenter2;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigAdapter;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.List;

public class TitleTemplateFragment2 extends BaseLazyFragment<TitleTemplatePresenter2> implements TitleTemplateContract2.View, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.fragment_text_color_list)
    RecyclerView fragmentTextColorList;
    CommonConfigAdapter<TitleTemplateBean> adapter;
    String selectTemp = "";
    LinearLayout emptyLayout;
    BaseDownloadTask downloadTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement OnTemplateChange; any other host makes onAttach throw,
        // so the fragment cannot be attached there.
        if (context instanceof OnTemplateChange) {
            onTemplateChange = (OnTemplateChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnTemplateChange接口");
        }
    }

    public interface OnTemplateChange {
        void onTempChange(TitleTemplateBean bean);

        /**
         * When the host does not override this, the literal string "null" is returned and then
         * sent to fetchTemplates as the selected template.
         */
        default String getSelectTemplate() {
            return "null";
        }
    }

    OnTemplateChange onTemplateChange;

    @Override
    protected void inject() {
        // The presenter is only created if none exists yet, so a presenter set earlier is kept.
        if (presenter == null)
            presenter = new TitleTemplatePresenter2();
    }

    @Override
    protected void initView() {
        fragmentTextColorList.setLayoutManager(new GridLayoutManager(getContext(), 7));
        fragmentTextColorList.addItemDecoration(new GridItemDecoration());
        // The adapter starts with no data; fetchDone supplies the rows later through setNewData.
        adapter = new CommonConfigAdapter<>(null);
        adapter.bindToRecyclerView(fragmentTextColorList);
        adapter.setEmptyView(R.layout.layout_empty);
        emptyLayout = (LinearLayout) adapter.getEmptyView().findViewById(R.id.empty_layout);
        // The empty view starts hidden, so an empty grid shows nothing until a fetch reports no
        // data or an error.
        emptyLayout.setVisibility(View.GONE);
        // Tapping the empty-view text retries the fetch with the same selectTemp that lazyLoad
        // stored.
        emptyLayout.findViewById(R.id.empty_tv).setOnClickListener(this::onClick);
        adapter.setOnItemClickListener(this);
        fragmentTextColorList.setAdapter(adapter);
    }

    private void showEmpty(String msg) {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void unpackDone(TitleTemplateBean bean) {
        if (onTemplateChange != null) {
            onTemplateChange.onTempChange(bean);
        }
        onUpdate(bean);
    }

    @Override
    public void fetchDone(List<TitleTemplateBean> titleTemplateBeans) {
        if (titleTemplateBeans != null && titleTemplateBeans.size() > 0) {
            adapter.setNewData(titleTemplateBeans);
        } else {
            showEmpty("");
        }
    }

    @Override
    public void showStateError(String msg) {
        showEmpty(msg);
    }

    @Override
    public void showStateComplete() {

    }

    @Override
    public void showStateLoading() {

    }

    private void onUpdate(TitleTemplateBean bean) {
        if (adapter != null) {
            // The selection is found with indexOf, which relies on the bean's equals; a bean not
            // in the list gives -1, and select receives that value.
            adapter.select(adapter.getData().indexOf(bean));
        }
    }

    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.empty_tv) {
            getPresenter().fetchTemplates(selectTemp);
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions outside the current data are ignored, so a stale click after the data changes
        // cannot index past the list.
        if (this.adapter != null && position >= 0 && position < this.adapter.getData().size()){
            if (this.adapter.getData().get(position).isMore()) {
                return;
            } else if (this.adapter.getData().get(position).isClear()) {
                // A "clear" entry is applied directly, with no download or unpack.
                unpackDone(this.adapter.getData().get(position));
            } else if (this.adapter.getData().get(position).isDownloaded()) {
                // 使用解压之后的资源文件
                getPresenter().unpackBean(this.adapter.getData().get(position), true);
            } else {
                // 下载并解压资源文件
                toDownload(this.adapter.getData().get(position));
            }
        }

    }

    private void toDownload(TitleTemplateBean templateBean) {
        if (templateBean != null) {
            showLoading("下载中...");
            // The task is kept in downloadTask so the fragment can pause it when its view is
            // destroyed.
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
                            // A total of zero or less means the size is unknown, and returning
                            // here avoids dividing by zero.
                            if (totalBytes <= 0) {
                                return;
                            }
                            // Floating-point maths keeps the percentage from truncating to zero,
                            // for example 512 of 2048 bytes gives 0.25 × 100 = 25.
                            uploadProgress((int) (soFarBytes * 1.0f / totalBytes * 100));
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // The unpack starts from the downloaded file and passes false, while a
                            // template that was already downloaded passes true.
                            getPresenter().unpackBean(templateBean, false);
                        }


                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            showError("下载资源失败");
                            // Only this failure path closes the loading state here.
                            loadingCompelete();
                        }

                    });
            downloadTask.start();
        } else {
            showError("数据不存在");
        }
    }


    @Override
    protected void lazyLoad() {

        if (onTemplateChange != null) {
            // selectTemp keeps its previous value when no host is attached.
            selectTemp = onTemplateChange.getSelectTemplate();
        }

        getPresenter().fetchTemplates(selectTemp);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    public void onDestroyView() {
        if (downloadTask != null) {
            // Pausing stops the download so its listener does not call into a fragment whose view
            // is gone.
            downloadTask.pause();
            downloadTask = null;
        }
        super.onDestroyView();
    }
}
