/*
 * Shows a grid of remote effect resources that the presenter fetches, wrapped in a LoadSir layout
 * that switches between loading, empty and content states. onCreateView reads the type id, column
 * count and extra/clear options from saved state or arguments, and onSaveInstanceState writes them
 * back under the same keys. Tapping an item applies it at once, unzips it, or asks the presenter
 * to download it. The view-contract callbacks downloadSuccess and downloadMvSuccess select the
 * item in the grid and pass it to the host activity through FgEffectRemoteChange, which onAttach
 * requires the host to implement.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.mvp.contract.FgEffectRemoteFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.FgEffectRemoteFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.CommonConfigAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程效果资源列表fragment
 */
public class FgEffectRemoteFragment extends BaseLazyFragment<FgEffectRemoteFragmentPresenter>
        implements FgEffectRemoteFragmentContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.fragment_text_color_list)
    RecyclerView  recyclerView;
    @BindString(R.string.commom_resource_download_null)
    String resourceDownNull;
    CommonConfigAdapter adapter;
    private List<ResourceBean> imgBeans;
    FgEffectRemoteChange onChange;

    public static final String NEED_EXTRA_OPTION = "extra_option";
    boolean needExtraOption = false;

    public static final String NEED_EXTRA_CLEAR = "extra_need_clear";  //是否需要清空选项
    boolean needClearOption = false;

    public static final String EXTRA_TYPEID = "extra_type_id";
    private String extraTypeID;

    public static final String NEED_EXTRA_COLUM = "extra_colum";
    /**
     * Number of grid columns, 7 unless an argument or saved state under NEED_EXTRA_COLUM overrides
     * it.
     */
    int colum = 7;

    LoadService loadService;
    /**
     * Time of the last accepted item tap, used by onItemClick to ignore taps that come less than a
     * second apart.
     */
    private long lastPressMills = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FgEffectRemoteChange; any other host fails here with a
        // NullPointerException, so onChange is non-null once attached.
        if (context instanceof FgEffectRemoteChange) {
            onChange = (FgEffectRemoteChange) context;
        } else {
            throw new NullPointerException("activity 需要实现FgEffectRemoteChange接口");
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void showSuccessPage(List<ResourceBean> mvList) {
        if (loadService != null) {
            loadService.showSuccess();
        }
        if (adapter != null) {
            // imgBeans is the same list the adapter was built with, so refilling it in place and
            // notifying is what shows the new items; before initView runs, adapter is null and the
            // list is dropped.
            imgBeans.clear();
            imgBeans.addAll(mvList);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showErrorPage(String msg) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService,msg, -1);
        }
        
    }

    @Override
    public void showLoadPage() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void downloadSuccess(ResourceBean resourceBean) {
        if (resourceBean != null) {
            // Also called straight from onItemClick for items that need no download, so selecting
            // and notifying the host happen the same way on both paths.
            onUpdate(resourceBean);
            if (onChange != null)
                onChange.onFgEffectSimpleChange(resourceBean);
        }
    }

    @Override
    public void downloadMvSuccess(ResourceBean resourceBean, MV3DBean mv3DBean) {
        if (resourceBean != null) {
            onUpdate(resourceBean);
            if (onChange != null)
                onChange.onFgEffectMvChange(resourceBean, mv3DBean);
        }
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            // Creates the presenter only if none has been set yet.
            presenter = new FgEffectRemoteFragmentPresenter();
        }

    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), colum));
        recyclerView.addItemDecoration(new GridItemDecoration());
        imgBeans = new ArrayList<>();
        adapter = new CommonConfigAdapter<ResourceBean>(imgBeans);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the four settings under the same keys as the fragment arguments, so onCreateView
        // can read either source the same way.
        outState.putBoolean(NEED_EXTRA_OPTION, needExtraOption);
        outState.putInt(NEED_EXTRA_COLUM, colum);
        outState.putBoolean(NEED_EXTRA_CLEAR, needClearOption);
        outState.putString(EXTRA_TYPEID, extraTypeID);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes precedence over arguments, and each key is read only if present, so a
        // missing key keeps the field default.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(NEED_EXTRA_CLEAR)) {
                needClearOption = savedInstanceState.getBoolean(NEED_EXTRA_CLEAR, needClearOption);
            }
            if (savedInstanceState.containsKey(NEED_EXTRA_OPTION))
                needExtraOption = savedInstanceState.getBoolean(NEED_EXTRA_OPTION, true);
            if (savedInstanceState.containsKey(NEED_EXTRA_COLUM))
                colum = savedInstanceState.getInt(NEED_EXTRA_COLUM, 7);
            if (savedInstanceState.containsKey(EXTRA_TYPEID))
                extraTypeID = savedInstanceState.getString(EXTRA_TYPEID, extraTypeID);
        } else if (getArguments() != null) {
            if (getArguments().containsKey(NEED_EXTRA_CLEAR)) {
                needClearOption = getArguments().getBoolean(NEED_EXTRA_CLEAR, needClearOption);
            }
            if (getArguments().containsKey(NEED_EXTRA_OPTION))
                needExtraOption = getArguments().getBoolean(NEED_EXTRA_OPTION, true);
            if (getArguments().containsKey(NEED_EXTRA_COLUM))
                colum = getArguments().getInt(NEED_EXTRA_COLUM, 7);
            if (getArguments().containsKey(EXTRA_TYPEID))
                extraTypeID = getArguments().getString(EXTRA_TYPEID, extraTypeID);
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The LoadSir reload callback fetches again with the same type id and options as lazyLoad
        // and the empty-view click.
        loadService = LoadSir.getDefault().register(view, v -> {
            if (getPresenter() != null) {
                getPresenter().fetchResources(extraTypeID, "", needExtraOption, needClearOption);
            }
        }).setCallBack(EmptyCallback.class, null);
        // Returns the LoadSir wrapper rather than the inflated view, so the loading and empty
        // screens can cover the list.
        return loadService.getLoadLayout();
    }

    @Override
    public void onDestroy() {
        loadingCompelete();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.empty_tv) {
            getPresenter().fetchResources(extraTypeID, "", needExtraOption, needClearOption);
        }
    }

    /**
     * 选中列表中对应的资源
     */
    public void onUpdate(ResourceBean img) {
        if (adapter != null && imgBeans != null) {
            // indexOf finds the entry by ResourceBean equality, so the bean passed in must match
            // an entry of imgBeans to be selected.
            adapter.select(imgBeans.indexOf(img));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long currentMills = System.currentTimeMillis();
        // Debounce: after an accepted tap at 5000 ms, a tap at 5800 ms (800 ≤ 1000) only shows a
        // tip and leaves lastPressMills alone, while a tap at 6001 ms (1001 > 1000) is accepted.
        if (currentMills - lastPressMills > 1000L) {
            lastPressMills = currentMills;
            // Any exception while applying the item, such as a stale position, is reported as a
            // failure message instead of being thrown.
            try {
                if (!Utils.isEmptyList(imgBeans)) {
                    ResourceBean item = imgBeans.get(position);
                    if (item != null) {
                        if (!imgBeans.get(position).isMv3dSource()) {
                            if (onChange != null) {
                                // Clear, more and extra entries have no file to fetch and are
                                // applied at once; other plain resources are applied only when
                                // their local file exists and are downloaded otherwise.
                                if (item.isClear() || item.isMore() || item.isExtra()) {
                                    downloadSuccess(item);
                                } else {
                                    if (FileUtil.isFileExists(item.getLocalPath())) {
                                        downloadSuccess(item);
                                    } else {
                                        getPresenter().downloadFile(item);
                                    }
                                }
                            }
                        } else {
                            if (onChange != null) {
                                // MV 3D items follow the same rule but go through the presenter's
                                // unZip instead of being applied directly.
                                if (item.isClear() || item.isMore() || item.isExtra()) {
                                    getPresenter().unZip(item);
                                } else {
                                    if (FileUtil.isFileExists(item.getLocalPath())) {
                                        getPresenter().unZip(item);
                                    } else {
                                        getPresenter().downloadFile(item);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                showError("应用失败");
            }
        } else {
            showError(getString(R.string.commom_click_quick_tip));
        }
    }

    @Override
    protected void lazyLoad() {
        // Starts the first fetch, with the same arguments used by the reload paths.
        getPresenter().fetchResources(extraTypeID, "", needExtraOption, needClearOption);
    }

    public interface FgEffectRemoteChange {
        /**
         * 普通资源文件变更后回调
         */
        void onFgEffectSimpleChange(ResourceBean bean);

        /**
         * mv资源变更后回调
         */
        void onFgEffectMvChange(ResourceBean bean, MV3DBean mv3DBean);
    }
}
