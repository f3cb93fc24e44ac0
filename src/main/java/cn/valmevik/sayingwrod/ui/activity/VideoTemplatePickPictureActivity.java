/*
 * Lets the user fill the media slots of a video template with local pictures and videos, or, in
 * replace mode, swap one slot and return the new path to the caller. obtainData reads the mode and
 * the template params and item, which arrive as sticky EventBus events; onViewCreated builds a
 * grid of local media and a strip with one entry per template media asset, then asks the presenter
 * to load the media, which returns through onQueryResult. A grid pick goes through the presenter's
 * media audit and then onMediaAuditSuccess, which calls selectMedia to fill the next free slot or
 * to finish with the replacement. The Done button checks the slot count, stamps each chosen
 * material with its slot's size and duration, compresses first for non-VE templates, and then
 * goToEdit resizes or loops the videos on an io thread. goToEdit writes the final paths into the
 * template's media assets, posts the params as a sticky event and opens VideoTemplateEditActivity.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SizeF;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DirInfo;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.bean.video.BaseAssetBean;
import cn.valmevik.sayingwrod.bean.video.BaseVideoTemplateParams;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateLanSoParams;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateVeParams;
import cn.valmevik.sayingwrod.ffmpeg.FFmpegUtil;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.VideoTemplatePickPictureContract;
import cn.valmevik.sayingwrod.mvp.presenter.VideoEditorUtil;
import cn.valmevik.sayingwrod.mvp.presenter.VideoTemplatePickPicturePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.NTAdManager;
import cn.valmevik.sayingwrod.ui.adapter.VideoTemplateMaterialAdapter;
import cn.valmevik.sayingwrod.ui.adapter.VideoTemplatePickPhotoAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DirChooseDialog;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.MediaAuditUtils;
import cn.valmevik.sayingwrod.util.Rom;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lansosdk.videoeditor.MediaInfo;
import com.orhanobut.logger.Logger;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频模板选择图片
 */
public class VideoTemplatePickPictureActivity extends BaseActivity<VideoTemplatePickPicturePresenter> implements VideoTemplatePickPictureContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private static final String VIDEO_TEMPLATE_MATERIAL_PARAMS_EXTRA_KEY = "VIDEO_TEMPLATE_MATERIAL_PARAMS_EXTRA_KEY";
    /**
     * Key for the template item in the saved instance state only; the first launch takes the item
     * from a sticky event instead.
     */
    private static final String VIDEO_TEMPLATE_ITEM_EXTRA_KEY = "VIDEO_TEMPLATE_ITEM_EXTRA_KEY";
    /**
     * Intent and saved-state key whose value, TYPE_SELECT or TYPE_REPLACE, picks the mode; code
     * that compares with equals assumes it is never null.
     */
    public static final String TYPE_KEY = "TYPE_KEY";
    public static final String TYPE_REPLACE = "TYPE_REPLACE";
    public static final String TYPE_SELECT = "TYPE_SELECT";
    /**
     * In replace mode, the extras below describe the slot being swapped and are read from the
     * intent only when the mode is TYPE_REPLACE.
     */
    public static final String KEY_IS_VE = "KEY_IS_VE";
    public static final String REPLACE_POSITION = "REPLACE_POSITION";
    public static final String REPLACE_PATH = "REPLACE_PATH";
    public static final String DURATION_KEY = "DURATION_KEY";
    public static final String WIDTH_KEY = "WIDTH_KEY";
    public static final String HEIGHT_KEY = "HEIGHT_KEY";
    public static final String KEY_INSTEP = "KEY_INSTEP";
    public static final String EXTRA_NEED_ONLY_PIC = "extraOnlyPic";
    /**
     * Request code for MediaCropActivity; onActivityResult only handles results that carry it.
     */
    public static final int REQUEST_EDIT_MATERIAL = 3;
    /**
     * Label of the folder entry that onQueryResult puts first in dirInfos and that holds every
     * loaded item.
     */
    private static final String ALL = "全部";
    @BindView(R.id.mBackIv)
    ImageView mBackIv;
    @BindView(R.id.mDirNameTv)
    TextView mDirNameTv;
    @BindView(R.id.mDataRv)
    RecyclerView mDataRv;
    @BindView(R.id.mPictureTv)
    RadioButton mPictureTv;
    @BindView(R.id.mVideoTv)
    RadioButton mVideoTv;
    @BindView(R.id.mAllTv)
    RadioButton mAllTv;
    @BindView(R.id.mSelectedLl)
    LinearLayout mSelectedLl;
    @BindView(R.id.mCompletedCountTv)
    TextView mCompletedCountTv;
    @BindView(R.id.mTemplateTypeRg)
    RadioGroup mTemplateTypeRg;


    @BindView(R.id.rl_multi_video)
    ConstraintLayout clMultiVideo;
    @BindView(R.id.rv_thumb)
    RecyclerView rvThumb;
    /**
     * Strip of template slots, one entry per media asset; a slot counts as filled when its origin
     * path is set.
     */
    private VideoTemplatePickPhotoAdapter mThumbAdapter;
    //广告
    @BindView(R.id.ll_ad_container)
    LinearLayout bannerAdContainer;


    /**
     * Source of each slot's target width, height and duration, and the object that receives the
     * chosen paths in goToEdit.
     */
    private BaseVideoTemplateParams mVideoTemplateParams;
    private VideoTemplateItem mVideoTemplateItem;
    private VideoTemplateMaterialAdapter mVideoTemplateMaterialAdapter;
    /**
     * Media of the folder now chosen, before the picture/video tab filter; each tab change filters
     * this list again.
     */
    private List<VideoTemplateMaterial> currentShowDatas = new ArrayList<>();
    /**
     * Folder entries with the all-media entry at index 0; onItemClick indexes into it by position,
     * and it stays null until the first query result.
     */
    private List<DirInfo> dirInfos;
    /**
     * In select mode it is set from the template's picture count, in replace mode from the extra;
     * when true, only the picture tab is shown.
     */
    private boolean onlyPictureType = false;
    private String selectType;
    /**
     * These three stay -1 when the caller gave no value; in replace mode they become the
     * replacement's target duration, width and height.
     */
    private int replaceDuration = -1;
    private int replaceWidth = -1;
    private int replaceheight = -1;
    /**
     * Slot index that replace mode swaps in both adapters.
     */
    private int replacePosition;
    private String needReplacePath;
    private boolean isVe;
    private boolean instep;
    @BindView(R.id.selectedContainer)
    HorizontalScrollView selectedContainer;
    @BindView(R.id.tv_instep)
    TextView tvInstep;
    @BindView(R.id.tv_many_video_hint)
    TextView mMaterialCountTv;
    /**
     * Shortest slot duration in milliseconds, passed as the first argument of the presenter's
     * media load.
     */
    int minDuration = 0;
    /**
     * Material sent to the crop screen; onActivityResult writes the cropped path back into it.
     */
    private VideoTemplateMaterial mCurrEditItem;
    /**
     * Equals the template's media asset count and is handed to the grid adapter.
     */
    private int materialMaxCount;
    private List<VideoTemplateMaterial> datas;
    TextView emptyAction;
    TextView emptyTv;
    /**
     * Time of the last Done press that got past the one-second check.
     */
    private long lastPressMills = 0;
    View emptyLL;
    /**
     * Folder-to-media map from the last query result, keyed by directory path.
     */
    private Map<String, List<VideoTemplateMaterial>> result;
    /**
     * Dialog now shown for picking a folder; onItemClick dismisses it and clears the field.
     */
    private DirChooseDialog dialog;


    /**
     * Click handler for the back arrow, the folder name and the shoot-along button; it finishes
     * the screen, opens the folder dialog or starts InStepActivity.
     */
    @Override
    @OnClick({R.id.mBackIv, R.id.mDirNameTv, R.id.tv_instep})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBackIv:
                finish();
                break;
            case R.id.mDirNameTv:
                showDirNameDialog();
                break;
            case R.id.tv_instep:
                goInstep();
                break;
        }
    }

    /**
     * A new dialog is built on each tap from the current dirInfos, so it lists the folders from
     * the latest query result; before any result arrives it receives null.
     */
    private void showDirNameDialog() {
        dialog = new DirChooseDialog(dirInfos, this);
        dialog.show(getSupportFragmentManager(), "dialog_choose_res");
    }


    /**
     * Creates the presenter only when none is set, so calling this again keeps the existing
     * instance.
     */
    @Override
    protected void inject() {
        if (this.presenter == null) {
            this.presenter = new VideoTemplatePickPicturePresenter();
        }
    }

    /**
     * Reads the mode and the slot data from the saved state when the screen is recreated,
     * otherwise from the intent and the sticky events. It returns false after finishing when the
     * params or the item are missing.
     */
    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            selectType = savedInstanceState.getString(TYPE_KEY);
            isVe = savedInstanceState.getBoolean(KEY_IS_VE);
            instep = savedInstanceState.getBoolean(KEY_INSTEP);
            // The params hold views and bitmaps that a Bundle cannot carry, so they are read again
            // from the sticky event that obtainData left in place.
            mVideoTemplateParams = isVe ? EventBus.getDefault().getStickyEvent(VideoTemplateVeParams.class)
                    : EventBus.getDefault().getStickyEvent(VideoTemplateLanSoParams.class);
            if (savedInstanceState.containsKey(VIDEO_TEMPLATE_ITEM_EXTRA_KEY)) {
                mVideoTemplateItem = (VideoTemplateItem) savedInstanceState.getSerializable(VIDEO_TEMPLATE_ITEM_EXTRA_KEY);
            }
            // When restoring, the replace values are read for every mode other than TYPE_SELECT,
            // and only for keys that were actually saved.
            if (!TextUtils.equals(selectType, TYPE_SELECT)) {
                if (savedInstanceState.containsKey(EXTRA_NEED_ONLY_PIC)) {
                    onlyPictureType = savedInstanceState.getBoolean(EXTRA_NEED_ONLY_PIC, false);
                }
                if (savedInstanceState.containsKey(DURATION_KEY)) {
                    replaceDuration = savedInstanceState.getInt(DURATION_KEY, -1);
                }
                if (savedInstanceState.containsKey(WIDTH_KEY)) {
                    replaceWidth = savedInstanceState.getInt(WIDTH_KEY, -1);
                }
                if (savedInstanceState.containsKey(HEIGHT_KEY)) {
                    replaceheight = savedInstanceState.getInt(HEIGHT_KEY, -1);
                }
                if (savedInstanceState.containsKey(REPLACE_POSITION)) {
                    replacePosition = savedInstanceState.getInt(REPLACE_POSITION, -1);
                }
                if (savedInstanceState.containsKey(REPLACE_PATH)) {
                    needReplacePath = savedInstanceState.getString(REPLACE_PATH);
                }
            }
        } else {
            selectType = getIntent().getStringExtra(TYPE_KEY);
            isVe = getIntent().getBooleanExtra(KEY_IS_VE, false);
            instep = getIntent().getBooleanExtra(KEY_INSTEP, false);

            if (isVe) {
                Logger.e("模板为VE模板");
                // The sticky event is read and left in place, so a screen made again from its
                // saved state reads it too. If none was posted, the result is null.
                mVideoTemplateParams = EventBus.getDefault().getStickyEvent(VideoTemplateVeParams.class);
            } else {
                Logger.e("模板为蓝松模板");
                mVideoTemplateParams = EventBus.getDefault().getStickyEvent(VideoTemplateLanSoParams.class);
            }
            // The item is taken off the bus here, so on recreation it exists only in the saved
            // bundle that onSaveInstanceState writes.
            mVideoTemplateItem = EventBus.getDefault().removeStickyEvent(VideoTemplateItem.class);
            if (TextUtils.equals(selectType, TYPE_REPLACE)) {
                replaceDuration = getIntent().getIntExtra(DURATION_KEY, -1);
                replaceWidth = getIntent().getIntExtra(WIDTH_KEY, -1);
                replaceheight = getIntent().getIntExtra(HEIGHT_KEY, -1);
                replacePosition = getIntent().getIntExtra(REPLACE_POSITION, -1);
                needReplacePath = getIntent().getStringExtra(REPLACE_PATH);
                onlyPictureType = getIntent().getBooleanExtra(EXTRA_NEED_ONLY_PIC, false);
            }
        }
        // Either value missing means the screen has nothing to fill, so it shows a toast, finishes
        // and returns false.
        if (mVideoTemplateParams == null || mVideoTemplateItem == null) {
            ToastUtil.showText(this, "资源包错误");
            Logger.e("mVideoTemplateParams or mVideoTemplateItem is null");
            finish();
            return false;
        }
        return true;
    }

    /**
     * Saves the mode and the replace values; the template params are left out because obtainData
     * reads them from the sticky event again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mVideoTemplateItem != null)
            outState.putSerializable(VIDEO_TEMPLATE_ITEM_EXTRA_KEY, mVideoTemplateItem);
        outState.putString(TYPE_KEY, selectType);
        outState.putBoolean(KEY_IS_VE, isVe);
        outState.putInt(DURATION_KEY, replaceDuration);
        outState.putInt(WIDTH_KEY, replaceWidth);
        outState.putInt(HEIGHT_KEY, replaceheight);
        outState.putInt(REPLACE_POSITION, replacePosition);
        outState.putString(REPLACE_PATH, needReplacePath);
        outState.putBoolean(EXTRA_NEED_ONLY_PIC, onlyPictureType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets up the screen in order: slot count and mode UI, the two adapters and their listeners,
     * the tab filter, the Done button, the minimum duration, and finally the media load whose
     * result depends on the adapters already existing.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        //最大选择素材数目
        materialMaxCount = mVideoTemplateParams.getMediaAssetSize();
        if (selectType.equals(TYPE_SELECT)) {
            mMaterialCountTv.setText("选择 " + mVideoTemplateParams.getMediaAssetSize() + " 段素材");
            // Any template with a non-zero picture count restricts selection to pictures.
            onlyPictureType = mVideoTemplateItem.getPicture_num() != 0;
            clMultiVideo.setVisibility(View.VISIBLE);
        } else if (selectType.equals(TYPE_REPLACE)) {
            clMultiVideo.setVisibility(View.GONE);
        }
        //初始化素材列表
        mDataRv.addItemDecoration(new GridItemDecoration());
        datas = new ArrayList<>();
        if (this.mVideoTemplateMaterialAdapter == null) {
            // The grid adapter is built only once, with an empty list that onQueryResult later
            // replaces through setNewData.
            mVideoTemplateMaterialAdapter = new VideoTemplateMaterialAdapter(datas, materialMaxCount, onlyPictureType);
        }
        mDataRv.setAdapter(this.mVideoTemplateMaterialAdapter);
        //选择的图片列表
        mThumbAdapter = new VideoTemplatePickPhotoAdapter(R.layout.layout_pick_photo_item);
        rvThumb.setAdapter(mThumbAdapter);
        mThumbAdapter.bindToRecyclerView(rvThumb);
        //选择的图片列表
        List<BaseAssetBean> assets = mVideoTemplateParams.getMediaAssets();
        // The first slot is marked selected before the list goes to the strip; an empty asset list
        // is left unmarked.
        if (assets.size() > 0) {
            assets.get(0).setSelect(true);
        }
        mThumbAdapter.setNewData(assets);
        // Tapping a filled slot opens the crop screen for the matching selected material. Before
        // matching, each selected material i is stamped with asset i's size and duration, so the
        // selection order has to follow the asset order. A list shorter than expected throws, and
        // the exception is caught and logged.
        mThumbAdapter.setOnItemClickListener((adapter, view, position) -> {
            //编辑使用【我选择的列表】，替换使用【素材列表】
            try {
                String path = mThumbAdapter.getData().get(position).getOriginPath();
                // An empty slot has nothing to crop, so the tap is ignored.
                if (cn.valmevik.sayingwrod.util.TextUtils.isEmpty(path)) {
                    return;
                }
                List<VideoTemplateMaterial> selectedDatas = mVideoTemplateMaterialAdapter.getSelectedData();
                for (int i = 0; i < selectedDatas.size(); i++) {
                    VideoTemplateMaterial selectedData = selectedDatas.get(i);
                    selectedData.setDestWidth(mVideoTemplateParams.getAssets().get(i).getW());
                    selectedData.setDestHeight(mVideoTemplateParams.getAssets().get(i).getH());
                    selectedData.setDuration(mVideoTemplateParams.getAssets().get(i).getDuration());
                    if (selectedData.getOriginPath().equals(path)) {
                        mCurrEditItem = selectedData;
                        Bundle bundle = new Bundle();
                        boolean isVideo = FileUtil.isVideoDocument(mCurrEditItem.getPath());
                        // The crop screen gets type 2 for a video and 1 for a picture, and for a
                        // video an end time of duration×1000, e.g. 3.5 s becomes 3500.
                        bundle.putInt("extra_type", isVideo ? 2 : 1);
                        bundle.putString("extra_key", mCurrEditItem.getOriginPath());
                        if (isVideo) {
                            bundle.putLong("extra_end", (long) (mCurrEditItem.getDuration() * 1000));
                        }
                        onStatis("2_moban_bj");
                        int destWidth = selectedData.getDestWidth();
                        int destHeight = selectedData.getDestHeight();
                        // Target size is passed both as a SizeF and as two floats, e.g. a 720×1280
                        // slot gives SIZE 720×1280, WIDTH 720 and HEIGHT 1280.
                        bundle.putSizeF("SIZE", new SizeF(destWidth, destHeight));
                        bundle.putFloat("WIDTH", destWidth);
                        bundle.putFloat("HEIGHT", destHeight);
                        LoginLogic.jump(this, MediaCropActivity.class, bundle, true, REQUEST_EDIT_MATERIAL);
                        break;
                    }
                }

            } catch (NullPointerException | IndexOutOfBoundsException e) {
                e.printStackTrace();

            }

        });
        // The delete button on a slot unmarks that path in the grid, empties the slot, refreshes
        // the strip's selection and updates the Done button.
        mThumbAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            //选择的图片-删除按钮（取消选择）
            if (view.getId() == R.id.btn_delete) {
                BaseAssetBean bean = mThumbAdapter.getData().get(position);
                mVideoTemplateMaterialAdapter.unSelectPath(position, bean.getOriginPath());
                mThumbAdapter.getData().get(position).setOriginPath("");
                mThumbAdapter.refreshSelectPosition();
                enableBtn();
            }
        });
        // check() runs before the tab listener below is set, so no filtering happens here; the
        // picture filter applies when onQueryResult reads the checked tab.
        if (onlyPictureType) {
            mAllTv.setVisibility(View.GONE);
            mVideoTv.setVisibility(View.GONE);
            mPictureTv.setVisibility(View.VISIBLE);
            mPictureTv.setChecked(true);
            mTemplateTypeRg.check(mPictureTv.getId());
        }
        //选择框改变监听
        mTemplateTypeRg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.mAllTv:
                    //全部分类
                    mVideoTemplateMaterialAdapter.setNewData(currentShowDatas);
                    break;
                case R.id.mVideoTv:
                    //视频
                    mVideoTemplateMaterialAdapter.setNewData(getPresenter().filterVideoType(currentShowDatas));
                    break;
                case R.id.mPictureTv:
                    //图片
                    mVideoTemplateMaterialAdapter.setNewData(getPresenter().filterImageType(currentShowDatas));
                    break;
            }
        });
        //素材列表
        mVideoTemplateMaterialAdapter.bindToRecyclerView(mDataRv);
        // The empty view's action button is hidden, so only the tip text shows when a filter
        // leaves nothing.
        mVideoTemplateMaterialAdapter.setEmptyView(R.layout.book_empty);
        emptyLL = mVideoTemplateMaterialAdapter.getEmptyView();
        if (emptyLL != null) {
            emptyTv = emptyLL.findViewById(R.id.book_empty_tip);
            emptyAction = emptyLL.findViewById(R.id.book_empty_action);
            emptyAction.setVisibility(View.GONE);
        }

        // A path from the grid goes to the presenter's audit, and the answer comes back in
        // onMediaAuditSuccess; nothing is selected before that.
        mVideoTemplateMaterialAdapter.setListener(path -> {
            if (presenter != null)
                presenter.onMediaAudit(path);

        });
        // Select mode needs exactly as many filled slots as media assets, e.g. 3 of 3; replace
        // mode needs exactly one.
        mCompletedCountTv.setOnClickListener(v -> {
            onStatis("2_moban_done");
            if (selectType.equals(TYPE_SELECT)) {
                //视频模板选择
                if (mVideoTemplateParams != null) {
                    if (mThumbAdapter.getSelectSize() != mVideoTemplateParams.getMediaAssetSize()) {
                        ToastUtil.showToast("请选择 " + mVideoTemplateParams.getMediaAssetSize() + " 张图片或视频", Gravity.CENTER);
                        return;
                    }
                }
            } else {
                //视频模板替换
                if (mThumbAdapter.getSelectSize() != 1) {
                    ToastUtil.showToast("请选择 1 张图片或视频", Gravity.CENTER);
                    return;
                }
            }
            // 防止多次点击

            long currentTimeMillis = System.currentTimeMillis();
            // A press within 1000 ms of the last accepted one is rejected without moving
            // lastPressMills, e.g. last 10000, now 10800 → rejected.
            if ((currentTimeMillis - lastPressMills) <= 1000) {
                showError(getString(R.string.commom_click_quick_tip));
                return;
            }
            lastPressMills = currentTimeMillis;

            // Select mode stamps material i with asset i's size and duration; replace mode stamps
            // only the first material with the extras, which are -1 when none were given.
            List<VideoTemplateMaterial> materials = mVideoTemplateMaterialAdapter.getSelectedData();
            if (selectType.equals(TYPE_SELECT)) {
                //添加目标宽高
                for (int i = 0; mVideoTemplateParams != null && i < materials.size(); i++) {
                    materials.get(i).setDestWidth(mVideoTemplateParams.getAssets().get(i).getW());
                    materials.get(i).setDestHeight(mVideoTemplateParams.getAssets().get(i).getH());
                    materials.get(i).setDuration(mVideoTemplateParams.getAssets().get(i).getDuration());
                }
            } else {
                //添加目标宽高
                VideoTemplateMaterial mat = materials.get(0);
                mat.setDestWidth(replaceWidth);
                mat.setDestHeight(replaceheight);
                mat.setDuration(replaceDuration);
            }
            // Only references are copied, so later changes to the materials also show in the grid
            // adapter's items.
            List<VideoTemplateMaterial> newVideoTemplateMaterials = new ArrayList<>();
            if (materials != null) {
                for (int x = 0; x < materials.size(); x++) {
                    newVideoTemplateMaterials.add(materials.get(x));

                }
            }
            // The button stays disabled during processing and is re-enabled when processing
            // succeeds or fails.
            mCompletedCountTv.setEnabled(false);
            // VE templates go straight to goToEdit; the others are compressed by the presenter
            // first, and on error only the button is re-enabled.
            if (isVe) {
                goToEdit(newVideoTemplateMaterials);
            } else {
                getPresenter().compressMedia(newVideoTemplateMaterials, new VideoTemplatePickPicturePresenter.ClipVideoListener() {
                    @Override
                    public void onComplete(List<VideoTemplateMaterial> result) {
                        goToEdit(result);
                    }

                    @Override
                    public void onError() {
                        mCompletedCountTv.setEnabled(true);
                    }
                });
            }
        });
        // Select mode uses the shortest asset duration; replace mode converts the given seconds,
        // e.g. 5 → 5000, and keeps 0 when none was given.
        if (selectType.equals(TYPE_SELECT)) {
            if (mVideoTemplateParams != null) {
                minDuration = getMinDuration(mVideoTemplateParams.getAssets());
            }
        } else {
            if (replaceDuration != -1) {
                minDuration = replaceDuration * 1000;
            }
        }

        // The shoot-along entry and its guide are shown only when the caller asked for it.
        if (instep) {
            showGuide();
            tvInstep.setVisibility(View.VISIBLE);
        } else {
            tvInstep.setVisibility(View.GONE);
        }
        //加载本地图片
        getPresenter().loadLocalPictureAndVideo(minDuration, 0);

        // The banner is requested only when the ad config allows it.
        if (AdConstant.instance().baseNeedShowAd()) {
            showBannderTabAd();
        }

    }


    /**
     * On show, the container's contents are replaced by the ad view; on close, the container is
     * emptied and hidden; errors and price reports are ignored, and the click callback returns
     * false.
     */
    public void showBannderTabAd() {
        NTAdManager adManager = new NTAdManager();
        adManager.showTemplateBannerAd(this, bannerAdContainer, new NTAdManager.MyBannerAdCallBack() {
            @Override
            public void onBannerAdShow(View adView) {

                if (adView != null) {
                    bannerAdContainer.removeAllViews();
                    bannerAdContainer.addView(adView);
                }

            }

            @Override
            public void onBannerAdClose() {

                bannerAdContainer.removeAllViews();
                bannerAdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onBannerAdError(String errorMsg) {

            }

            @Override
            public void bannerAdPrice(String id, String price) {

            }

            @Override
            public boolean onBannerAdClicked(String id, String price, boolean isBidding, boolean hasClickAbility) {

                return false;
            }
        });


    }

    /**
     * Does work only in select mode. On an io thread it turns each chosen video into a file of the
     * slot's size and, when needed, length, and writes every final path into the matching media
     * asset. Then, on the main thread, it posts the params and opens the editor. Loading shows
     * when the subscription starts.
     */
    final void goToEdit(List<VideoTemplateMaterial> newVideoTemplateMaterials) {
        if (selectType.equals(TYPE_SELECT)) {
            //新图片路径
            getPresenter().addDisposable(Observable.create((ObservableOnSubscribe<String>) emitter -> {
                for (int a = 0; a < newVideoTemplateMaterials.size(); a++) {
                    String filePath = newVideoTemplateMaterials.get(a).getPath();
                    if (FileUtil.isVideoDocument(filePath)) {
                        // A target no longer than the clip, or an EMUI device, only gets a
                        // resolution change; otherwise the clip is looped, e.g. a 6 s slot with a
                        // 4 s clip loops, while a 3 s slot with the same clip is only resized.
                        if (newVideoTemplateMaterials.get(a).getDuration() < newVideoTemplateMaterials.get(a).getRealDuration() || Rom.isEmui()) {  //仅调整分辨率
                            // The output name carries the source name and target size, and an
                            // existing file is reused, so pressing Done again skips a re-encode of
                            // the same clip.
                            filePath = FileUtil.getTempPath() + File.separator + "temp" + FileUtil.getOnlyFileName(filePath) + "_resolution_" +
                                    newVideoTemplateMaterials.get(a).getDestWidth() + "_" +
                                    newVideoTemplateMaterials.get(a).getDestHeight() + "_" + 0 + "_" + FileUtil.getFileSuffix(filePath, ".mp4");
                            Logger.wtf("循环裁剪视频:%s__%s__%s", newVideoTemplateMaterials.get(a).getDestWidth(), newVideoTemplateMaterials.get(a).getDestHeight(), filePath);
                            if (!FileUtil.isFileExists(filePath)) {
                                filePath = VideoEditorUtil.changeVideoResolution(newVideoTemplateMaterials.get(a).getPath(), newVideoTemplateMaterials.get(a).getDestWidth(), newVideoTemplateMaterials.get(a).getDestHeight(), 0, filePath);
                            }
                        } else {   //循环到目标时长并调整分辨率
                            //依次生成宽高
                            int destWidth = newVideoTemplateMaterials.get(a).getDestWidth();
                            int destHeight = newVideoTemplateMaterials.get(a).getDestHeight();
                            //宽高取偶数
                            if (destWidth % 2 == 1) {
                                destWidth -= 1;
                            }
                            if (destHeight % 2 == 1) {
                                destHeight -= 1;
                            }
                            // 获取源视频帧数，失败时按30帧估算
                            int frames;
                            MediaInfo localMediaInfo = new MediaInfo(newVideoTemplateMaterials.get(a).getPath());
                            if (localMediaInfo.prepare() && localMediaInfo.isSupport()) {
                                frames = localMediaInfo.vTotalFrames;
                            } else {
                                frames = (int) ((newVideoTemplateMaterials.get(a).getRealDuration()) * 30);
                            }
                            // 计算循环次数
                            int loop = (int) (newVideoTemplateMaterials.get(a).getDuration() % newVideoTemplateMaterials.get(a).getRealDuration() == 0 ? newVideoTemplateMaterials.get(a).getDuration()
                                    / newVideoTemplateMaterials.get(a).getRealDuration() : newVideoTemplateMaterials.get(a).getDuration()
                                    / newVideoTemplateMaterials.get(a).getRealDuration() + 1);
                            // Released once the frame count is read; the error callback below only
                            // logs the object.
                            localMediaInfo.release();

                            // Both hold the target length in microseconds, e.g. 6 s → 6000000;
                            // run2Duration also goes into the file name, so different target
                            // lengths get separate cached files.
                            long total = (long) (newVideoTemplateMaterials.get(a).getDuration() * 1000f * 1000f);
                            long run2Duration = (long) (newVideoTemplateMaterials.get(a).getDuration() * 1000f * 1000f);
                            filePath = FileUtil.getTempPath() + File.separator + "temp" + FileUtil.getOnlyFileName(filePath) + "_resolutionloop_" +
                                    destWidth + "_" +
                                    destHeight + "_" + run2Duration + "_" + FileUtil.getFileSuffix(filePath, ".mp4");
                            Logger.wtf("循环裁剪视频:%s__%s__%s__%s__%s__%s", destWidth, destHeight, newVideoTemplateMaterials.get(a).getDuration(), filePath, loop, frames);
                            if (!FileUtil.isFileExists(filePath)) {
                                // runCommand returns a result code after the command ends; a
                                // non-zero code fails the whole chain, and assets handled earlier
                                // in the loop keep their new paths.
                                int result = RxFFmpegInvoke.getInstance().runCommand(FFmpegUtil.changeVideoResolutionLoop(true, newVideoTemplateMaterials.get(a).getPath(), filePath, destWidth, destHeight, newVideoTemplateMaterials.get(a).getDuration(), loop, frames, 0), new RxFFmpegSubscriber() {
                                    @Override
                                    public void onFinish() {
                                        Logger.wtf("循环裁剪视频:finish");
                                    }

                                    @Override
                                    public void onProgress(int progress, long progressTime) {
                                        Logger.wtf("循环裁剪视频:onProgress=%s___%s___%s___%s", progress, progressTime, total, run2Duration);
                                        // Progress is progressTime over the target microseconds as
                                        // a percent, e.g. 3000000 of 6000000 → 50, and the update
                                        // runs on the UI thread.
                                        runOnUiThread(() -> VideoTemplatePickPictureActivity.this.uploadProgress((int) (progressTime * 1.0f / run2Duration * 100)));
                                    }

                                    @Override
                                    public void onCancel() {
                                        Logger.wtf("循环裁剪视频:onCancel");
                                    }

                                    @Override
                                    public void onError(String message) {
                                        Logger.wtf("循环裁剪视频:onError___%s", localMediaInfo);
                                    }
                                });
                                if (result != 0) {
                                    emitter.onError(new ApiCodeException("-1", "裁剪视频失败:" + result));
                                    return;
                                }
                            }

                        }
                    }

                    // Material a fills media asset a; pictures keep their own path. A segmented-UI
                    // asset also pushes the same path to every hidden UI asset, and the type is
                    // copied while the checked flag is cleared.
                    BaseAssetBean bean = mVideoTemplateParams.getMediaAssets().get(a);
                    bean.setPath(filePath);
                    bean.setOriginPath(filePath);
                    if (bean.isSegUi()) {
                        for (BaseAssetBean baseAssetBean : mVideoTemplateParams.getAllHideUiList()) {
                            baseAssetBean.setPath(filePath);
                            baseAssetBean.setOriginPath(filePath);
                        }
                    }
                    bean.setType(newVideoTemplateMaterials.get(a).getType());
                    bean.setChecked(false);
                }
                // One value then completion; the value itself is not read by the subscriber.
                emitter.onNext("1");
                emitter.onComplete();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        loadingCompelete();
                        mCompletedCountTv.setEnabled(true);
                        EventBus.getDefault().postSticky(mVideoTemplateParams.isVe());
                        mVideoTemplateParams.setNewBgMusicVolume(100f);
                        mVideoTemplateParams.setNewBgMusic(null);
                        mVideoTemplateParams.setBgMusicVolume(100f);
                        EventBus.getDefault().postSticky(mVideoTemplateParams);

                        String title = mVideoTemplateItem.getTitle();
                        Intent intent;
                        intent = new Intent(this, VideoTemplateEditActivity.class);
                        intent.putExtra("TEMPLATE_NAME", title);
                        intent.putExtra("TEMPLATEITEM", mVideoTemplateItem);
                        intent.putExtra("needOnlyPic", onlyPictureType);
                        startActivity(intent);
                    }, throwable -> {
                        loadingCompelete();
                        mCompletedCountTv.setEnabled(true);
                        showError(RxPresenter.getErrorMsg(throwable));
                    }, () -> {

                    }, disposable -> {
                        showLoading("加载中...");
                    }));
        }
    }

    /**
     * Done is enabled only once the filled slots reach the asset count, e.g. 2 of 3 keeps it off.
     */
    private void enableBtn() {
        if (mThumbAdapter.getSelectSize() < mVideoTemplateParams.getMediaAssetSize()) {
            mCompletedCountTv.setEnabled(false);
        } else {
            mCompletedCountTv.setEnabled(true);
        }
    }

    /**
     * Child i of the selected row gets the cover of selected material i, so both lists must have
     * the same order and length.
     */
    private void refreshSelectedImage() {
        for (int i = 0; i < mSelectedLl.getChildCount(); i++) {
            ImageView iv = mSelectedLl.getChildAt(i).findViewById(R.id.mCoverIv);
            Glide.with(this).load(mVideoTemplateMaterialAdapter.getSelectedData().get(i).getPath()).into(iv);
        }
    }

    /**
     * Hides any loading indicator when the screen stops, so it does not stay up while another
     * screen is on top.
     */
    @Override
    protected void onStop() {
        loadingCompelete();
        super.onStop();
    }

    /**
     * Handles the crop result. A picture (type 1) returns its path as a string, other types as a
     * Uri whose path is used. A non-empty path replaces the material's path and refreshes its grid
     * row and the selected covers, and any exception is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_MATERIAL && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            try {
                if (mCurrEditItem != null) {
                    String key;
                    if (mCurrEditItem.getType() == 1) {
                        key = data.getExtras().getString("extra_key");
                    } else {
                        Uri uri = data.getParcelableExtra("extra_key");
                        key = uri != null ? uri.getPath() : "";
                    }
                    if (!cn.valmevik.sayingwrod.util.TextUtils.isEmpty(key)) {
                        mCurrEditItem.setPath(key);
                        int index = mVideoTemplateMaterialAdapter.getData().indexOf(mCurrEditItem);
                        if (index != -1) {
                            mVideoTemplateMaterialAdapter.notifyItemChanged(index);
                            //更新选择的列表
                            refreshSelectedImage();
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns the shortest duration in milliseconds, e.g. 3.0, 2.5 and 4.0 → 2500; an empty list
     * or an exception gives 0.
     */
    private int getMinDuration(List<BaseAssetBean> mMaterialCounts) {
        try {
            if (Utils.isEmptyList(mMaterialCounts)) {
                return 0;
            }
            float min = mMaterialCounts.get(0).getDuration();
            for (BaseAssetBean bean : mMaterialCounts) {
                float duration = bean.getDuration();
                if (duration < min) {
                    min = duration;
                }
            }
            return (int) (min * 1000);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Ignores empty results, leaving the grid as it is. Otherwise it rebuilds the folder list,
     * each entry with its item count and first item as cover, puts the all-media entry first,
     * resets the shown media to everything and applies the checked tab.
     */
    @Override
    public void onQueryResult(Map<String, List<VideoTemplateMaterial>> result, List<VideoTemplateMaterial> originDatas) {
        if (originDatas == null || originDatas.size() == 0) return;
        if (result == null || result.isEmpty()) return;
        this.result = result;
        currentShowDatas.clear();
        dirInfos = new ArrayList<>();
        for (Map.Entry<String, List<VideoTemplateMaterial>> stringListEntry : result.entrySet()) {
            String dirName = stringListEntry.getKey();
            // Keeps the last path segment, e.g. a key ending in /DCIM/Camera → Camera; a key
            // without a slash is kept whole.
            dirName = dirName.substring(dirName.lastIndexOf("/") + 1);
            // The cover is the folder's first item, so each folder list is expected to hold at
            // least one entry.
            dirInfos.add(new DirInfo(dirName, stringListEntry.getValue().size(), stringListEntry.getValue().get(0).getPath(), stringListEntry.getValue()));
        }
        currentShowDatas.addAll(originDatas);
        dirInfos.add(0, new DirInfo(ALL, originDatas.size(), originDatas.get(0).getPath(), originDatas));
        switch (mTemplateTypeRg.getCheckedRadioButtonId()) {
            case R.id.mAllTv:
                //全部分类
                mVideoTemplateMaterialAdapter.setNewData(currentShowDatas);
                break;
            case R.id.mVideoTv:
                //视频
                mVideoTemplateMaterialAdapter.setNewData(getPresenter().filterVideoType(currentShowDatas));
                break;
            case R.id.mPictureTv:
                //图片
                mVideoTemplateMaterialAdapter.setNewData(getPresenter().filterImageType(currentShowDatas));
                break;
        }
    }

    /**
     * A null bean means the audit itself failed; check 1 passes and selects the item; any other
     * value shows the audit error dialog for a video or a picture.
     */
    @Override
    public void onMediaAuditSuccess(ImageAtionBean bean, VideoTemplateMaterial dragItem) {
        if (bean == null) {
            showError(getResources().getString(R.string.check_fail));
        } else if (bean.getCheck() == 1) {
            selectMedia(dragItem);
        } else {
            if (FileUtil.isVideoDocument(dragItem.getPath())) {
                MediaAuditUtils.showErrorDialog(MediaAuditUtils.MEDIA_VIDEO_TYPE, bean, getSupportFragmentManager());
            } else {
                MediaAuditUtils.showErrorDialog(MediaAuditUtils.MEDIA_IMAGE_TYPE, bean, getSupportFragmentManager());
            }
        }
    }

    /**
     * Folder pick from the dialog: position 0 is the all-media entry. The shown media are replaced
     * by the folder's items, the checked tab is applied and the dialog is closed.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DirInfo dirInfo = dirInfos.get(position);
        mDirNameTv.setText(dirInfo.getDirName());
        currentShowDatas.clear();
        currentShowDatas.addAll((Collection) dirInfo.getData());
        switch (mTemplateTypeRg.getCheckedRadioButtonId()) {
            case R.id.mAllTv:
                //全部分类
                mVideoTemplateMaterialAdapter.setNewData(currentShowDatas);
                break;
            case R.id.mVideoTv:
                //视频
                mVideoTemplateMaterialAdapter.setNewData(getPresenter().filterVideoType(currentShowDatas));
                break;
            case R.id.mPictureTv:
                //图片
                mVideoTemplateMaterialAdapter.setNewData(getPresenter().filterImageType(currentShowDatas));
                break;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Only VE params carry shoot-along assets; the cast fails for other params and the catch shows
     * the unsupported message. On success the instep assets and their video path go to
     * InStepActivity.
     */
    void goInstep() {
        try {
            SubEditVideoObject obj = new SubEditVideoObject();
            VideoTemplateVeParams params = (VideoTemplateVeParams) mVideoTemplateParams;
            obj.setInstepModel(params.getInstepAssets());
            obj.setFilePath(params.getInstepAssets().getVideoPath());
            Bundle bundle = new Bundle();
            bundle.putSerializable("extraVideoObject", obj);
            LoginLogic.jump(this, InStepActivity.class, bundle, true);
            StatUtil.onStat("shot");
        } catch (Exception e) {
            showError("旧模板不支持合拍");
        }
    }

    /**
     * Highlights the shoot-along button with the guide layout; a tap elsewhere does not close it,
     * only the view given with the layout does.
     */
    private void showGuide() {
        NewbieGuide.with(getViewContext())
                .setLabel("instep_guide")
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(tvInstep, HighLight.Shape.RECTANGLE)
                        .setLayoutRes(R.layout.layout_guide_instep, R.id.getit)
                        .setEverywhereCancelable(false))
                .show();
    }

    /**
     * Select mode puts the item into the strip's insert position, marks it in the grid and updates
     * Done, or shows a toast when the position is out of range because all slots are full. Replace
     * mode swaps the path at replacePosition in both adapters and finishes with RESULT_OK,
     * returning the material's current path, which may be a cropped one.
     */
    private void selectMedia(VideoTemplateMaterial material) {
        if (selectType.equals(TYPE_SELECT)) {
            //视频模板选择
            int insertPosition = mThumbAdapter.getInsertPosition();
            if (insertPosition >= 0 && insertPosition < mThumbAdapter.getData().size()) {
                mThumbAdapter.getData().get(insertPosition).setOriginPath(material.getOriginPath());
                mThumbAdapter.refreshSelectPosition();
                mVideoTemplateMaterialAdapter.selectPath(insertPosition, material.getOriginPath());
                enableBtn();
            } else {
                ToastUtil.showTextCenter(getViewContext(), "素材已经选满了！");
            }
        } else {
            //视频模板替换
            mVideoTemplateMaterialAdapter.unSelectPath(replacePosition, needReplacePath);
            mVideoTemplateMaterialAdapter.selectPath(replacePosition, material.getOriginPath());
            mVideoTemplateMaterialAdapter.notifyDataSetChanged();
            mThumbAdapter.getData().get(replacePosition).setOriginPath(material.getOriginPath());
            mThumbAdapter.notifyDataSetChanged();
            //替换好的返回
            Intent intent = new Intent();
            intent.putExtra("RESULT_REPLACED_KEY", material.getPath());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_template_pick_picture;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

}
