/*
 * Lists songs for split-screen music selection, where the user can download a song, preview its
 * video inside the row, and pick it for cropping. The presenter loads the first page on lazy load,
 * pull-to-refresh, LoadSir retry and a tap on the empty text, and reports back through
 * loadComplete, showSongEmpty, showSongError and showLoading. Row taps go through
 * onItemChildClick. A preview tap reaches previewMov, which either toggles playback through
 * changeVideo or asks the presenter to download the video; onMovResult then runs previewMov again.
 * curPlayViewHolder holds the playing row: changeVideo clears it when stopping, and the scroll
 * listener stops playback once that row scrolls off screen.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.http.bean.SearchSongBean;
import cn.valmevik.sayingwrod.http.download.SpitScreenSongDownloadTaskManager;
import cn.valmevik.sayingwrod.mvp.contract.ScreenSelectSongFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.ScreenSelectSongFragmentPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.VideoEditorUtil;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.ui.adapter.SelectSongAdapter;
import cn.valmevik.sayingwrod.ui.adapter.SongTaskItemViewHolder;
import cn.valmevik.sayingwrod.ui.dialog.ScreenCropMusicDialog;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;
import cn.valmevik.sayingwrod.view.record.MediaPlayerUtils;
import cn.valmevik.sayingwrod.view.video.CustonVideoView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class ScreenSelectSongFragment extends BaseLazyFragment<ScreenSelectSongFragmentPresenter> implements ScreenSelectSongFragmentContract.View, BaseQuickAdapter.OnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Bundle keys that onViewCreated reads from both the saved state and the arguments.
     */
    public static final String USER_TAG = "use_tag";
    public static final String NEED_LYRCI = "need_lyrci";
    public static final String MAX_TIME = "max_time";
    @BindView(R.id.select_song_recycler)
    RecyclerView selectSongRecycler;
    @BindView(R.id.select_song_refresh)
    SwipeRefreshLayout selectSongRefresh;
    SelectSongAdapter adapter;
    LoadService loadService;
    /**
     * Statistics tag sent through onStatis when a song is used; while it is empty, no event is
     * sent.
     */
    String useStatTag = "";
    /**
     * Passed to the presenter along with a chosen song; it stays true unless the saved state or
     * the arguments say otherwise.
     */
    private boolean isNeedLyric = true;

    /**
     * Forwarded to the crop dialog; it stays 0 when neither bundle has MAX_TIME.
     */
    private int maxTime;

    @Override
    protected int getLayout() {
        return R.layout.fragment_select_song;
    }

    @Override
    protected void lazyLoad() {
        getPresenter().pageOne();
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new ScreenSelectSongFragmentPresenter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Wraps the inflated view in a LoadSir layout whose retry reloads page one. The load
        // layout, not the inflated view, is returned as the fragment root so the loading and empty
        // callbacks can replace the content.
        loadService = LoadSir.getDefault().register(view, v -> {
            getPresenter().pageOne();
        }).setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    protected void initView() {
        // The download manager gets only a weak reference to this fragment, and onDestroy tells it
        // to let go.
        SpitScreenSongDownloadTaskManager.getImpl().onCreate(new WeakReference<>(this));
        adapter = new SelectSongAdapter(null);
        adapter.setIsLyricMV(false);
        selectSongRecycler.setAdapter(adapter);
        selectSongRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // There is nothing to stop when no row is playing or the view has been torn down.
                if (curPlayViewHolder == null || selectSongRecycler == null) {
                    return;
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) selectSongRecycler.getLayoutManager();
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Stops the playing row once its index falls outside the visible range, for
                // example playing index 2 while items 5 to 12 are on screen.
                if (firstVisibleItem > adapter.getCurrentIndex() || lastVisibleItem < adapter.getCurrentIndex()) {
                    changeVideo(false, curPlayViewHolder, null, adapter.getCurrentIndex());
                }
            }

        });
        adapter.setOnItemChildClickListener(this);
        adapter.bindToRecyclerView(selectSongRecycler);
        adapter.setEmptyView(R.layout.layout_empty);
        // The empty view starts with empty_layout hidden. showSongEmpty and showSongError reveal
        // it, and a tap on its text reloads the first page.
        View emptyView = adapter.getEmptyView();
        if (emptyView != null) {
            View emptyLayout = emptyView.findViewById(R.id.empty_layout);
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
            TextView tvEmptyText = emptyView.findViewById(R.id.empty_tv);
            if (tvEmptyText != null) {
                tvEmptyText.setTextColor(getResources().getColor(R.color.text_black));
                tvEmptyText.setOnClickListener(this);
            }
        }
        selectSongRecycler.setAdapter(adapter);
        selectSongRefresh.setOnRefreshListener(this);


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state wins over arguments for each key, checked one key at a time, so values
        // survive recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey(USER_TAG)) {
            useStatTag = savedInstanceState.getString(USER_TAG);
        } else {
            if (getArguments() != null && getArguments().containsKey(USER_TAG)) {
                useStatTag = getArguments().getString(USER_TAG);
            }
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(NEED_LYRCI)) {
            isNeedLyric = savedInstanceState.getBoolean(NEED_LYRCI,true);
        } else {
            if (getArguments() != null && getArguments().containsKey(NEED_LYRCI)) {
                isNeedLyric = getArguments().getBoolean(NEED_LYRCI,true);
            }
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(MAX_TIME)) {
            maxTime = savedInstanceState.getInt(MAX_TIME,0);
        } else {
            if (getArguments() != null && getArguments().containsKey(MAX_TIME)) {
                maxTime = getArguments().getInt(MAX_TIME,0);
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The tag is stored only when it is non-empty, while maxTime is stored every time.
        if (!TextUtils.isEmpty(useStatTag)) {
            outState.putString(USER_TAG, useStatTag);
        }
        outState.putInt(MAX_TIME, maxTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRefresh() {
        // Pauses the shared media player before the list reloads.
        MediaPlayerUtils.getInstance().pause();
        getPresenter().pageOne();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_tv:
                getPresenter().pageOne();
                break;
            default:
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores taps whose position no longer maps into the adapter's data, for example after a
        // reload shrank the list.
        if (this.adapter.getData() == null || position < 0 || position >= this.adapter.getData().size()) {
            return;
        }
        switch (view.getId()) {
            case R.id.select_song_download:
                // The download button carries its row holder as a tag, and the presenter receives
                // it along with the song.
                if (view.getTag() != null && view.getTag() instanceof SongTaskItemViewHolder) {
                    getPresenter().downloadSong(this.adapter.getData().get(position), (SongTaskItemViewHolder) view.getTag());
                }
                break;
            case R.id.select_song_state:
                previewMov((BaseViewHolder) view.getTag(), position);
                break;
            case R.id.select_song_use:
                if (!TextUtils.isEmpty(useStatTag)) {
                    onStatis(useStatTag);
                }
                // The song is used only when it is marked downloaded and its local file still
                // exists; otherwise a file-missing error is shown.
                if (this.adapter.getData().get(position).isDownloaded() && FileUtil.isFileExists(this.adapter.getData().get(position).getLocalPath())) {
                    getPresenter().onResult(this.adapter.getData().get(position),isNeedLyric);
                } else {
                    showError("文件不存在");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holder of the row whose video is showing. changeVideo(false, ...) resets it to null, so
     * callers assign it only after stopping the old row.
     */
    private BaseViewHolder curPlayViewHolder;

    /**
     * With the video downloaded, a tap on the adapter's last index toggles playback by that item's
     * playing flag, and a tap on another row stops the old row and plays the new one. Without the
     * video, any other playing row is stopped, the holder is kept and the presenter downloads the
     * video; onMovResult then comes back here with that holder and the current index.
     */
    private void previewMov(BaseViewHolder holder, int position) {
        // currentIndex is set first because changeVideo's callers and the scroll listener read it.
        adapter.setCurrentIndex(position);
        SearchSongBean songBean = adapter.getItem(position);
        if (songBean.isDownloadedMov()) {
            //已经下载，要么是播放，要么是停止
            if (adapter.getLastIndex() == position) {
                curPlayViewHolder = holder;
                SearchSongBean lastBean = adapter.getItem(adapter.getLastIndex());

                // Starts the video when the item is not playing, and stops it when it is.
                changeVideo(!lastBean.isPlaying(), holder, lastBean.getMovLocalPath(), adapter.getCurrentIndex());

            } else {
                if (curPlayViewHolder != null) {
                    //停止其他播放
                    changeVideo(false, curPlayViewHolder, null, adapter.getLastIndex());
                }
                // Assigned after the stop call, because that call nulls curPlayViewHolder.
                curPlayViewHolder = holder;
                SearchSongBean tappedBean = adapter.getItem(position);
                if (tappedBean != null) {
                    //开始播放本
                    changeVideo(true, curPlayViewHolder, tappedBean.getMovLocalPath(), adapter.getCurrentIndex());

                }


            }
        } else {
            if (adapter.getLastIndex() != position) {
                if (curPlayViewHolder != null) {
                    //停止其他播放
                    changeVideo(false, curPlayViewHolder, null, adapter.getLastIndex());
                }

            }
            curPlayViewHolder = holder;
            getPresenter().downloadMov(songBean);

        }
    }

    /**
     * Sizes the video to cover a wimage x himage area at its own aspect ratio, and returns {width,
     * height, top overflow, left overflow}. Example: a video 100 wide and 200 high in a 100x100
     * area gives videoRatio 2 > screenRatio 1. That makes height 200*100/100 = 200 and width 100.
     * Top overflow is 200/2 - 100/2 = 50 and left overflow is 0, so the result is {100, 200, 50,
     * 0}.
     */
    protected int[] adjustImage(String path, int wimage, int himage) {
        // Index 0 is read as the height and index 1 as the width.
        int[] videoInfo = VideoEditorUtil.getVideoHeightAndWidth(path);

        int videoHeight = videoInfo[0];

        int videoWidth = videoInfo[1];

        float videoRatio = 1f * videoHeight / videoWidth;

        float screenRatio = 1f * himage / wimage;

        int layout_width = 0;

        int layout_height = 0;

        if (videoRatio > screenRatio) {
            layout_height = (int) (1f * videoHeight * wimage / videoWidth);
            layout_width = wimage;
        } else {
            layout_width = (int) (1f * videoWidth * himage / videoHeight);
            layout_height = himage;
        }

        // Half the excess on each axis; max keeps the side that fits exactly at 0.
        int marginleft = Math.max(layout_width / 2 - wimage / 2, 0);

        int margintop = Math.max(layout_height / 2 - himage / 2, 0);

        return (new int[]{layout_width, layout_height, margintop, marginleft});
    }

    /**
     * Shows and starts, or hides and pauses, the row's inline video. The state view's selected
     * flag follows isShow. The item's playing flag is set on start and cleared on stop. A blank
     * path with isShow true changes only the selected flag.
     */
    private void changeVideo(boolean isShow, BaseViewHolder holder, String path, int position) {
        if (holder == null) {
            return;
        }
        CustonVideoView videoView = holder.getView(R.id.vv_video);
        ImageView iv = holder.getView(R.id.select_song_icon);
        View state = holder.getView(R.id.select_song_state);
        state.setSelected(isShow);

        if (isShow) {
            if (!Utils.isBlank(path)) {


                int[] info = adjustImage(path, (int) getResources().getDimension(R.dimen.song_image_width), (int) getResources().getDimension(R.dimen.song_image_height));


                // Negative margins shift the oversized view up and left by the overflow, so the
                // clipped area shows the video's centre.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(info[0], info[1]);
                params.topMargin = -info[2];
                params.leftMargin = -info[3];
                videoView.setViewWidth(info[0]);
                videoView.setViewHeight(info[1]);
                videoView.setLayoutParams(params);

                videoView.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);

                videoView.setVideoPath(path);
                videoView.setOnPreparedListener(mp -> {
                    // Each prepare restarts from the beginning and crops rather than letterboxes.
                    mp.seekTo(0);
                    mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                });
                // When playback ends, the row goes back to its still image and its playing flag is
                // cleared.
                videoView.setOnCompletionListener(mp -> {
                    changeVideo(false, holder, null, position);

                });
                videoView.setOnErrorListener((mp, what, extra) -> {


                    return false;
                });

                adapter.getItem(position).setPlaying(true);
                videoView.start();
            }
        } else {
            videoView.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);

            SearchSongBean rowBean = adapter.getItem(position);
            if (rowBean != null) {
                rowBean.setPlaying(false);
            }
            if (videoView.isPlaying()) {

                videoView.pause();
            }
            // Clearing the holder stops the scroll listener from checking this row.
            curPlayViewHolder = null;
        }
    }


    @Override
    public void loadComplete(List<SearchSongBean> mData) {

        // When the views are gone, the list is left alone, but LoadSir still switches to success.
        if (selectSongRefresh != null && adapter != null) {
            selectSongRefresh.setRefreshing(false);
            adapter.setNewData(mData);
        }
        if (loadService != null) {
            loadService.showSuccess();
        }
    }

    @Override
    public void showSongEmpty(String error) {
        if (selectSongRefresh != null) {
            selectSongRefresh.setRefreshing(false);
        }

        if (loadService != null) {

            loadService.showCallback(EmptyCallback.class);
        }
        if (this.adapter != null) {

            this.adapter.setNewData(null);
            if (this.adapter.getEmptyView() != null) {
                View emptyLayout = this.adapter.getEmptyView().findViewById(R.id.empty_layout);
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                TextView emptyText = (TextView) this.adapter.getEmptyView().findViewById(R.id.empty_tv);
                emptyText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(error)) {
                    emptyText.setText(getResources().getString(R.string.search_song_empty));
                } else {
                    emptyText.setText(error);
                }

            }
        }
    }

    @Override
    public void showSongError(String error) {
        if (selectSongRefresh != null) {
            selectSongRefresh.setRefreshing(false);
        }

        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
        }
        if (this.adapter != null) {
            this.adapter.setNewData(null);
            if (this.adapter.getEmptyView() != null) {
                View emptyLayout = this.adapter.getEmptyView().findViewById(R.id.empty_layout);
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                TextView emptyText = (TextView) this.adapter.getEmptyView().findViewById(R.id.empty_tv);
                emptyText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(error)) {
                    emptyText.setText(getResources().getString(R.string.search_song_empty));
                } else {
                    emptyText.setText(error);
                }

            }
        }
    }

    @Override
    public void showLoading(String msg) {

        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void onResule(ScreenSongBean songBean) {
        ScreenCropMusicDialog.start(getLifecycleActivity(), songBean,maxTime, SplitScreenSelectMusicActivity.SCREEN_CROP_MUSIC_RECOMMEND_CODE);

    }

    @Override
    public void onMovResult(SearchSongBean songBean) {
        // Runs the preview again for the row that started the download.
        if (curPlayViewHolder != null && adapter != null)
            previewMov(curPlayViewHolder, adapter.getCurrentIndex());
    }


    @Override
    public Context getViewContent() {
        return getContext();
    }

    @Override
    public void onDestroy() {
        // Releases the manager's hold on this fragment before the fragment is destroyed.
        SpitScreenSongDownloadTaskManager.getImpl().onDestroy();
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Calls the adapter's updateState(false) on every pause, the same call made when the page
        // becomes hidden.
        if (adapter != null)
            adapter.updateState(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            //不可见时，要停止视频播放
            if (adapter != null)
                adapter.updateState(false);
        }
    }


}
