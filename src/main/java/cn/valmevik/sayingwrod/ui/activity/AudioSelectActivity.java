/*
 * Lists device audio in a three-column grid and filters it by album through a spinner. After an
 * audit, it returns or forwards the item the user taps. On each resume the presenter reloads the
 * audio and answers through success or failure. success keeps the full list in tempCursorData and
 * builds the album titles. groupByTitles then copies the matching items into cursorData, the list
 * the adapter shows. A tap goes through the presenter's audit into selectedCompleted, which either
 * returns the item as the activity result or hands it to the jump view model.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.mvp.contract.AudioSelectContract;
import cn.valmevik.sayingwrod.mvp.presenter.AudioSelectPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.AudioSelectAdapter;
import cn.valmevik.sayingwrod.ui.model.FunctionJumpViewModel;
import cn.valmevik.sayingwrod.util.MediaAuditUtils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadCallback;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.spinner.NiceSpinner;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observables.GroupedObservable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 音频选择
 */
public class AudioSelectActivity extends BaseActivity<AudioSelectPresenter> implements AudioSelectContract.View,
        LoadCallback<List<CursorData>>,
        BaseQuickAdapter.OnItemClickListener,
        View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    @BindView(R.id.audio_select_toolbar)
    Toolbar toolbar;

    /**
     * Extra key under which the chosen CursorData is returned in the result intent.
     */
    public static final String RESULT_AUDIO = "result_audio";

    /**
     * REQUEST_TYPE is passed on to the jump view model. JUMP_DIRECT chooses direct jumping instead
     * of returning a result.
     */
    public static final String REQUEST_TYPE = "request_type";
    public static final String JUMP_DIRECT = "jump_direct";

    @BindView(R.id.audio_select_list)
    RecyclerView recyclerView;
    /**
     * Backed by the cursorData list itself, so filtering mutates that list in place and then
     * notifies the adapter.
     */
    AudioSelectAdapter mAdapter;
    @BindView(R.id.audio_select_spinner)
    NiceSpinner spinner;
    TextView emptyTv;

    /**
     * cursorData holds the items on screen and tempCursorData the full list from the last load.
     * Index 0 of spinnerTitle is the all-audio entry; every later index is an album name.
     */
    List<CursorData> cursorData;
    List<CursorData> tempCursorData;
    List<String> spinnerTitle;
    ArrayList<CursorData> cursorSelect;

    private boolean isJumpDirect;
    private int requestType;

    private FunctionJumpViewModel jumpViewModel;

    /**
     * Created lazily on first use. It routes the view model's loading and progress callbacks to
     * this activity's loading UI, and onDestroy releases it.
     */
    public FunctionJumpViewModel getJumpViewModel() {
        if (jumpViewModel == null) {
            jumpViewModel = new FunctionJumpViewModel(new FunctionJumpViewModel.FunctionJumpAction() {
                @Override
                public void showFunctionLoading(String msg) {
                    showLoadingLottie(msg);
                }

                @Override
                public void dismissFunctionLoading() {
                    loadingCompelete();
                }

                @Override
                public void updateFunctionProgress(int progress) {
                    uploadProgress(progress);
                }
            });
        }
        return jumpViewModel;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new AudioSelectPresenter();
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        initToolbar();
        initListView();
    }

    @Override
    protected boolean obtainData(Bundle bundle) {
        // Each value is overwritten only when its key is present, so a missing key keeps the
        // current value (0 or false at first).
        if (bundle != null) {
            if (bundle.containsKey(REQUEST_TYPE)) {
                requestType = bundle.getInt(REQUEST_TYPE, requestType);
            }
            if (bundle.containsKey(JUMP_DIRECT)) {
                isJumpDirect = bundle.getBoolean(JUMP_DIRECT, isJumpDirect);
            }
        } else if (getIntent() != null) {
            if (getIntent().hasExtra(REQUEST_TYPE)) {
                requestType = getIntent().getIntExtra(REQUEST_TYPE, requestType);
            }
            if (getIntent().hasExtra(JUMP_DIRECT)) {
                isJumpDirect = getIntent().getBooleanExtra(JUMP_DIRECT, isJumpDirect);
            }
        }
        return super.obtainData(bundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Persisted so a recreated activity keeps the same flow and request type.
        outState.putBoolean(JUMP_DIRECT, isJumpDirect);
        outState.putInt(REQUEST_TYPE, requestType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_audio_select;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list reflects audio added while the screen was hidden.
        // success rebuilds the titles from scratch each time.
        getPresenter().fetchAudios();
    }

    private void initListView() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridItemDecoration(10, 10, Color.BLACK));
        cursorData = new ArrayList<>();
        tempCursorData = new ArrayList<>();
        spinnerTitle = new ArrayList<>();
        mAdapter = new AudioSelectAdapter(cursorData);
        recyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(recyclerView);
        // The empty view shows a loading message until the first result replaces it.
        mAdapter.setEmptyView(R.layout.layout_empty);
        mAdapter.isUseEmpty(true);
        mAdapter.setOnItemClickListener(this);
        showEmpty("正在加载...");
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 restores the full list; other positions filter by the matching album title.
        groupByTitles(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Looks up the empty text view once and caches it. String.valueOf turns a null message into
     * the text "null" instead of failing.
     */
    public void showEmpty(String str) {
        if (emptyTv == null) {
            emptyTv = mAdapter.getEmptyView().findViewById(R.id.empty_tv);
        }
        if (emptyTv != null) {
            emptyTv.setText(String.valueOf(str));
        }
        mAdapter.getEmptyView().findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("选择音频");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void success(List<CursorData> data) {
        // The load callback may arrive off the main thread, so all list and spinner work is posted
        // to the UI thread.
        runOnUiThread(() -> {
            if (data != null && data.size() > 0) {
                // Collect distinct album names as spinner titles
                getPresenter().addDisposable(Observable.just(data).flatMap(new Function<List<CursorData>, Observable<String>>() {
                    @Override
                    public Observable<String> apply(List<CursorData> cursorData) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> e) throws Exception {
                                for (int i = 0; i < cursorData.size(); i++) {
                                    if (!TextUtils.isEmpty(cursorData.get(i).getAlbum())) {
                                        e.onNext(cursorData.get(i).getAlbum());
                                    }
                                }
                                e.onComplete();
                            }
                        });
                    }
                }).groupBy(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        return s;
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<GroupedObservable<String, String>>() {
                            @Override
                            public void accept(GroupedObservable<String, String> integerStringGroupedObservable) throws Exception {
                                // An album named exactly "nullpoint" is left out of the titles.
                                if (!integerStringGroupedObservable.getKey().equals("nullpoint")) {
                                    spinnerTitle.add(integerStringGroupedObservable.getKey());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                // Runs after every album has been grouped. It attaches the titles
                                // and selects index 0, which shows the whole list.
                                if (spinnerTitle != null && spinnerTitle.size() > 0 && spinner != null) {
                                    spinner.attachDataSource(spinnerTitle);
                                    spinner.setSelectedIndex(0);
                                    groupByTitles(0);
                                }

                            }
                        }, new Consumer<Disposable>() {
                            // The subscribe callback runs before any group arrives. It replaces
                            // the full list with the new data and resets the titles to only the
                            // all entry.
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                tempCursorData.clear();
                                tempCursorData.addAll(data);
                                spinnerTitle.clear();
                                spinnerTitle.add("全部音频");
                            }
                        }));
            } else {
                // A null or empty result leaves the grid empty with a no-audio message.
                showEmpty("无音频");
            }
        });
    }

    /**
     * Position 0 copies the whole list back. A position past the end of the titles is ignored,
     * which leaves the current list as it is.
     */
    private void groupByTitles(int position) {
        if (position == 0) {
            cursorData.clear();
            cursorData.addAll(tempCursorData);
            mAdapter.notifyDataSetChanged();
        } else {
            if (position >= spinnerTitle.size()) {
                return;
            }
            groupByTitles(spinnerTitle.get(position));
        }
    }

    /**
     * Rebuilds cursorData with only the items whose album equals the title exactly.
     * TextUtils.equals compares without failing on a null album.
     */
    private void groupByTitles(String title) {
        if (tempCursorData != null) {
            cursorData.clear();
            for (int i = 0; i < tempCursorData.size(); i++) {
                if (TextUtils.equals(title, tempCursorData.get(i).getAlbum())) {
                    cursorData.add(tempCursorData.get(i));
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void failure(Throwable throwable) {
        // Also posted to the UI thread, because the failure callback may come from a background
        // thread.
        runOnUiThread(() -> showEmpty("加载失败"));
    }

    @Override
    public void showError(String errorStr) {
        super.showError(errorStr);
        // The message is also shown in the empty view, so it stays visible behind the dialog.
        showEmpty(errorStr);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // With a presenter, the item is audited first and the presenter later calls
        // selectedCompleted. Without one, the item goes straight on with no audit bean, which
        // counts as passing.
        if (presenter != null) {
            presenter.onAudioAudit(mAdapter.getItem(position));
        } else {
            selectedCompleted(null, mAdapter.getItem(position));
        }
    }

    @Override
    public void selectedCompleted(ImageAtionBean bean, CursorData cursorData) {
        // The item proceeds when there is no audit bean or its check value is 1. Any other value
        // shows the audio audit error dialog instead.
        if (bean == null || bean.getCheck() == 1) {
            if (isJumpDirect) {
                // Direct mode hands the item and request type to the view model instead of
                // returning a result.
                getJumpViewModel().startDirectJump(this, requestType, cursorData);
            } else {
                Intent intent = new Intent();
                intent.putExtra(RESULT_AUDIO, cursorData);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            MediaAuditUtils.showErrorDialog(MediaAuditUtils.MEDIA_AUDIO_TYPE, bean, getSupportFragmentManager());
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Detaches the spinner listeners and empties the lists before destruction, then releases
        // the jump view model.
        if (spinner != null) {
            spinner.setOnItemSelectedListener(null);
            spinner.addOnItemClickListener(null);
        }
        if (spinnerTitle != null) {
            spinnerTitle.clear();
        }
        if (cursorSelect != null) {
            cursorSelect.clear();
        }
        if (cursorData != null) {
            cursorData.clear();
        }
        if (jumpViewModel != null) {
            jumpViewModel.onDestory();
        }
        super.onDestroy();
    }
}
