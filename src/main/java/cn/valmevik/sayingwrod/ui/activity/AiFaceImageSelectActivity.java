/*
 * Lets the user fill a fixed set of face-image slots from local pictures and returns the filled
 * slot list to the caller. The presenter loads local images into onQueryResult, which builds a
 * per-directory index and shows all images. Tapping a grid image fills the slot that the slot
 * adapter reports as the insert position. That step may first pass a server audit
 * (onImgAuditSuccess) and a UCrop step (onActivityResult). The fields path and insertPosition
 * carry the pending pick across these asynchronous steps, so both are written to the saved
 * instance state. Finishing sends the whole slot list back under "extra_result_key".
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DirInfo;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.bean.MultiFaceImgAssetBean;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.mvp.contract.AiFaceImageSelectContract;
import cn.valmevik.sayingwrod.mvp.presenter.AiFaceImageSelectPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.NTAdManager;
import cn.valmevik.sayingwrod.ui.adapter.AiFaceImgMaterialAdapter;
import cn.valmevik.sayingwrod.ui.adapter.ImageSelectedAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DirChooseDialog;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.MediaAuditUtils;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.bean.BgRectF;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AiFaceImageSelectActivity extends BaseActivity<AiFaceImageSelectPresenter> implements AiFaceImageSelectContract.View {

    /**
     * Used both as an Intent extra key and as a saved-state key, so the same name restores the
     * flag in either case.
     */
    public static final String NEED_CROP = "need_crop";
    public static final String NEED_AUDIT = "need_audit";
    private static final String SELECT_PATH = "select_path";
    /**
     * Only read back from saved state, never from the Intent, so a fresh start leaves the slot
     * index at 0 until the first tap.
     */
    private static final String INSERT_POSITION = "insert_position";

    @BindView(R.id.title_dir_name_tv)
    TextView mDirNameTv;
    @BindView(R.id.ad_container_ll)
    LinearLayout mAdContainerLl;
    @BindView(R.id.image_rv)
    RecyclerView mImageRv;
    @BindView(R.id.max_hint_tv)
    TextView mMaxHintTv;
    @BindView(R.id.completed_Tv)
    TextView mCompletedTv;
    @BindView(R.id.selected_rv)
    RecyclerView mSelectedRv;

    //本地图片
    private Map<String, List<VideoTemplateMaterial>> result;
    /**
     * Directory entries for the chooser dialog. Index 0 is the all-images entry added in
     * onQueryResult, and the list stays null until the first query result arrives.
     */
    private List<DirInfo> dirInfos;
    /**
     * Unfiltered images of the directory currently shown. The grid receives the presenter-filtered
     * copy, not this list.
     */
    private List<VideoTemplateMaterial> currentShowDatas = new ArrayList<>();
    //上次选择的素材记录
    private List<MultiFaceImgAssetBean> mAssetBeanList;
    /**
     * Passed to the grid adapter as its selection limit. The slot count itself comes from
     * mAssetBeanList, which defaults to two blank slots.
     */
    private int mMaterialMaxCount = 2;//选几张？

    private AiFaceImgMaterialAdapter mImgMaterialAdapter;
    private ImageSelectedAdapter mThumbAdapter;


    private DirChooseDialog dialog;

    private TextView emptyTv;

    private TextView emptyAction;

    private View emptyLL;

    /**
     * Gallery path of the last picked image. setThumbAdapterData stores it as the after-crop path
     * and marks the grid with it, even when a cropped file is what the slot shows.
     */
    private String path;
    private boolean needCrop;
    private int insertPosition;//需要插入的位置
    private boolean needAudit = false;//素材是否需要审核

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("extra_param_key")) {
                mAssetBeanList = (List<MultiFaceImgAssetBean>) savedInstanceState.getSerializable("extra_param_key");
            }
            if (savedInstanceState.containsKey(NEED_CROP)) {
                needCrop = savedInstanceState.getBoolean(NEED_CROP);
            }
            if (savedInstanceState.containsKey(SELECT_PATH)) {
                path = savedInstanceState.getString(SELECT_PATH);
            }

            if (savedInstanceState.containsKey(NEED_AUDIT)) {
                needAudit = savedInstanceState.getBoolean(NEED_AUDIT);
            }
            insertPosition = savedInstanceState.getInt(INSERT_POSITION, 0);
        } else if (getIntent() != null) {
            if (getIntent().hasExtra("extra_param_key")) {
                mAssetBeanList = (List<MultiFaceImgAssetBean>) getIntent().getSerializableExtra("extra_param_key");
            }
            if (getIntent().hasExtra(NEED_CROP)) {
                needCrop = getIntent().getBooleanExtra(NEED_CROP, false);
            }
            if (getIntent().hasExtra(SELECT_PATH)) {
                path = getIntent().getStringExtra(SELECT_PATH);
            }
            if (getIntent().hasExtra(NEED_AUDIT)) {
                needAudit = getIntent().getBooleanExtra(NEED_AUDIT, needAudit);
            }
        }

        if (mAssetBeanList == null || mAssetBeanList.size() <= 0) {
            mAssetBeanList = new ArrayList<>();
            mAssetBeanList.add(new MultiFaceImgAssetBean());
            mAssetBeanList.add(new MultiFaceImgAssetBean());
        }
        //选中第一张素材
        mAssetBeanList.get(0).setSelect(true);
        return true;
    }

    //Activity被系统杀死时调用该方法（内存不足时）
    //由于可能会由于内存不足而被杀死，这样当用户再次进入时，是重新实例化了一个Activity，而并不是原来的那个
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mAssetBeanList != null) {
            // Stored with a cast to Serializable, matching how obtainData reads it back with
            // getSerializable.
            outState.putSerializable("extra_param_key", (Serializable) mAssetBeanList);
        }
        outState.putBoolean(NEED_CROP, needCrop);
        if (!TextUtils.isEmpty(path)) {
            outState.putString(SELECT_PATH, path);
        }
        outState.putBoolean(NEED_AUDIT, needAudit);
        // insertPosition and path are saved so that a crop result delivered after the activity is
        // recreated fills the same slot and marks the same grid item.
        outState.putInt(INSERT_POSITION, insertPosition);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_ai_face_image_select;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new AiFaceImageSelectPresenter();
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        initRecycleView();
        initListener();
        getImages();
        enableBtn();
        if (AdConstant.instance().baseNeedShowAd()) {
            showBannderTabAd();
        }
    }

    private void getImages() {
        if (presenter != null) {
            presenter.loadLocalPicture();
        }
    }

    private void initRecycleView() {
        mImageRv.addItemDecoration(new GridItemDecoration());
        // Starts empty; filterImageType fills it once images are loaded.
        mImgMaterialAdapter = new AiFaceImgMaterialAdapter(new ArrayList<>(), mMaterialMaxCount);
        mImageRv.setAdapter(mImgMaterialAdapter);
        mImgMaterialAdapter.bindToRecyclerView(mImageRv);
        // Shown while the grid has no images. Its action button is hidden so only the tip text
        // remains.
        mImgMaterialAdapter.setEmptyView(R.layout.book_empty);
        emptyLL = mImgMaterialAdapter.getEmptyView();
        if (emptyLL != null) {
            emptyTv = (TextView) emptyLL.findViewById(R.id.book_empty_tip);
            emptyAction = (TextView) emptyLL.findViewById(R.id.book_empty_action);
            emptyAction.setVisibility(View.GONE);
        }

        mThumbAdapter = new ImageSelectedAdapter(R.layout.layout_image_selected_item);
        mSelectedRv.setAdapter(mThumbAdapter);
        mThumbAdapter.bindToRecyclerView(mSelectedRv);
        mThumbAdapter.setNewData(mAssetBeanList);
        mThumbAdapter.refreshSelectPosition();
    }

    private void initListener() {
        // A tap on a grid image fills the slot whose index the slot adapter reports. The path is
        // checked first, then the index; an index outside the slot list means no slot can take the
        // image. When the img_safe_mode preference is on and the caller asked for audit, the image
        // goes to the presenter and onImgAuditSuccess continues the pick. Otherwise the pick goes
        // straight on.
        mImgMaterialAdapter.setListener(data -> {
            insertPosition = mThumbAdapter.getInsertPosition();
            path = data.getOriginPath();
            if (TextUtils.isEmpty(path)) {
                showError("图片不存在");
                return;
            }
            if (insertPosition < 0 || insertPosition >= mThumbAdapter.getData().size()) {
                //极端情况，不允许执行下面的步骤
                ToastUtil.showTextCenter(getViewContext(), "素材已经选满了！");
                return;
            }

            if (SPUtil.getInstance().getAppPreferences().getBoolean("img_safe_mode", false) && needAudit) {
                if (presenter != null) {
                    presenter.onImgAudit(data.getOriginPath());
                }
            } else {
                onNextDispose();
            }


        });

        //删除某个素材
        mThumbAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only the delete button acts, and only on a filled slot. The grid item is unmarked by
            // the after-crop path, which holds the gallery path set in setThumbAdapterData. A file
            // under the crop directory is a copy made by this screen, so it is removed from disk
            // before the slot is blanked.
            int id = view.getId();
            if (id == R.id.btn_delete) {
                MultiFaceImgAssetBean bean = mThumbAdapter.getData().get(position);
                if (bean != null && !TextUtils.isEmpty(bean.getOriginPath())) {
                    mImgMaterialAdapter.unSelectPath(position, bean.getOriginPathAfterCrop());
                    //如果本地的图片是经过截图和缩宽缓存下来的图,需要将他删除
                    if (bean.getOriginPath().startsWith(FileUtil.getImgCropPath())) {
                        FileUtil.deleteFile(bean.getOriginPath());
                    }
                    mThumbAdapter.getData().get(position).setOriginPath("");
                    mThumbAdapter.refreshSelectPosition();
                    enableBtn();
                }
            }
        });
    }

    //选择图片后的下一部操作
    private void onNextDispose() {
        // With cropping on, UCrop is opened at the image's own aspect ratio and capped at its own
        // pixel size. For example, a 1080x1920 image opens with a 1080:1920 frame and gives a
        // result no larger than that. The slot is then filled later, in onActivityResult. If the
        // size cannot be read, the image is used uncropped.
        if (needCrop) {
            //跳转截图
            BgRectF rectF = BitmapUtil.decodeResSize(path);
            if (rectF == null) {
                setThumbAdapterData(insertPosition, path);
                return;
            }
            float width = rectF.width();
            float height = rectF.height();
            // Timestamped name under the crop directory. The delete handler later recognises these
            // files by that directory prefix.
            String imgOutName = FileUtil.getImgCropPath() + System.currentTimeMillis() + ".png";
            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            options.setCropFrameColor(Color.parseColor("#FF5D5D"));
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setCropGridColor(Color.parseColor("#FF5D5D"));
            options.setToolbarCancelDrawable(R.mipmap.icon_home_back);
            options.setToolbarCropDrawable(R.mipmap.icon_home_done);
            options.setToolbarWidgetColor(Color.GRAY);
            options.setHideBottomControls(true);

            UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(new File(imgOutName)))
                    .withAspectRatio(width, height)
                    .withMaxResultSize((int) width, (int) height)
                    .withOptions(options)
                    .start(this);
        } else {
            //直接在左侧显示选中的素材
            setThumbAdapterData(insertPosition, path);
        }
    }

    //左侧显示选中的素材
    private void setThumbAdapterData(int insertPosition, String originPath) {
        // originPath receives what the slot shows, either the cropped file or the gallery path.
        // The after-crop field gets the gallery path from the path field, and the grid is marked
        // with that same gallery path. insertPosition must be inside the slot list, which the tap
        // handler checks before any audit or crop starts.
        mThumbAdapter.getData().get(insertPosition).setOriginPath(originPath);
        mThumbAdapter.getData().get(insertPosition).setOriginPathAfterCrop(path);
        mThumbAdapter.refreshSelectPosition();

        //列表选择动态
        mImgMaterialAdapter.selectPath(insertPosition, path);
        enableBtn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop fills a slot; a cancelled crop leaves the slot empty and the grid
        // unmarked. The slot index and gallery path come from fields set before UCrop was started.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            String imgUrl = FileUtil.getPath(this, UCrop.getOutput(data));

            setThumbAdapterData(insertPosition, imgUrl);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            showError("剪裁图片错误:" + UCrop.getError(data).getMessage());
        }
    }

    private void enableBtn() {
        // The done button is enabled only while at least one slot holds an image.
        if (mThumbAdapter.getSelectSize() > 0) {
            mCompletedTv.setEnabled(true);
        } else {
            mCompletedTv.setEnabled(false);
        }
    }

    @OnClick({R.id.title_dir_name_tv, R.id.title_back_iv, R.id.completed_Tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.completed_Tv:
                onCompleted();
                break;
            case R.id.title_back_iv:
                onBackPressed();
                break;

            case R.id.title_dir_name_tv:
                showDirNameDialog();
                break;
        }
    }

    private void onCompleted() {
        if (mThumbAdapter == null || mThumbAdapter.getSelectSize() < 0) {
            showError("请选择正脸素材");
            return;
        }

        // Proceeds only when CheckUtil.isFastClick returns true; otherwise the quick-click tip is
        // shown and no result is set.
        if (!CheckUtil.isFastClick()) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        // Every slot is returned in slot order, including any left empty.
        List<MultiFaceImgAssetBean> assetBeanList = mThumbAdapter.getData();
        Intent data = new Intent();
        data.putExtra("extra_result_key", (Serializable) assetBeanList);
        setResult(RESULT_OK, data);
        finish();
    }


    private void showDirNameDialog() {
        // Picking a directory replaces the shown set with that directory's images and reruns the
        // type filter. The dialog reference is cleared after dismiss, so a new dialog is built on
        // the next title tap.
        dialog = new DirChooseDialog(dirInfos, (adapter, view, position) -> {

            DirInfo info = dirInfos.get(position);
            mDirNameTv.setText(info.getDirName());

            if (currentShowDatas == null) {
                currentShowDatas = new ArrayList<>();
            }
            currentShowDatas.clear();
            currentShowDatas.addAll(info.getData());
            filterImageType(currentShowDatas);
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        });
        dialog.show(getSupportFragmentManager(), "dialog_choose_res");
    }

    @Override
    public void onQueryResult(Map<String, List<VideoTemplateMaterial>> localImages, List<VideoTemplateMaterial> data) {
        // Ignores the result unless both the directory map and the full list are non-empty, so an
        // empty query leaves the grid on its empty view. Each directory key is shortened to the
        // text after its last slash, so "/sdcard/DCIM/Camera" shows as "Camera", with its first
        // image as the cover. Every list in the map must therefore hold at least one item. The
        // all-images entry goes to index 0 and is shown first.
        if (data != null && data.size() != 0 && localImages != null && !localImages.isEmpty()) {
            result = localImages;
            if (currentShowDatas == null) {
                currentShowDatas = new ArrayList<>();
            }
            currentShowDatas.clear();
            dirInfos = new ArrayList<>();
            for (Map.Entry<String, List<VideoTemplateMaterial>> entry : result.entrySet()) {
                String dirName = entry.getKey();
                dirInfos.add(new DirInfo(dirName.substring(dirName.lastIndexOf("/") + 1)
                        , entry.getValue().size()
                        , entry.getValue().get(0).getPath(), entry.getValue()));
            }
            currentShowDatas.addAll(data);
            //添加一个全部图片
            dirInfos.add(0, new DirInfo("全部图片", data.size(), data.get(0).getPath(), data));
            mDirNameTv.setText("全部图片");
            filterImageType(currentShowDatas);
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    public void onImgAuditSuccess(ImageAtionBean bean) {
        // A null response shows the check-failed message. A check value of 1 continues the pick
        // with the path and slot saved by the tap handler. Any other value shows the audit error
        // dialog without filling the slot.
        if (bean == null) {
            showError(getResources().getString(R.string.check_fail));
            return;
        }

        if (bean.getCheck() == 1) {
            onNextDispose();
        } else {
            MediaAuditUtils.showErrorDialog(MediaAuditUtils.MEDIA_IMAGE_TYPE, bean, getSupportFragmentManager());
        }
    }

    private void filterImageType(List<VideoTemplateMaterial> originData) {
        // Does nothing before the adapter and presenter exist.
        if (mImgMaterialAdapter == null || presenter == null) {
            return;
        }
        mImgMaterialAdapter.setNewData(presenter.filterImageType(originData));
    }

    public void showBannderTabAd() {
        NTAdManager adManager = new NTAdManager();
        // A shown banner replaces anything already in the container. Closing it empties and hides
        // the container, while errors and price reports are ignored.
        adManager.showTemplateBannerAd(this, mAdContainerLl, new NTAdManager.MyBannerAdCallBack() {
            @Override
            public void onBannerAdShow(View adView) {
                if (adView != null) {
                    mAdContainerLl.removeAllViews();
                    mAdContainerLl.addView(adView);
                }
            }

            @Override
            public void onBannerAdClose() {
                mAdContainerLl.removeAllViews();
                mAdContainerLl.setVisibility(View.GONE);
            }

            @Override
            public void onBannerAdError(String reason) {
            }

            @Override
            public boolean onBannerAdClicked(String adSource, String adId, boolean ifJump, boolean ifConfirm) {
                return false;
            }

            @Override
            public void bannerAdPrice(String adSource, String price) {

            }
        });
    }
}
