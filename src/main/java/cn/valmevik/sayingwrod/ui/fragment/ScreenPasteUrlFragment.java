/*
 * Lets the user paste a link, passes it to the presenter for fetching, and lists the songs the
 * presenter returns through addMusic in a recycler view. Each row can be previewed, used or
 * deleted. Previews play through the shared MediaPlayerUtils instance, whose listener callbacks
 * update the adapter's play state and the progress ring of the row at the adapter's current index.
 * Using a song copies it into a ScreenSongBean and sends it for audio audit, and auditCompleted
 * then opens the crop dialog or shows the audit result. The tag and maximum time are read in
 * onCreate and written back in onSaveInstanceState.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.http.bean.SearchSongBean;
import cn.valmevik.sayingwrod.mvp.contract.FragmentPasteContract;
import cn.valmevik.sayingwrod.mvp.presenter.FragmentPastePresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.ui.adapter.PasteSongAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.dialog.ScreenCropMusicDialog;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.MediaAuditUtils;
import cn.valmevik.sayingwrod.view.RingProgressBar;
import cn.valmevik.sayingwrod.view.record.MediaPlayerListener;
import cn.valmevik.sayingwrod.view.record.MediaPlayerUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ScreenPasteUrlFragment extends BaseFragment<FragmentPastePresenter> implements FragmentPasteContract.View, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Key for the tag in both the arguments and the saved state. When the tag is empty, the
     * link-download event is not reported and the key is not saved.
     */
    public static final String USE_TAG = "use_tag";//统计Tag
    private String useTag = "";
    /**
     * Key for the maximum clip duration that is passed to the crop dialog. It stays 0 when neither
     * the saved state nor the arguments hold it.
     */
    public static final String MAX_TIME = "max_time";//最长时间
    private int maxTime;
    @BindView(R.id.empty_view)
    ConstraintLayout emptyView;
    @BindView(R.id.paste_url_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.paste_url_input)
    EditText input;
    PasteSongAdapter adapter;
    /**
     * Player callbacks; each one does nothing until initView has created the adapter.
     */
    private MediaPlayerListener mediaPlayerListener = new MediaPlayerListener() {
        @Override
        public void onMediaPlayEnd() {
            if (adapter != null) {
                adapter.updateState(false);
            }
        }

        @Override
        public void onMediaPlayProgress(long currentPosition) {
            if (adapter != null) {
                // Finds the progress ring of the row at the current index. It is null when that
                // row's view is not laid out, and in that case the position is not stored on the
                // bean either.
                RingProgressBar ringProgressBar = (RingProgressBar) adapter.getViewByPosition(recyclerView, adapter.getCurrentIndex(), R.id.select_song_circleprogress);
                if (ringProgressBar != null) {
                    SearchSongBean searchSongBean = adapter.getItem(adapter.getCurrentIndex());
                    if (searchSongBean != null) {
                        searchSongBean.setCurrentPosition(currentPosition);
                        // Percent played, with 1.f forcing float division so the ratio does not
                        // truncate to 0. Example: position 30000 of length 120000 gives 0.25 * 100
                        // = 25. A position past the length, or a length of 0, gives 100, which
                        // also avoids dividing by zero.
                        int progress = currentPosition > searchSongBean.getTimelength() || searchSongBean.getTimelength() == 0 ? 100 : (int) ((searchSongBean.getCurrentPosition() / 1.f / searchSongBean.getTimelength()) * 100);
                        ringProgressBar.setProgress(progress < 0 ? 0 : progress);
                    }
                }
            }
        }

        @Override
        public void onMediaPlayStart() {
            if (adapter != null) {
                adapter.updateState(true);
            }
        }

        @Override
        public void onMediaPlayError(Throwable e) {
            if (adapter != null) {
                adapter.updateState(false);
            }
        }

        @Override
        public void onMediaPlayPause(long currentPosition) {
            if (adapter != null)
                adapter.updateState(false);
        }
    };
    boolean needFormatPaste = false;

    @Override
    protected void inject() {
        // Creates the presenter only once, so a repeated inject keeps the existing instance.
        if (presenter == null)
            presenter = new FragmentPastePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over arguments, so a recreated fragment keeps the values it
        // had. The same order applies to maxTime below.
        if (savedInstanceState != null && savedInstanceState.containsKey(USE_TAG)) {
            useTag = savedInstanceState.getString(USE_TAG);
        } else if (getArguments() != null && getArguments().containsKey(USE_TAG)) {
            useTag = getArguments().getString(USE_TAG);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(MAX_TIME)) {
            maxTime = savedInstanceState.getInt(MAX_TIME, 0);
        } else if (getArguments() != null && getArguments().containsKey(MAX_TIME)) {
            maxTime = getArguments().getInt(MAX_TIME, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The tag is saved only when it is non-empty, so on restore an empty tag falls back to the
        // arguments.
        if (!TextUtils.isEmpty(useTag))
            outState.putString(USE_TAG, useTag);
        outState.putInt(MAX_TIME, maxTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView() {
        // Starts with no data; rows are added later by addMusic.
        adapter = new PasteSongAdapter(null);
        adapter.setOnItemChildClickListener(this);
        // Binding lets getViewByPosition find row views later, in the progress callback.
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }


    @OnClick({R.id.paste_url_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.paste_url_done:
                try {
                    // Input is trimmed, so whitespace-only input counts as empty and shows the
                    // paste hint instead of starting a fetch.
                    String url = input.getText().toString().trim();
                    if (TextUtils.isEmpty(url)) {
                        showError(getString(R.string.search_song_paste_hint));
                    } else {
                        getPresenter().fetchByUrl(url);
                    }
                } catch (Exception e) {
                    // Any failure while reading or submitting the link shows the same hint.
                    showError(getString(R.string.search_song_paste_hint));
                }
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores clicks whose position is outside the current data, such as a stale position
        // after a row was removed.
        if (this.adapter.getData() != null && position >= 0 && position < this.adapter.getData().size())
            switch (view.getId()) {
                case R.id.select_song_state:
                    this.adapter.setCurrentIndex(position);
                    // Tapping the row that equals the last index toggles between pause and start.
                    // Tapping any other row first stops the current playback, then plays the new
                    // file. The listener is set again before every start.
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
                case R.id.select_song_use:
                    try {
                        if (!TextUtils.isEmpty(useTag))
                            onStatis(useTag, "链接下载");
                        // Both the downloaded flag and the file on disk are required. Otherwise
                        // the method reports a missing file and returns, so the 5_search_done
                        // event and the audit run only for a usable file.
                        if (!this.adapter.getData().get(position).isDownloaded() || !FileUtil.isFileExists(this.adapter.getData().get(position).getLocalPath())) {
                            showError("文件不存在");
                            return;
                        }
                        onStatis("5_search_done", this.adapter.getData().get(position).getName());
                        SearchSongBean song = this.adapter.getData().get(position);
                        if (song != null) {
                            // Only the author, duration, local path and name are copied to the
                            // bean sent for audit.
                            ScreenSongBean use = new ScreenSongBean();
                            use.setAuthor(song.getAuthor());
                            use.setDuration(song.getTimelength());
                            use.setLocalPath(song.getLocalPath());
                            use.setName(song.getName());
                            setUseMusic(use);
                        }
                    } catch (Exception e) {
                        showError("文件不存在");
                    }
                    break;
                case R.id.delete_song:
                    // Cancel is added before confirm, which sets their order in the dialog.
                    List<DialogConfirm.ChooseItem> items = new ArrayList();
                    items.add(DialogConfirm.ChooseItem.itemcancel);
                    items.add(DialogConfirm.ChooseItem.itemsure);
                    new DialogConfirm.Builder()
                            .title(App.instance.getResources().getString(R.string.sub_music_delete_music_title), 0xFF000000)
                            .content(App.instance.getResources().getString(R.string.sub_music_delete_music_message), 0xFF888888)
                            .items(items)
                            .listener((dialogFragment, chooseItem) -> {
                                if (chooseItem == DialogConfirm.ChooseItem.itemcancel)
                                    dialogFragment.dismissAllowingStateLoss();
                                else if (chooseItem == DialogConfirm.ChooseItem.itemsure) {
                                    dialogFragment.dismissAllowingStateLoss();
                                    // Removes the row through the adapter passed to this click
                                    // callback, using the position captured when delete was
                                    // tapped.
                                    adapter.remove(position);
                                }
                            })
                            .build()
                            .show(getChildFragmentManager(), "delete_sub_music");
                    break;
            }
    }

    private void setUseMusic(ScreenSongBean song) {
        // The audit result comes back in auditCompleted. Nothing happens when there is no
        // presenter.
        if (presenter != null)
            presenter.onAudioAudit(song);
    }


    @Override
    public void addMusic(SearchSongBean searchSongBean) {
        // Null results are ignored. The first non-null song hides the empty view, and no code here
        // shows it again.
        if (searchSongBean != null) {
            adapter.addData(searchSongBean);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_paste_url;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback and marks the rows as not playing, so nothing keeps playing once the
        // fragment leaves the foreground.
        MediaPlayerUtils.getInstance().pause();
        if (adapter != null)
            adapter.updateState(false);
        needFormatPaste = true;
        Logger.wtf("onPause>>>>>isVisible:%s==isHidden:%s==isResumed:%s==isRemoving:%s", isVisible(), isHidden(), isResumed(), isRemoving());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paste formatting runs on resume only while the fragment is visible to the user. It also
        // runs when setUserVisibleHint turns true, so both paths can trigger it in a row.
        if (getPresenter() != null && getUserVisibleHint())
            getPresenter().formatPaste();
        Logger.wtf("onResume>>>>>isVisible:%s==isHidden:%s==isResumed:%s==isRemoving:%s", isVisible(), isHidden(), isResumed(), isRemoving());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getPresenter() != null)
            getPresenter().formatPaste();
        Logger.wtf("setUserVisibleHint>>>>>isVisible:%s==isHidden:%s==isResumed:%s==isRemoving:%s,isVisibleToUser:==%s", isVisible(), isHidden(), isResumed(), isRemoving(), isVisibleToUser);
    }

    @Override
    public boolean getUserVisibleHint() {
        // Logs every read of the hint, including the read made in onResume.
        Logger.wtf("getUserVisibleHint>>>>>isVisible:%s==isHidden:%s==isResumed:%s==isRemoving:%s", isVisible(), isHidden(), isResumed(), isRemoving());
        return super.getUserVisibleHint();
    }

    @Override
    public void auditCompleted(ImageAtionBean data, ScreenSongBean songBean) {
        // Null data means the check failed. A check value of 1 opens the crop dialog with maxTime
        // and the paste-url request code. Any other value shows the audit rejection dialog for the
        // returned data.
        if (data == null) {
            showError(getResources().getString(R.string.check_fail));
        } else if (data.getCheck() == 1) {
            ScreenCropMusicDialog.start(getLifecycleActivity(), songBean, maxTime, SplitScreenSelectMusicActivity.SCREEN_CROP_MUSIC_PASTE_URL_CODE);
        } else {
            MediaAuditUtils.showErrorDialog(MediaAuditUtils.MEDIA_AUDIO_TYPE, data, getFragmentManager());
        }
    }
}
