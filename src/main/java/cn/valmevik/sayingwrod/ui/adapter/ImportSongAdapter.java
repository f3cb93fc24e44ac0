/*
 * Binds song search results with avatar, name, author and formatted duration, plus a ring that
 * shows playback progress for an item flagged as playing. Playback state lives in each bean's
 * playing flag. Callers pass the new row to setCurrentIndex and then call updateState, which
 * clears the previous row, sets the new one and redraws only those two rows. The delete button's
 * visibility depends on whether type equals the extract-music code, and the edit button follows
 * showEdit.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.SearchSongBean;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.view.RingProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class ImportSongAdapter extends BaseQuickAdapter<SearchSongBean, SongTaskItemViewHolder> {

    /**
     * -1 means no row; updateState skips any index outside the data range.
     */
    int lastIndex = -1;
    int currentIndex = -1;
    /**
     * Compared with the activity's extract-music code to toggle the delete button.
     */
    int type;
    private boolean showEdit = false;

    public ImportSongAdapter(List<SearchSongBean> data, int type, boolean showEdit) {
        super(R.layout.adapter_import_song, data);
        this.type = type;
        this.showEdit = showEdit;
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }

    @Override
    protected void convert(SongTaskItemViewHolder helper, SearchSongBean item) {
        RequestOptions options = RequestOptions.placeholderOf(R.mipmap.icon_audio_default)
                .error(R.mipmap.icon_audio_default)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate();
        Glide.with(mContext).load(item.getAvatar()).apply(options).into((ImageView) helper.getView(R.id.select_song_icon));
        helper.setText(R.id.select_song_name, item.getName());
        helper.setText(R.id.select_song_author, item.getAuthor());
        helper.setText(R.id.select_song_duration, TimeUtil.secToTime(item.getTimelength()));
        // These three views are reset on every bind; the playing branch below then sets the ring's
        // final visibility.
        helper.setGone(R.id.select_song_use, true);
        helper.setGone(R.id.select_song_state, true);
        helper.setGone(R.id.select_song_circleprogress, true);
        helper.setGone(R.id.delete_song, type == SplitScreenSelectMusicActivity.SCREEN_CROP_EXTRACT_MUSIC_CODE);
        if (item.isPlaying()) {
            helper.getView(R.id.select_song_state).setSelected(true);
            RingProgressBar ring = helper.getView(R.id.select_song_circleprogress);
            // Progress as a whole percent: position 30 of length 120 gives 30 / 120 * 100 = 25. If
            // the position passes the length, or the length is 0, it shows 100, which also avoids
            // dividing by zero.
            int percent = item.getCurrentPosition() <= item.getTimelength() && item.getTimelength() != 0 ?
                    (int) (item.getCurrentPosition() * 1.0f / item.getTimelength() * 100) : 100;
            ring.setProgress(percent);
            ring.setVisibility(View.VISIBLE);
        } else {
            // A row that is not playing gets its ring reset to 0 and hidden, so recycled holders
            // drop old progress.
            helper.getView(R.id.select_song_state).setSelected(false);
            RingProgressBar ring = helper.getView(R.id.select_song_circleprogress);
            ring.setProgress(0);
            ring.setVisibility(View.GONE);
        }
        // All four buttons send their taps to the adapter's child-click listener.
        helper.addOnClickListener(R.id.select_song_use);
        helper.addOnClickListener(R.id.select_song_state);
        helper.addOnClickListener(R.id.delete_song);
        helper.addOnClickListener(R.id.select_edit);
        helper.setGone(R.id.select_edit, showEdit);

    }

    public int getLastIndex() {
        return lastIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Moves the old current index into lastIndex. Calling it twice with the same index makes both
     * equal, and updateState then clears that row before setting it to isPlaying.
     */
    public void setCurrentIndex(int currentIndex) {
        this.lastIndex = this.currentIndex;
        this.currentIndex = currentIndex;
    }

    /**
     * Must follow setCurrentIndex. The previous row is cleared first, so when both indexes match,
     * the new playing state wins.
     */
    public void updateState(boolean isPlaying) {
        if (getData() == null) return;
        if (lastIndex >= 0 && lastIndex < getData().size()) {
            getData().get(lastIndex).setPlaying(false);
            notifyItemChanged(lastIndex);
        }

        if (currentIndex >= 0 && currentIndex < getData().size()) {
            getData().get(currentIndex).setPlaying(isPlaying);
            notifyItemChanged(currentIndex);
        }
    }
}
