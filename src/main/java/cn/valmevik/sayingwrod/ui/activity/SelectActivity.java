/*
 * Lets the user pick local media and, optionally, network media, collects the picks in a thumbnail
 * strip and hands them on as a SubEditVideoObject. A SelectConfig comes from saved state or the
 * launching intent, and it drives the tabs, the count limits and the duration rules. The presenter
 * loads local media and reports folders back through onQueryResult, which fills the list for the
 * folder dialog. Pager fragments add picks through onMediaAdd, onSelect, canSelect and
 * canAddMoreMaterial. Removals and folder changes are sent to every fragment that implements
 * OnMediaParentChange, and the finish button either returns the result to the caller or jumps
 * straight on through the view model.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.DirInfo;
import cn.valmevik.sayingwrod.bean.SelectConfig;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.bean.event.AddThumbEvent;
import cn.valmevik.sayingwrod.bean.event.ChangeDirEvent;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.bean.event.RemoveThumbEvent;
import cn.valmevik.sayingwrod.bean.video.BaseAssetBean;
import cn.valmevik.sayingwrod.bean.video.VideoMatterItem;
import cn.valmevik.sayingwrod.mvp.contract.SelectContract;
import cn.valmevik.sayingwrod.mvp.presenter.SelectPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.adapter.VideoEditPickPhotoAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DirChooseDialog;
import cn.valmevik.sayingwrod.ui.fragment.VideoMatterFragement;
import cn.valmevik.sayingwrod.ui.fragment.media.OnMediaChange;
import cn.valmevik.sayingwrod.ui.fragment.media.OnMediaParentChange;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.ui.model.FunctionJumpViewModel;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lansosdk.videoeditor.MediaInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hosts the pager fragments through the OnMatterChange and OnMediaChange callbacks, and is also
 * the item click listener whose positions index dirInfos.
 */
public class SelectActivity extends BaseActivity<SelectPresenter> implements SelectContract.View, BaseQuickAdapter.OnItemClickListener, VideoMatterFragement.OnMatterChange, OnMediaChange {

    /**
     * Built in initViewPager: page 0 is always the local tab, and page 1 is the network tab when
     * that tab was added.
     */
    CusFragmentPagerAdapter pagerAdapter;
    @BindView(R.id.vp_main)
    ViewPager vpMain;
    @BindView(R.id.btn_local_media)
    TextView btnLocalMedia;
    @BindView(R.id.btn_net_media)
    TextView btnNetMedia;
    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.btn_choose_dir)
    ImageView btnChooseDir;
    @BindView(R.id.tv_many_video_hint)
    TextView mMaterialCountTv;
    @BindView(R.id.mCompletedCountTv)
    TextView mCompletedCountTv;
    @BindView(R.id.rv_thumb)
    RecyclerView rvThumb;
    @BindView(R.id.rl_multi_video)
    ConstraintLayout rlMultiVideo;

    /**
     * Holds the current picks in order, and its data list is what counts, total durations and the
     * final result are computed from.
     */
    private VideoEditPickPhotoAdapter mThumbAdapter;

    /**
     * Kept so that onItemClick can dismiss the dialog once a folder is chosen.
     */
    private DirChooseDialog dialog;

    /**
     * Folder list for the dialog, with the combined entry at index 0; it stays null until
     * onQueryResult receives a non-empty result.
     */
    private List<DirInfo> dirInfos;

    /**
     * Key used both for the launching intent extra and for the saved instance state bundle.
     */
    public static final String EXTRA_KEY_CONFIG = "EXTRA_KEY_CONFIG";

    /**
     * Key in the result intent under which the SubEditVideoObject is returned when the config does
     * not ask for a direct jump.
     */
    public static final String RESULT_ASSETS = "RESULT_ASSETS";

    /**
     * initView, enableBtn and the pick callbacks read this without null checks, so they rely on
     * obtainData having found a config.
     */
    private SelectConfig selectConfig;

    private FunctionJumpViewModel jumpViewModel;

    /**
     * Created lazily on first use, which is why onDestroy releases it only when it exists; its
     * callbacks forward loading, dismissal and progress to the base activity's loading UI.
     */
    public FunctionJumpViewModel getJumpViewModel() {
        if(jumpViewModel == null) {
            jumpViewModel = new FunctionJumpViewModel(new FunctionJumpViewModel.FunctionJumpAction() {
                @Override
                public void showFunctionLoading(String message) {
                    showLoadingLottie(message);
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
        // Keeps any existing presenter, so repeated calls create it at most once.
        if (presenter == null) {
            presenter = new SelectPresenter();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the config lets obtainData restore it when the activity is recreated, because the
        // saved bundle is checked before the intent.
        if (selectConfig != null) {
            outState.putSerializable(EXTRA_KEY_CONFIG, selectConfig);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Any failure while reading or casting the stored config leaves selectConfig null instead
        // of throwing here.
        try {
            if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_KEY_CONFIG)) {
                selectConfig = (SelectConfig) savedInstanceState.getSerializable(EXTRA_KEY_CONFIG);
            } else if (getIntent() != null && getIntent().hasExtra(EXTRA_KEY_CONFIG)) {
                selectConfig = (SelectConfig) getIntent().getSerializableExtra(EXTRA_KEY_CONFIG);
            }
        } catch (Exception e) {
            selectConfig = null;
        }
        return super.obtainData(savedInstanceState);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        initView();
    }

    private void initView() {
        // The pager needs its adapter before selectLocalMedia moves it to page 0; the presenter
        // load then receives the config's minimum and maximum video durations.
        initViewPager();
        selectLocalMedia();
        getPresenter().loadLocalPictureAndVideo(selectConfig.getVideoMinDuration(),selectConfig.getVideoMaxDuration());
    }


    private void initViewPager() {
        List<CaptionTabBeans> beans = new ArrayList<>();
        // The local tab is always page 0 and gets the mode, maximum duration, GIF flag and
        // text-material flag as parameters.
        beans.add(new CaptionTabBeans(0, "相机胶卷", CaptionAttr.CAPTION_LOCAL_MEDIA)
                .putParams("SELECT_MODE", selectConfig.getMode())
                .putParams("MAX_DURATION", selectConfig.getVideoMaxDuration())
                .putParams("HAS_GIF", selectConfig.isHasGif())
                .putParams("need_text_material",selectConfig.isNeedTextMaterial()));

        // The network tab and its button exist only when the config asks for network sources, so
        // page 1 may be absent.
        if(selectConfig.isNeedNetSource()) {
            beans.add(new CaptionTabBeans(1, "素材库", CaptionAttr.CAPTION_NET_MEDIA)
                    .putParams("FROM_TYPE", selectConfig.getFromType()));
            btnNetMedia.setVisibility(View.VISIBLE);
        }else {
            btnNetMedia.setVisibility(View.GONE);
        }

        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), beans);
        vpMain.setAdapter(pagerAdapter);

        mThumbAdapter = new VideoEditPickPhotoAdapter(R.layout.layout_pick_photo_item);
        rvThumb.setAdapter(mThumbAdapter);
        mThumbAdapter.bindToRecyclerView(rvThumb);
        mThumbAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.btn_delete:
                    // The bean is read before the removal below while position still points at it,
                    // so the fragments are told which asset was dropped.
                    BaseAssetBean bean = mThumbAdapter.getData().get(position);
                    if (pagerAdapter != null) {
                        RemoveThumbEvent event = new RemoveThumbEvent(position, bean);
                        // Each pager fragment that implements OnMediaParentChange receives the
                        // removal event.
                        for (int i = 0; i < pagerAdapter.getCount(); i++) {
                            Fragment fragment = pagerAdapter.getItem(i);
                            if (fragment instanceof OnMediaParentChange) {
                                ((OnMediaParentChange) fragment).onMediaRemove(event);
                            }
                        }
                    }
                    mThumbAdapter.remove(position);
                    mThumbAdapter.notifyDataSetChanged();
                    // Checks the finish button against the minimum count after the list shrinks;
                    // with a minimum of 2, going from 2 picks to 1 disables it.
                    enableBtn();
                    // With three picks left the label shows the count 3, and an empty strip shows
                    // the prompt text instead.
                    if (mThumbAdapter.getData().size() > 0) {
                        mMaterialCountTv.setText("已选择" + (mThumbAdapter.getData().size()) + "段素材");
                    } else {
                        mMaterialCountTv.setText("请选择素材");
                    }
                    break;
            }
        });

    }

    private void enableBtn() {
        // The finish button is enabled only while the adapter's selected count is at least the
        // configured minimum, so a minimum of 0 keeps it enabled.
        if (mThumbAdapter.getSelectSize() < selectConfig.getMaterialMinCount()) {
            mCompletedCountTv.setEnabled(false);
        } else {
            mCompletedCountTv.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released only if getJumpViewModel ever created it.
        if (jumpViewModel != null) {
            jumpViewModel.onDestory();
        }
    }

    @OnClick({R.id.btn_local_media, R.id.btn_net_media, R.id.btn_choose_dir,R.id.mCompletedCountTv,R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_local_media:
                selectLocalMedia();
                break;
            case R.id.btn_net_media:
                selectNetMedia();
                break;
            case R.id.btn_choose_dir:
                showDirNameDialog();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.mCompletedCountTv:
                // Builds one MatterEvent per pick in strip order, probing each file with MediaInfo
                // to get its width and height.
                List<BaseAssetBean> assetBeans = mThumbAdapter.getData();
                SubEditVideoObject subEditVideoObject = new SubEditVideoObject();
                List<MatterEvent> events = new ArrayList<>();
                for (BaseAssetBean assetBean : assetBeans) {
                    MatterEvent item = new MatterEvent(assetBean.getOriginPath());
                    MediaInfo info = new MediaInfo(assetBean.getOriginPath());
                    info.prepare();
                    item.setWidth(info.getWidth());
                    item.setHeight(info.getHeight());
                    item.setNetAssetId(assetBean.getNetAssetId());
                    // Image files get a fixed end time, five times longer when the config marks a
                    // main video; other files use the duration stored when they were picked.
                    if (FileUtil.isImgDocument(assetBean.getOriginPath())) {
                        if(selectConfig.isMainVideo()) {
                            item.setEndTime(3150000L * 5);
                        }else {
                            item.setEndTime(3150000L);
                        }
                    } else {
                        item.setEndTime((long) assetBean.getDuration());
                    }
                    events.add(item);
                }
                subEditVideoObject.setVideoPath(events);
                // Video type 1 marks modify mode, and 0 marks a fresh selection.
                subEditVideoObject.setVideoType(selectConfig.isModify() ? 1 : 0);
                // A direct jump hands the object to the view model, which shows loading and
                // progress through this activity; otherwise the object goes back to the caller as
                // RESULT_OK under RESULT_ASSETS and the screen closes.
                if(selectConfig.isJumpDirect()){
                    getJumpViewModel().startDirectJumpAssets(SelectActivity.this,selectConfig.getFromType(),subEditVideoObject);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_ASSETS, subEditVideoObject);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves to page 1, which exists only when needNetSource added the network tab.
     */
    private void selectNetMedia() {
        btnNetMedia.setSelected(true);
        btnLocalMedia.setSelected(false);
        vpMain.setCurrentItem(1);
        btnChooseDir.setImageResource(R.mipmap.icon_arrow_down_white_alpha);
    }

    private void selectLocalMedia() {
        btnNetMedia.setSelected(false);
        btnLocalMedia.setSelected(true);
        vpMain.setCurrentItem(0);
        btnChooseDir.setImageResource(R.mipmap.icon_arrow_down_white_small);
    }

    private void showDirNameDialog() {
        // A new dialog is made on each call with the current dirInfos, which is still null until
        // onQueryResult has filled it.
        dialog = new DirChooseDialog(dirInfos, this);
        dialog.show(getSupportFragmentManager(), "dialog_choose_res");
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes dirInfos directly, so position 0 picks the combined entry added in
        // onQueryResult.
        DirInfo dirInfo = dirInfos.get(position);
        if (pagerAdapter != null) {
            // Each pager fragment that implements OnMediaParentChange receives the chosen folder's
            // materials.
            ChangeDirEvent event = new ChangeDirEvent((List<VideoTemplateMaterial>) dirInfo.getData());
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment instanceof OnMediaParentChange) {
                    ((OnMediaParentChange) fragment).onChangeDir(event);
                }
            }
        }
        // The local tab button takes the chosen folder's name.
        btnLocalMedia.setText(dirInfo.getDirName());
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return SelectActivity.this;
    }


    @Override
    public void onQueryResult(Map<String, List<VideoTemplateMaterial>> map, List<VideoTemplateMaterial> materialList) {
        // An empty result returns early and keeps the previous dirInfos, which may be null.
        if (materialList.isEmpty()) {
            return;
        }
        dirInfos = new ArrayList<>();
        // Each folder becomes a DirInfo named by the last path segment, so a key of
        // "/sdcard/DCIM/Camera" gives "Camera", with the folder's count and its first item's path;
        // reading get(0) means each list must be non-empty.
        for (Map.Entry<String, List<VideoTemplateMaterial>> entry : map.entrySet()) {
            String path = entry.getKey();
            dirInfos.add(new DirInfo(path.substring(path.lastIndexOf("/") + 1), entry.getValue().size(), entry.getValue().get(0).getPath(), entry.getValue()));
        }

        // The combined entry is inserted at index 0 after the per-folder entries and uses the
        // first material's path, just as each folder entry does.
        dirInfos.add(0, new DirInfo("全部", materialList.size(), materialList.get(0).getPath(), materialList));

    }

    @Override
    public void onSelect(VideoMatterItem item) {
        // In modify mode only one pick is allowed, and this path stops adding once the strip holds
        // 10 items.
        if (mThumbAdapter.getData().size() == 1 && selectConfig.isModify()) {
            showToast("只能选择1段素材哦~");
            return;
        }
        if (mThumbAdapter.getData().size() == 10) {
            showToast("只能选择10段素材哦~");
            return;
        }
        // The duration comes from probing the local file with getDurationUs, and the item's id is
        // stored as the network asset id.
        MediaInfo mediaInfo = new MediaInfo(item.getLocalPath());
        mediaInfo.prepare();
        BaseAssetBean baseAssetBean = new BaseAssetBean();
        baseAssetBean.setOriginPath(item.getLocalPath());
        baseAssetBean.setSelect(true);
        baseAssetBean.setForegroundPath(item.getThumb());
        baseAssetBean.setDuration(mediaInfo.getDurationUs());
        baseAssetBean.setNetAssetId(String.valueOf(item.getId()));
        mThumbAdapter.addData(baseAssetBean);
        mThumbAdapter.notifyDataSetChanged();
        mMaterialCountTv.setText("已选择" + (mThumbAdapter.getData().size()) + "段素材");
        enableBtn();
    }

    @Override
    public boolean canSelect() {
        // Returns false when modify mode already holds one pick or the strip has reached the
        // configured maximum count.
        return !(mThumbAdapter.getData().size() == 1 && selectConfig.isModify()) && mThumbAdapter.getData().size() < selectConfig.getMaterialMaxCount();

    }

    @Override
    public boolean onMediaAdd(AddThumbEvent event) {
        if (event != null) {
            VideoTemplateMaterial material = event.getMaterial();
            // A strip holding exactly the maximum count rejects the add with a toast and returns
            // false.
            if (mThumbAdapter.getData().size() == selectConfig.getMaterialMaxCount()) {
                showToast("只能选择" + selectConfig.getMaterialMaxCount() + "段素材哦~");
                return false;
            }

            // durations are in microseconds
            long mediaDuration = 0;
            // Images get a fixed 15 s for a main video and 3 s otherwise, while other files have
            // getMediaDuration scaled by 1000 into the microsecond unit.
            if(FileUtil.isImgDocument(material.getOriginPath())) {
                if(selectConfig.isMainVideo()) {
                    mediaDuration = 15000000L;
                }else {
                    mediaDuration = 3000000L;
                }
            }else {
                mediaDuration = material.getMediaDuration() * 1000;
            }

            // Sums the current picks: picks totalling 1,790,000,000 plus a 15,000,000 image give
            // 1,805,000,000, which is over the limit, so the add is refused.
            long totalDuration = 0L;
            for (BaseAssetBean asset : mThumbAdapter.getData()) {
                totalDuration += asset.getDuration();
            }
            // total length is limited to 30 minutes
            if (totalDuration+mediaDuration > 1800000000L) {
                showToast("总时长不能超过30分钟");
                return false;
            }

            BaseAssetBean baseAssetBean = new BaseAssetBean();
            baseAssetBean.setDuration(mediaDuration);
            baseAssetBean.setOriginPath(material.getOriginPath());
            baseAssetBean.setSelect(true);
            mThumbAdapter.addData(baseAssetBean);
        } else {
            showToast("无效的素材");
            return false;
        }
        // Reached only after a successful add, and it refreshes the strip, the count label and the
        // finish button.
        mThumbAdapter.notifyDataSetChanged();
        mMaterialCountTv.setText("已选择" + (mThumbAdapter.getData().size()) + "段素材");
        enableBtn();
        return true;
    }

    @Override
    public boolean canAddMoreMaterial() {
        // Returns true while the adapter or the config is unset, and returns false with a toast
        // only when the strip holds exactly the maximum count.
        if (mThumbAdapter != null && selectConfig != null && mThumbAdapter.getData().size() == selectConfig.getMaterialMaxCount()) {
            showToast("只能选择" + selectConfig.getMaterialMaxCount() + "段素材哦~");
            return false;
        }
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_select;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }
}
