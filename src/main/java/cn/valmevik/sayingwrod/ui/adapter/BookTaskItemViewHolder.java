/*
 * Holds the views of one download-task row in a RecyclerView and switches its ring progress bar
 * between downloaded, not-downloaded and downloading states. ButterKnife fills the annotated
 * fields in the constructor. update records which item the holder currently shows, and each state
 * method sets the ring's max, progress and visibility.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.RingProgressBar;

public class BookTaskItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.adapter_book_template_remote_downloadcircle)
    RingProgressBar ringProgressBar;
    @BindView(R.id.adapter_book_template_remote_download)
    LinearLayout download;
    @BindView(R.id.adapter_book_template_remote_vip)
    AppCompatImageView vip;
    @BindView(R.id.adapter_book_template_remote)
    ImageView remoteView;
    @BindView(R.id.adapter_book_template_container)
    RelativeLayout container;//容器
    /**
     * Item id and adapter position last recorded by update; both are public so other code can read
     * which item this recycled holder is showing.
     */
    public int id;
    public int position;

    public BookTaskItemViewHolder(View itemView) {
        super(itemView);
        // Fills the @BindView fields from itemView; they stay null until this runs.
        ButterKnife.bind(this, itemView);
    }

    /**
     * 状态更新
     *
     * @param id       index/id
     * @param position 位置
     */
    public void update(final int id, final int position) {
        this.id = id;
        this.position = position;
    }

    /**
     * @param path path
     */
    public void updateDownloaded(String path) {
        // Sets the ring to 1 of 1 so it reads as complete, then hides both the ring and the
        // download layout.
        ringProgressBar.setMax(1);
        ringProgressBar.setProgress(1);
        ringProgressBar.setVisibility(View.GONE);
        download.setVisibility(View.GONE);
    }

    /**
     * @param status       status
     * @param soFarBytes   so far bytes
     * @param totalBytes   total bytes
     */
    public void updateNotDownloaded(final int status, final long soFarBytes, final long totalBytes) {
        // Progress is a percentage only when both counts are positive. For example, 30 of 120
        // bytes gives (30/120f)*100 = 25. Otherwise the ring is reset to 0 of 1, and it is hidden
        // either way.
        if (soFarBytes > 0 && totalBytes > 0) {
            ringProgressBar.setMax(100);
            ringProgressBar.setProgress((int) ((soFarBytes / (float) totalBytes) * 100));
        } else {
            ringProgressBar.setMax(1);
            ringProgressBar.setProgress(0);
        }
        ringProgressBar.setVisibility(View.GONE);
    }

    /**
     * 更新模板下载状态
     *
     * @param status       status
     * @param soFarBytes   so far bytes
     * @param totalBytes   total bytes
     */
    public void updateDownloading(final int status, final long soFarBytes, final long totalBytes) {
        // The max is fixed at 100 so progress is a percentage, and float division keeps fractions:
        // 1 of 3 bytes gives 33. A non-positive total leaves the previous progress value in place.
        ringProgressBar.setMax(100);
        if (totalBytes > 0) {
            ringProgressBar.setProgress((int) ((soFarBytes / (float) totalBytes) * 100));
        }
        ringProgressBar.setVisibility(View.VISIBLE);
    }
}
