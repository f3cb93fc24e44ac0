/*
 * Shows a grid of matting themes for one theme type and turns a tap into a theme change reported
 * to the host activity. The type comes from saved state or the fragment arguments in onCreateView,
 * and lazyLoad then asks MattingThemePresenter for that type's themes, which arrive in fetchDone.
 * The inflated view is wrapped in a LoadSir layout, and the showState* methods switch it between
 * loading, empty/error and content. A tapped theme is unzipped if its local file exists, or
 * downloaded otherwise, and is marked selected straight away. The presenter reports download
 * progress and results back through the onDownload* methods, and a success is forwarded to
 * OnThemeChangeListener.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MattingThemeBean;
import cn.valmevik.sayingwrod.bean.MattingThemeConfigBean;
import cn.valmevik.sayingwrod.mvp.contract.MattingThemeFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.MattingThemePresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.MattingThemeAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;

import java.util.List;

public class MattingThemeFragment
        extends BaseLazyFragment<MattingThemePresenter>
        implements MattingThemeFragmentContract.View {
    /**
     * One key serves both the fragment arguments and the saved instance state, so a recreated
     * fragment reads the type the same way it was first given.
     */
    public static final String EXTRA_KEY = "type";
    @BindView(R.id.theme_recyclerview)
    RecyclerView recyclerView;
    /**
     * Time of the last accepted item click, for a 1000 ms debounce. A click at 5000 followed by
     * one at 5800 gives 800 ≤ 1000, so the second is rejected and this stays 5000; a third click
     * at 6100 gives 1100 and is accepted.
     */
    long lastPressMills = 0;

    private OnThemeChangeListener onThemeChangeListener;

    private MattingThemeAdapter mAdapter;
    /**
     * Assigned in onCreateView, so it is still null before the view exists; the state methods
     * check for that.
     */
    LoadService loadService;
    /**
     * Theme type passed to the presenter; it stays null if neither saved state nor arguments
     * contain EXTRA_KEY.
     */
    private String type;
    public MattingThemeFragment() {
    }

    @Override
    public void fetchDone(List<MattingThemeBean> themes) {
        // mAdapter is created in initView, so fetched data must arrive after the view has been
        // initialised.
        mAdapter.setNewData(themes);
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
            // The error state reuses the empty callback and puts the given message into it.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService,msg);
        }
    }

    @Override
    public void showStateComplete() {
        if (loadService != null) {
            loadService.showSuccess();
        }
    }

    @Override
    protected void lazyLoad() {
        // Called by the lazy-loading base class and again by the LoadSir reload listener when the
        // user taps a state page.
        getPresenter().getThemeData(type);
    }

    /**
     * 保存Fragment状态中的type
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the type here lets onCreateView restore it after recreation, before lazyLoad
        // issues the request.
        outState.putString(EXTRA_KEY, type);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnThemeChangeListener; otherwise attaching fails with
        // an exception.
        if (!(context instanceof OnThemeChangeListener)) {
            throw new NullPointerException("activity must implements onThemeChangeListener");
        } else {
            onThemeChangeListener = (OnThemeChangeListener) context;
        }
    }

    @Override
    protected void inject() {
        // Creates the presenter only once, so repeated inject calls keep the same instance.
        if (presenter == null) {
            presenter = new MattingThemePresenter();
        }
    }

    /**
     * 初始化type
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments. Because containsKey is checked first,
        // the "" default only applies when the stored value is null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_KEY)) {
                this.type = savedInstanceState.getString(EXTRA_KEY,"");
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(EXTRA_KEY)) {
                this.type = getArguments().getString(EXTRA_KEY,"");
            }
        }
        // The base class inflates the layout, and LoadSir wraps it. The wrapper is what gets
        // returned, so the state pages overlay the list, and a reload tap calls lazyLoad again.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //加载各种状态显示提示
        loadService = LoadSir.getDefault().register(view, (Callback.OnReloadListener) v -> lazyLoad()).setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    public void onDestroyView() {
        // Dismisses any download dialog that is still open before the view goes away.
        loadingCompelete();
        super.onDestroyView();
    }

    @Override
    protected void initView() {
        mAdapter = new MattingThemeAdapter(R.layout.adapter_matting_theme);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new GridItemDecoration());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                long time = System.currentTimeMillis();
                // The same 1000 ms window applies to every item; a rejected click shows a hint and
                // changes nothing.
                if (time - lastPressMills <= 1000) {
                    showError(getString(R.string.commom_click_quick_tip));
                    return;
                }
                lastPressMills = time;
                MattingThemeBean theme = mAdapter.getItem(position);
                // The clear item deselects every theme and tells the host to clear. It returns
                // early, so it is never itself marked selected and nothing is loaded.
                if (theme != null && theme.isClear()) {
                    /**
                     * 重置去除主题
                     */
                    for (int n = 0; n < mAdapter.getData().size(); n++) {
                        mAdapter.getData().get(n).setSelect(false);
                    }
                    mAdapter.notifyDataSetChanged();
                    if (onThemeChangeListener != null) {
                        onThemeChangeListener.onClearTheme();
                    }
                    return;
                }
                if (position >= 0 &&
                        position < mAdapter.getData().size() &&
                        theme != null) {
                    // An archive already on disk is unzipped; otherwise the presenter downloads it
                    // first. Either path ends in onDownloadSuccess or onDownloadFail.
                    if (FileUtil.isFileExists(theme.getLocalPath())) {
                        getPresenter().unZip(theme);
                    } else if (theme != null) {
                        getPresenter().donwloadAndZip(theme);
                    } else {
                        showError("此主题不存在");
                        Logger.wtf("主题数据不存在");
                    }
                } else {
                    showError("此主题不存在");
                    return;
                }
                // Selection moves to the tapped item at once, before the asynchronous unzip or
                // download finishes, so exactly one item shows as selected.
                List<MattingThemeBean> data = mAdapter.getData();
                for (int n = 0; n < data.size(); n++) {
                    data.get(n).setSelect(false);
                }
                data.get(position).setSelect(true);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDownloadStart() {
        // Shows the progress dialog that onDownloading updates and that loadingCompelete later
        // dismisses.
        showLoading(App.instance.getResources().getString(R.string.commom_downloading));
    }

    @Override
    public void onDownloadSuccess(MattingThemeConfigBean data, MattingThemeBean theme) {
        loadingCompelete();
        // Redraws the items so the selection set at click time is shown once the theme is ready.
        mAdapter.notifyDataSetChanged();
        if (onThemeChangeListener != null) {
            onThemeChangeListener.onThemeChange(data,theme);
        }
    }

    @Override
    public void onDownloadFail() {
        loadingCompelete();
        showError("下载资源失败");
    }

    @Override
    public void onDownloading(int percent) {
        // The percent comes straight from the presenter and updates the dialog opened in
        // onDownloadStart.
        uploadProgress(percent);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_matting_theme;
    }

    /**
     * Implemented by the host activity; onThemeChange receives the parsed config with its theme,
     * and onClearTheme signals removal.
     */
    public interface OnThemeChangeListener {
        void onThemeChange(MattingThemeConfigBean data, MattingThemeBean theme);
        void onClearTheme();
    }
}
