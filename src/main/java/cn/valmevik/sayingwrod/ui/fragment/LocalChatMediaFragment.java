/*
 * Lists local photos or videos in a grid and lets the user pick up to maxSelectNumber of them,
 * with each pick passing a media audit before it joins the selection. The media type, video
 * duration, gif flag, from-type and pick limit come from the arguments or, after recreation, from
 * saved state, and they decide which presenter query getThumbData runs. A tap toggles the item and
 * starts an audit, and onMediaAuditSuccess then either adds the item to the adapter's selection or
 * unchecks it. EventBus events select or unselect paths and replace the list when the directory
 * changes, and getSelectData returns the selection.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import cn.valmevik.sayingwrod.ui.adapter.VideoEditLocalAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.MediaAuditUtils;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalChatMediaFragment extends BaseFragment<LocalPhotoMediaPresenter>
        implements LocalPhotoMediaContract.View {
    @BindView(R.id.mDataRv)
    RecyclerView mDataRv;
    private VideoEditLocalAdapter mVideoTemplateMaterialAdapter;
    /**
     * This list backs a newly created adapter at first; later results are set on the adapter
     * directly.
     */
    private List<VideoTemplateMaterial> datas;
    LoadService loadService;
    //媒体类型
    public static final String MEDIA_TYPE = "MEDIA_TYPE";
    //图片
    public static final int MEDIA_TYPE_PHOTO = 1;
    //视频
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Only MEDIA_TYPE_PHOTO and MEDIA_TYPE_VIDEO make getThumbData and onChangeDirEvent load
     * anything; any other value leaves the grid as it is.
     */
    private int mediaType = MEDIA_TYPE_PHOTO;
    //视频选择最大时长
    public static final String MAX_DURATION = "MAX_DURATION";
    /**
     * Passed to loadLocalVideo as its second argument, after a 0; it stays 0 unless supplied.
     */
    private long chooseMaxDuration;
    public static final String FROM_TYPE = "FROM_TYPE";
    /**
     * Saved and restored along with the other settings; defaults to 1.
     */
    private int fromType = 1;
    //图片选择，是否显示gif
    public static final String HAS_GIF = "HAS_GIF";
    private boolean hasGif;
    public static final String MAX_SELECT_NUMBER = "max_select_number";
    /**
     * Stays 0 when neither the arguments nor saved state carry it, and then both limit checks
     * reject every pick, because 0 <= any selection count.
     */
    private int maxSelectNumber;

    @Override
    protected int getLayout() {
        return R.layout.fragment_local_photo_media;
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
    public void showStateError(String msg) {
        if (loadService != null) {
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
    public void onSaveInstanceState(Bundle outState) {
        // Each setting is written so that the savedInstanceState branch of onCreateView can
        // restore it after recreation.
        outState.putLong(MAX_DURATION, chooseMaxDuration);
        outState.putInt(FROM_TYPE, fromType);
        outState.putInt(MEDIA_TYPE, mediaType);
        outState.putBoolean(HAS_GIF, hasGif);
        outState.putInt(MAX_SELECT_NUMBER, maxSelectNumber);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes precedence over arguments, and each key is read only when present, so
        // missing keys keep their field defaults.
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
            if (savedInstanceState.containsKey(MAX_SELECT_NUMBER)) {
                maxSelectNumber = savedInstanceState.getInt(MAX_SELECT_NUMBER);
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
            if (getArguments().containsKey(MAX_SELECT_NUMBER)) {
                maxSelectNumber = getArguments().getInt(MAX_SELECT_NUMBER);
            }
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Reload on the empty or error state repeats the media query.
        loadService = LoadSir.getDefault().register(view, v -> getThumbData()).setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    protected void initView() {
        // EventBus throws on a second registration of the same subscriber, so the check makes
        // repeated calls register only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mDataRv.addItemDecoration(new GridItemDecoration());
        datas = new ArrayList<>();
        // An existing adapter is kept, and it is not rebuilt around the fresh datas list.
        if (mVideoTemplateMaterialAdapter == null) {
            mVideoTemplateMaterialAdapter = new VideoEditLocalAdapter(datas);
        }
        // Item change updates, such as check toggles, run with no animation time.
        mDataRv.getItemAnimator().setChangeDuration(0);
        mDataRv.setAdapter(mVideoTemplateMaterialAdapter);
        mVideoTemplateMaterialAdapter.setListener(item -> {
            // The event is posted on every tap, before the limit or the audit decides whether the
            // item is selected.
            EventBus.getDefault().post(new AddThumbEvent(item));
            item.setChecked(!item.isChecked());
            if (item.isChecked()) {
                // Example: with a limit of 9 and 9 items already selected, 9 <= 9 rejects the
                // tenth tap; the toast names images or videos by the type of the original path.
                if (maxSelectNumber <= mVideoTemplateMaterialAdapter.getSelectSize()) {
                    if (FileUtil.isImgDocument(item.getOriginPath())) {
                        showToast("只能选择" + maxSelectNumber + "张图片哦~");
                    } else {
                        showToast("只能选择" + maxSelectNumber + "个视频哦~");
                    }
                    item.setChecked(false);
                    mVideoTemplateMaterialAdapter.refreshItem();
                    return;
                }
                // A checked item is not in the selection yet: the presenter audits it by type and
                // onMediaAuditSuccess adds it. An item that is neither image nor video, or any
                // item when there is no presenter, stays ticked without an audit.
                if (presenter != null) {
                    if (item.isImg()) {
                        presenter.onImgAudit(item);
                    } else if (item.isVideo() || item.isMainVideo()) {
                        presenter.onVideoAudit(item);
                    }
                }
            } else {
                // Unchecking removes the item from the selection at once, with no audit.
                mVideoTemplateMaterialAdapter.removeSelectItem(item);
                mVideoTemplateMaterialAdapter.refreshItem();
            }
        });
        mVideoTemplateMaterialAdapter.setEmptyView(R.layout.layout_empty_photo, mDataRv);
        // The query runs only after the adapter and its empty view are in place.
        getThumbData();
    }

    private void getThumbData() {
        // Photo loads pass the gif flag; video loads pass 0 and the chosen maximum duration.
        switch (mediaType) {
            case MEDIA_TYPE_PHOTO:
                getPresenter().loadLocalPicture(hasGif);
                break;
            case MEDIA_TYPE_VIDEO:
                getPresenter().loadLocalVideo(0, chooseMaxDuration);
                break;
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void onQueryResult(int queryType, List<VideoTemplateMaterial> datas) {
        // A null or empty result keeps whatever the adapter already shows and does not switch the
        // state layer.
        if (datas == null || datas.size() == 0) {
            return;
        }
        mVideoTemplateMaterialAdapter.setNewData(datas);
    }

    @Override
    public void onMediaAuditSuccess(ImageAtionBean imageAtionBean, VideoTemplateMaterial material) {
        // A missing audit result counts as a failure: an error is shown and the tick is taken
        // back.
        if (imageAtionBean == null) {
            showError(getResources().getString(R.string.check_fail));
            material.setChecked(false);
            if (mVideoTemplateMaterialAdapter != null) {
                mVideoTemplateMaterialAdapter.refreshItem();
            }
            return;
        }
        // Only a check value of 1 lets the item into the selection.
        if (imageAtionBean.getCheck() == 1) {
            if (mVideoTemplateMaterialAdapter != null) {
                // The limit is checked again at the moment of adding, so a full selection still
                // rejects the item.
                if (maxSelectNumber <= mVideoTemplateMaterialAdapter.getSelectSize()) {
                    material.setChecked(false);
                    mVideoTemplateMaterialAdapter.refreshItem();
                    return;
                }
                mVideoTemplateMaterialAdapter.refreshItem();
                mVideoTemplateMaterialAdapter.addSelectItem(material);
                mVideoTemplateMaterialAdapter.refreshItem();
            }
        } else {
            // The dialog variant follows the file type of getPath: video documents get the video
            // variant and everything else the image variant.
            if (FileUtil.isVideoDocument(material.getPath())) {
                MediaAuditUtils.showErrorDialog(MediaAuditUtils.MEDIA_VIDEO_TYPE, imageAtionBean, getFragmentManager());
            } else {
                MediaAuditUtils.showErrorDialog(MediaAuditUtils.MEDIA_IMAGE_TYPE, imageAtionBean, getFragmentManager());
            }
            material.setChecked(false);
            if (mVideoTemplateMaterialAdapter != null) {
                mVideoTemplateMaterialAdapter.refreshItem();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the destroyed fragment stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectThumbEvent(SelectThumbEvent event) {
        // Marks the adapter item with this original path as selected.
        mVideoTemplateMaterialAdapter.selectPath(event.getMaterial().getOriginPath());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveThumbEvent(RemoveThumbEvent event) {
        // Unselects by original path and also passes the position carried by the event.
        mVideoTemplateMaterialAdapter.unSelectPath(event.getAssetBean().getOriginPath(), event.getPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeDirEvent(ChangeDirEvent event) {
        // An empty directory shows the empty state; otherwise its materials are filtered to this
        // fragment's media type before they replace the grid.
        if (event.getMaterials() == null || event.getMaterials().isEmpty()) {
            loadService.showCallback(EmptyCallback.class);
        } else {
            loadService.showSuccess();
            switch (mediaType) {
                case MEDIA_TYPE_PHOTO:
                    mVideoTemplateMaterialAdapter.setNewData(getPresenter().filterImageType(event.getMaterials()));
                    break;
                case MEDIA_TYPE_VIDEO:
                    mVideoTemplateMaterialAdapter.setNewData(getPresenter().filterVideoType(event.getMaterials()));
                    break;
            }
        }
    }

    public List<VideoTemplateMaterial> getSelectData() {
        if (mVideoTemplateMaterialAdapter == null) {
            // Returns null, not an empty list, when the adapter has not been created yet.
            return null;
        }
        return mVideoTemplateMaterialAdapter.getSelectMaterials();
    }
}
