/*
 * Shows a swipeable pager of two-face swap templates with video preview, and lets the user pick
 * two source images, material A and material B, each from its own horizontal list before running a
 * checked swap. Templates come either from a sticky EventBus event or, when the auto-fetch param
 * has type 3, from the presenter. In both cases initData wires the pager, paging and the face
 * lists, then loads stored faces for A and, from that callback, for B. Tapping the swap button
 * runs a chain: optional local face detection of A then B, a VIP gate, an optional image audit of
 * A then B, an optional face comparison for any path the database doesn't know, and finally the
 * swap call. mCurFacePath and mCurFaceBPath are the shared selection state; they are mirrored to
 * preferences, and setSwappingEnable refreshes the button after each change.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.AIFaceConstant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.bean.AiFaceLikeBean;
import cn.valmevik.sayingwrod.bean.CameraFaceBean;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.bean.MultiFaceImgAssetBean;
import cn.valmevik.sayingwrod.bean.VipCheckBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.AIFaceTemplatePreviewEvent;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.db.AiFaceDBManager;
import cn.valmevik.sayingwrod.mvp.contract.AIFaceSwappingTemplatePreviewContract;
import cn.valmevik.sayingwrod.mvp.presenter.AIFaceSwappingTemplatePreviewPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.AIFaceTemplatePreviewAdapter;
import cn.valmevik.sayingwrod.ui.adapter.CameraFaceAdapter;
import cn.valmevik.sayingwrod.ui.dialog.AiFaceFirstUseDialog;
import cn.valmevik.sayingwrod.ui.dialog.AiFaceImageChooseDialog;
import cn.valmevik.sayingwrod.ui.dialog.AiFaceImageEditDialog;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.util.ChannelUtil;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.scrollvideoplay.VideoPlayRecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view, receiving stored face lists, audit, VIP and paging results. It
 * also listens for child clicks on the pager and for item clicks on both face lists.
 */
public class MoreFaceTemplatePreviewActivity extends BaseActivity<AIFaceSwappingTemplatePreviewPresenter> implements
    AIFaceSwappingTemplatePreviewContract.View,
    BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * 标题
     */
    @BindView(R.id.title_back_iv)
    ImageView mBackIv;
    @BindView(R.id.title_template_name_tv)
    TextView mTemplateNameTv;
    /**
     * 人脸
     */
    @BindView(R.id.face_hint_iv)
    ImageView mFaceHintIv;
    @BindView(R.id.preview_face_add_iv)
    ImageView mFaceAddIv;
    @BindView(R.id.preview_swapping_tv)
    AppCompatTextView mSwappingTv;
    /**
     * 视频列表
     */
    @BindView(R.id.preview_template_video_rv)
    VideoPlayRecyclerView mVideoRv;
    @BindView(R.id.preview_author_icon_iv)
    ImageView mAuthorIconIv;
    @BindView(R.id.preview_author_name_iv)
    TextView mAuthorNameTv;
    @BindView(R.id.preview_details_tv)
    TextView mDetailsTv;
    /**
     * 选择人脸
     */
    @BindView(R.id.preview_face_ll)
    ConstraintLayout mFaceLl;
    @BindView(R.id.preview_face_rv)
    RecyclerView mFaceRv;
    @BindView(R.id.preview_face_b_rv)
    RecyclerView mFaceBRv;
    @BindView(R.id.btn_qa)
    AppCompatImageView btnQa;
    /**
     * 素材A
     */
    @BindView(R.id.material_a_tv)
    TextView mMaterialATv;
    /**
     * 素材B
     */
    @BindView(R.id.material_b_tv)
    TextView mMaterialBTv;
    //adapter
    private AIFaceTemplatePreviewAdapter mAdapter;
    /**
     * Backing list handed to the pager adapter; initData appends the first templates here, and
     * later pages are added through the adapter in loadMoreEnd.
     */
    private List<AIFaceTemplateBean> mList = new ArrayList<>();
    /**
     * Key for a PairParam in the intent or saved state; when it is present, initData enables
     * load-more paging.
     */
    public static final String PAGE_INDEX = "page_index";
    public static final String AUTO_FATCH = "auto_fetch";
    private static final String AI_TEMPLATE_PREVIEW_EVENT_EXTRAC_KEY = "ai_template_preview_event_extrac_key";
    /**
     * Carries the first template list and the index of the item to show first; on first creation
     * it is taken from the sticky event store, and after that from saved state.
     */
    private AIFaceTemplatePreviewEvent mEvent;
    private AIFaceSwappingTemplatePreviewActivity.AutoFetchParam autoFetchParam;
    /**
     * Paging cursor: currentIndex is sent with each load-more request and advances by one per
     * non-empty page; null disables paging.
     */
    public PairParam mPageTemplateParam;
    /**
     * Template on the currently selected page; set by changeDes and read by toAiFaceSwapping and
     * toSwappingResultAct.
     */
    private AIFaceTemplateBean mCurTemplate;
    private CameraFaceAdapter mFaceAdapter;
    private CameraFaceAdapter mFaceBAdapter;
    private List<CameraFaceBean> mImagePathList;
    private List<CameraFaceBean> mImagePathBList;
    /**
     * Chosen paths for material A and B; an empty value means nothing is chosen, which keeps the
     * swap button disabled.
     */
    private String mCurFacePath;
    private String mCurFaceBPath;
    private static final String CAMERA_PATH = "camera_path";
    /**
     * Target file for the camera capture; it is kept in saved state so the REQUEST_TAKE_PHOTO
     * result can still find the file after recreation.
     */
    private String mCameraPath;
    /**
     * Created lazily the first time a path is checked against the face database, and closed in
     * onDestroy.
     */
    private AiFaceDBManager aiFaceDBManager;

    private static final int REQUEST_CODE_IMAGE = 101;
    private static final int REQUEST_TAKE_PHOTO = 102;
    private static final int REQUEST_CODE_FACE_COMPARE = 103;
    private static final String SAFE_MODEL_TYPE = "safe_model_type";
    private static final int SAFE_MODEL_TYPE_A = 1;
    private static final int SAFE_MODEL_TYPE_B = 2;
    /**
     * Records which material is currently out at FaceCompareActivity, so the returned path is
     * applied to A or B; it is saved across recreation.
     */
    private int mSafeModelType;
    public static final String SEARCH_KEY = "search_key";
    private String mSearchKey;
    /**
     * Type tags passed to presenter.onImgAudit and handed back in onImgAuditSuccess, so the audit
     * can step from material A to material B.
     */
    private static final int IMG_AUDIT_TYPE_A = 1;
    private static final int IMG_AUDIT_TYPE_B = 2;
    private static final int IMG_AUDIT_TYPE_CAMERA = 3;

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new AIFaceSwappingTemplatePreviewPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_more_face_template_preview;
    }

    /**
     * Only non-null or non-empty values are written, so the containsKey checks in obtainData can
     * tell absent values from set ones. mSafeModelType is always written, as 0 when unset.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(mEvent!=null) {
            outState.putSerializable(AI_TEMPLATE_PREVIEW_EVENT_EXTRAC_KEY,mEvent);
        }
        if(mPageTemplateParam!=null) {
            outState.putSerializable(PAGE_INDEX,mPageTemplateParam);
        }
        if (!TextUtils.isEmpty(mCameraPath)) {
            outState.putString(CAMERA_PATH, mCameraPath);
        }
        if (autoFetchParam != null) {
            outState.putSerializable(AUTO_FATCH, autoFetchParam);
        }
        outState.putInt(SAFE_MODEL_TYPE,mSafeModelType);
        if (!TextUtils.isEmpty(mSearchKey)) {
            outState.putString(SEARCH_KEY, mSearchKey);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads from saved state when the screen is recreated and from the intent otherwise. Returns
     * true only when there is a template event or an auto-fetch param. Any exception while casting
     * extras makes it return false.
     */
    @Override
    protected boolean obtainData(Bundle bundle) {
        try {
            if (bundle != null) {
                if (bundle.containsKey(PAGE_INDEX)) {
                    mPageTemplateParam = (PairParam) bundle.getSerializable(PAGE_INDEX);
                }
                // After recreation the event must come from the bundle, because the sticky copy
                // was already removed on first creation.
                mEvent = (AIFaceTemplatePreviewEvent)bundle.getSerializable(AI_TEMPLATE_PREVIEW_EVENT_EXTRAC_KEY);
                if (bundle.containsKey(CAMERA_PATH)) {
                    mCameraPath = bundle.getString(CAMERA_PATH);
                }
                if(bundle.containsKey(SAFE_MODEL_TYPE)) {
                    mSafeModelType = bundle.getInt(SAFE_MODEL_TYPE);
                }
                if (bundle.containsKey(AUTO_FATCH)) {
                    autoFetchParam = (AIFaceSwappingTemplatePreviewActivity.AutoFetchParam) bundle.getSerializable(AUTO_FATCH);
                }
                if (bundle.containsKey(SEARCH_KEY)) {
                    mSearchKey = bundle.getString(SEARCH_KEY,"");
                }
            } else {
                if (getIntent().hasExtra(PAGE_INDEX)) {
                    mPageTemplateParam = (PairParam) getIntent().getSerializableExtra(PAGE_INDEX);
                }
                // Removing the sticky event delivers it to this screen once, so a later instance
                // of the screen won't pick up a stale list.
                mEvent = EventBus.getDefault().removeStickyEvent(AIFaceTemplatePreviewEvent.class);
                if (getIntent().hasExtra(CAMERA_PATH)) {
                    mCameraPath = getIntent().getStringExtra(CAMERA_PATH);
                }
                if(getIntent().hasExtra(SAFE_MODEL_TYPE)) {
                    mSafeModelType = getIntent().getIntExtra(SAFE_MODEL_TYPE,0);
                }
                if (getIntent().hasExtra(AUTO_FATCH)) {
                    autoFetchParam = (AIFaceSwappingTemplatePreviewActivity.AutoFetchParam) getIntent().getSerializableExtra(AUTO_FATCH);
                }
                if (getIntent().hasExtra(SEARCH_KEY)) {
                    mSearchKey = getIntent().getStringExtra(SEARCH_KEY);
                }
            }
            // For example, a null event with an auto-fetch param present gives true; both null
            // gives false.
            return mEvent!=null?true:(autoFetchParam!=null?true:false);
        }catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        EventBus.getDefault().register(this);
        if (autoFetchParam != null && autoFetchParam.type == 3) {
            getPresenter().autoFetchMultiTemplate(autoFetchParam.faceid);
        } else {
            initData(mEvent.getData());
        }
        FunctionMenuDispatcher dispatcher = new FunctionMenuDispatcher();
        // Binds the help button to the multi-face target.
        dispatcher.bindQaListener(this, TargetType.TARGET_MULTI_AI_FACE, true, btnQa);
    }

    /**
     * Builds the pager adapter over mList, sets up both face lists, then asks the presenter for
     * stored faces. The callback for list A in turn requests list B, so the two lists always fill
     * in that order.
     */
    private void initData(List<AIFaceTemplateBean> datas) {
        mList.addAll(datas);
        mAdapter = new AIFaceTemplatePreviewAdapter(mList, this);
        mVideoRv.setAdapter(mAdapter);
        // Load-more is wired only when a paging param exists; each request sends the current
        // index, the fixed page size of 10 and the type.
        if (mPageTemplateParam != null) {
            mVideoRv.setOnLoadMoreListener(() -> {
                if (presenter != null && mPageTemplateParam != null) {
                    presenter.getAIMoreFaceTemplate(mPageTemplateParam.currentIndex, mPageTemplateParam.pageSize, mPageTemplateParam.type);
                }

            });
        }
        mAdapter.setOnItemChildClickListener(this);
        // Every page change points mCurTemplate and the header at the new template through
        // changeDes; video start and completion are not acted on here.
        mAdapter.setOnPageSelected(new AIFaceTemplatePreviewAdapter.OnPageSelected() {
            @Override
            public void onPageSelected(AIFaceTemplateBean mSquareBean) {
                changeDes(mSquareBean);
            }

            @Override
            public void onVideoStart(AIFaceTemplateBean mSquareBean) {
            }

            @Override
            public void onVideoComplete(AIFaceTemplateBean mSquareBean) {
            }
        });
        if (mEvent != null) {
            // Scrolls to the item the user tapped on the previous screen.
            mVideoRv.scrollToPosition(mEvent.getShowItemIndex());
        }
        if (!SystemUtil.isNetworkConnected()) {
            showToast("无网络");
        }
        initFace();
        if (presenter != null) {
            presenter.getLocalCameraFace();
        }
        // The first-use dialog keeps appearing until its callback stores false under this flag.
        if (SPUtil.getInstance().getAppPreferences().getBoolean("ai_face_first_use", true)) {
            AiFaceFirstUseDialog.showDialog(this,
                    () -> SPUtil.getInstance().getAppPreferences().put("ai_face_first_use",false));
        }
    }
    /**
     * Both lists start empty and share one item-click handler, which tells them apart by adapter
     * identity; list B uses a blue selection shape to set it apart from A.
     */
    private void initFace() {
        mImagePathList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFaceRv.setLayoutManager(manager);
        mFaceAdapter = new CameraFaceAdapter(mImagePathList);
        mFaceAdapter.setOnItemClickListener(this);
        mFaceRv.setAdapter(mFaceAdapter);

        mImagePathBList = new ArrayList<>();
        LinearLayoutManager managerB = new LinearLayoutManager(this);
        managerB.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFaceBRv.setLayoutManager(managerB);
        mFaceBAdapter = new CameraFaceAdapter(mImagePathBList);
        mFaceBAdapter.setOnItemClickListener(this);
        mFaceBAdapter.setSelectShape(R.drawable.shape_camera_face_select_blue);
        mFaceBRv.setAdapter(mFaceBAdapter);
    }
    /**
     * First counts a preview for the template, passing whether its link file is an image, then
     * updates the title, the author block and the hint thumbnail; a null template clears them. Any
     * exception is shown as an error with the formatted throwable instead of crashing.
     */
    private void changeDes(AIFaceTemplateBean bean) {
        try {
            if (bean != null) {
                if (getPresenter() != null) {
                    getPresenter().countPreview(bean, FileUtil.isImgDocument(bean.getLinkfile()), false, true);
                }
            }
            mCurTemplate = bean;
            if (bean != null) {
                mTemplateNameTv.setText(bean.getName());
                switchAuthor(mCurTemplate);
                // The thumbnail is fitted inside the view first and then given 8dp rounded
                // corners, with all forms kept in the disk cache.
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterInside(), new RoundedCornersTransformation(ScreenUtil.dp2px(8.0F), 0)))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(this).load(mCurTemplate.getThumbimage2()).apply(requestOptions).into(mFaceHintIv);
                mFaceHintIv.setVisibility(View.VISIBLE);
            } else {
                mTemplateNameTv.setText("");
                switchAuthor(null);
                mFaceHintIv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            showError(String.format("changeDes未知异常，请重新操作\n%s", SystemUtil.formatThrowable(e)));
        }
    }
    /**
     * The avatar, name and description are each hidden with INVISIBLE when their value is empty,
     * so the layout keeps their space. The avatar falls back to the default icon while loading and
     * on error.
     */
    private void switchAuthor(AIFaceTemplateBean item) {

        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.mipmap.icon_user_default)
            .error(R.mipmap.icon_user_default);
        if (item != null) {
            Glide.with(this).load(item.getAuthorHead()).apply(options).into(mAuthorIconIv);
            mAuthorNameTv.setText(item.getAuthor());
            mDetailsTv.setText(item.getDescribe());
            mAuthorIconIv.setVisibility(TextUtils.isEmpty(item.getAuthorHead()) ? View.INVISIBLE : View.VISIBLE);
            mAuthorNameTv.setVisibility(TextUtils.isEmpty(item.getAuthor()) ? View.INVISIBLE : View.VISIBLE);
            mDetailsTv.setVisibility(TextUtils.isEmpty(item.getDescribe()) ? View.INVISIBLE : View.VISIBLE);
        } else {
            mAuthorIconIv.setVisibility(View.INVISIBLE);
            mAuthorNameTv.setVisibility(View.INVISIBLE);
            mDetailsTv.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.material_a_tv,R.id.material_b_tv,R.id.preview_face_add_iv, R.id.preview_face_more_iv,R.id.preview_swapping_tv, R.id.title_back_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_iv:
                onBackPressed();
                break;
            case R.id.material_a_tv:
                switchToMaterialA();
                break;
            case R.id.material_b_tv:
                switchToMaterialB();
                break;
            case R.id.preview_face_add_iv:
                if (mAdapter != null) {
                    mAdapter.pause();
                }
                showImageChooseDialog(true);
                break;
            case R.id.preview_face_more_iv:
                showImageEditDialog();
                break;
            case R.id.preview_swapping_tv:
                if (mAdapter != null) {
                    mAdapter.pause();
                }
                // The checks run in order: A chosen, B chosen, A file exists, B file exists. The
                // first failure shows its message and stops the swap.
                if (TextUtils.isEmpty(mCurFacePath)) {
                    showError("请选择素材A");
                    return;
                }
                if (TextUtils.isEmpty(mCurFaceBPath)) {
                    showError("请选择素材B");
                    return;
                }
                if (!FileUtil.isFileExists(mCurFacePath)) {
                    showError("当前选中的素材A图片已被删除,请重新选择");
                    return;
                }
                if (!FileUtil.isFileExists(mCurFaceBPath)) {
                    showError("当前选中的素材B图片已被删除,请重新选择");
                    return;
                }
                // Logs the swap attempt with new-user and VIP flags before the check chain starts.
                StatUtil.onStat("35_do","newuser",String.valueOf(LoginLogic.isNew()),"vipuser",String.valueOf(LoginLogic.isVip()));
                toggleFacedetect();
                break;
        }
    }
    /**
     * When the local-detection preference is on, A is checked first and B only if A passes; the
     * loading indicator opened here stays up into the VIP check. On a failure it is closed, and
     * the failing image is removed from both lists and deleted from disk through removeImage. When
     * the preference is off, the chain goes straight to the VIP check.
     */
    private void toggleFacedetect() {
        if (presenter != null) {
            if (SPUtil.getInstance().getAppPreferences().getBoolean("ai_face_detect_local", false)) {
                List<String> list = new ArrayList<>();
                list.add(mCurFacePath);
                showLoading("人脸检测中...");
                presenter.faceDetect(list, aBoolean -> {
                    if (aBoolean) {
                        List<String> list1 = new ArrayList<>();
                        list1.add(mCurFaceBPath);
                        presenter.faceDetect(list1, aBoolean1 -> {
                            if (aBoolean1) {
                                presenter.vipCheck();
                            } else {
                                loadingCompelete();
                                showError("素材B未检测到人脸");
                                removeImage(mCurFaceBPath);
                            }
                            return false;
                        });
                    } else {
                        loadingCompelete();
                        showError("素材A未检测到人脸");
                        removeImage(mCurFacePath);
                    }
                    return false;
                });
            } else {
                presenter.vipCheck();
            }
        }
    }
    /**
     * Marks B's tab as selected and shows only B's list, and only if it has items; an empty list
     * stays hidden.
     */
    private void switchToMaterialB() {
        mMaterialATv.setSelected(false);
        mMaterialBTv.setSelected(true);
        mFaceRv.setVisibility(View.GONE);
        if (mFaceBAdapter != null && mFaceBAdapter.getData().size() > 0) {
            mFaceBRv.setVisibility(View.VISIBLE);
        } else {
            mFaceBRv.setVisibility(View.GONE);
        }
    }
    /**
     * Mirror of switchToMaterialB for material A.
     */
    private void switchToMaterialA() {
        mMaterialATv.setSelected(true);
        mMaterialBTv.setSelected(false);
        if (mFaceAdapter != null && mFaceAdapter.getData().size() > 0) {
            mFaceRv.setVisibility(View.VISIBLE);
        } else {
            mFaceRv.setVisibility(View.GONE);
        }
        mFaceBRv.setVisibility(View.GONE);
    }
    /**
     * The dialog routes either to camera capture or to the in-app image picker.
     */
    public void showImageChooseDialog(boolean isShowPhotoAlbum) {
        AiFaceImageChooseDialog.showDialog(this,isShowPhotoAlbum,new AiFaceImageChooseDialog.ClickDialogCallBack() {
            @Override
            public void onTakePicture() {
                toTakePicture();
            }

            @Override
            public void onPhotoAlbum() {
                toSelectImage();
            }
        });
    }
    /**
     * Sends both current paths, A first and then B, so the picker can show the pair; cropping and
     * audit are switched off. The pair comes back in the same order under REQUEST_CODE_IMAGE.
     */
    private void toSelectImage() {
        Intent intent = new Intent(this, AiFaceImageSelectActivity.class);
        List<MultiFaceImgAssetBean> assetList = new ArrayList<>();
        MultiFaceImgAssetBean assetA = new MultiFaceImgAssetBean();
        assetA.setOriginPath(mCurFacePath);
        assetList.add(assetA);
        MultiFaceImgAssetBean assetB = new MultiFaceImgAssetBean();
        assetB.setOriginPath(mCurFaceBPath);
        assetList.add(assetB);
        intent.putExtra("extra_param_key", (Serializable) assetList);
        intent.putExtra("need_crop", false);
        intent.putExtra("need_audit",false);
        startActivityForResult(intent, REQUEST_CODE_IMAGE);
    }
    /**
     * Names the capture file after the current time in milliseconds, with .png, inside the face
     * material directory. The path is stored before launch so onActivityResult can check the file.
     */
    private void toTakePicture() {
        if (presenter != null) {
            mCameraPath = FileUtil.getFaceMatterPath() + System.currentTimeMillis() + ".png";
            presenter.takePicture(new File(mCameraPath), REQUEST_TAKE_PHOTO);
        }
    }
    /**
     * Handles the pager's child views: the play-state icon toggles playback, the error view
     * retries it, and tapping the video pauses it.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.squre_adapter_playstate:
                mAdapter.togglePlay();
                break;
            case R.id.squre_adapter_error_reload:
                mAdapter.playVideo();
                break;
            case R.id.videoview:
                mAdapter.pause();
                break;
            default:
                break;
        }
    }
    /**
     * A null or empty page switches load-more off; otherwise the page is appended, the index moves
     * up by one and playback resumes. For example, a non-empty page loaded at index 2 makes the
     * next request use 3.
     */
    @Override
    public void loadMoreEnd(List<AIFaceTemplateBean> items) {
        if (mPageTemplateParam != null) {
            if (Utils.isEmptyList(items)) {
                mVideoRv.setLoadMore(false);
            } else {
                if (mAdapter != null) {
                    mAdapter.addData(items);
                    mPageTemplateParam.currentIndex += 1;
                    mAdapter.notifyDataSetChanged();
                    mAdapter.playVideo();
                }
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.pause();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only RESULT_OK results are handled, and any exception is turned into an error message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CODE_IMAGE:
                        if (data != null) {
                            List<MultiFaceImgAssetBean> assetList = null;
                            if (data != null && data.hasExtra("extra_result_key")) {
                                assetList = (List<MultiFaceImgAssetBean>) data.getSerializableExtra("extra_result_key");
                            }
                            // At least two entries are needed: index 0 is A and index 1 is B, as
                            // sent by toSelectImage. Each image is copied into the face material
                            // directory first. Both lists are then updated, and each list also
                            // receives the other material's image as an unselected entry.
                            if(assetList!=null&&assetList.size()>=2) {
                                String faceAPath = assetList.get(0).getOriginPath();
                                String faceBPath = assetList.get(1).getOriginPath();
                                String assetAPath = onCopyImageToFace(faceAPath);
                                String assetBPath = onCopyImageToFace(faceBPath);
                                updateMaterialA(assetAPath,assetBPath);
                                updateMaterialB(assetAPath,assetBPath);
                                setRecyclerViewShow();
                            }
                        }
                        break;
                    case REQUEST_TAKE_PHOTO:
                        // Checks the saved mCameraPath rather than the intent, because the camera
                        // writes straight into that file.
                        if (FileUtil.isFileExists(mCameraPath)) {
                            onCameraImageDispose(mCameraPath);
                        }else {
                            showError("拍摄图片不存在");
                        }
                        break;
                    case REQUEST_CODE_FACE_COMPARE:
                        if(data!=null) {
                            try {
                                // The compare screen returns the accepted path for the material
                                // that mSafeModelType names. After A passes, B goes to comparison
                                // next unless the database already holds its path; after B passes,
                                // the swap starts.
                                String assetFacePath = data.getStringExtra("extra_result_key");
                                if (TextUtils.isEmpty(assetFacePath)) {
                                    showError(getString(R.string.commom_data_error));
                                }else {
                                    switch (mSafeModelType) {
                                        case SAFE_MODEL_TYPE_A:
                                            mCurFacePath = assetFacePath;
                                            if (aiFaceDBManager == null) {
                                                aiFaceDBManager = new AiFaceDBManager();
                                            }
                                            if (aiFaceDBManager.checkHasFacePath(mCurFaceBPath)) {
                                                toAiFaceSwapping();
                                            } else {
                                                mSafeModelType = SAFE_MODEL_TYPE_B;
                                                toFaceCompare(mCurFaceBPath);
                                            }
                                            break;
                                        case SAFE_MODEL_TYPE_B:
                                            mCurFaceBPath = assetFacePath;
                                            toAiFaceSwapping();
                                            break;
                                    }
                                }
                            } catch (Exception e1) {
                                showError(getString(R.string.commom_data_error));
                            }
                        }
                        break;
                }
            }
        }catch (Exception e) {
            showError(String.format("moreFaceSwapping未知异常，请重新操作\n%s", SystemUtil.formatThrowable(e)));
            return;
        }
    }
    /**
     * Reveals the list for the active tab after an image is added; it never hides a list.
     */
    private void setRecyclerViewShow() {
        if (mMaterialATv.isSelected()) {
            if (mFaceRv.getVisibility() == View.GONE) {
                mFaceRv.setVisibility(View.VISIBLE);
            }
        } else {
            if (mFaceBRv.getVisibility() == View.GONE) {
                mFaceBRv.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * B's image is added to list A first, unselected, and then A's own image is put in front and
     * selected, or its existing entry is selected. For example, with list A [x] and new images a
     * and b: after the B step the list is [b, x], and after the A step it is [a, b, x] with a
     * selected. An empty A clears the selection. The selection is then persisted and the button
     * refreshed.
     */
    private void updateMaterialA(String faceAPath,String faceBPath) {
        if (!TextUtils.isEmpty(faceBPath)) {
            int index = judgeStrInList(mImagePathList, faceBPath);
            if (index < 0) {
                mImagePathList.add(0,new CameraFaceBean(faceBPath));
                mFaceAdapter.setNewData(mImagePathList);
            }
        }
        if (!TextUtils.isEmpty(faceAPath)) {
            mCurFacePath = faceAPath;
            int index = judgeStrInList(mImagePathList, faceAPath);
            if (index < 0) {
                SystemUtil.updateGallery(faceAPath);
                mImagePathList.add(0,new CameraFaceBean(faceAPath));
                mFaceAdapter.setNewData(mImagePathList);
                mFaceAdapter.setSelect(0);
            } else {
                mFaceAdapter.setSelect(index);
            }
        }else {
            mCurFacePath = "";
            mFaceAdapter.setAllNoSelect();
        }
        SPUtil.getInstance().getAppPreferences().put("ai_face_select_image", mCurFacePath);
        setSwappingEnable();
    }
    /**
     * Works in the opposite order to updateMaterialA: B's own image is placed and selected first,
     * then A's image is inserted at the front. For example, list B [y] with new a and b becomes
     * [b, y] and then [a, b, y]. Only the material's own image is passed to the gallery update.
     */
    private void updateMaterialB(String faceAPath,String faceBPath) {
        if (!TextUtils.isEmpty(faceBPath)) {
            mCurFaceBPath = faceBPath;
            int index = judgeStrInList(mImagePathBList, faceBPath);
            if (index < 0) {
                SystemUtil.updateGallery(faceBPath);
                mImagePathBList.add(0,new CameraFaceBean(faceBPath));
                mFaceBAdapter.setNewData(mImagePathBList);
                mFaceBAdapter.setSelect(0);
            } else {
                mFaceBAdapter.setSelect(index);
            }
        }else {
            mCurFaceBPath = "";
            mFaceBAdapter.setAllNoSelect();
        }
        SPUtil.getInstance().getAppPreferences().put("ai_face_select_image_b", mCurFaceBPath);
        if (!TextUtils.isEmpty(faceAPath)) {
            int index = judgeStrInList(mImagePathBList, faceAPath);
            if (index < 0) {
                mImagePathBList.add(0,new CameraFaceBean(faceAPath));
                mFaceBAdapter.setNewData(mImagePathBList);
            }
        }
        setSwappingEnable();
    }
    /**
     * Linear search by exact path; returns the first matching index, or -1 for a null or empty
     * list or an empty path.
     */
    private int judgeStrInList(List<CameraFaceBean> list, String file) {
        if (list != null && list.size() > 0 && !TextUtils.isEmpty(file)) {
            for (int i = 0; i < list.size(); i++) {
                if (file.equals(list.get(i).getPath())) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }
    /**
     * Adds the new photo to the front of both lists without checking for duplicates. It selects
     * the photo only for the material whose tab is active, and stores that path in preferences.
     */
    private void onCameraImageDispose(String filePath) {
        SystemUtil.updateGallery(filePath);
        mImagePathList.add(0,new CameraFaceBean(filePath));
        mImagePathBList.add(0,new CameraFaceBean(filePath));
        mFaceAdapter.setNewData(mImagePathList);
        mFaceBAdapter.setNewData(mImagePathBList);
        if (mMaterialATv.isSelected()) {
            mCurFacePath = filePath;
            mFaceAdapter.setSelect(0);
            SPUtil.getInstance().getAppPreferences().put("ai_face_select_image", mCurFacePath);
        } else {
            mCurFaceBPath = filePath;
            mFaceBAdapter.setSelect(0);
            SPUtil.getInstance().getAppPreferences().put("ai_face_select_image_b", mCurFaceBPath);
        }
        setRecyclerViewShow();
        setSwappingEnable();
    }
    private String onCopyImageToFace(String path) {
        /**
         * 已在换脸素材目录中的图片直接返回；
         * 其他图片复制一份到换脸素材目录，裁剪目录中的原图复制成功后删除；
         * 复制失败时返回原路径
         */
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (path.startsWith(FileUtil.getFaceMatterPath())) {
            return path;
        }
        // The copy is named after the current millisecond time; while that name exists the stamp
        // goes up by one. For example, if 1000.png is taken, 1001.png is used.
        long stamp = System.currentTimeMillis();
        String copyPath = FileUtil.getFaceMatterPath() + stamp + ".png";
        while (FileUtil.isFileExists(copyPath)) {
            stamp++;
            copyPath = FileUtil.getFaceMatterPath() + stamp + ".png";
        }
        if (FileUtil.copyFile(new File(path), new File(copyPath))) {
            if (path.startsWith(FileUtil.getImgCropPath())) {
                FileUtil.deleteFile(path);
            }
            return copyPath;
        } else {
            return path;
        }
    }
    /**
     * When CheckUtil.isFastClick returns false, the tap is rejected with a warning. The adapter
     * decides which material is changed, and the position is bounds-checked. Tapping an entry that
     * is already selected changes nothing except refreshing the button.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!CheckUtil.isFastClick()) {
            showError("点的太快了");
            return;
        }
        if (adapter == mFaceAdapter) {
            if (mImagePathList != null && position >= 0 && position < mImagePathList.size()) {
                CameraFaceBean cameraFaceBean = mImagePathList.get(position);
                if(cameraFaceBean!=null) {
                    if (!cameraFaceBean.isSelected()) {
                        mCurFacePath = cameraFaceBean.getPath();
                        if (mFaceAdapter != null) {
                            mFaceAdapter.setSelect(position);
                            SPUtil.getInstance().getAppPreferences().put("ai_face_select_image", mCurFacePath);
                        }
                    }
                }
            }
        } else if (adapter == mFaceBAdapter) {
            if (mImagePathBList != null && position >= 0 && position < mImagePathBList.size()) {
                CameraFaceBean cameraFaceBean = mImagePathBList.get(position);
                if (cameraFaceBean != null) {
                    if (!cameraFaceBean.isSelected()) {
                        mCurFaceBPath = cameraFaceBean.getPath();
                        if (mFaceBAdapter != null) {
                            mFaceBAdapter.setSelect(position);
                            SPUtil.getInstance().getAppPreferences().put("ai_face_select_image_b", mCurFaceBPath);
                        }
                    }
                }
            }
        }
        setSwappingEnable();
    }
    @Override
    public FragmentActivity getViewContext() {
        return this;
    }
    @Override
    public void onLikeSuccess(AiFaceLikeBean bean) {

    }
    @Override
    public void onTemplateInfo(AIFaceTemplateBean bean) {

    }
    @Override
    public void openCloudFaceService(String s) {

    }
    /**
     * Passes the output path, the current template, the image-or-video flag, the more-face flag
     * and the search key to the result screen.
     */
    @Override
    public void toSwappingResultAct(String path, boolean isImg) {
        Bundle bundle = new Bundle();
        bundle.putString("video_path", path);
        bundle.putSerializable("template", mCurTemplate);
        bundle.putBoolean("path_type", isImg);
        bundle.putBoolean("more_face",true);
        bundle.putString(SEARCH_KEY, mSearchKey);
        LoginLogic.jump(this, AIFaceSwappingResultActivity.class, bundle, true);
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }
    /**
     * Replaces list A with the stored faces, with null becoming an empty list. The last entry
     * flagged as selected becomes material A; with no flagged entry, mCurFacePath keeps its value.
     * It then reapplies the active tab and requests list B, so B always loads after A.
     */
    @Override
    public void onLocalCameraFaceSuccess(List<CameraFaceBean> list) {
        mImagePathList = list;
        if (mImagePathList == null) {
            mImagePathList = new ArrayList<>();
        }
        mFaceAdapter.setNewData(mImagePathList);
        if (mImagePathList != null && mImagePathList.size() > 0) {
            mFaceLl.setVisibility(View.VISIBLE);
            for (CameraFaceBean cameraFaceBean : mImagePathList) {
                if (cameraFaceBean.isSelected()) {
                    mCurFacePath = cameraFaceBean.getPath();
                }
            }
        }
        if (mMaterialBTv.isSelected()) {
            switchToMaterialB();
        } else {
            switchToMaterialA();
        }
        setSwappingEnable();
        if (presenter != null) {
            presenter.getLocalCameraBFace();
        }
    }
    /**
     * Same handling as list A but for material B. It ends the load chain, so it doesn't switch
     * tabs.
     */
    @Override
    public void onLocalCameraFaceMaterialBSuccess(List<CameraFaceBean> list) {
        mImagePathBList = list;
        if (mImagePathBList == null) {
            mImagePathBList = new ArrayList<>();
        }
        mFaceBAdapter.setNewData(mImagePathBList);
        if (mImagePathBList != null && mImagePathBList.size() > 0) {
            mFaceLl.setVisibility(View.VISIBLE);
            for (CameraFaceBean cameraFaceBean : mImagePathBList) {
                if (cameraFaceBean.isSelected()) {
                    mCurFaceBPath = cameraFaceBean.getPath();
                }
            }
        }
        setSwappingEnable();
    }

    /**
     * Stores the server's need-VIP value; on error, vipCheckError reuses the value stored by an
     * earlier check, which defaults to 1. Both paths continue with vipCheck.
     */
    @Override
    public void vipCheckComplete(VipCheckBean vipCheckBean) {
        if (vipCheckBean != null) {
            SPUtil.getInstance().getAppPreferences().put("ai_face_vip_check", vipCheckBean.getNeedVip());
        }
        vipCheck();
    }

    @Override
    public void vipCheckError() {
        vipCheck();
    }
    /**
     * The gate applies only when the stored flag is 1, the user is not VIP and the shared hold
     * flag is unset. SaveLogic then decides. When saving is allowed, the hold flag is set so later
     * swaps skip the gate while it stays set, and the chain continues. Otherwise the chain stops
     * here.
     */
    private void vipCheck() {
        if (SPUtil.getInstance().getAppPreferences().getInt("ai_face_vip_check", 1) == 1 && !LoginLogic.isVip() && !AIFaceConstant.aiface_vip_check_hold) {
            loadingCompelete();
            SaveLogic.instance().save(this, new SaveLogic.OnSaveLogicBack() {
                @Override
                public void onSaveLogicBack(boolean canSave) {
                    if (canSave) {
                        AIFaceConstant.aiface_vip_check_hold = true;
                        preAiFaceSwappingImgAudit();
                    }
                }

                @Override
                public void mShowLoading(String loadText) {
                    showLoading(loadText);
                }

                @Override
                public void mLoadComplete() {
                    loadingCompelete();
                }
            }, "35_save_vip", "35_save_pop", "", true, true, false);
        } else {
            preAiFaceSwappingImgAudit();
        }
    }
    /**
     * With image safe mode on, A is audited first; onImgAuditSuccess then audits B and goes on to
     * preAiFaceSwapping. With it off, the chain goes straight to preAiFaceSwapping.
     */
    private void preAiFaceSwappingImgAudit() {
        if (SPUtil.getInstance().getAppPreferences().getBoolean("img_safe_mode", false)) {
            if (presenter != null) {
                presenter.onImgAudit(mCurFacePath, IMG_AUDIT_TYPE_A);
            }
        } else {
            preAiFaceSwapping();
        }
    }
    /**
     * With face safe mode on, one channel value skips comparison entirely. Otherwise A goes to
     * FaceCompareActivity if the database lacks its path, then B likewise, and the swap runs once
     * both are known. mSafeModelType tells onActivityResult which material came back.
     */
    private void preAiFaceSwapping() {
        if (SPUtil.getInstance().getAppPreferences().getBoolean("ai_face_safe_mode", false)) {
            if (aiFaceDBManager == null) {
                aiFaceDBManager = new AiFaceDBManager();
            }
            if (TextUtils.equals(ChannelUtil.getUmengChannel(this), "nofacecheck")) {
                toAiFaceSwapping();
            } else {
                if (!aiFaceDBManager.checkHasFacePath(mCurFacePath)) {
                    mSafeModelType = SAFE_MODEL_TYPE_A;
                    toFaceCompare(mCurFacePath);
                } else if(!aiFaceDBManager.checkHasFacePath(mCurFaceBPath)) {
                    mSafeModelType = SAFE_MODEL_TYPE_B;
                    toFaceCompare(mCurFaceBPath);
                } else {
                    toAiFaceSwapping();
                }
            }
        } else {
            toAiFaceSwapping();
        }
    }
    /**
     * Does nothing without a current template. Otherwise it counts a use and asks the presenter to
     * swap, using both paths and the template's project and model ids.
     */
    private void toAiFaceSwapping() {
        if (mCurTemplate != null && (presenter != null)) {
            presenter.countUse(mCurTemplate, FileUtil.isImgDocument(mCurTemplate.getLinkfile()), false, true);
            presenter.onAiFaceSwapping(mCurFacePath, mCurFaceBPath, mCurTemplate.getProjectId(), mCurTemplate.getModelId());
        }
    }
    /**
     * Hides the loading indicator before leaving, because the chain waits for the compare result
     * in onActivityResult.
     */
    private void toFaceCompare(String path) {
        loadingCompelete();
        Bundle bundle = new Bundle();
        bundle.putString("extra_param_key", path);
        LoginLogic.jump(this, FaceCompareActivity.class, bundle, true, REQUEST_CODE_FACE_COMPARE);
    }
    /**
     * Payment event codes 4 and 3 each log a different stat, both carrying the combo title.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPaymengReceive(PayEvent event) {
        if (event.getCode() == 4) {
            onStatis("35_save_govip", event.getComboTitle());
        }
        if (event.getCode() == 3) {
            StatUtil.onStat("35_save_govip_succes", "name", event.getComboTitle(), "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
        }
    }

    /**
     * Unregisters from EventBus first, then releases the pager's player and closes the face
     * database.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.release();
        }
        if (aiFaceDBManager != null) {
            aiFaceDBManager.close();
            aiFaceDBManager = null;
        }
    }

    /**
     * A null bean counts as a failed check, and getCheck() equal to 1 means the image passed. If A
     * passes, B is audited next, and if B passes the chain continues to preAiFaceSwapping. A
     * failure closes the loading indicator and names the material in a dialog, using the server
     * message or a default hint. The rejected image is then removed from both lists and deleted
     * from disk.
     */
    @Override
    public void onImgAuditSuccess(ImageAtionBean bean,String imagePath,int type) {
        if (bean == null) {
            loadingCompelete();
            showError(getResources().getString(R.string.check_fail));
            return;
        }
        switch (type) {
            case IMG_AUDIT_TYPE_A:
                if (bean.getCheck() == 1) {
                    if (presenter != null) {
                        presenter.onImgAudit(mCurFaceBPath, IMG_AUDIT_TYPE_B);
                    }
                } else {
                    loadingCompelete();
                    showErrorDialog(getResources().getString(R.string.material_a), TextUtils.isEmpty(bean.getMessage()) ? getResources().getString(R.string.check_fail_default_hint) : bean.getMessage());
                    removeImage(mCurFacePath);
                }
                break;
            case IMG_AUDIT_TYPE_B:
                if (bean.getCheck() == 1) {
                    preAiFaceSwapping();
                } else {
                    loadingCompelete();
                    showErrorDialog(getResources().getString(R.string.material_b), TextUtils.isEmpty(bean.getMessage()) ? getResources().getString(R.string.check_fail_default_hint) : bean.getMessage());
                    removeImage(mCurFaceBPath);
                }
                break;
        }
    }

    /**
     * Wraps the fetched template in a one-item list, so the pager starts with a single page.
     */
    @Override
    public void onAutoFetchTemplateComplete(AIFaceTemplateBean aiFaceTemplatePreviewBean) {
        List<AIFaceTemplateBean> list = new ArrayList<>();
        list.add(aiFaceTemplatePreviewBean);
        initData(list);
    }

    /**
     * Shows a single confirm button with a red title that combines the material name and the
     * reason; touches outside the dialog don't dismiss it.
     */
    private void showErrorDialog(String title,String content) {
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemsure);
        DialogConfirm dialogConfirm = new DialogConfirm.Builder()
            .cancel(true)
            .cancelOutTouch(false)
            .title(String.format(getResources().getString(R.string.material_check_fail_hint),title,content), getResources().getColor(R.color.text_red))
            .content("请更换图片", getResources().getColor(R.color.text_red))
            .items(items)
            .listener((fragment, item) -> {
                fragment.dismissAllowingStateLoss();
            })
            .build();
        dialogConfirm.show(getSupportFragmentManager(),"dialog_image_eror");
    }
    /**
     * Disables the button and names the first missing material, checking A before B; it is enabled
     * only when both paths are non-empty. Whether the files exist is checked later, in onClick.
     */
    private void setSwappingEnable() {
        if (TextUtils.isEmpty(mCurFacePath)) {
            mSwappingTv.setEnabled(false);
            mSwappingTv.setText(getString(R.string.material_a_select_hint));
        } else if(TextUtils.isEmpty(mCurFaceBPath)) {
            mSwappingTv.setEnabled(false);
            mSwappingTv.setText(getString(R.string.material_b_select_hint));
        }else {
            mSwappingTv.setEnabled(true);
            mSwappingTv.setText(getString(R.string.face_swapping));
        }
    }
    /**
     * After an edit, both selections are cleared and the stored faces reloaded. That reload chains
     * into list B and restores each selection from the flagged entries.
     */
    public void showImageEditDialog() {
        AiFaceImageEditDialog dialog = new AiFaceImageEditDialog.Builder()
                .listener(strings -> {
                    mCurFacePath = "";
                    mCurFaceBPath = "";
                    if (presenter != null) {
                        presenter.getLocalCameraFace();
                    }
                })
                .build();
        dialog.show(getSupportFragmentManager(),"dialog_ai_face_image_edit");
    }

    /**
     * Removes the first entry matching this path from each list and deletes the file. The break
     * right after the removal matters, because the for-each iterator would fail on the modified
     * list. A matching current path is cleared and persisted, then the button is refreshed.
     */
    private void removeImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (mImagePathList != null && mFaceAdapter != null) {
            for (CameraFaceBean item : mImagePathList) {
                if (path.equals(item.getPath())) {
                    mImagePathList.remove(item);
                    FileUtil.deleteFile(path);
                    mFaceAdapter.setNewData(mImagePathList);
                    if (path.equals(mCurFacePath)) {
                        mCurFacePath = "";
                        SPUtil.getInstance().getAppPreferences().put("ai_face_select_image", mCurFacePath);
                    }
                    break;
                }
            }
        }
        if (mImagePathBList != null && mFaceBAdapter != null) {
            for (CameraFaceBean item : mImagePathBList) {
                if (path.equals(item.getPath())) {
                    mImagePathBList.remove(item);
                    FileUtil.deleteFile(path);
                    mFaceBAdapter.setNewData(mImagePathBList);
                    if (path.equals(mCurFaceBPath)) {
                        mCurFaceBPath = "";
                        SPUtil.getInstance().getAppPreferences().put("ai_face_select_image_b", mCurFaceBPath);
                    }
                    break;
                }
            }
        }
        setSwappingEnable();
    }
    /**
     * Serializable so it can travel through intents and saved state. The page size is fixed at 10,
     * and currentIndex is the index sent with the next load-more request.
     */
    public static class PairParam implements Serializable {
        public final int pageSize = 10;
        public int currentIndex;
        public int type;

        public PairParam(int currentIndex,int type) {
            this.currentIndex = currentIndex;
            this.type = type;
        }
    }
}
