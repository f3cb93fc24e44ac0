/*
 * Row holder for a font download that shows its state on a SectorProgressView and the font icon.
 * update ties the holder to a task id, a position and a FontBean. The updateDownload* methods then
 * switch the views between states, and the downloaded and not-downloaded ones also write the
 * result into that bean.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.view.SectorProgressView;

import com.chad.library.adapter.base.BaseViewHolder;

public class FontTaskItemViewHolder extends BaseViewHolder {
    public int id;
    public int position;
    public FontBean fontBean;

    public FontTaskItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Call this before the state methods when the bean's downloaded flag should follow them,
     * because they skip the bean while it is null.
     */
    public void update(final int id, final int position,FontBean fontBean) {

        this.id = id;
        this.position = position;
        this.fontBean = fontBean;
    }

    /**
     * Disables the icon while the download starts and sets the progress view to a value of 1.
     */
    public void updateDownloadStart(){
        setEnabled(R.id.adapter_subfont_iv , false);
        SectorProgressView sectorProgressView = getView(R.id.adapter_subfont_progress);
        sectorProgressView.updateState(2);
        sectorProgressView.updateProgress(1);
    }

    public void updateDownloaded(String url) {
        // On completion the progress view is removed from the layout and the icon is enabled
        // again.
        setGone(R.id.adapter_subfont_progress , false);
        setEnabled(R.id.adapter_subfont_iv , true);
        if (fontBean != null) {
            fontBean.setDownloaded(true);
        }
    }

    public void updateNotDownloaded(final int status, final long sofar, final long total) {
        // The progress view stays visible here and the icon becomes tappable again.
        setGone(R.id.adapter_subfont_progress , true);
        setEnabled(R.id.adapter_subfont_iv , true);
        ((SectorProgressView)getView(R.id.adapter_subfont_progress)).updateState(1);
        if (fontBean != null) {
            fontBean.setDownloaded(false);
        }
    }

    /**
     * Percent of bytes received, e.g. 512 of 2048 gives 25. An unknown total (0 or less) shows no
     * progress.
     */
    public void updateDownloading(final int status, final long sofar, final long total) {
        ((SectorProgressView)getView(R.id.adapter_subfont_progress)).updateState(2);
        if (total > 0) {
            ((SectorProgressView)getView(R.id.adapter_subfont_progress)).updateProgress((int)((sofar * 1f/total)*100));
        }
    }

}
