/*
 * Lists audio the user can preview, rename, delete or pick, taken either from a JSON list cached
 * in ACache under EXTRACT_MUSIC_PATH (audio extracted from videos) or from local music that the
 * presenter imports and that is filtered by the search text. The type chosen at creation picks the
 * source and shows either the extract button or the search bar. Row clicks drive a
 * MediaPlayerUtils singleton whose shared listener updates the adapter, and the renaming and
 * deletion paths both rewrite the cached JSON. Picking a song builds a ScreenSongBean and sends it
 * to the presenter for an audit, whose answer arrives in auditCompleted and opens either the crop
 * dialog or an error dialog.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.http.bean.SearchSongBean;
import cn.valmevik.sayingwrod.mvp.contract.ImportSongFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.ImportSongFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.ui.adapter.ImportSongAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogChangeTitle;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.dialog.ScreenCropMusicDialog;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.KeyboardUtils;
import cn.valmevik.sayingwrod.util.MediaAuditUtils;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadCallback;
import cn.valmevik.sayingwrod.view.RingProgressBar;
import cn.valmevik.sayingwrod.view.record.MediaPlayerListener;
import cn.valmevik.sayingwrod.view.record.MediaPlayerUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 导入音乐：提取的音乐或本地音乐
 */
public class ImportSongFragment extends BaseFragment<ImportSongFragmentPresenter> implements ImportSongFragmentContract.View, BaseQuickAdapter.OnItemChildClickListener, LoadCallback<List<CursorData>> {


    /**
     * Sets only the type argument, so useTag stays empty (no statistics event on use), maxTime
     * stays 0 and edit mode stays off.
     */
    public static ImportSongFragment instance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ImportSongFragment importSongFragment = new ImportSongFragment();
        importSongFragment.setArguments(bundle);
        return importSongFragment;
    }

    /**
     * Like the single-argument factory, but a non-empty useTag makes the use button report a
     * statistics event through onStatis, labelled by source.
     */
    public static ImportSongFragment instance(int type, String useTag) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("use_tag", useTag);
        ImportSongFragment importSongFragment = new ImportSongFragment();
        importSongFragment.setArguments(bundle);
        return importSongFragment;
    }

    @BindView(R.id.recyclerView_import)
    RecyclerView recyclerViewImport;
    @BindView(R.id.tv_no_local_music)
    TextView tvNoLocalMusic;
    @BindView(R.id.bt_extract_music)
    ImageView btExtractMusic;
    @BindView(R.id.search_music_input)
    AppCompatEditText searchMusicInput;
    @BindView(R.id.search_music_clear_input)
    AppCompatImageView clear;
    @BindView(R.id.cl_music_layout)
    ConstraintLayout clMusicLayout;
    ImportSongAdapter adapter;
    /**
     * Empty by default. select_song_use calls onStatis only when this holds text.
     */
    String useTag = "";
    /**
     * Passed unchanged to ScreenCropMusicDialog after a passed audit. It is 0 unless MAX_TIME was
     * supplied in the arguments or saved state.
     */
    private int maxTime;

    public static final String USE_TAG = "use_tag";
    // 如果传值了需要显示一些编辑功能
    public static final String EXTRA_SHOW_EDIT = "show_edit";
    public static final String MAX_TIME = "max_time";
    /**
     * 10057 提取音频，其它为选择本地音频
     */
    int type;
    /**
     * Substring filter applied in localMusicComplete; null or empty means every song is kept. It
     * is updated on every keystroke, but the list only changes when an import runs again.
     */
    String searchContent;

    /**
     * 是否需要开启编辑模式，编辑模式有两个功能修改标题、删除歌曲
     */
    private boolean showEdit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments, so values restored after recreation win.
        // All fields are filled before super.onCreate runs.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(USE_TAG)) {
                useTag = savedInstanceState.getString(USE_TAG);
            }
            // A missing type falls back to the extraction code, so a bundle without it opens the
            // extracted-audio list.
            type = savedInstanceState.getInt("type", SplitScreenSelectMusicActivity.SCREEN_CROP_EXTRACT_MUSIC_CODE);
            if (savedInstanceState.containsKey(MAX_TIME)) {
                maxTime = savedInstanceState.getInt(MAX_TIME, 0);
            }
            if (savedInstanceState.containsKey(EXTRA_SHOW_EDIT)) {
                showEdit = savedInstanceState.getBoolean(EXTRA_SHOW_EDIT, showEdit);
            }
        } else {
            if (getArguments() != null) {
                if (getArguments().containsKey(USE_TAG)) {
                    useTag = getArguments().getString(USE_TAG);
                }
                type = getArguments().getInt("type", SplitScreenSelectMusicActivity.SCREEN_CROP_EXTRACT_MUSIC_CODE);
                if (getArguments().containsKey(MAX_TIME)) {
                    maxTime = getArguments().getInt(MAX_TIME, 0);
                }
                if (getArguments().containsKey(EXTRA_SHOW_EDIT)) {
                    showEdit = getArguments().getBoolean(EXTRA_SHOW_EDIT, showEdit);
                }
            }
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the presenter only if none exists yet, so repeated calls keep the same instance.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new ImportSongFragmentPresenter();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same four keys that onCreate's saved-state branch reads back.
        outState.putInt("type", type);

        outState.putInt(MAX_TIME, maxTime);
        outState.putString(USE_TAG, useTag);
        outState.putBoolean(EXTRA_SHOW_EDIT, showEdit);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_import_song;
    }

    @Override
    protected void initView() {
        // The adapter starts empty. It receives type and showEdit, and data is supplied later by
        // setNewData.
        adapter = new ImportSongAdapter(null, type, showEdit);
        recyclerViewImport.setAdapter(adapter);
        // An empty footer one dp_100 high leaves blank scroll space below the last row.
        View mFootView = new View(getContext());
        mFootView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_100)));
        adapter.addFooterView(mFootView);
        adapter.setOnItemChildClickListener(this);

        // gson must exist before onActivityResult or any rename or delete callback, because those
        // paths use it without a null check.
        gson = new Gson();

        if (type == SplitScreenSelectMusicActivity.SCREEN_CROP_EXTRACT_MUSIC_CODE) {
            // When nothing is cached the string is null and fromJson yields null, which
            // viewShowHandle treats as the empty state.
            String musicString = ACache.get(getContext()).getAsString(Constant.EXTRACT_MUSIC_PATH);
            List<SearchSongBean> list = gson.fromJson(musicString
                    , new TypeToken<List<SearchSongBean>>() {
                    }.getType());
            adapter.setNewData(list);
            viewShowHandle();
            btExtractMusic.setVisibility(View.VISIBLE);
        } else {
            // Local mode loads through the presenter after a 200 ms delay on a main-thread
            // Handler. The search bar layout is made visible only in this branch.
            new Handler().postDelayed(() -> getPresenter().importSong(), 200);
            btExtractMusic.setVisibility(View.GONE);
            clMusicLayout.setVisibility(View.VISIBLE);
        }
        searchMusicInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the raw text and shows the clear button only for non-blank text. For
                // example, "  " hides the button but still becomes the filter "  " for the next
                // import.
                try {
                    searchContent = s.toString();
                    if (clear != null) {
                        if (!TextUtils.isEmpty(s.toString().trim())) {
                            clear.setVisibility(View.VISIBLE);
                        } else {
                            clear.setVisibility(View.GONE);
                        }
                    }
                } catch (NullPointerException e) {
                    if (clear != null) {
                        clear.setVisibility(View.GONE);

                    }
                }

            }
        });
        // Any editor action, whatever its actionId, runs the search: it takes the text, drops
        // focus, re-imports after 200 ms and hides the keyboard.
        searchMusicInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchContent = searchMusicInput.getText().toString();
                searchMusicInput.clearFocus();
                new Handler().postDelayed(() -> getPresenter().importSong(), 200);
                KeyboardUtils.hideKeyboard(getLifecycleActivity(), searchMusicInput);
                return true;
            }
        });
    }

    /**
     * Shows the empty-state text and hides the list when the adapter data is null or has no items;
     * otherwise the reverse.
     */
    private void viewShowHandle() {
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            if (type == SplitScreenSelectMusicActivity.SCREEN_CROP_EXTRACT_MUSIC_CODE) {
                tvNoLocalMusic.setVisibility(View.VISIBLE);
            } else {
                tvNoLocalMusic.setVisibility(View.VISIBLE);

            }
            recyclerViewImport.setVisibility(View.GONE);
        } else {
            if (type == SplitScreenSelectMusicActivity.SCREEN_CROP_EXTRACT_MUSIC_CODE) {
                tvNoLocalMusic.setVisibility(View.GONE);
            } else {
                tvNoLocalMusic.setVisibility(View.GONE);

            }
            recyclerViewImport.setVisibility(View.VISIBLE);
        }
    }

    Gson gson;

    /**
     * Copies into a new list, keeping names that contain searchContent (a case-sensitive substring
     * match). With the filter "love", "my love" is kept but "Love Song" is not.
     */
    @Override
    public void localMusicComplete(List<SearchSongBean> searchSongBeans) {
        List<SearchSongBean> lists = new ArrayList<>();
        if (!TextUtils.isEmpty(searchContent)) {
            for (int i = 0; i < searchSongBeans.size(); i++) {
                if (searchSongBeans.get(i).getName().contains(searchContent)) {
                    lists.add(searchSongBeans.get(i));
                }
            }
        } else {
            lists.addAll(searchSongBeans);
        }

        adapter.setNewData(lists);
        viewShowHandle();

    }

    @Override
    public void hideLoadDialog() {
        loadingCompelete();
    }

    @Override
    public void showLoadDialog(String msg) {
        showLoading(msg
        );
    }

    @Override
    public void onMusicResule(ScreenSongBean songBean) {
        // Sends the song to the presenter's audio audit; the verdict comes back through
        // auditCompleted. Without a presenter the pick is dropped.
        if (presenter != null) {
            presenter.onAudioAudit(songBean);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The video picker returns a CursorData under "result_media". Its path is compared with
        // each cached entry's extractVideoPath, and a match shows a toast instead of extracting
        // the same video again.
        if (requestCode == ImportSongFragmentPresenter.VIDEO_SELECT_CODE && resultCode == Activity.RESULT_OK) {
            CursorData cursorData = (CursorData) data.getParcelableExtra("result_media");
            String musicString = ACache.get(getContext()).getAsString(Constant.EXTRACT_MUSIC_PATH);
            List<SearchSongBean> list = gson.fromJson(musicString
                    , new TypeToken<List<SearchSongBean>>() {
                    }.getType());
            boolean isExistVisible = false;
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.equals(cursorData.getPath(), list.get(i).getExtractVideoPath())) {
                        isExistVisible = true;
                        break;
                    }
                }
                if (isExistVisible) {
                    showToast("已经提取过该视频中的音频");
                } else {
                    getPresenter().extractSong(cursorData);
                }
            } else {
                // A missing or empty cache means nothing could be a duplicate, so extraction
                // starts directly.
                getPresenter().extractSong(cursorData);
            }

        }
    }

    @Override
    public void extractMusicComplete(List<SearchSongBean> searchSongBeans) {
        // Replaces the whole list with the presenter's result, then refreshes the empty-state
        // views.
        adapter.setNewData(searchSongBeans);
        viewShowHandle();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Drops clicks whose position no longer fits the data, for example a tap arriving after a
        // delete has shortened the list.
        if (this.adapter.getData() == null || position < 0 || position >= this.adapter.getData().size()) {
            return;
        }
        switch (view.getId()) {
            // 编辑
            case R.id.select_edit:
                // Renaming is offered only in extraction mode, the only mode whose list is written
                // back to the cache.
                if (type == SplitScreenSelectMusicActivity.SCREEN_CROP_EXTRACT_MUSIC_CODE) {
                    // Held in a field across the dialog and set to null after saving, so a
                    // repeated callback does nothing.
                    editCurrentBean = this.adapter.getItem(position);

                    DialogChangeTitle title = new DialogChangeTitle();
                    Bundle arguments = new Bundle();
                    arguments.putString("extra_param_key", editCurrentBean.getName());
                    title.setArguments(arguments);
                    // Renames the bean in place, redraws the row and rewrites the whole adapter
                    // list as JSON to the cache. showError carries both the success and the
                    // failure message.
                    title.setChangeInputDone((dialog, result) -> {
                        dialog.dismiss();
                        if (editCurrentBean != null) {
                            try {
                                editCurrentBean.setName(result);
                                this.adapter.notifyItemChanged(position);
                                String json = gson.toJson(this.adapter.getData());
                                if (!TextUtils.isEmpty(json)) {
                                    ACache.get(getContext()).put(Constant.EXTRACT_MUSIC_PATH, json);
                                    showError("保存成功");
                                } else {
                                    showError("保存失败：格式失败");
                                }
                            } catch (Exception e) {
                                showError("保存失败：" + e.getMessage());
                            }
                            editCurrentBean = null;
                        }
                    });
                    title.show(getChildFragmentManager(), "dialog_change_title");
                } else {
                    showError("当前功能不支持修改");
                }
                break;
            // 删除
            case R.id.delete_song:
                // Playback is paused and stopped before the confirmation dialog opens, so no row
                // is playing when a file may be deleted.
                MediaPlayerUtils.getInstance().pause();
                MediaPlayerUtils.getInstance().stop();
                List<DialogConfirm.ChooseItem> items = new ArrayList<>();
                items.add(DialogConfirm.ChooseItem.itemcancel);
                items.add(DialogConfirm.ChooseItem.itemsure);
                new DialogConfirm.Builder()
                        .title(App.instance.getResources().getString(R.string.sub_music_delete_music_title), Color.BLACK)
                        .content(App.instance.getResources().getString(R.string.sub_music_delete_music_message), Color.GRAY)
                        .items(items)
                        .listener((fragment, item) -> {
                            try {
                                if (item == DialogConfirm.ChooseItem.itemcancel) {
                                    fragment.dismissAllowingStateLoss();
                                } else if (item == DialogConfirm.ChooseItem.itemsure) {
                                    fragment.dismissAllowingStateLoss();
                                    // The order is: delete the file, remove the row, then persist
                                    // the remaining list. Any exception is swallowed and skips the
                                    // steps after it. The position used is the one captured when
                                    // the row was tapped.
                                    FileUtil.deleteFile(this.adapter.getData().get(position).getLocalPath());
                                    this.adapter.remove(position);
                                    ACache.get(App.instance).put(Constant.EXTRACT_MUSIC_PATH,
                                            gson.toJson(this.adapter.getData()
                                                    , new TypeToken<List<SearchSongBean>>() {
                                                    }.getType()));
                                }
                            } catch (Exception ignore) {
                            }
                        })
                        .build()
                        .show(getChildFragmentManager(), "delete_sub_music");
                break;
            // 播放暂停
            case R.id.select_song_state:
                try {
                    // When the same row as last time is tapped and the player still holds its
                    // file, the tap toggles pause and resume. Otherwise the player stops, loads
                    // this row's file and starts.
                    this.adapter.setCurrentIndex(position);
                    if (this.adapter.getLastIndex() == position && TextUtils.equals(MediaPlayerUtils.getInstance().getVideoPath(), this.adapter.getData().get(position).getLocalPath())) {
                        if (this.adapter.getData().get(position).isPlaying()) {
                            MediaPlayerUtils.getInstance().pause();
                            // 暂停播放
                        } else {
                            // Resuming sets the path and the shared listener again before start,
                            // so progress updates keep reaching this fragment.
                            MediaPlayerUtils.getInstance().setVideoPath(this.adapter.getData().get(position).getLocalPath());
                            MediaPlayerUtils.getInstance().setMediaPlayerListener(mediaPlayerListener);
                            MediaPlayerUtils.getInstance().start();
                            // 开始播放
                        }
                    } else {

                        MediaPlayerUtils.getInstance().stop();
                        MediaPlayerUtils.getInstance().setVideoPath(this.adapter.getData().get(position).getLocalPath());
                        // 开始新的一首歌播放
                        MediaPlayerUtils.getInstance().setMediaPlayerListener(mediaPlayerListener);
                        MediaPlayerUtils.getInstance().start();
                    }
                } catch (Exception e) {
                    // If the toggle logic throws, the code falls back to a fresh start of the
                    // tapped row's file.
                    MediaPlayerUtils.getInstance().stop();
                    MediaPlayerUtils.getInstance().setVideoPath(this.adapter.getData().get(position).getLocalPath());
                    // 开始新的一首歌播放
                    MediaPlayerUtils.getInstance().setMediaPlayerListener(mediaPlayerListener);
                    MediaPlayerUtils.getInstance().start();
                }
                break;
            // 使用
            case R.id.select_song_use:
                if (!TextUtils.isEmpty(useTag)) {
                    // The statistics label tells extracted audio apart from local music, chosen by
                    // type.
                    onStatis(useTag, type == SplitScreenSelectMusicActivity.SCREEN_CROP_EXTRACT_MUSIC_CODE ? "提取音乐" : "本地音乐");
                }

                // Only a file that still exists on disk goes on. Its fields are copied into a
                // ScreenSongBean, with timelength becoming duration, and preview playback is
                // paused if this row is playing.
                if (FileUtil.isFileExists(this.adapter.getData().get(position).getLocalPath())) {
                    SearchSongBean searchSongBean = this.adapter.getData().get(position);
                    ScreenSongBean songBean = new ScreenSongBean();
                    songBean.setLocalPath(searchSongBean.getLocalPath());
                    songBean.setDuration(searchSongBean.getTimelength());
                    songBean.setName(searchSongBean.getName());
                    songBean.setAuthor(searchSongBean.getAuthor());
                    if (this.adapter.getData().get(position).isPlaying()) {
                        MediaPlayerUtils.getInstance().pause();
                        // 暂停播放
                    }
                    onMusicResule(songBean);
                } else {
                    showError("文件不存在");
                }
                break;
            default:
                break;
        }
    }

    /**
     * One listener is shared by every row. Start, pause, end and error all go to
     * adapter.updateState, and progress is written to the row at adapter.getCurrentIndex().
     */
    private MediaPlayerListener mediaPlayerListener = new MediaPlayerListener() {
        @Override
        public void onMediaPlayEnd() {
            if (adapter != null) {
                adapter.updateState(false);
            }
        }

        @Override
        public void onMediaPlayProgress(long currentPostion) {
            if (adapter != null) {
                // The row view may be off-screen or recycled, in which case this lookup returns
                // null and no progress is drawn.
                RingProgressBar ringProgressBar = (RingProgressBar) adapter.getViewByPosition(recyclerViewImport, adapter.getCurrentIndex(), R.id.select_song_circleprogress);
                if (ringProgressBar != null) {
                    SearchSongBean item = adapter.getItem(adapter.getCurrentIndex());
                    if (item != null) {
                        item.setCurrentPosition(currentPostion);
                        int trueProgress;
                        long allTime = item.getTimelength();
                        // Percent of the song's length. A position of 30000 with a length of
                        // 120000 gives 25; a position past the length, or a length of 0, gives
                        // 100. max then lifts negative values to 0.
                        if (currentPostion <= allTime && allTime != 0) {
                            trueProgress = (int) (((item.getCurrentPosition() * 1.0f) / allTime) * 100);
                        } else {
                            trueProgress = 100;
                        }
                        trueProgress = Math.max(trueProgress, 0);
                        ringProgressBar.setProgress(trueProgress);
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
        public void onMediaPlayError(Throwable throwable) {
            if (adapter != null) {
                adapter.updateState(false);
            }
        }

        @Override
        public void onMediaPlayPause(long currentPosition) {
            if (adapter != null) {
                adapter.updateState(false);
            }
        }
    };

    /**
     * Clear resets the filter and re-imports the full list after 200 ms. Confirm runs the same
     * steps as the keyboard action.
     */
    @OnClick({R.id.bt_extract_music, R.id.search_music_clear_input, R.id.search_music_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_extract_music:
                getPresenter().openSelectVideo();
                break;
            case R.id.search_music_clear_input:
                searchContent = "";
                searchMusicInput.setText("");
                new Handler().postDelayed(() -> getPresenter().importSong(), 200);

                break;
            case R.id.search_music_confirm:
                searchMusicInput.clearFocus();
                searchContent = searchMusicInput.getText().toString();
                new Handler().postDelayed(() -> getPresenter().importSong(), 200);
                KeyboardUtils.hideKeyboard(getLifecycleActivity(), searchMusicInput);
                break;
            default:
                break;
        }
    }

    @Override
    public void success(List<CursorData> data) {
        // The callback may arrive off the main thread, so the work is first moved to the UI
        // thread. Null or empty data changes nothing, and the current list stays shown.
        getLifecycleActivity().runOnUiThread(() -> {
            if (data != null && data.size() > 0) {
                // Converts the CursorData rows on an io thread, using "---" as the author, then
                // delivers the list on the main thread to localMusicComplete, which applies the
                // search filter. The subscription is handed to the presenter's addTask.
                getPresenter().addTask(Observable.create((ObservableOnSubscribe<List<SearchSongBean>>) emitter -> {
                    List<SearchSongBean> songBeans = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        SearchSongBean songBean = new SearchSongBean();
                        songBean.setAuthor("---");
                        songBean.setName(data.get(i).getName());
                        songBean.setTimelength(data.get(i).getDuration());
                        songBean.setLocalPath(data.get(i).getPath());
                        songBeans.add(songBean);
                    }
                    emitter.onNext(songBeans);
                    emitter.onComplete();
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(songBeans -> localMusicComplete(songBeans), throwable -> showError("加载本地音乐失败")));
            }
        });
    }

    @Override
    public void failure(Throwable throwable) {
        // The toast is posted to the UI thread for the same reason as in success.
        getLifecycleActivity().runOnUiThread(() -> showToast("加载失败"));
    }

    @Override
    public Fragment getViewContext() {
        return this;
    }

    private SearchSongBean editCurrentBean;

    @Override
    public void auditCompleted(ImageAtionBean data, ScreenSongBean songBean) {
        // A null audit result shows check_fail. A check value of 1 opens the crop dialog with
        // maxTime and type, and any other value shows MediaAuditUtils' audio error dialog.
        if (data == null) {
            showError(getResources().getString(R.string.check_fail));
        } else {
            if (data.getCheck() == 1) {
                ScreenCropMusicDialog.start(getLifecycleActivity(), songBean, maxTime, type);
            } else {
                MediaAuditUtils.showErrorDialog(MediaAuditUtils.MEDIA_AUDIO_TYPE, data, getFragmentManager());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared player and resets every row's play state when the fragment leaves the
        // foreground.
        MediaPlayerUtils.getInstance().pause();
        if (adapter != null) {
            adapter.updateState(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every visibility change stops the shared player; row states are reset only when the
        // fragment is becoming hidden.
        MediaPlayerUtils.getInstance().stop();
        if (!isVisibleToUser) {
            if (adapter != null) {
                adapter.updateState(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared player, which outlives this fragment as a singleton.
        MediaPlayerUtils.getInstance().stop();
    }

}
