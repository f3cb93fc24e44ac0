/*
 * Holds one row of a remote download list and shows its state with a ring progress bar and a
 * download layout. ButterKnife.bind in the constructor fills the bound fields, so the update
 * methods rely on the holder having been built through that constructor. update records which item
 * and row the holder shows. The three status methods each set the ring's range and progress, then
 * its visibility.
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

public class VideoTaskItemViewHolder extends RecyclerView.ViewHolder {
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

    /**
     * Public so outside code can read which row and item the holder currently shows.
     */
    public int position;
    public int id;

    public VideoTaskItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

    }

    private View findViewById(final int id) {
        return itemView.findViewById(id);
    }

    public void update(final int id, final int position) {
        this.id = id;
        this.position = position;

    }


    public void updateDownloaded(String path) {
        // A range of 1 with progress 1 draws a full ring, though the ring is hidden right after.
        this.ringProgressBar.setMax(1);
        this.ringProgressBar.setProgress(1);
        this.ringProgressBar.setVisibility(View.GONE);

        // Only this method hides the download layout; neither of the other status methods touches
        // it.
        download.setVisibility(View.GONE);

    }

    public void updateNotDownloaded(final int status, final long sofar,
                                    final long total) {
        // Example: 250 of 1000 bytes gives 0.25 and progress 25; unknown or zero sizes show an
        // empty ring. The ring is hidden either way.
        if (sofar > 0 && total > 0) {
            this.ringProgressBar.setMax(100);
            final float percent = sofar
                    / (float) total;
            this.ringProgressBar.setProgress((int) (percent * 100));
        } else {
            this.ringProgressBar.setMax(1);
            this.ringProgressBar.setProgress(0);
        }
        this.ringProgressBar.setVisibility(View.GONE);
    }

    public void updateDownloading(final int status, final long sofar,
                                  final long total) {

        this.ringProgressBar.setMax(100);
        if (total > 0) {
            // Float division avoids integer truncation to 0; 333 of 1000 gives 33. With total 0
            // the previous progress stays.
            final float percent = sofar / (float) total;
            this.ringProgressBar.setProgress((int) (percent * 100));
        }
        this.ringProgressBar.setVisibility(View.VISIBLE);
    }
}
