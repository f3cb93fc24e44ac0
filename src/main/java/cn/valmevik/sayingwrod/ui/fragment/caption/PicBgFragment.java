/*
 * Shows a grid of background images and reports the chosen one to the host activity through
 * OnPicBgChange2. The presenter loads the list into setImgs or showEmpty. A tap on a downloaded
 * item passes it straight to the host; any other item is first downloaded with OkDownload and
 * passed on when the download completes. Highlighting arrives as ImgBeans events on the EventBus
 * and through onUpdate, while ConfigSubject notifications redraw the grid. Display options come
 * from arguments or saved state in onCreateView before initView builds the grid, and both
 * subscriptions made there are removed in onDestroyView.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.PicBgFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.PicBgFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.bean.template.PicBackgroundEnum;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PicBgFragment extends BaseFragment<PicBgFragmentPresenter> implements Observer, PicBgFragmentContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * Request code matched in onActivityResult; results under any other code are ignored here.
     */
    public static final int OPEN_IMAGE_REQUEST = 1;
    //是否需要额外显示选项
    public static final String NEED_EXTRA_OPTION = "extra_option";
    /**
     * Argument and saved-state key for needExtraClose; both flags are forwarded to the presenter's
     * getPicList.
     */
    public static final String NEED_EXTRA_CLOSE = "extra_close";
    //总列数，默认7列
    public static final String NEED_EXTRA_COLUM = "extra_colum";
    /**
     * Host callback, set in onAttach from the attaching context.
     */
    OnPicBgChange2 onChange;
    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;
    CommonConfigAdapter<ImgBeans> adapter;
    /**
     * Container inside the adapter's empty view, holding the retry text; it starts hidden and is
     * shown by showEmpty and hidden again by setImgs.
     */
    LinearLayout emptyLL;
    /**
     * Backing list handed to the adapter in initView; setImgs refills this same instance in place,
     * so notifyDataSetChanged is enough for the adapter to see the new items.
     */
    List<ImgBeans> imgBeans;

    boolean needExtraOption = true;
    boolean needExtraClose = true;
    /**
     * Grid column count: 7 unless arguments or saved state supply NEED_EXTRA_COLUM.
     */
    int colum = 7;
    /**
     * Time of the last accepted item tap, used by the one-second throttle in onItemClick.
     */
    private long lastPressMills = 0;

    public interface OnPicBgChange {
        void onChange(PicBackgroundEnum background);
    }

    public interface OnPicBgChange2 {
        void onChange(ImgBeans imgBeans);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnPicBgChange2; any other context makes attach throw a
        // NullPointerException.
        if (context instanceof OnPicBgChange2) {
            onChange = (OnPicBgChange2) context;
        } else {
            throw new NullPointerException("activity 需要实现OnPicBgChange接口");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    public Fragment getViewFragment() {
        return this;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new PicBgFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        // Registers for the ImgBeans events handled by onUpdate; onDestroyView unregisters,
        // keeping one registration per created view.
        EventBus.getDefault().register(this);
        // colum must already hold its argument or saved value here; onCreateView reads those
        // before delegating to super.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), colum));
        recyclerView.addItemDecoration(new GridItemDecoration());
        imgBeans = new ArrayList<>();
        adapter = new CommonConfigAdapter<>(imgBeans);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_empty);
        // The retry text inside the empty view reloads the list through onClick.
        emptyLL = (LinearLayout) adapter.getEmptyView().findViewById(R.id.empty_layout);
        emptyLL.findViewById(R.id.empty_tv).setOnClickListener(this::onClick);
        emptyLL.setVisibility(View.GONE);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Starts the load; the presenter answers through setImgs or showEmpty.
        getPresenter().getPicList(needExtraOption, needExtraClose);
        // Lets ConfigSubject changes redraw the grid through update; the observer is removed in
        // onDestroyView.
        ConfigSubject.getInstance().addObserver(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // All three keys are always written, so a restore reads the saved values and never falls
        // back to the arguments.
        outState.putBoolean(NEED_EXTRA_OPTION, needExtraOption);
        outState.putBoolean(NEED_EXTRA_CLOSE, needExtraClose);
        outState.putInt(NEED_EXTRA_COLUM, colum);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A non-null bundle wins and the arguments are not read at all. Example: arguments give
        // colum 5; on rotation onSaveInstanceState stores 5 and the restore takes it from the
        // bundle. A missing key leaves its field default (true, true, 7).
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(NEED_EXTRA_OPTION)) {
                needExtraOption = savedInstanceState.getBoolean(NEED_EXTRA_OPTION, true);
            }
            if (savedInstanceState.containsKey(NEED_EXTRA_CLOSE)) {
                needExtraClose = savedInstanceState.getBoolean(NEED_EXTRA_CLOSE, true);
            }
            if (savedInstanceState.containsKey(NEED_EXTRA_COLUM)) {
                colum = savedInstanceState.getInt(NEED_EXTRA_COLUM, 7);
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(NEED_EXTRA_OPTION)) {
                needExtraOption = getArguments().getBoolean(NEED_EXTRA_OPTION, true);
            }
            if (getArguments().containsKey(NEED_EXTRA_CLOSE)) {
                needExtraClose = getArguments().getBoolean(NEED_EXTRA_CLOSE, true);
            }
            if (getArguments().containsKey(NEED_EXTRA_COLUM)) {
                colum = getArguments().getInt(NEED_EXTRA_COLUM, 7);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        ConfigSubject.getInstance().deleteObserver(this);
        // Closes any loading indicator that a download's taskStart left open.
        loadingCompelete();
        super.onDestroyView();
    }

    /**
     * Only the empty view's retry text is wired to this handler; other ids take no action.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.empty_tv:
                getPresenter().getPicList(needExtraOption, needExtraClose);
                break;
        }
    }

    @Override
    public void setImgs(List<ImgBeans> imgs) {
        // Replaces the contents and hides the empty view, so a successful reload after showEmpty
        // brings the grid back.
        imgBeans.clear();
        imgBeans.addAll(imgs);
        adapter.notifyDataSetChanged();
        emptyLL.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        emptyLL.setVisibility(View.VISIBLE);
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(ImgBeans mode) {
        if (adapter != null) {
            // Highlights the item equal to mode by ImgBeans.equals; indexOf yields -1 when the
            // list holds no such item.
            adapter.select(imgBeans.indexOf(mode));
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Full redraw on any ConfigSubject change; the adapter check covers notifications that
        // arrive before initView has built it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long currentTime = System.currentTimeMillis();
        // Taps within 1000 ms of the last accepted tap show a warning and are dropped without
        // moving the timer. Example: accepted at 10000, a tap at 10800 is refused, one at 11001
        // passes since 1001 > 1000.
        if (currentTime - lastPressMills <= 1000L) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = currentTime;
        // Bounds check against the fragment's own list; the adapter parameter shadows the field
        // and is not used.
        if (imgBeans != null && position >= 0 && position < imgBeans.size()) {
            if (imgBeans.get(position).isMore()) {
                // “更多”项点击不做处理
            } else {
                // Downloaded items reach the host at once and are highlighted locally; others are
                // downloaded first, and taskEnd repeats these steps on success.
                if (imgBeans.get(position).isDownloaded()) {
                    if (onChange != null) {
                        onChange.onChange(imgBeans.get(position));
                    }
                    onUpdate(imgBeans.get(position));
                } else {
                    //先下载
                    toDownload(imgBeans.get(position));
                }
            }
        }
    }

    /**
     * The parameter shadows the list field, so inside this method and its listener imgBeans is the
     * single tapped item.
     */
    private void toDownload(ImgBeans imgBeans) {
        if (imgBeans != null) {
            // Downloads the link into the item's local path. setPassIfAlreadyCompleted(false)
            // makes OkDownload fetch again even when it already holds a completed record for that
            // file, and progress callbacks come at most every 30 ms.
            DownloadTask task = new DownloadTask.Builder(imgBeans.getLink(), new File(imgBeans.getLocalPath()))
                    .setMinIntervalMillisCallbackProcess(30)
                    .setPassIfAlreadyCompleted(false)
                    .build();
            task.enqueue(new DownloadListener() {
                @Override
                public void taskStart(@NonNull DownloadTask task) {
                    // Only taskStart and taskEnd act; the connection and progress callbacks are
                    // left empty.
                    showLoading("下载中...");
                }

                @Override
                public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {

                }

                @Override
                public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {

                }

                @Override
                public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {

                }

                @Override
                public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {

                }

                @Override
                public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {

                }

                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                    // Closes the indicator opened in taskStart. It then marks the item downloaded,
                    // tells the host and selects it, as a tap on a downloaded item does, but only
                    // when the download completed.
                    loadingCompelete();
                    if (cause != EndCause.COMPLETED) {
                        return;
                    }
                    imgBeans.setDownloaded(true);
                    if (onChange != null) {
                        onChange.onChange(imgBeans);
                    }
                    onUpdate(imgBeans);
                }
            });
        } else {
            showError("数据不存在");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            // path stays empty when the result carries no data Uri, and FileUtil.isFileExists then
            // decides the outcome.
            String path = "";
            if (data != null && data.getData() != null) {
                path = FileUtil.getPath(getViewContext(), data.getData());
            }
            if (FileUtil.isFileExists(path)) {
                // Builds a bean holding only the chosen local path and passes it straight to the
                // host; it is neither added to the grid nor highlighted here.
                ImgBeans beans = new ImgBeans(-3);
                beans.setLocalPath(path);
                if (onChange != null) {
                    onChange.onChange(beans);
                }
            } else {
                showError("该文件不存在");
            }
        }
    }

}
