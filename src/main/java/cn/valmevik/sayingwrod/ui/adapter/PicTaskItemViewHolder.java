/*
 * Holds one downloadable background cell and switches its progress ring and download overlay
 * between three states: not downloaded, downloading and downloaded. Callers store which task and
 * list position the holder shows through update, then call the matching state method as progress
 * changes. The view fields are injected by ButterKnife in the constructor.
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

public class PicTaskItemViewHolder extends RecyclerView.ViewHolder {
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
    public int id;
    public int position;

    public PicTaskItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }

    private View findViewById(final int id) {
        return itemView.findViewById(id);
    }


    public void update(final int id, final int position) {
        this.id = id;
        this.position = position;
    }

    /**
     * Fills the ring, then hides both the ring and the download overlay, so a finished cell shows
     * only its image; savePath is not read here.
     */
    public void updateDownloaded(String savePath) {
        ringProgressBar.setMax(1);
        ringProgressBar.setProgress(1);
        ringProgressBar.setVisibility(View.GONE);
        download.setVisibility(View.GONE);
    }

    public void updateNotDownloaded(final int status, final long sofar, final long total) {
        // The percent is computed only when both counts are positive. For example, 250 of 1000
        // gives 0.25 and progress 25 of 100. Otherwise the ring is set to 0 of 1, which avoids
        // dividing by zero. The ring stays hidden either way.
        if (sofar > 0 && total > 0) {
            final float percent = sofar / (float) total;
            ringProgressBar.setMax(100);
            ringProgressBar.setProgress((int) (percent * 100));
        } else {
            ringProgressBar.setMax(1);
            ringProgressBar.setProgress(0);
        }
        ringProgressBar.setVisibility(View.GONE);
    }

    public void updateDownloading(final int status, final long sofar, final long total) {
        ringProgressBar.setMax(100);
        if (total > 0) {
            final float percent = sofar / (float) total;
            // If total is not positive, the ring keeps its previous progress but now counts
            // against a max of 100.
            ringProgressBar.setProgress((int) (percent * 100));
        }
        ringProgressBar.setVisibility(View.VISIBLE);
    }

}
