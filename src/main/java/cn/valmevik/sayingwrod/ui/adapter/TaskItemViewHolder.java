/*
 * A view holder that ties a row to a download task: update stores the task id, row position and
 * bean. The update* methods switch the icon's enabled state, the SectorProgressView state and its
 * percentage. Only updateDownloaded and updateNotDownloaded write the downloaded flag back to the
 * bean.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.SectorProgressView;

import com.chad.library.adapter.base.BaseViewHolder;

public class TaskItemViewHolder<T extends Downable> extends BaseViewHolder {
    public int id;
    public int position;
    public T fontBean;

    public TaskItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Should be called before the download callbacks; if no bean is set, the downloaded flag is
     * not updated.
     */
    public void update(int id, final int position, T fontBean) {
        this.id = id;
        this.position = position;
        this.fontBean = fontBean;
    }

    public void updateDownloadStart() {
        setEnabled(R.id.adapter_subfont_iv, false);
        SectorProgressView view = getView(R.id.adapter_subfont_progress);
        view.updateState(2);
        // The progress starts at 1 rather than 0 when the download starts.
        view.updateProgress(1);
    }

    public void updateDownloaded(String path) {
        setGone(R.id.adapter_subfont_progress, false);
        setEnabled(R.id.adapter_subfont_iv, true);
        if (fontBean != null) {
            fontBean.setDownloaded(true);
        }
    }

    public void updateNotDownloaded(final int status, final long sofar, final long total) {
        setGone(R.id.adapter_subfont_progress, true);
        setEnabled(R.id.adapter_subfont_iv, true);
        ((SectorProgressView) getView(R.id.adapter_subfont_progress)).updateState(1);
        if (fontBean != null) {
            fontBean.setDownloaded(false);
        }
    }

    public void updateDownloading(final int status, final long sofar, final long total) {
        SectorProgressView progressView = getView(R.id.adapter_subfont_progress);
        progressView.updateState(2);
        // Converts to a percentage: 512 of 2048 bytes gives 25.
        if (total > 0) {
            // The ratio is computed in float and the int cast truncates, so 1 of 3 gives 33.
            progressView.updateProgress((int) ((sofar * 1.0f / total) * 100));
        }
    }

}
