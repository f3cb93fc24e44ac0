/*
 * Shows one tab of lyrics style templates as a horizontal list and applies the item the user taps.
 * The fragment reads its classType and type from saved state or arguments, asks the presenter for
 * templates, and wraps its view in a LoadSir layout that switches between loading, empty and
 * content states. Tapping an item either unzips its local file or downloads it first; the
 * presenter reports back through the download and unzip callbacks, and the result reaches the host
 * activity through Callback. RecordConfigEvent on EventBus keeps selection consistent: tabs that
 * share a classType clear their selection when a sibling picks an item or the config is cancelled.
 */
package cn.valmevik.sayingwrod.ui.fragment.record;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.RecordConfigEvent;
import cn.valmevik.sayingwrod.http.bean.LyricsStyleBean;
import cn.valmevik.sayingwrod.http.bean.MaterialBean;
import cn.valmevik.sayingwrod.mvp.contract.LyricsTemplateContract;
import cn.valmevik.sayingwrod.mvp.presenter.LyricsTemplatePresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigHorizCustomAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.view.itemdecoration.SpacesItemLeftDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 歌词模板
 */
public class LyricsTemplateFragment extends BaseFragment<LyricsTemplatePresenter> implements LyricsTemplateContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * Set only when the host activity implements Callback; while it is null, a finished unzip is
     * not passed on.
     */
    Callback callback;
    protected int classType;
    private LoadService loadService;
    @BindView(R.id.config_recycler_view)
    RecyclerView recyclerView;

    /**
     * Template category id as a string; it is passed to fetchTemplates and compared against the
     * type carried by incoming events.
     */
    protected String type;

    protected CommonConfigHorizCustomAdapter<MaterialBean> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy and can outlive a single view, which is
        // why clearSelect checks that mAdapter is non-null.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordConfigEvent event) {
        if (classType == event.classType) {
            // Event 1, posted on cancel, clears the selection whatever its type; event 2, posted
            // on a pick, clears only other tabs. Example: the tab with type "5" posts (17, "5", 2)
            // and also receives it itself, but keeps its selection because the types match, while
            // the tab with type "9" clears its selection.
            if (event.event == 1) {
                clearSelect();
            } else if (event.event == 2) {
                if (event.type != null && !event.type.equals(type)) {
                    clearSelect();
                }
            }

        }


    }

    protected void clearSelect() {
        if (mAdapter != null) {
            mAdapter.clearAllSelect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match those read back in onCreateView and the tab params that
        // RecordingConfigFragment.loadTypeComplete sets.
        outState.putInt("class_type", classType);
        outState.putString("type", type);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new LyricsTemplatePresenter();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    /**
     * Protected so a subclass can supply its own adapter; initView stores whatever this returns in
     * mAdapter.
     */
    protected CommonConfigHorizCustomAdapter<MaterialBean> initAdapter() {
        return new CommonConfigHorizCustomAdapter<>(null, ScreenUtil.dp2px(81.0F), 4.0f / 3.0f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes priority over arguments; a key missing from both leaves classType at 0
        // and type at null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("class_type")) {
                classType = savedInstanceState.getInt("class_type");
            }
            if (savedInstanceState.containsKey("type")) {
                type = savedInstanceState.getString("type");
            }
        } else {
            if (getArguments() != null) {
                if (getArguments().containsKey("class_type")) {
                    classType = getArguments().getInt("class_type");
                }
                if (getArguments().containsKey("type")) {
                    type = getArguments().getString("type");
                }
            }
        }
        // Everything after this line dereferences mAdapter, which only initView assigns within
        // this class.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //inti LoadSir
        loadService = LoadSir.getDefault().register(view,
                v -> presenter.fetchTemplates(17, type))
                .setCallBack(EmptyCallback.class, null);
        // An adapter that is kept and already has items skips the refetch and shows content at
        // once. Otherwise templates load with category 17, the value RecordingConfigFragment names
        // TYPE_CONFIG_LYRICS, and the retry action registered above repeats the same fetch.
        if (mAdapter.getItemCount() == 0) {
            presenter.fetchTemplates(17, type);
        } else {
            loadService.showSuccess();
        }

        // The LoadSir wrapper is returned instead of the inflated view so its state layouts can
        // cover the content.
        return loadService.getLoadLayout();
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacesItemLeftDecoration(SystemUtil.dp2px(10.0F)));
        mAdapter = initAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_preview_background;
    }

    @Override
    public Fragment getViewFragment() {
        return this;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        MaterialBean materialBigSubType = mAdapter.getItem(i);
        if (materialBigSubType != null) {

            // A template already on disk is unzipped directly; otherwise it is downloaded first,
            // and the presenter reports the outcome through the callbacks below.
            if (FileUtil.isFileExists(materialBigSubType.getLocalPath())) {
                getPresenter().unZip(materialBigSubType);
            } else {
                getPresenter().donwloadAndZip(materialBigSubType);
            }

        } else {
            showError("此主题不存在");
        }
        // The selection and the event run even when the item is null, so the tapped position is
        // marked and sibling tabs are cleared either way.
        mAdapter.select(i);
        mAdapter.notifyDataSetChanged();
        EventBus.getDefault().post( new RecordConfigEvent(classType, type, 2));
    }


    @Override
    public void fetchComplete(List<MaterialBean> list) {
        mAdapter.setNewData(list);
    }

    @Override
    public void showStateLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void showStateError(String msg) {
        if (loadService != null) {
            // The empty layout also serves as the error layout, with the message written into it.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, msg);
        }

    }

    @Override
    public void showStateComplete() {
        if (loadService != null) {
            loadService.showSuccess();
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }


    @Override
    public void onDownloadStart() {
        showLoading(App.instance.getResources().getString(R.string.commom_downloading));
    }

    @Override
    public void onDownloadSuccess() {
        loadingCompelete();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void unZipSuccess(LyricsStyleBean configBean) {
        if (callback != null) {
            callback.onSelectLyricsStyle(configBean);
        }
    }

    @Override
    public void onDownloadFail() {
        loadingCompelete();
        showError("下载资源失败");
    }

    @Override
    public void onDownloading(int progress) {
        uploadProgress(progress);
    }

    /**
     * Implemented by the host activity to receive the unzipped lyrics style.
     */
    public interface Callback {
        void onSelectLyricsStyle(LyricsStyleBean info);
    }
}
