/*
 * Holds the id, position and song bean for one song row and switches the row between three looks:
 * a download view, a progress button showing a percentage, and a usable button. The downloaded and
 * not-downloaded methods also record the flag on the stored bean, so update must run before either
 * of them, or the call fails on a null bean.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Color;
import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.SearchSongBean;
import cn.valmevik.sayingwrod.view.ProgressButton;

import com.chad.library.adapter.base.BaseViewHolder;

public class SongTaskItemViewHolder extends BaseViewHolder {

    public int position;
    public int id;
    public SearchSongBean searchSongBean;

    public SongTaskItemViewHolder(View view) {
        super(view);
    }

    /**
     * Stores the values only and touches no view, so callers must follow it with one of the state
     * methods to refresh the row.
     */
    public void update(final int id, final int position, final SearchSongBean searchSongBean) {
        this.id = id;
        this.position = position;
        this.searchSongBean = searchSongBean;
    }

    /**
     * filePath is not read here. The button goes back to white, clickable text, the download view
     * is hidden, and the use and state views are shown.
     */
    public void updateDownloaded(String filePath) {
        ProgressButton progressButton = ((ProgressButton) getView(R.id.select_song_use));
        progressButton.setTextColor(Color.parseColor("#FFFFFF"));
        progressButton.setTextCoverColor(Color.parseColor("#FFFFFF"));
        // initial (idle) state
        progressButton.setState(0);
        progressButton.setClickable(true);
        progressButton.setCurrentText("使用");
        setGone(R.id.select_song_download, false);
        setGone(R.id.select_song_use, true);
        setGone(R.id.select_song_state, true);
        searchSongBean.setDownloaded(true);
    }

    /**
     * status, sofar and total are not read here. It only swaps the use button for the download
     * view and clears the bean's flag.
     */
    public void updateNotDownloaded(final int status, final long sofar, final long total) {
        setGone(R.id.select_song_use, false);
        setGone(R.id.select_song_download, true);
        searchSongBean.setDownloaded(false);
    }

    /**
     * status is ignored. The button is made unclickable so the song cannot be used while it is
     * still downloading.
     */
    public void updateDownloading(final int status, final long sofar, final long total) {
        setGone(R.id.select_song_download, false);
        setGone(R.id.select_song_use, true);
        final ProgressButton progressButton = ((ProgressButton) getView(R.id.select_song_use));
        // progressing state
        progressButton.setState(1);
        // Percent from bytes: 512 of 2048 gives 25.
        if (total > 0) {
            progressButton.setProgressText("", (int) ((float) sofar / (float) total * 100f));
        }
        progressButton.setClickable(false);
    }
}
