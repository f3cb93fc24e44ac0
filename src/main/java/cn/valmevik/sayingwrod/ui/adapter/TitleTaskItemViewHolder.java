/*
 * Holds the views of one downloadable list item: a ring progress bar, a download view, a VIP icon,
 * a preview image and a container. It exposes setters for three download states. The caller
 * records the item's id and list position with `update`. It then calls `updateNotDownloaded`,
 * `updateDownloading` or `updateDownloaded` as the task changes. These methods only change the
 * progress ring's range, value and visibility, plus the download view in the finished state.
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

public class TitleTaskItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Public id and position are stored by `update`, so a callback can check whether this holder
     * still shows the item it was bound for.
     */
    public int id;
    public int position;

    @BindView(R.id.adapter_text_font_remote_downloadcircle)
    RingProgressBar ringProgressBar;
    @BindView(R.id.adapter_text_font_remote_download)
    LinearLayout download;
    @BindView(R.id.adapter_text_font_remote_vip)
    AppCompatImageView vip;
    @BindView(R.id.adapter_text_font_remote)
    AppCompatImageView remoteView;
    @BindView(R.id.adapter_text_font_container)
    RelativeLayout container;

    public TitleTaskItemViewHolder(View itemView) {
        super(itemView);
        // Binding fills the annotated fields; it must run before any update method touches them.
        ButterKnife.bind(this, itemView);
    }

    private View findViewById(final int id) {
        return itemView.findViewById(id);
    }

    /**
     * Stores identifiers only; it touches no view.
     */
    public void update(final int id, final int position) {
        this.id = id;
        this.position = position;
    }

    public void updateDownloaded(String path) {
        // The ring is filled (1 of 1) before both the ring and the download view are hidden.
        ringProgressBar.setMax(1);
        ringProgressBar.setProgress(1);
        ringProgressBar.setVisibility(View.GONE);
        download.setVisibility(View.GONE);
    }

    public void updateNotDownloaded(final int status, final long sofar, final long total) {
        // A percentage is set only when both counts are positive. For example, 50 of 200 gives a
        // max of 100 and progress 25. Otherwise the ring is reset to 0 of 1.
        if (sofar > 0 && total > 0) {
            final float percent = sofar
                    / (float) total;
            ringProgressBar.setMax(100);
            ringProgressBar.setProgress((int) (percent * 100));
        } else {
            ringProgressBar.setMax(1);
            ringProgressBar.setProgress(0);
        }
        // The ring is hidden in both branches. The value set above is only seen once a later call
        // makes the ring visible.
        ringProgressBar.setVisibility(View.GONE);
    }

    /**
     * For example, 3 of 4 gives progress 75 of 100; an unknown total (0 or less) sets none. The
     * ring is made visible.
     */
    public void updateDownloading(final int status, final long sofar, final long total) {
        // The max is set before any progress, so the progress reads as a percent. When total is
        // not positive, the earlier progress value stays.
        ringProgressBar.setMax(100);
        if (total > 0) {
            final float percent = sofar
                    / (float) total;
            ringProgressBar.setProgress((int) (percent * 100));
        }
        ringProgressBar.setVisibility(View.VISIBLE);
    }

}
