/*
 * Lets the user pick one image and asks the presenter to turn it into a QR code. Either upload
 * button asks the presenter to open a picker with REQUEST_CODE_IMAGE. The result comes back in
 * onActivityResult, which checks the first returned asset, stores its path in mImagePath and swaps
 * the empty placeholder for a Glide preview. The create button is throttled by CheckUtil and logs
 * a stat, then asks SaveLogic whether saving is allowed; only a positive answer makes the
 * presenter record free time and build the QR code from the stored path.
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
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.mvp.contract.QRCodeCreateContract;
import cn.valmevik.sayingwrod.mvp.presenter.QRCodeCreatePresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.FileSizeUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * @Description: 图片标签二维码创建
 */
public class QRCodeCreateImageFragment extends BaseFragment<QRCodeCreatePresenter> implements QRCodeCreateContract.View {
    /**
     * Must match the code checked in onActivityResult; a picker result carrying any other code is
     * ignored.
     */
    private static final int REQUEST_CODE_IMAGE = 101;//图片选择

    @BindView(R.id.qrcode_create_image_no_image_ll)
    LinearLayout mNoImageLl;
    @BindView(R.id.qrcode_create_image_select_iv)
    AppCompatImageView mSelectIv;
    @BindView(R.id.qrcode_create_image_upload_tv)
    AppCompatTextView mUploadTv;
    @BindView(R.id.qrcode_create_image_upload_repeat_tv)
    AppCompatTextView mUploadRepeatTv;
    @BindView(R.id.qrcode_create_image_create_qrcode_tv)
    AppCompatTextView mCreateQrcodeTv;
    @BindView(R.id.qrcode_create_image_has_data_iv)
    LinearLayout mHasDataIv;

    /**
     * Taken from the first picked asset. It stays null until a pick gets past the empty-list
     * and size checks, and it is passed as is to onCreateImageQRCode.
     */
    private String mImagePath;//图片路径

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_qrcode_create_image;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void inject() {
        // The presenter is created only when absent, so calling inject again keeps the existing
        // instance.
        if (presenter == null)
            presenter = new QRCodeCreatePresenter();
    }

    @OnClick({R.id.qrcode_create_image_upload_tv, R.id.qrcode_create_image_upload_repeat_tv, R.id.qrcode_create_image_create_qrcode_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.qrcode_create_image_upload_tv:
            // Both upload buttons fall through to the same picker call, so choosing again simply
            // replaces the earlier image.
            case R.id.qrcode_create_image_upload_repeat_tv://选择图片
                presenter.onSelectImage(REQUEST_CODE_IMAGE);
                break;
            case R.id.qrcode_create_image_create_qrcode_tv://生成二维码
                // When isFastClick returns false, the tap is treated as too quick: a message is
                // shown and no stat or save runs.
                if (!CheckUtil.isFastClick()) {
                    showError("点的太快了");
                    return;
                }
                // The stat is logged before SaveLogic decides, so it counts every tap that passes
                // the throttle, including ones that end up denied.
                StatUtil.onStat("29_save",
                        "newuser", String.valueOf(LoginLogic.isNew()),
                        "vipuser", String.valueOf(LoginLogic.isVip()));
                SaveLogic.instance().save(getLifecycleActivity(), new SaveLogic.OnSaveLogicBack() {
                    @Override
                    public void onSaveLogicBack(boolean canSave) {
                        // A false answer does nothing; mImagePath is read only here, at callback
                        // time, not when the button was tapped.
                        if (canSave) {
                            presenter.notifyFreeTime();
                            presenter.onCreateImageQRCode(mImagePath);
                        }
                    }
                }, "29_save_vip", "29_save_pop");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold: a cancelled pick, a different request or a null intent
        // leaves the current state unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_IMAGE && null != data) {
            // The extra is cast directly, so the picker must put a SubEditVideoObject under
            // "RESULT_ASSETS".
            SubEditVideoObject subEditVideoObject = (SubEditVideoObject) data.getSerializableExtra("RESULT_ASSETS");
            List<MatterEvent> arrayList = subEditVideoObject.getVideoPath();
            // A null or empty asset list shows the missing-file message and keeps any earlier
            // selection.
            if (arrayList == null || arrayList.size() <= 0) {
                showError(getResources().getString(R.string.image_file_no_exit));
                return;
            }
            // Only the first asset is used, even when the picker returns several.
            String path = arrayList.get(0).getPath();
            // A file that FileSizeUtil.isOverrun50MB flags is rejected with a message, and
            // mImagePath keeps its earlier value.
            if (FileSizeUtil.isOverrun50MB(path)) {
                showError(getResources().getString(R.string.image_overrun_50mb));
                return;
            }
            // The path is stored only after both checks pass, so mImagePath always holds the last
            // accepted pick.
            mImagePath = path;
            mNoImageLl.setVisibility(View.GONE);
            mSelectIv.setVisibility(View.VISIBLE);
            // The same default image serves as placeholder and error image; centerInside fits the
            // whole picture into the view without cropping, and dontAnimate shows it without a
            // fade.
            RequestOptions requestOptions = RequestOptions.placeholderOf(R.mipmap.icon_img_default)
                    .error(R.mipmap.icon_img_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerInside()
                    .dontAnimate();
            Glide.with(this).load(mImagePath).apply(requestOptions).into(mSelectIv);
            // Swaps the first upload button for the has-data container, so the empty state is not
            // shown again once an image is accepted.
            mUploadTv.setVisibility(View.GONE);
            mHasDataIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Fragment getFragment() {
        // Returns this fragment itself to satisfy the contract's view interface.
        return this;
    }
}
