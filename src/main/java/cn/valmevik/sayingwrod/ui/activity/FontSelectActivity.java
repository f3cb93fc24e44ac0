/*
 * Lists font files and returns the one the user taps to the calling activity. A list that arrives
 * in success is copied into tempCursorData. Its distinct album values become spinner entries after
 * a fixed first entry, and the full list is shown. Choosing a spinner entry filters that copy by
 * album on a background thread, and tapping a row packs its FileBean into the result intent and
 * finishes. initListView must create the lists and adapter before any result arrives, since
 * success and the filters write to them.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.FontSelectContract;
import cn.valmevik.sayingwrod.mvp.presenter.FontSelectPresenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.adapter.FontSelectAdapter;
import cn.valmevik.sayingwrod.util.mediaSelect.LoadCallback;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;
import cn.valmevik.sayingwrod.view.spinner.NiceSpinner;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FontSelectActivity extends BaseVideoObjectActivity<FontSelectPresenter> implements FontSelectContract.View, LoadCallback<List<FontSelectActivity.FileBean>>, BaseQuickAdapter.OnItemClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Equal to the platform's Activity.RESULT_OK value (-1) and passed to setResult when a font is
     * chosen.
     */
    public static final int RESULT_OK = -1;

    @BindView(R.id.font_select_toolbar)
    Toolbar toolbar;
    @BindView(R.id.font_select_spinner)
    NiceSpinner fontSpinner;
    @BindView(R.id.font_select_list)
    RecyclerView recyclerView;

    LoadService loadService;
    FontSelectAdapter adapter;
    List<FileBean> cursorData;
    /**
     * Full copy of the last loaded list; showAll shows it directly and groupByTitles filters it.
     */
    List<FileBean> tempCursorData;
    /**
     * Spinner entries: index 0 is the all-fonts entry and later indexes are album names in
     * first-seen order, so a spinner position maps straight to an index here.
     */
    List<String> spinnerTitle;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the entry seeded first in success, so it means no filter; any other
        // position is looked up as an album name.
        if (position == 0) {
            showAll();
        } else {
            groupByTitles(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Parcelable font entry carrying name, path and album, so it can travel inside the result
     * intent.
     */
    public static class FileBean implements Parcelable {
        private String name;
        private String path;
        private String ablum;

        public FileBean() {
        }

        /**
         * Reads the three strings in the same order writeToParcel writes them; changing one order
         * without the other mixes up the fields.
         */
        protected FileBean(Parcel in) {
            name = in.readString();
            path = in.readString();
            ablum = in.readString();
        }
        public final static Creator<FileBean> CREATOR = new Creator<FileBean>() {
            @Override
            public FileBean createFromParcel(Parcel in) {
                return new FileBean(in);
            }

            @Override
            public FileBean[] newArray(int size) {
                return new FileBean[size];
            }
        };
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getAblum() {
            return ablum;
        }

        public void setAblum(String ablum) {
            this.ablum = ablum;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(path);
            dest.writeString(ablum);
        }
    }


    @Override
    protected void inject() {
        // Creates a presenter only when none has been set, so an existing one is kept.
        if (presenter == null) {
            presenter = new FontSelectPresenter();
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Wraps the list so the empty, loading and success states can be swapped in over it.
        loadService = LoadSir.getDefault().register(recyclerView, null)
                .setCallBack(EmptyCallback.class,null);
        initToolbar();
        initListView();
        // Fetching starts only after initListView has created the lists and adapter that the
        // result callbacks fill.
        getPresenter().fetchFonts();
    }

    private void initListView() {
        spinnerTitle = new ArrayList<>();
        cursorData = new ArrayList<>();
        tempCursorData = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new BlankItemDecorator(this, RecyclerView.VERTICAL, BlankItemDecorator.ATTRSBLACK1));
        //绑定Adapter
        adapter = new FontSelectAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        fontSpinner.setOnItemSelectedListener(this);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("选择字体");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void success(List<FileBean> cursor) {
        // A null or empty list skips the grouping and shows the no-fonts message straight away.
        if (cursor != null && cursor.size() > 0) {
            // Emits each non-empty album on an io thread and groups equal values; groupBy passes
            // on one group per distinct album in first-seen order, so albums A, B, A give groups A
            // and B.
            getPresenter().addDisposable(Observable.create((ObservableOnSubscribe<String>) emitter -> {
                for (int i = 0; i < cursor.size(); i++) {
                    if (!TextUtils.isEmpty(cursor.get(i).getAblum())) {
                        emitter.onNext(cursor.get(i).getAblum());
                    }
                }
                emitter.onComplete();
            }).groupBy(s -> s).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(group -> {
                        // A group whose key is the literal nullpoint is left out of the spinner.
                        if (!group.getKey().equals("nullpoint")) {
                            spinnerTitle.add(group.getKey());
                        }
                    }, throwable -> {
                        showEmpty("查询错误");
                    }, () -> {
                        // Attaches the titles and shows the whole list once every album has been
                        // seen; for albums A, B, A the spinner gets the all-fonts entry, then A,
                        // then B.
                        if (spinnerTitle != null && spinnerTitle.size() > 0 && fontSpinner != null) {
                            fontSpinner.attachDataSource(spinnerTitle);
                            // 默认选择第0项，即“全部字体”
                            showAll();
                        }
                    }, disposable -> {
                        // Runs when the chain is subscribed, before any album arrives: it copies
                        // the new list and resets the titles so the all-fonts entry takes index 0.
                        tempCursorData.clear();
                        tempCursorData.addAll(cursor);
                        spinnerTitle.clear();
                        spinnerTitle.add("全部字体");
                    }));
        } else {
            showEmpty("无字体");
        }
    }

    private void showAll() {
        try {
            // Any exception while resetting the spinner or filling the adapter falls back to the
            // no-fonts message.
            fontSpinner.setSelectedIndex(0);
            showResult(tempCursorData);
        } catch (Exception e) {
            showEmpty("无字体");
        }
    }

    /**
     * Keeps only the rows whose album equals the spinner title at this position, works on a new
     * thread and shows the result on the main thread; the loading state appears on subscription.
     * Choosing B from titles all-fonts, A, B keeps only the rows with album B.
     */
    private void groupByTitles(int position) {
        getPresenter().addDisposable(Observable.create((ObservableOnSubscribe<List<FileBean>>) emitter -> {
            String text = spinnerTitle.get(position);
            List<FileBean> result = new ArrayList<>();
            for (int i = 0; i < tempCursorData.size(); i++) {
                // Titles come only from non-empty albums plus the all-fonts entry, so rows with an
                // empty album match no album title.
                if (TextUtils.equals(text, tempCursorData.get(i).getAblum())) {
                    result.add(tempCursorData.get(i));
                }
            }
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileBeans -> showResult(fileBeans),
                        throwable -> {showEmpty("无字体");},
                        () -> { },
                        disposable -> {showLoading();}));
    }

    @Override
    public void failure(Throwable throwable) {
        showEmpty("查询字体文件失败");
    }

    private void showResult(List<FileBean> cursor) {
        // Replaces the adapter's rows and hides any empty or loading overlay.
        adapter.replaceData(cursor);
        loadService.showSuccess();
    }

    private void showEmpty(String text) {
        // Posted to the UI thread so callers on any thread can use it; it does nothing until
        // loadService exists.
        runOnUiThread(() -> {
            if (loadService != null) {
                loadService.showCallback(EmptyCallback.class);
                EmptyCallback.setEmptyText(loadService, text, Color.BLACK);
            }
        });
    }

    private void showLoading() {
        loadService.showCallback(LoadingCallback.class);
    }

    @Override
    public void showError(String msg) {
        super.showError(msg);
        // Besides the base handling, the message is also shown as the list's empty text.
        showEmpty(msg);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_font_select;
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    private long lastPressMills = 0;
    private final long MAX_ITEM_CLICK_INTERVAL = 500;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long nowTime = System.currentTimeMillis();
        // A tap within 500 ms of the last accepted tap is refused with a tip. Refused taps don't
        // update lastPressMills, so with taps at 1000, 1300 and 1600 ms the middle one is refused
        // and the last one is accepted.
        if (nowTime - lastPressMills <= MAX_ITEM_CLICK_INTERVAL) {
            // Through showError this tip also appears as the list's empty text.
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = nowTime;
        // this.adapter selects the field rather than the parameter of the same name.
        onResult(this.adapter.getItem(position));
    }

    private void onResult(FileBean bean) {
        Intent intent = new Intent();
        // The chosen FileBean is stored as a Parcelable under the key result_media.
        intent.putExtra("result_media", bean);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }
}
