/*
 * Holder for a downloadable background item that shows download progress on a RingProgressBar. The
 * constructor binds the annotated views through ButterKnife. update records the task id and
 * position, and the updateDownload* methods set the ring's range, value and visibility for each
 * state.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.RingProgressBar;

public class GifTaskItemViewHolder extends RecyclerView.ViewHolder{
    public int id;
    public int position;
    @BindView(R.id.adapter_bg_remote_downloadcircle)
    RingProgressBar ringProgressBar;
    @BindView(R.id.adapter_bg_remote_download)
    LinearLayout download;
    @BindView(R.id.adapter_bg_remote_vip)
    AppCompatImageView vip;
    @BindView(R.id.adapter_bg_remote)
    AppCompatImageView remoteView;
    @BindView(R.id.adapter_bg_remote_container)
    RelativeLayout container;

    public GifTaskItemViewHolder(View itemView) {
        super(itemView);
        // Fills the @BindView fields now, so a missing view fails at construction rather than on
        // first use.
        ButterKnife.bind(this , itemView);
    }

    private View findViewById(final int id){
        return itemView.findViewById(id);
    }

    public void update(final int id, final int position) {
        this.id = id;
        this.position = position;
    }

    public void updateDownloaded(String url) {
        // A 1-of-1 range shows the ring as full before the ring and the download area are hidden.
        ringProgressBar.setMax(1);
        ringProgressBar.setProgress(1);

        ringProgressBar.setVisibility(View.GONE);

        download.setVisibility(View.GONE);
    }

    public void updateNotDownloaded(final int status, final long sofar, final long total) {
        // Partial progress is kept as a percentage, e.g. 300 of 1200 gives 25; otherwise the ring
        // is reset to empty. In both cases the ring is then hidden.
        if (sofar > 0 && total > 0) {

            ringProgressBar.setMax(100);
            ringProgressBar.setProgress((int) (sofar/(float)total * 100));
        } else {
            ringProgressBar.setMax(1);
            ringProgressBar.setProgress(0);
        }

        ringProgressBar.setVisibility(View.GONE);
    }

    /**
     * An unknown total (0 or less) leaves the progress as it is.
     */
    public void updateDownloading(final int status, final long sofar, final long total) {

        // Uses a fixed 0–100 range. The float cast stops the division from truncating to 0, e.g.
        // 512 of 2048 gives 25.
        ringProgressBar.setMax(100);
        if (total > 0) {
            ringProgressBar.setProgress((int) (sofar/(float)total * 100));
        }

        ringProgressBar.setVisibility(View.VISIBLE);
    }

}
