/*
 * Lets the user pick one image, preview it, and send it for a prohibited-content check. Tapping
 * either upload view asks the presenter to pick an image under request code 102. onActivityResult
 * takes the first returned path, rejects files that FileSizeUtil reports as over 50 MB, and
 * switches the layout to preview mode. The start view passes a click gate, a stat event and
 * SaveLogic; only a true isVip callback makes the presenter run the check. The answer comes back
 * through onDetectionImageResult, which fills in the result text. mImagePath is the state that
 * links picking to checking.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ImageCheckBean;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.mvp.contract.ProhibitedImageDetectionContract;
import cn.valmevik.sayingwrod.mvp.presenter.ProhibitedImageDetectionPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.FileSizeUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ProhibitedImageDetectionFragment extends BaseFragment<ProhibitedImageDetectionPresenter> implements ProhibitedImageDetectionContract.View {

    /**
     * Request code handed to the presenter's picker; onActivityResult ignores results that carry
     * any other code.
     */
    private static final int REQUEST_CODE_SELECT_IMAGE = 102;

    @BindView(R.id.image_detection_no_image_ll)
    LinearLayout mNoImageLl;
    @BindView(R.id.image_detection_iv)
    AppCompatImageView mImageIv;
    @BindView(R.id.image_detection_uploading_tv)
    AppCompatTextView mUploadingTv;
    @BindView(R.id.image_detection_result_reason_tv)
    AppCompatTextView mResultReasonTv;
    @BindView(R.id.image_detection_result_ll)
    LinearLayout mResultLl;
    @BindView(R.id.image_detection_has_choose_image_tool_ll)
    LinearLayout mHasChooseImageToolLl;
    @BindView(R.id.image_detection_repeat_uploading_tv)
    AppCompatTextView mRepeatUploadingTv;
    @BindView(R.id.image_detection_start_detection_tv)
    AppCompatTextView mStartDetectionTv;

    /**
     * Path of the image last accepted in onActivityResult; while it is empty, the start action is
     * refused.
     */
    private String mImagePath;

    @Override
    protected int getLayout() {
        return R.layout.fragment_prohibited_image_detection;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new ProhibitedImageDetectionPresenter();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @OnClick({R.id.image_detection_uploading_tv, R.id.image_detection_repeat_uploading_tv,
            R.id.image_detection_start_detection_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_detection_uploading_tv:
            case R.id.image_detection_repeat_uploading_tv:
                // The first upload and the re-upload go through the same picker request.
                presenter.selectImage(REQUEST_CODE_SELECT_IMAGE);
                break;
            case R.id.image_detection_start_detection_tv:
                // When CheckUtil.isFastClick() returns false, the tap is refused with an error
                // message.
                if (!CheckUtil.isFastClick()) {
                    showError("点的太快了");
                    return;
                }
                // The stat event is sent before the path check, so it is recorded even when no
                // image has been chosen yet.
                StatUtil.onStat("27_save", "newuser", String.valueOf(LoginLogic.isNew()),
                        "vipuser", String.valueOf(LoginLogic.isVip()));
                if (TextUtils.isEmpty(mImagePath)) {
                    showError(getResources().getString(R.string.detection_no_image_to_start_hint));
                    return;
                }
                // SaveLogic decides through the callback: when isVip is false nothing more
                // happens, and when it is true notifyFreeTime runs before each check request.
                SaveLogic.instance().save(getLifecycleActivity(),
                        new SaveLogic.OnSaveLogicBack() {
                            @Override
                            public void onSaveLogicBack(boolean isVip) {
                                if (isVip) {
                                    presenter.notifyFreeTime();
                                    presenter.onDetectionImage(mImagePath);
                                }
                            }
                        }, "27_save_vip", "27_save_pop");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_IMAGE) { //返回图片
            // The picked assets arrive as a SubEditVideoObject under RESULT_ASSETS; only the first
            // entry of getVideoPath() is used, even if several come back.
            SubEditVideoObject objs = (SubEditVideoObject) data.getSerializableExtra("RESULT_ASSETS");
            List<MatterEvent> list = objs.getVideoPath();
            if (null != list && list.size() > 0) {
                String path = list.get(0).getPath();
                // An accepted file replaces any earlier choice; a rejected one leaves mImagePath
                // and the current preview unchanged.
                if (!FileSizeUtil.isOverrun50MB(path)) {
                    mImagePath = path;
                    mNoImageLl.setVisibility(View.GONE);
                    mImageIv.setVisibility(View.VISIBLE);
                    // Corners are rounded with a 10 dp radius converted to pixels and a margin of
                    // 0, applied after CenterInside so they follow the scaled image.
                    RoundedCornersTransformation roundedCorners = new RoundedCornersTransformation(
                            ScreenUtil.dp2px(10f), 0);
                    RequestOptions requestOptions = RequestOptions
                            .bitmapTransform(new MultiTransformation<>(
                                    new CenterInside(), roundedCorners));
                    // icon_img_default, with the same transformations, shows as a thumbnail until
                    // the chosen file has loaded.
                    Glide.with(this).load(mImagePath).apply(requestOptions)
                            .thumbnail(Glide.with(this).load(R.mipmap.icon_img_default).apply(requestOptions))
                            .into(mImageIv);
                    mUploadingTv.setVisibility(View.GONE);
                    mHasChooseImageToolLl.setVisibility(View.VISIBLE);
                    mStartDetectionTv.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE hides any earlier result but keeps the result
                    // area's space in the layout.
                    mResultLl.setVisibility(View.INVISIBLE);
                } else {
                    showError(getResources().getString(R.string.image_overrun_50mb));
                }
            } else {
                showError(getResources().getString(R.string.image_file_no_exit));
            }
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onDetectionImageResult(ImageCheckBean imageCheckBean) {
        mResultLl.setVisibility(View.VISIBLE);
        StringBuilder builder = new StringBuilder();
        // Conclusion type 1, or no data entries, gives the no-violation text in green. Otherwise
        // each entry's getMsg() is joined with "、": messages A, B, C give "A、B、C", because the
        // separator follows only indexes 0 and 1 of 3.
        if (imageCheckBean.getConclusionType() == 1
                || null == imageCheckBean.getData()
                || imageCheckBean.getData().size() <= 0) {
            builder.append(getResources().getString(R.string.detection_no_wj));
            mResultReasonTv.setTextColor(getResources().getColor(R.color.green_3ee9a0));
        } else {
            for (int i = 0; i < imageCheckBean.getData().size(); i++) {
                builder.append(imageCheckBean.getData().get(i).getMsg());
                if (i < (imageCheckBean.getData().size() - 1)) {
                    builder.append("、");
                }
            }
            mResultReasonTv.setTextColor(getResources().getColor(R.color.colorAccent));
        }
        mResultReasonTv.setText(builder.toString());
        // With the start view hidden, another check needs a new pick, since only onActivityResult
        // makes it visible again.
        mStartDetectionTv.setVisibility(View.GONE);
    }
}
