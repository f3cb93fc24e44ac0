/*
 * Shows a grid of local photos or videos, one media type per instance, and lets the user pick
 * items from it. onCreateView reads the media type, maximum video duration, GIF flag and source
 * type from saved state, or from the arguments if there is none. It then wraps the view in a
 * LoadService that shows the loading, empty and error states. initView attaches the adapter and
 * asks the presenter for media, which arrives in onQueryResult. A tapped item goes to the
 * presenter for an audit; onMediaAuditSuccess then asks the host activity to add it and marks it
 * selected. The parent fragment pushes select, remove and folder-change events in through the
 * OnMediaParentChange methods.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.bean.event.AddThumbEvent;
import cn.valmevik.sayingwrod.bean.event.ChangeDirEvent;
import cn.valmevik.sayingwrod.bean.event.RemoveThumbEvent;
import cn.valmevik.sayingwrod.bean.event.SelectThumbEvent;
import cn.valmevik.sayingwrod.mvp.contract.LocalPhotoMediaContract;
import cn.valmevik.sayingwrod.mvp.presenter.LocalPhotoMediaPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.VideoEditMaterialAdapter;
import cn.valmevik.sayingwrod.ui.fragment.media.OnMediaChange;
import cn.valmevik.sayingwrod.ui.fragment.media.OnMediaParentChange;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.MediaAuditUtils;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片列表页
 *
 */
public class LocalMediaFragment extends BaseFragment<LocalPhotoMediaPresenter> implements LocalPhotoMediaContract.View, OnMediaParentChange {

    @BindView(R.id.mDataRv)
    RecyclerView mDataRv;
    public final static String MAX_DURATION = "MAX_DURATION";
    public final static String FROM_TYPE = "FROM_TYPE";
    public final static String MEDIA_TYPE = "MEDIA_TYPE";
    public final static String HAS_GIF = "HAS_GIF";

    /**
     * Chooses both the load call in getThumbData and the filter in onChangeDir; a value other than
     * MEDIA_TYPE_PHOTO or MEDIA_TYPE_VIDEO matches neither branch, so nothing is loaded or
     * filtered.
     */
    private int mediaType = MEDIA_TYPE_PHOTO;
    /**
     * Passed as the upper bound to loadLocalVideo; stays 0 unless the arguments or saved state
     * supply MAX_DURATION.
     */
    private long chooseMaxDuration;
    private int fromType = 1;

    LoadService loadService;
    private VideoEditMaterialAdapter mVideoTemplateMaterialAdapter;
    private boolean hasGif;
    private List<VideoTemplateMaterial> datas;

    public static final int MEDIA_TYPE_PHOTO = 0x01;
    public static final int MEDIA_TYPE_VIDEO = 0x02;

    @Override
    public void onMediaRemove(RemoveThumbEvent removeThumbEvent) {
        // The adapter exists only after initView, so an event that arrives before the view is
        // built is dropped.
        if (removeThumbEvent != null && mVideoTemplateMaterialAdapter != null) {
            // Unselects by original path and also passes the event's position, so the adapter can
            // find the entry.
            mVideoTemplateMaterialAdapter.unSelectPath(removeThumbEvent.getAssetBean().getOriginPath(), removeThumbEvent.getPosition());
        }
    }

    @Override
    public void onMediaSelect(SelectThumbEvent selectThumbEvent) {
        if (selectThumbEvent != null && mVideoTemplateMaterialAdapter != null) {
            mVideoTemplateMaterialAdapter.selectPath(selectThumbEvent.getMaterial().getOriginPath());
        }
    }

    @Override
    public void onChangeDir(ChangeDirEvent changeDirEvent) {
        if (changeDirEvent != null && loadService != null && mVideoTemplateMaterialAdapter != null) {
            // A null or empty folder shows the empty state rather than handing an empty list to
            // the adapter, so the adapter keeps its old items underneath.
            if (changeDirEvent.getMaterials() != null && !changeDirEvent.getMaterials().isEmpty()) {
                loadService.showSuccess();
                // The success state is shown before the switch, so an unknown mediaType shows the
                // old grid unchanged.
                switch (mediaType) {
                    case MEDIA_TYPE_PHOTO:
                        //过滤视频
                        mVideoTemplateMaterialAdapter.setNewData(getPresenter().filterImageType(changeDirEvent.getMaterials()));
                        break;
                    case MEDIA_TYPE_VIDEO:
                        //过滤图片
                        mVideoTemplateMaterialAdapter.setNewData(getPresenter().filterVideoType(changeDirEvent.getMaterials()));
                        break;
                }
            } else {
                loadService.showCallback(EmptyCallback.class);
            }
        }
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new LocalPhotoMediaPresenter();
        }
    }

    @Override
    public void showStateLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void showStateError(String error) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            // The text is set after switching to the empty state so that the empty layout displays
            // the error message.
            EmptyCallback.setEmptyText(loadService, error);
        }
    }


    @Override
    public void showStateComplete() {
        if (loadService != null) {
            loadService.showSuccess();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the same four keys that onCreateView reads back, so a recreated fragment keeps
        // its media type and limits.
        outState.putLong(MAX_DURATION, chooseMaxDuration);
        outState.putInt(FROM_TYPE, fromType);
        outState.putInt(MEDIA_TYPE, mediaType);
        outState.putBoolean(HAS_GIF, hasGif);
        super.onSaveInstanceState(outState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Saved state takes precedence over the arguments, and each key is read only if present,
        // so missing keys keep the field initializers (photo, duration 0, fromType 1).
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(MEDIA_TYPE)) {
                mediaType = savedInstanceState.getInt(MEDIA_TYPE, MEDIA_TYPE_PHOTO);
            }
            if (savedInstanceState.containsKey(MAX_DURATION)) {
                chooseMaxDuration = savedInstanceState.getLong(MAX_DURATION);
            }
            if (savedInstanceState.containsKey(HAS_GIF)) {
                hasGif = savedInstanceState.getBoolean(HAS_GIF);
            }
            if (savedInstanceState.containsKey(FROM_TYPE)) {
                fromType = savedInstanceState.getInt(FROM_TYPE);
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(MEDIA_TYPE)) {
                mediaType = getArguments().getInt(MEDIA_TYPE, MEDIA_TYPE_PHOTO);
            }
            if (getArguments().containsKey(MAX_DURATION)) {
                chooseMaxDuration = getArguments().getLong(MAX_DURATION);
            }
            if (getArguments().containsKey(HAS_GIF)) {
                hasGif = getArguments().getBoolean(HAS_GIF);
            }
            if (getArguments().containsKey(FROM_TYPE)) {
                fromType = getArguments().getInt(FROM_TYPE);
            }
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Retrying from a LoadSir state reloads through getThumbData. The wrapper layout is
        // returned instead of the inflated view so that the loading and empty states can replace
        // the content.
        loadService = LoadSir.getDefault().register(view, v -> getThumbData()).setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    protected void initView() {
        mDataRv.addItemDecoration(new GridItemDecoration());
        datas = new ArrayList<>();
        // The adapter is created only once. After the view is recreated, the existing adapter and
        // its data are reattached, and the fresh datas list is not passed to it.
        if (mVideoTemplateMaterialAdapter == null) {
            mVideoTemplateMaterialAdapter = new VideoEditMaterialAdapter(datas);
        }
        mDataRv.setAdapter(mVideoTemplateMaterialAdapter);
        // A tap reaches the presenter's audit only when the host activity implements
        // OnMediaChange; the result comes back through onMediaAuditSuccess.
        mVideoTemplateMaterialAdapter.setListener(selectedData -> {
            FragmentActivity activity = getLifecycleActivity();
            if (activity instanceof OnMediaChange && presenter != null) {
                presenter.onMediaAudit(selectedData);
            }
        });
        mVideoTemplateMaterialAdapter.setEmptyView(R.layout.layout_empty_photo, mDataRv);
        // The first load runs after the adapter is attached, so onQueryResult always finds an
        // adapter to fill.
        getThumbData();
    }

    private void getThumbData() {
        switch (mediaType) {
            case MEDIA_TYPE_PHOTO:
                getPresenter().loadLocalPicture(false);
                break;
            case MEDIA_TYPE_VIDEO:
                getPresenter().loadLocalVideo(0, chooseMaxDuration);
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_local_photo_media;
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void onQueryResult(int mode, List<VideoTemplateMaterial> materials) {
        // A null or empty result returns early, so the adapter keeps its previous items or its
        // empty view.
        if (materials == null || materials.size() == 0) {
            return;
        }
        mVideoTemplateMaterialAdapter.setNewData(materials);
    }

    @Override
    public void onMediaAuditSuccess(ImageAtionBean bean, VideoTemplateMaterial selectedData) {
        // A null audit result is treated as a failed check and shows the check_fail message.
        if (bean == null) {
            showError(getResources().getString(R.string.check_fail));
            return;
        }
        // Only a check value of 1 passes. The host's onMediaAdd decides whether the item is
        // accepted, and only then is its thumbnail marked selected.
        if (bean.getCheck() == 1) {
            FragmentActivity activity = getLifecycleActivity();
            if (((OnMediaChange) activity).onMediaAdd(new AddThumbEvent(selectedData))) {
                mVideoTemplateMaterialAdapter.selectPath(selectedData.getOriginPath());
            }
        } else if (FileUtil.isVideoDocument(selectedData.getPath())) {
            MediaAuditUtils.showErrorDialog(MediaAuditUtils.MEDIA_VIDEO_TYPE, bean, getFragmentManager());
        } else {
            MediaAuditUtils.showErrorDialog(MediaAuditUtils.MEDIA_IMAGE_TYPE, bean, getFragmentManager());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
