/*
 * Lists searched songs with cover, name, author and length, a use button, and a play-state control
 * with a ring progress bar. The hosting screen calls setCurrentIndex when a song is picked, then
 * updateState to stop the previous song and set the new one's playing flag, and updatePlayPosition
 * as playback moves on; each call changes the bean and redraws only the affected rows. convert
 * rebuilds every row from its bean, so playing state and progress live on the data, not in the
 * views.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.SearchSongBean;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.view.ProgressButton;
import cn.valmevik.sayingwrod.view.RingProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class PasteSongAdapter extends BaseQuickAdapter<SearchSongBean, SongTaskItemViewHolder> {

    /**
     * lastIndex and currentIndex are positions in the data list, with -1 meaning none.
     * setCurrentIndex moves the current value into lastIndex.
     */
    int lastIndex = -1;
    int currentIndex = -1;

    public PasteSongAdapter(List<SearchSongBean> data) {
        super(R.layout.item_song_paste, data);
    }

    @Override
    protected void convert(SongTaskItemViewHolder helper, SearchSongBean item) {
        RequestOptions requestOptions = RequestOptions.placeholderOf(R.mipmap.icon_img_default)//占位图
                .error(R.mipmap.icon_img_default)//加载失败的图
                .diskCacheStrategy(DiskCacheStrategy.NONE)//缓存策略
                .dontAnimate();
        //加载图片
        Glide.with(mContext).load(item.getAvatar()).apply(requestOptions)
                .into(((ImageView) helper.getView(R.id.select_song_icon)));
        helper.setText(R.id.select_song_name, item.getName());
        helper.setText(R.id.select_song_author, item.getAuthor());
        helper.setText(R.id.select_song_duration, TimeUtil.secToTime(item.getTimelength()));
        // Each row is reset to the same base layout: collect and download hidden; use button,
        // state control, progress ring and delete button shown. The play state then decides
        // whether the ring stays visible.
        helper.getView(R.id.select_song_collect).setVisibility(View.GONE);//隐藏收藏按钮
        helper.setGone(R.id.select_song_use, true);
        helper.getView(R.id.select_song_use).setClickable(true);
        helper.setGone(R.id.select_song_download, false);
        helper.setGone(R.id.select_song_state, true);
        helper.setGone(R.id.select_song_circleprogress, true);
        helper.setGone(R.id.delete_song, true);
        ProgressButton progressButton = helper.getView(R.id.select_song_use);
        // The use button is reset to state 0 with white text and the "use" label on every bind,
        // because a recycled row may have shown another state.
        progressButton.setState(0);
        progressButton.setTextCoverColor(Color.WHITE);
        progressButton.setTextColor(Color.WHITE);
        progressButton.setCurrentText(App.instance.getResources().getString(R.string.search_song_use));

        if (item.isPlaying()) {
            helper.getView(R.id.select_song_state).setSelected(true);
            RingProgressBar progressBar = helper.getView(R.id.select_song_circleprogress);
            int progress;
            // Progress is a whole-number percentage of currentPosition over timelength. A zero
            // length, or a position past the end, shows as 100. For example, position 45 of 180
            // gives 45 * 1f / 180 * 100 = 25.
            if (item.getCurrentPosition() > item.getTimelength() || item.getTimelength() == 0) {
                progress = 100;
            } else {
                // The 1f factor forces float division; integer division would give 0 for any
                // position below the length.
                progress = (int) (item.getCurrentPosition() * 1f / item.getTimelength() * 100);
            }
            progressBar.setProgress(progress);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.select_song_state).setSelected(false);
            RingProgressBar progressBar = helper.getView(R.id.select_song_circleprogress);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.select_song_use);
        helper.addOnClickListener(R.id.select_song_state);
        helper.addOnClickListener(R.id.delete_song);
    }

    /**
     * Call this before updateState. lastIndex holds only one previous index, so it is overwritten
     * on every call.
     */
    public void setCurrentIndex(int currentIndex) {
        this.lastIndex = this.currentIndex;
        this.currentIndex = currentIndex;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Example: with lastIndex 2, currentIndex 5 and isPlay true, item 2 stops, item 5 plays, and
     * both rows redraw. If both indexes are equal, the row is cleared first and then set to
     * isPlay.
     */
    public void updateState(boolean isPlay) {
        if (getData() == null) {
            return;
        }
        if (lastIndex >= 0 && lastIndex < getData().size()) {
            getData().get(lastIndex).setPlaying(false);
            notifyItemChanged(lastIndex);
        }
        if (currentIndex >= 0 && currentIndex < getData().size()) {
            getData().get(currentIndex).setPlaying(isPlay);
            notifyItemChanged(currentIndex);
        }
    }

    /**
     * Only the current item's position is stored; convert turns it into ring progress while that
     * item is playing.
     */
    public void updatePlayPosition(long position) {
        if (getData() == null) {
            return;
        }
        if (currentIndex >= 0 && currentIndex < getData().size()) {
            getData().get(currentIndex).setCurrentPosition(position);
            notifyItemChanged(currentIndex);
        }
    }

}
