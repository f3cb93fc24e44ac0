/*
 * Shows a list of songs in one of three modes (search, recommended or collected), loads it page by
 * page through the presenter, and lets the user collect, download, preview or pick a song. The
 * mode and a caller-supplied extra bundle come from the arguments or from saved state. The
 * presenter's callbacks fill or clear the adapter. Previews play through the shared
 * MediaPlayerUtils instance, whose listener drives the adapter's play state and ring progress.
 * Picking a song ends the hosting activity with result code 996.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.SearchSongBean;
import cn.valmevik.sayingwrod.http.bean.SearchSongResultBean;
import cn.valmevik.sayingwrod.http.download.SongDownloadTaskManager;
import cn.valmevik.sayingwrod.mvp.contract.SelectSongFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.SelectSongFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.SelectSongAdapter;
import cn.valmevik.sayingwrod.ui.adapter.SongTaskItemViewHolder;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.RingProgressBar;
import cn.valmevik.sayingwrod.view.record.MediaPlayerListener;
import cn.valmevik.sayingwrod.view.record.MediaPlayerUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class SelectSongFragment extends BaseLazyFragment<SelectSongFragmentPresenter> implements SelectSongFragmentContract.View, BaseQuickAdapter.OnItemChildClickListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Mode values stored under "type". They decide whether load-more is enabled and how
     * collectDone refreshes the list.
     */
    public static final int TYPE_SEARCH = 1;
    public static final int TYPE_RECOMMAND = 2;
    public static final int TYPE_COLLECT = 3;
    @BindView(R.id.select_song_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.select_song_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    SelectSongAdapter adapter;
    /**
     * Falls back to search mode when neither the saved state nor the arguments hold "type".
     */
    int type = TYPE_SEARCH;
    /**
     * Extra bundle from the caller. It is kept across recreation and sent back unchanged in the
     * result intent.
     */
    Bundle bundle;
    String searchKey;

    /**
     * Packs the mode and extra under the same "type" and "extra" keys that onCreate and
     * onSaveInstanceState read.
     */
    public static SelectSongFragment instance(int type, Bundle extra) {
        Bundle args = new Bundle();
        args.putBundle("extra", extra);
        args.putInt("type", type);
        SelectSongFragment fragment = new SelectSongFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void inject() {
        // Creates a presenter only when none is set, so an existing one is kept.
        if (presenter == null) {
            presenter = new SelectSongFragmentPresenter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments, so the restored mode and extra survive
        // recreation.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", TYPE_SEARCH);
            bundle = savedInstanceState.getBundle("extra");
        } else {
            type = getArguments().getInt("type", TYPE_SEARCH);
            bundle = getArguments().getBundle("extra");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("type", type);
        // The extra is written only when present; on restore a missing key reads back as null,
        // matching the state before saving.
        if (bundle != null) {
            outState.putBundle("extra", bundle);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_select_song;
    }


    @Override
    protected void initView() {
        // Registers this fragment with the download manager through a weak reference; onDestroy
        // releases it again.
        SongDownloadTaskManager.getImpl().onCreate(new WeakReference<>(this));
        adapter = new SelectSongAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_empty);
        // Only the search and collect modes page further; the recommended mode shows a single
        // page.
        if (type == TYPE_SEARCH || type == TYPE_COLLECT) {
            adapter.setEnableLoadMore(true);
            adapter.setOnLoadMoreListener(this, recyclerView);
        } else {
            adapter.setEnableLoadMore(false);
        }
        // The empty view's layout starts hidden so nothing shows before the first response;
        // showSongEmpty and showSongError reveal it, and tapping its text reloads page one through
        // onClick.
        View view = adapter.getEmptyView();
        if (view != null) {
            View emptyLayout = view.findViewById(R.id.empty_layout);
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
            TextView textView = view.findViewById(R.id.empty_tv);
            if (textView != null) {
                textView.setTextColor(getResources().getColor(R.color.text_black));
                textView.setOnClickListener(this);
            }
        }
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter.setIsLyricMV(true);
    }

    /**
     * Both flags gate the first search-mode load: setKey marks a pending key, and onCreate marks
     * that lazyLoad has run since creation.
     */
    boolean setKey = false;
    boolean onCreate = false;

    /**
     * In search mode, a request goes out only when a key is pending and lazyLoad has run. For
     * example, setSearchKey("a") before lazyLoad only stores the key, and the later lazyLoad sends
     * it. Clearing setKey stops the same key being sent again on a later call. Other modes request
     * page one on every call, even with a null key.
     */
    private synchronized void onSearch() {
        if (type == SelectSongFragment.TYPE_SEARCH) {
            if (setKey && onCreate) {
                getPresenter().pageOne(type, searchKey);
                setKey = false;
            }
        } else {
            getPresenter().pageOne(type, searchKey);
        }
    }

    /**
     * Stores the key and requests page one at once if lazyLoad has already run; otherwise the
     * search waits for lazyLoad.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        setKey = true;
        onSearch();
    }

    @Override
    protected void lazyLoad() {
        onCreate = true;
        onSearch();
    }

    @Override
    public void downloadDone(boolean complete) {
    }

    /**
     * Appends a page and keeps load-more enabled for the next one.
     */
    @Override
    public void loadMoreDone(List<SearchSongBean> datas) {
        if (null != swipeRefreshLayout && null != adapter) {
            swipeRefreshLayout.setRefreshing(false);
            adapter.addData(datas);
            adapter.loadMoreComplete();
        }
    }

    /**
     * Appends the final page and marks load-more as finished.
     */
    @Override
    public void loadComplete(List<SearchSongBean> datas) {
        if (null != swipeRefreshLayout && null != adapter) {
            swipeRefreshLayout.setRefreshing(false);
            adapter.addData(datas);
            adapter.loadMoreEnd();
        }
    }

    /**
     * Replaces the whole list with page one.
     */
    @Override
    public void loadFirst(List<SearchSongBean> datas) {
        if (null != swipeRefreshLayout && null != adapter) {
            swipeRefreshLayout.setRefreshing(false);
            adapter.setNewData(datas);
            // Fewer than 20 items, for example 12, is taken to mean there is no further page, so
            // load-more is switched off when the page doesn't fill the screen.
            if (datas.size() < 20) {
                adapter.disableLoadMoreIfNotFullPage();
            }
        }
    }

    /**
     * Clears the list and shows the empty view with the given text, using search_song_empty when
     * the text is null or empty.
     */
    @Override
    public void showSongEmpty(String noData) {
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (null != adapter) {
            adapter.setNewData(null);
            if (null != adapter.getEmptyView()) {
                View emptyLayout = adapter.getEmptyView().findViewById(R.id.empty_layout);
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                TextView textView = adapter.getEmptyView().findViewById(R.id.empty_tv);
                textView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(noData)) {
                    textView.setText(getResources().getString(R.string.search_song_empty));
                } else {
                    textView.setText(noData);
                }
            }
        }
    }

    /**
     * Same display as showSongEmpty, but with the error text.
     */
    @Override
    public void showSongError(String error) {
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (null != adapter) {
            adapter.setNewData(null);
            if (null != adapter.getEmptyView()) {
                View emptyLayout = adapter.getEmptyView().findViewById(R.id.empty_layout);
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                TextView textView = adapter.getEmptyView().findViewById(R.id.empty_tv);
                textView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(error)) {
                    textView.setText(getResources().getString(R.string.search_song_empty));
                } else {
                    textView.setText(error);
                }
            }
        }
    }

    /**
     * Recommended and search modes redraw the changed row, found with indexOf. Collect mode drops
     * the song from the list when it is found; removing the last one switches to the collect-empty
     * message.
     */
    @Override
    public void collectDone(SearchSongBean song, boolean collected) {
        if (type == SelectSongFragment.TYPE_RECOMMAND) {
            if (null != adapter && null != adapter.getData()) {
                adapter.notifyItemChanged(adapter.getData().indexOf(song));
            }
        } else if (type == SelectSongFragment.TYPE_COLLECT) {
            if (null != adapter && null != adapter.getData() && song != null) {
                if (adapter.getData().indexOf(song) != -1) {
                    adapter.getData().remove(song);
                    if (null != adapter.getData() && adapter.getData().size() > 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        showSongEmpty(App.instance.getResources().getString(R.string.search_song_collect_empty));
                    }
                }
            }
        } else if (type == SelectSongFragment.TYPE_SEARCH) {
            if (null != adapter && null != adapter.getData()) {
                adapter.notifyItemChanged(adapter.getData().indexOf(song));
            }
        }
    }

    /**
     * Returns the chosen song and the caller's extra bundle to the activity under result code 996,
     * then finishes it.
     */
    @Override
    public void onResule(SearchSongResultBean bean) {
        Intent intent = new Intent();
        intent.putExtra("songSelect.result", bean);
        intent.putExtra("songSelect.resultExtra", bundle);
        getLifecycleActivity().setResult(996, intent);
        getLifecycleActivity().finish();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // Ignores clicks whose position falls outside the current data.
        if (this.adapter.getData() == null || position < 0 || position >= this.adapter.getData().size()) {
            return;
        }
        switch (view.getId()) {
            case R.id.select_song_collect:  //收藏
                onStatis("5_search_done", this.adapter.getData().get(position).getName());
                getPresenter().collectSong(this.adapter.getData().get(position));
                break;
            case R.id.select_song_download://下载
                if (null != view.getTag() && view.getTag() instanceof SongTaskItemViewHolder) {
                    getPresenter().downloadSong(this.adapter.getData().get(position), (SongTaskItemViewHolder) view.getTag());
                }
                break;
            // Tapping the row at the adapter's last index toggles that song between pause and play
            // from its local path. Tapping a different row stops the current playback first, then
            // starts the new song. The listener is set again on each start because the player
            // instance is shared.
            case R.id.select_song_state://试听 播放音乐
                this.adapter.setCurrentIndex(position);
                if (this.adapter.getLastIndex() == position) {
                    if (this.adapter.getData().get(position).isPlaying()) {
                        MediaPlayerUtils.getInstance().pause();
                    } else {
                        MediaPlayerUtils.getInstance().setVideoPath(this.adapter.getData().get(position).getLocalPath());
                        MediaPlayerUtils.getInstance().setMediaPlayerListener(mediaPlayerListener);
                        MediaPlayerUtils.getInstance().start();
                    }
                } else {
                    MediaPlayerUtils.getInstance().stop();
                    MediaPlayerUtils.getInstance().setVideoPath(this.adapter.getData().get(position).getLocalPath());
                    MediaPlayerUtils.getInstance().setMediaPlayerListener(mediaPlayerListener);
                    MediaPlayerUtils.getInstance().start();
                }
                break;
            case R.id.select_song_use://使用  选中歌曲
                // Picking needs both the downloaded flag and the file present on disk.
                if (!this.adapter.getData().get(position).isDownloaded() || !FileUtil.isFileExists(this.adapter.getData().get(position).getLocalPath())) {
                    showError("文件不存在");
                    return;
                }
                onStatis("5_search_done", this.adapter.getData().get(position).getName());
                getPresenter().onResult(this.adapter.getData().get(position), "");
                break;
        }
    }

    /**
     * Pauses any preview before reloading page one.
     */
    @Override
    public void onRefresh() {
        MediaPlayerUtils.getInstance().pause();
        getPresenter().pageOne(type, searchKey);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.empty_tv:
                getPresenter().pageOne(type, searchKey);
                break;
        }
    }

    /**
     * When hidden, the preview pauses. In collect mode each return to visibility reloads page one,
     * so the list reflects collect changes made elsewhere.
     */
    @Override
    protected void onUserVisible(boolean isVisible) {
        super.onUserVisible(isVisible);
        if (!isVisible) {
            MediaPlayerUtils.getInstance().pause();
        } else {
            //获取收藏
            if (type == TYPE_COLLECT) {
                getPresenter().pageOne(type, searchKey);
            }
        }
    }

    /**
     * Maps player events onto the adapter's play state and the ring progress of the current row.
     */
    private MediaPlayerListener mediaPlayerListener = new MediaPlayerListener() {
        @Override
        public void onMediaPlayStart() {
            if (null != adapter) {
                adapter.updateState(true);
            }
        }

        @Override
        public void onMediaPlayError(Throwable e) {
            if (null != adapter) {
                adapter.updateState(false);
            }
        }

        // Progress is currentPosition / timelength × 100. For example, 30000 of 120000 gives 25.
        // It is set to 100 when the position passes the length or the length is 0, and floored at
        // 0.
        @Override
        public void onMediaPlayProgress(long currentPosition) {
            if (null != adapter) {
                RingProgressBar progressBar = ((RingProgressBar) adapter.getViewByPosition(recyclerView, adapter.getCurrentIndex(), R.id.select_song_circleprogress));
                if (null != progressBar) {
                    SearchSongBean bean = adapter.getItem(adapter.getCurrentIndex());
                    bean.setCurrentPosition(currentPosition);
                    int index;
                    if (currentPosition <= bean.getTimelength() && bean.getTimelength() != 0) {
                        index = (int) (bean.getCurrentPosition() * 1f / bean.getTimelength() * 100);
                    } else {
                        index = 100;
                    }
                    progressBar.setProgress(index < 0 ? 0 : index);
                }
            }
        }

        @Override
        public void onMediaPlayPause(long currentPosition) {
            if (null != adapter) {
                adapter.updateState(false);
            }
        }

        @Override
        public void onMediaPlayEnd() {
            if (null != adapter) {
                adapter.updateState(false);
            }
        }
    };


    /**
     * Pauses the preview and resets the play state whenever the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        MediaPlayerUtils.getInstance().pause();
        if (null != adapter) adapter.updateState(false);
    }

    /**
     * Stops playback and releases the download manager. Resetting onCreate makes a search wait for
     * the next lazyLoad.
     */
    @Override
    public void onDestroy() {
        MediaPlayerUtils.getInstance().stop();
        SongDownloadTaskManager.getImpl().onDestroy();
        onCreate = false;
        super.onDestroy();
    }

    /**
     * Requests the next page by mode only; the key is not passed again.
     */
    @Override
    public void onLoadMoreRequested() {
        getPresenter().pageNext(type);
    }
}
