/*
 * Screen for choosing local images and videos into an ordered selection strip and then passing
 * that selection on. After the views are set up, the presenter loads local media and calls
 * onQueryResult, which builds the folder list and fills the grid; the type radio group and the
 * folder dialog both re-filter currentShowDatas. When the grid adapter reports a picked item, it
 * must pass a count check, a total-duration check and then a presenter audit; onMediaAuditSuccess
 * is what finally adds it to the thumbnail strip. The done button turns the strip into MatterEvent
 * entries and either returns them as the activity result or opens one of two editing screens.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DirInfo;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.bean.video.BaseAssetBean;
import cn.valmevik.sayingwrod.mvp.contract.VideoTemplatePickPictureContract;
import cn.valmevik.sayingwrod.mvp.presenter.VideoTemplatePickPicturePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.VideoEditMaterialAdapter;
import cn.valmevik.sayingwrod.ui.adapter.VideoEditPickPhotoAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DirChooseDialog;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.MediaAuditUtils;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class VideoEditPickPictureActivity extends BaseActivity<VideoTemplatePickPicturePresenter>
        implements VideoTemplatePickPictureContract.View,
        View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Launch keys. obtainData reads them from the intent, and onSaveInstanceState writes them back
     * into the saved bundle under the same names. EXTRA_KEY_PATH carries the returned list, and
     * EXTRA_KEY_DURATION is reused to pass the total time onward.
     */
    public static final String EXTRA_KEY_SIZE = "EXTRA_KEY_SIZE";
    public static final String EXTRA_KEY_PATH = "EXTRA_KEY_PATH";
    public static final String EXTRA_KEY_PIC = "EXTRA_KEY_PIC";
    public static final String EXTRA_KEY_FROM = "EXTRA_KEY_FROM";
    public static final String EXTRA_KEY_MODIFY = "EXTRA_KEY_MODIFY";
    public static final String EXTRA_NEED_MATTER = "EXTRA_NEED_MATTER";
    public static final String EXTRA_KEY_RESULT = "EXTRA_KEY_RESULT";
    public static final String EXTRA_KEY_DURATION = "EXTRA_KEY_DURATION";
    @Override
    protected int getLayout() {
        return R.layout.activity_video_edit_pick_picture;
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @BindView(R.id.mDataRv)
    RecyclerView mDataRv;
    @BindView(R.id.mAllTv)
    RadioButton mAllTv;
    @BindView(R.id.mVideoTv)
    RadioButton mVideoTv;
    @BindView(R.id.tv_many_video_hint)
    TextView mMaterialCountTv;
    @BindView(R.id.mPictureTv)
    RadioButton mPictureTv;
    @BindView(R.id.mBackIv)
    ImageView mBackIv;
    @BindView(R.id.mDirNameTv)
    TextView mDirNameTv;
    @BindView(R.id.mCompletedCountTv)
    TextView mCompletedCountTv;
    @BindView(R.id.mTemplateTypeRg)
    RadioGroup mTemplateTypeRg;
    @BindView(R.id.rv_thumb)
    RecyclerView rvThumb;
    private VideoEditMaterialAdapter mVideoTemplateMaterialAdapter;

    View emptyLL;
    TextView emptyTv;
    TextView emptyAction;

    /**
     * datas is the list the grid adapter is built with. currentShowDatas holds the unfiltered
     * media of the folder now chosen; onQueryResult and onItemClick refill it in place.
     */
    private List<VideoTemplateMaterial> datas;
    private List<VideoTemplateMaterial> currentShowDatas = new ArrayList<>();
    /**
     * Cap on how many items the thumbnail strip may hold; defaults to 1 when no value is given.
     */
    private int materialMaxCount = 1;
    private boolean isResult;
    private boolean hasPic = true;
    private boolean isModify;
    private boolean needMatter;
    /**
     * Stays -1 when no value is given. It is compared with TargetType values for statistics and
     * forwarded to VideoMatterActivity.
     */
    private int fromType = -1;
    private VideoEditPickPhotoAdapter mThumbAdapter;
    @BindView(R.id.rl_multi_video)
    ConstraintLayout clMultiVideo;
    /**
     * Time of the last accepted done tap, used by the one-second repeat guard.
     */
    private long lastPressMills = 0;
    /**
     * Passed to the presenter's media load; it is 0 when no value is given.
     */
    private long chooseMaxDuration;

    @OnClick({R.id.mBackIv, R.id.mDirNameTv})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackIv:
                finish();
                break;
            case R.id.mDirNameTv:
                showDirNameDialog();
                break;
        }
    }

    /**
     * Stays null until onQueryResult runs with non-empty data. The "全部" entry sits at index 0, and
     * onItemClick indexes this list directly by the clicked position.
     */
    private List<DirInfo> dirInfos;
    private DirChooseDialog dialog;

    private void showDirNameDialog() {
        // A new dialog is built on every tap; the reference is kept so that onItemClick can
        // dismiss it.
        dialog = new DirChooseDialog(dirInfos, this);
        dialog.show(getSupportFragmentManager(), "dialog_choose_res");
    }

    @Override
    protected void inject() {
        if (presenter == null)
            presenter = new VideoTemplatePickPicturePresenter();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // All launch options are saved here so that obtainData can restore them after the activity
        // is recreated.
        outState.putInt(EXTRA_KEY_SIZE, materialMaxCount);
        outState.putBoolean(EXTRA_KEY_RESULT, isResult);
        outState.putBoolean(EXTRA_KEY_PIC, hasPic);
        outState.putBoolean(EXTRA_KEY_MODIFY, isModify);
        outState.putBoolean(EXTRA_NEED_MATTER, needMatter);
        outState.putInt(EXTRA_KEY_FROM, fromType);
        outState.putLong(EXTRA_KEY_DURATION, chooseMaxDuration);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean obtainData(Bundle bundle) {
        try {
            // A non-null bundle means saved state is being restored, and it takes precedence over
            // the intent extras.
            if (bundle != null) {
                materialMaxCount = bundle.getInt(EXTRA_KEY_SIZE, 1);
                isResult = bundle.getBoolean(EXTRA_KEY_RESULT, false);
                hasPic = bundle.getBoolean(EXTRA_KEY_PIC, true);
                isModify = bundle.getBoolean(EXTRA_KEY_MODIFY, false);
                needMatter = bundle.getBoolean(EXTRA_NEED_MATTER, false);
                chooseMaxDuration = bundle.getLong(EXTRA_KEY_DURATION,0);
                // The current value is used as the default, so fromType keeps -1 when the key is
                // absent.
                fromType = bundle.getInt(EXTRA_KEY_FROM, fromType);
            } else if (getIntent() != null) {
                materialMaxCount = getIntent().getIntExtra(EXTRA_KEY_SIZE, 1);
                isResult = getIntent().getBooleanExtra(EXTRA_KEY_RESULT, false);
                hasPic = getIntent().getBooleanExtra(EXTRA_KEY_PIC, true);
                isModify = getIntent().getBooleanExtra(EXTRA_KEY_MODIFY, false);
                needMatter = getIntent().getBooleanExtra(EXTRA_NEED_MATTER, false);
                chooseMaxDuration = getIntent().getLongExtra(EXTRA_KEY_DURATION,0);
                fromType = getIntent().getIntExtra(EXTRA_KEY_FROM, fromType);
            }
        } catch (Exception e) {
            // Any exception resets the options to their defaults. fromType is not reset, so it
            // keeps whatever was read before the failure.
            materialMaxCount = 1;
            isResult = false;
            hasPic = true;
            isModify = false;
            needMatter = false;
            chooseMaxDuration = 0;
        }
        return super.obtainData(bundle);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        mDataRv.addItemDecoration(new GridItemDecoration());
        datas = new ArrayList<>();
        if (mVideoTemplateMaterialAdapter == null)
            mVideoTemplateMaterialAdapter = new VideoEditMaterialAdapter(datas);
        mDataRv.setAdapter(mVideoTemplateMaterialAdapter);
        mThumbAdapter = new VideoEditPickPhotoAdapter(R.layout.layout_pick_photo_item);
        rvThumb.setAdapter(mThumbAdapter);
        mThumbAdapter.bindToRecyclerView(rvThumb);
        // The bean is read and its grid item unselected before the strip item is removed, because
        // after removal the position refers to a different item. The count label and the done
        // button are refreshed afterwards.
        mThumbAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.btn_delete) {
                BaseAssetBean bean = mThumbAdapter.getData().get(position);
                mVideoTemplateMaterialAdapter.unSelectPath(bean.getOriginPath(), position);
                mThumbAdapter.remove(position);
                mThumbAdapter.notifyDataSetChanged();
                enableBtn();
                if (mThumbAdapter.getData().size() > 0) {
                    mMaterialCountTv.setText("已选择" + mThumbAdapter.getData().size() + "段素材");
                } else {
                    mMaterialCountTv.setText("请选择素材");
                }
            }
        });
        // "All" shows currentShowDatas as it is, while the other two buttons show the presenter's
        // image-only or video-only subset of it.
        mTemplateTypeRg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.mAllTv:
                    mVideoTemplateMaterialAdapter.setNewData(currentShowDatas);
                    break;
                case R.id.mPictureTv:
                    mVideoTemplateMaterialAdapter.setNewData(getPresenter().filterImageType(currentShowDatas));
                    break;
                case R.id.mVideoTv:
                    mVideoTemplateMaterialAdapter.setNewData(getPresenter().filterVideoType(currentShowDatas));
                    break;
            }
        });
        mVideoTemplateMaterialAdapter.bindToRecyclerView(mDataRv);
        // The empty view's action button is hidden, leaving only the tip text.
        mVideoTemplateMaterialAdapter.setEmptyView(R.layout.book_empty);
        emptyLL = mVideoTemplateMaterialAdapter.getEmptyView();
        if (emptyLL != null) {
            emptyTv = emptyLL.findViewById(R.id.book_empty_tip);
            emptyAction = emptyLL.findViewById(R.id.book_empty_action);
            emptyAction.setVisibility(View.GONE);
        }
        // Checks run in this order: the count cap, then the total duration, then the presenter
        // audit. Only a successful audit adds the item, in onMediaAuditSuccess.
        mVideoTemplateMaterialAdapter.setListener(selectedData -> {
            //判断当前已添加的材质数量是否超出数量
            if (mThumbAdapter.getData().size() == materialMaxCount) {
                showToast("只能选择" + materialMaxCount + "段素材哦~");
                return;
            }
            //校验当前所有媒体总时长是否超过单次最大值
            long totalLength = selectedData.getMediaDuration() * 1000L;
            for (BaseAssetBean bean : mThumbAdapter.getData()) {
                totalLength += bean.getDuration();
            }
            if(totalLength > 300000000L){
                showToast("无法添加更多视频了哦~");
                return;
            }
            if(presenter!=null)
                presenter.onMediaAudit(selectedData);
        });
        mCompletedCountTv.setOnClickListener(v -> {
            if(fromType == TargetType.TARGET_VIDEP_CUT.getValue()){
                onStatis("15_album");
            }
            else if(fromType == TargetType.TARGET_VIDEP_INSERT.getValue()){
                onStatis("16_album");
            }
            // A tap within 1000 ms of the last accepted tap shows an error and does not update
            // lastPressMills, so tapping repeatedly keeps being refused until a full second has
            // passed.
            long clickMills = System.currentTimeMillis();
            if (clickMills - lastPressMills <= 1000) {
                showError(getString(R.string.commom_click_quick_tip));
                return;
            }
            lastPressMills = clickMills;
            SubEditVideoObject object = new SubEditVideoObject();
            List<MatterEvent> paths = new ArrayList<>();
            // Only items reported by getSelectData are exported. Files that are not videos get a
            // fixed end time of 15750000, and videos keep their stored duration.
            for (BaseAssetBean bean : mThumbAdapter.getSelectData()) {
                MatterEvent event = new MatterEvent(bean.getOriginPath());
                if (!FileUtil.isVideoDocument(bean.getOriginPath())) {
                    //所有单个图片时长调整为15.75s
                    event.setEndTime(15750000L);
                } else {
                    //视频片段保持原时长
                    event.setEndTime((long) bean.getDuration());
                }
                paths.add(event);
            }
            object.setVideoPath(paths);
            // In result mode the paths go back to the caller and no editor is opened.
            if (isResult) {
                final Intent data = new Intent();
                data.putExtra(EXTRA_KEY_PATH, (Serializable) paths);
                setResult(RESULT_OK, data);
                finish();
            } else {
                //开启序曲片尾功能
                if(needMatter){
                    // Sums each stored duration, using 15750000 wherever it is not positive, and
                    // passes the sum divided by 1000. One image plus a 10 s video gives 15750000 +
                    // 10000000 = 25750000, which is sent as 25750.
                    long totalTime = 0;
                    //图片素材合集
                    for(BaseAssetBean bean:mThumbAdapter.getSelectData()){
                        //图片默认15.75秒
                        totalTime += (bean.getDuration()>0)?bean.getDuration():15750000;
                    }
                    // The two routes set different video types (1 here, 0 below) and use different
                    // bundle keys for the object.
                    object.setVideoType(1);
                    Bundle b = new Bundle();
                    b.putSerializable("EXTRA_VIDEO_OBJECT", object);
                    b.putInt("EXTRA_KEY_FROMTYPE", fromType);
                    b.putLong(EXTRA_KEY_DURATION, totalTime/1000);
                    LoginLogic.jump(this, VideoMatterActivity.class, b);
                }
                else {
                    object.setVideoType(0);
                    Bundle b = new Bundle();
                    b.putSerializable("extraVideoObject", object);
                    LoginLogic.jump(this, VideoEditActivity.class, b);
                }
                // Both editor routes close this screen once the next screen has been started.
                finish();
            }
        });
        // Hides only the type filter; the grid still receives all media.
        if (!hasPic)
            mTemplateTypeRg.setVisibility(View.GONE);
        // The results come back asynchronously through onQueryResult.
        getPresenter().loadLocalPictureAndVideo(0,chooseMaxDuration);
    }

    //启用或禁用完成按钮
    private void enableBtn(){
        // Uses getSelectSize, the same selection that the done button exports.
        if(mThumbAdapter.getSelectSize() == 0){
            mCompletedCountTv.setEnabled(false);
        }
        else{
            mCompletedCountTv.setEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        loadingCompelete();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onQueryResult(Map<String, List<VideoTemplateMaterial>> result, List<VideoTemplateMaterial> all) {
        // Null or empty results are ignored, so the list already on screen stays unchanged.
        if (all == null || all.size() == 0 || result == null || result.isEmpty())
            return;
        currentShowDatas.clear();
        dirInfos = new ArrayList<>();
        for (Map.Entry<String, List<VideoTemplateMaterial>> entry : result.entrySet()) {
            // The folder name is the text after the last '/', so "/a/DCIM/Camera" becomes
            // "Camera"; a key without a slash stays whole.
            String resName = entry.getKey().substring(entry.getKey().lastIndexOf("/") + 1);
            // The folder's first item supplies the cover path.
            DirInfo info = new DirInfo(resName, entry.getValue().size(), entry.getValue().get(0).getPath(), entry.getValue());
            dirInfos.add(info);
        }
        currentShowDatas.addAll(all);
        // Inserted after the loop so that "全部" is always at index 0, whatever order the map
        // returns.
        dirInfos.add(0, new DirInfo("全部", all.size(), all.get(0).getPath(), all));
        // Re-applies the current type filter to the fresh data.
        switch (mTemplateTypeRg.getCheckedRadioButtonId()) {
            case R.id.mAllTv:
                mVideoTemplateMaterialAdapter.setNewData(currentShowDatas);
                break;
            case R.id.mPictureTv:
                mVideoTemplateMaterialAdapter.setNewData(getPresenter().filterImageType(currentShowDatas));
                break;
            case R.id.mVideoTv:
                mVideoTemplateMaterialAdapter.setNewData(getPresenter().filterVideoType(currentShowDatas));
                break;
        }
    }

    @Override
    public void onMediaAuditSuccess(ImageAtionBean ationBean, VideoTemplateMaterial selectedData) {
        // A null audit result is treated as a failed check.
        if (ationBean == null) {
            showError(getResources().getString(R.string.check_fail));
            return;
        }
        // Any check value other than 1 counts as rejected, and the error dialog is chosen by file
        // type.
        if (ationBean.getCheck() != 1) {
            if (FileUtil.isVideoDocument(selectedData.getPath())) {
                MediaAuditUtils.showErrorDialog(MediaAuditUtils.MEDIA_VIDEO_TYPE, ationBean, getSupportFragmentManager());
            } else {
                MediaAuditUtils.showErrorDialog(MediaAuditUtils.MEDIA_IMAGE_TYPE, ationBean, getSupportFragmentManager());
            }
            return;
        }
        BaseAssetBean bean = new BaseAssetBean();
        // Duration is scaled by 1000, as in the duration check, so that the strip totals stay in
        // the same units.
        bean.setDuration(selectedData.getMediaDuration() * 1000L);
        bean.setOriginPath(selectedData.getOriginPath());
        bean.setSelect(true);
        mThumbAdapter.addData(bean);
        mThumbAdapter.notifyDataSetChanged();
        // Marks the grid item by its origin path, the same key the delete handler passes to
        // unSelectPath.
        mVideoTemplateMaterialAdapter.selectPath(selectedData.getOriginPath());
        mMaterialCountTv.setText("已选择" + mThumbAdapter.getData().size() + "段素材");
        enableBtn();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Called for a folder chosen in the dialog. It refills currentShowDatas with that folder's
        // media, re-applies the type filter and dismisses the dialog.
        DirInfo info = dirInfos.get(position);
        mDirNameTv.setText(info.getDirName());
        currentShowDatas.clear();
        // The folder data needs a cast before it can be added to the typed list.
        currentShowDatas.addAll((Collection<? extends VideoTemplateMaterial>) info.getData());
        switch (mTemplateTypeRg.getCheckedRadioButtonId()) {
            case R.id.mAllTv:
                mVideoTemplateMaterialAdapter.setNewData(currentShowDatas);
                break;
            case R.id.mPictureTv:
                mVideoTemplateMaterialAdapter.setNewData(getPresenter().filterImageType(currentShowDatas));
                break;
            case R.id.mVideoTv:
                mVideoTemplateMaterialAdapter.setNewData(getPresenter().filterVideoType(currentShowDatas));
                break;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
