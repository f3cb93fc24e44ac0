/*
 * Shows a grid of remote image resources, fetched by the presenter, inside a load-state wrapper
 * that switches between loading, empty/error and success pages, and hands a chosen item to the
 * host activity through ImgRemoteChange. Its settings (extra option, clear option, column count,
 * type id) come from saved state if present, else from the arguments, and are written back on
 * save. They are read before super.onCreateView runs, and each fetch passes them to the presenter.
 * A tapped item is sent straight to the host or first goes through the presenter's download or
 * unzip. Results come back through downloadSuccess or downloadMvSuccess, which also move the
 * grid's selection.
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
import cn.valmevik.sayingwrod.mvp.contract.ImgRemoteFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.ImgRemoteFragmentPresenter;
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

public class ImgRemoteFragment extends BaseLazyFragment<ImgRemoteFragmentPresenter> implements
        ImgRemoteFragmentContract.View, View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener {
    /**
     * Bundle key for needExtraOption, read from arguments or saved state.
     */
    public static final String NEED_EXTRA_OPTION = "extra_option";
    /**
     * 是否还需要清除操作
     */
    public static final String NEED_EXTRA_CLEAR = "extra_need_clear";
    /**
     * Bundle key for the column count used by the grid layout.
     */
    public static final String NEED_EXTRA_COLUM = "extra_colum";
    /**
     * Bundle key for extraTypeID, the first argument of every fetchResources call.
     */
    public static final String EXTRA_TYPEID = "extra_type_id";
    /**
     * Host activity callback, assigned in onAttach and checked for null before each use.
     */
    ImgRemoteChange onChange;
    /**
     * 是否还需要无效操作
     */
    boolean needExtraOption = true;
    /**
     * 是否还需要清除图标
     */
    boolean needClearOption = false;
    /**
     * 显示列数
     */
    int colum = 7;
    /**
     * 解决快速点击
     */
    private long lastPressMills = 0L;

    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;
    @BindString(R.string.commom_resource_download_null)
    String resourceDownNull;
    /**
     * Stays null if neither saved state nor arguments carry EXTRA_TYPEID, and is then passed to
     * the presenter as null.
     */
    private String extraTypeID;
    CommonConfigAdapter adapter;
    /**
     * Backing list of the adapter, created in initView and refilled in place so the adapter keeps
     * the same reference.
     */
    private List<ResourceBean> imgBeans;
    /**
     * Null until onCreateView registers the layout, so each state method checks it first.
     */
    LoadService loadService;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ImgRemoteChange fails at attach time instead of at the
        // first item tap.
        if (!(context instanceof ImgRemoteChange)) {
            throw new NullPointerException("activity 需要实现On3DChange接口");
        }
        onChange = (ImgRemoteChange) context;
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
        // The adapter is null until initView runs, so a result that arrives earlier is dropped.
        if (adapter != null) {
            // Cleared and refilled rather than replaced, because the adapter was built over this
            // exact list instance.
            imgBeans.clear();
            imgBeans.addAll(mvList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showErrorPage(String msg) {
        if (loadService != null) {
            // The empty callback is shown first, then given the presenter's message as its text.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, msg, -1);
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

        // A null bean is ignored: the selection is not moved and the host is not told.
        if (resourceBean != null) {
            onUpdate(resourceBean);
            if (onChange != null) {
                onChange.onImageChange(resourceBean);
            }
        }
    }

    @Override
    public void downloadMvSuccess(ResourceBean resourceBean, MV3DBean mv3DBean) {
        if (resourceBean != null) {
            onUpdate(resourceBean);
            if (onChange != null) {
                // The host receives the 3D bean; the resource bean is used only to move the
                // selection.
                onChange.onImage3DChange(mv3DBean);
            }
        }
    }

    @Override
    protected void inject() {
        // Keeps an existing presenter so a second inject call does not replace it.
        if (null == presenter) {
            presenter = new ImgRemoteFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        // The column count is 7 unless saved state or arguments set it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                colum);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridItemDecoration());
        imgBeans = new ArrayList<>();
        adapter = new CommonConfigAdapter(imgBeans);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // All four settings are saved so a re-created fragment restores them without needing its
        // arguments.
        outState.putBoolean(NEED_EXTRA_OPTION, needExtraOption);
        outState.putInt(NEED_EXTRA_COLUM, colum);
        outState.putBoolean(NEED_EXTRA_CLEAR, needClearOption);
        outState.putString(EXTRA_TYPEID, extraTypeID);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Saved state wins over arguments, and each key overrides its field only when present, so
        // missing keys keep the defaults true, false, 7 and null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(NEED_EXTRA_CLEAR)) {
                needClearOption = savedInstanceState.getBoolean(NEED_EXTRA_CLEAR, needClearOption);
            }
            if (savedInstanceState.containsKey(NEED_EXTRA_OPTION)) {
                needExtraOption = savedInstanceState.getBoolean(NEED_EXTRA_OPTION, true);
            }
            if (savedInstanceState.containsKey(NEED_EXTRA_COLUM)) {
                colum = savedInstanceState.getInt(NEED_EXTRA_COLUM, 7);
            }
            if (savedInstanceState.containsKey(EXTRA_TYPEID)) {
                extraTypeID = savedInstanceState.getString(EXTRA_TYPEID, extraTypeID);
            }

        } else {
            if (getArguments() != null) {
                if (getArguments().containsKey(NEED_EXTRA_CLEAR)) {
                    needClearOption = getArguments().getBoolean(NEED_EXTRA_CLEAR, needClearOption);
                }
                if (getArguments().containsKey(NEED_EXTRA_OPTION)) {
                    needExtraOption = getArguments().getBoolean(NEED_EXTRA_OPTION, true);
                }
                if (getArguments().containsKey(NEED_EXTRA_COLUM)) {
                    colum = getArguments().getInt(NEED_EXTRA_COLUM, 7);
                }
                if (getArguments().containsKey(EXTRA_TYPEID)) {
                    extraTypeID = getArguments().getString(EXTRA_TYPEID, extraTypeID);
                }
            }
        }
        View _view = super.onCreateView(inflater, container, savedInstanceState);
        // The retry action on the state pages refetches with the same settings as the first load.
        loadService = LoadSir.getDefault().register(_view, v -> {
            if (null != getPresenter()) {
                getPresenter().fetchResources(extraTypeID, "", needExtraOption, needClearOption);
            }
        }).setCallBack(EmptyCallback.class, null);
        // The wrapping load layout is returned instead of the inflated view, so the state pages
        // can take the content's place.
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

    @Override
    protected void lazyLoad() {
        // First fetch of the list, using the settings read in onCreateView.
        getPresenter().fetchResources(extraTypeID, "", needExtraOption, needClearOption);
    }

    public void onUpdate(ResourceBean img) {
        if (adapter != null) {
            if (imgBeans != null) {
                // The item is matched by equals; if it is not in the list, indexOf gives -1 and
                // that value is passed to select as is.
                adapter.select(imgBeans.indexOf(img));
            }
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long currentTimeMillis = System.currentTimeMillis();
        // Taps within one second are refused and lastPressMills is left unchanged, e.g. taps at
        // 10,000 ms and 10,800 ms: the second is refused, and a third tap at 11,050 ms is measured
        // from 10,000 and passes.
        if ((currentTimeMillis - lastPressMills) <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = currentTimeMillis;
        // Any exception while applying the item ends in one generic error message.
        try {
            if (!Utils.isEmptyList(imgBeans)) {
                ResourceBean bean = imgBeans.get(position);
                if (bean != null) {
                    // 3D sources always go through the presenter's unZip or downloadFile; other
                    // items go to the host directly or after a download.
                    if (imgBeans.get(position).isMv3dSource()) {
                        if (onChange != null) {
                            // Clear, more and extra items need no local file, so they skip the
                            // file check.
                            if (bean.isClear()
                                    || bean.isMore()
                                    || bean.isExtra()) {
                                getPresenter().unZip(bean);
                            } else {
                                // A resource whose local file already exists is unzipped at once;
                                // otherwise the presenter downloads it first.
                                if (FileUtil.isFileExists(bean.getLocalPath())) {
                                    getPresenter().unZip(bean);
                                } else {
                                    getPresenter().downloadFile(bean);
                                }
                            }
                        }
                    } else {
                        if (onChange != null) {
                            if (bean.isClear()
                                    || bean.isMore()
                                    || bean.isExtra()) {
                                // Special items that are not 3D are applied at once, which selects
                                // them and notifies the host.
                                downloadSuccess(bean);
                            } else {
                                if (FileUtil.isFileExists(bean.getLocalPath())) {
                                    downloadSuccess(bean);
                                } else {
                                    getPresenter().downloadFile(bean);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            showError("应用失败");
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }


    /**
     * Host contract: onImageChange takes a plain image resource, onImage3DChange the 3D data for a
     * 3D resource.
     */
    public interface ImgRemoteChange {

        void onImageChange(ResourceBean resourceBean);

        void onImage3DChange(MV3DBean mv3DBean);

    }

}
