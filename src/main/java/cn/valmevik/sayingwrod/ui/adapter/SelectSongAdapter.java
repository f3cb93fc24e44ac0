/*
 * Lists songs to pick, with cover, name, author and duration, plus a use button for downloaded
 * songs or a download button otherwise. Binding each row registers the song with one of two
 * download task managers, chosen by isLyricMV, and hands the task id to the view holder. The
 * hosting screen tracks playback through setCurrentIndex, then updateState, updatePlayPosition and
 * updateDownloadProgress write into the current item and refresh only the affected rows. Button
 * clicks are routed to the adapter's child click listener, with the view holder stored as a tag
 * for the handler to read.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.db.TasksManagerModel;
import cn.valmevik.sayingwrod.http.bean.SearchSongBean;
import cn.valmevik.sayingwrod.http.download.SongDownloadTaskManager;
import cn.valmevik.sayingwrod.http.download.SpitScreenSongDownloadTaskManager;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.view.ProgressButton;
import cn.valmevik.sayingwrod.view.video.CustonVideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class SelectSongAdapter extends BaseQuickAdapter<SearchSongBean, SongTaskItemViewHolder> {

    /**
     * Selects the lyric download manager and shows the collect button when true; it should be set
     * before rows are bound, since it is read on every bind.
     */
    boolean isLyricMV;

    /**
     * Row that was current before the latest setCurrentIndex call, or -1 if there was none.
     */
    int lastIndex = -1;

    int currentIndex = -1;

    public SelectSongAdapter(List<SearchSongBean> data) {
        super(R.layout.adapter_select_song, data);
    }

    @Override
    protected void convert(SongTaskItemViewHolder helper, SearchSongBean item) {
        // Every bind calls addTask, so scrolling a row back into view registers its song again
        // with the chosen manager.
        TasksManagerModel m;
        if (isLyricMV) {
            m = SongDownloadTaskManager.getImpl().addTask(item);
        } else {
            m = SpitScreenSongDownloadTaskManager.getImpl().addTask(item);
        }

        // Stays -1 when the manager returns no task model.
        int id = -1;
        if (m != null) {
            id = m.getId();
        }
        helper.update(id, helper.getLayoutPosition(), item);

        RequestOptions options = RequestOptions.placeholderOf(R.mipmap.icon_img_default)
                .error(R.mipmap.icon_img_default)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate();
        Glide.with(mContext).load(item.getAvatar()).apply(options).into((ImageView) helper.getView(R.id.select_song_icon));
        Glide.with(mContext).load(item.getIcon()).apply(options).into((ImageView) helper.getView(R.id.riv_head));
        helper.setText(R.id.select_song_name, item.getName());
        helper.setText(R.id.select_song_author, item.getAuthor());
        helper.setText(R.id.select_song_duration, TimeUtil.secToTime(item.getTimelength()));
        if (isLyricMV) {
            helper.getView(R.id.select_song_collect).setSelected(item.isCollected());
            helper.getView(R.id.select_song_collect).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.select_song_collect).setVisibility(View.GONE);
        }
        // In these setGone calls the boolean is the visible flag: the state button is shown and
        // the progress circle is hidden.
        helper.setGone(R.id.select_song_state, true);
        helper.setGone(R.id.select_song_circleprogress, false);
        // A downloaded song shows a clickable use button reset to state 0 with white text,
        // replacing the download button.
        if (item.isDownloaded()) {
            helper.setGone(R.id.select_song_use, true);
            helper.getView(R.id.select_song_use).setClickable(true);
            helper.setGone(R.id.select_song_download, false);
            ProgressButton progressButton = helper.getView(R.id.select_song_use);
            progressButton.setState(0);
            progressButton.setTextCoverColor(Color.WHITE);
            progressButton.setTextColor(Color.WHITE);
            progressButton.setCurrentText(App.instance.getResources().getString(R.string.search_song_use));
        } else {
            helper.setGone(R.id.select_song_use, false);
            helper.setGone(R.id.select_song_download, true);
            // The holder is tagged on the download button so its click handler can reach the row's
            // progress views.
            helper.setTag(R.id.select_song_download, helper);
        }

        // Every bind resets the row to show the cover, hide the video view and pause any playing
        // video, so a recycled row does not carry over playback from another song.
        helper.getView(R.id.select_song_icon).setVisibility(View.VISIBLE);
        helper.getView(R.id.vv_video).setVisibility(View.GONE);
        helper.getView(R.id.select_song_state).setSelected(false);
        CustonVideoView customVideoView = helper.getView(R.id.vv_video);
        if(customVideoView.isPlaying()){
            customVideoView.pause();
        }
        helper.addOnClickListener(R.id.select_song_use);
        helper.addOnClickListener(R.id.select_song_download);
        helper.addOnClickListener(R.id.select_song_collect);
        helper.addOnClickListener(R.id.select_song_state);
        helper.getView(R.id.select_song_state).setTag(helper);
    }

    /**
     * Shifts the old current row into lastIndex; for example, calling with 2 then 5 leaves
     * lastIndex 2 and currentIndex 5.
     */
    public void setCurrentIndex(int index) {
        this.lastIndex = currentIndex;
        this.currentIndex = index;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Clears the playing flag on the previous row and sets the current row to isPlay, refreshing
     * both; indices out of range are skipped.
     */
    public void updateState(boolean isPlay) {
        if (getData() == null) {
            return;
        }
        if ((lastIndex >= 0) && (lastIndex < getData().size())) {
            getData().get(lastIndex).setPlaying(false);
            notifyItemChanged(lastIndex);
        }

        if ((currentIndex >= 0) && (currentIndex < getData().size())) {
            getData().get(currentIndex).setPlaying(isPlay);
            notifyItemChanged(currentIndex);
        }
    }

    /**
     * Stores the playback position only on the current row and refreshes that row alone.
     */
    public void updatePlayPosition(long n) {
        if (getData() == null) {
            return;
        }

        if ((currentIndex >= 0) && (currentIndex < getData().size())) {
            getData().get(currentIndex).setCurrentPosition(n);
            notifyItemChanged(currentIndex);
        }
    }

    /**
     * Stores download progress on the current row only, so it must be set to the downloading
     * song's row first.
     */
    public void updateDownloadProgress(int n) {
        if (getData() == null) {
            return;
        }

        if ((currentIndex >= 0) && (currentIndex < getData().size())) {
            getData().get(currentIndex).setDownloadProgress(n);
            notifyItemChanged(currentIndex);
        }
    }

    public void setIsLyricMV(boolean b) {
        this.isLyricMV = b;
    }
}
