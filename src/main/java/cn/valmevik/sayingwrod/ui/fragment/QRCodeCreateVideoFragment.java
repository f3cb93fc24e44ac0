/*
 * Lets the user pick a video and hands its path to the presenter to build a QR code. The upload
 * and re-upload buttons ask the presenter to open a video picker with request code 102.
 * onActivityResult reads the chosen media, rejects files over 50 MB, stores the path in mVideoPath
 * and swaps the empty prompt for a thumbnail. The create button later sends that stored path to
 * the presenter after a fast-click check and the SaveLogic gate, so a path is only present once a
 * pick has been accepted.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.QRCodeCreateContract;
import cn.valmevik.sayingwrod.mvp.presenter.QRCodeCreatePresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.FileSizeUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

//视频
public class QRCodeCreateVideoFragment extends BaseFragment<QRCodeCreatePresenter> implements QRCodeCreateContract.View{


    /**
     * 未选择视频
     */
    @BindView(R.id.qrcode_create_video_no_video_ll)
    LinearLayout mNoVideoLl;

    /**
     * 已选择视频缩略图
     */
    @BindView(R.id.qrcode_create_video_iv)
    AppCompatImageView mVideoIv;
    /**
     * 重新选择封面
     */
    @BindView(R.id.qecode_create_video_state_iv)
    AppCompatImageView mVideoStateIv;

    @BindView(R.id.qrcode_create_video_rl)
    RelativeLayout mVideoRl;

    /**
     * 上传视频
     */
    @BindView(R.id.qrcode_create_video_upload_tv)
    AppCompatTextView mVideoUploadTv;

    /**
     * 重新上传视频
     */
    @BindView(R.id.qrcode_create_video_upload_repeat_tv)
    AppCompatTextView mUploadRepeatTv;

    /**
     * 生成二维码
     */
    @BindView(R.id.qrcode_create_video_create_qrcode_tv)
    AppCompatTextView mCreateQrcodeTv;
    @BindView(R.id.qrcode_create_video_has_data_iv)
    LinearLayout mHasDataIv;
    /**
     * Path of the accepted video. It is set only in onActivityResult after the size check passes,
     * and read when the QR code is created.
     */
    private String mVideoPath;

    /**
     * Request code handed to the presenter's picker and matched in onActivityResult; results
     * carrying any other code are ignored here.
     */
    private static final int REQUEST_CODE_VIDEO = 102;

    @Override
    protected int getLayout() {
        return R.layout.fragment_qrcode_create_video;
    }

    /**
     * Builds the presenter only when none exists, so a repeat call keeps the existing instance.
     */
    @Override
    protected void inject() {
        if(presenter==null){
            presenter=new QRCodeCreatePresenter();
        }
    }

    @Override
    protected void initView() {

    }

    @OnClick({R.id.qrcode_create_video_upload_tv,R.id.qrcode_create_video_upload_repeat_tv,R.id.qrcode_create_video_create_qrcode_tv,R.id.qecode_create_video_state_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.qrcode_create_video_create_qrcode_tv:
                // When CheckUtil.isFastClick returns false, the tap is rejected with a message
                // before any stat or save logic runs.
                if (!CheckUtil.isFastClick()) {
                    showError("点的太快了");
                    return;
                }
                // Logs the save tap together with the user's new and VIP flags, turned into the
                // strings "true" or "false".
                StatUtil.onStat("29_save", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                // SaveLogic reports through the callback whether saving may go ahead. Only when
                // canSave is true is free time notified and the QR code built from mVideoPath.
                SaveLogic.instance().save(getLifecycleActivity(), canSave -> {
                    if (canSave) {
                        presenter.notifyFreeTime();
                        presenter.onCreateVideoQRCode(mVideoPath);
                    }
                }, "29_save_vip", "29_save_pop");

                break;
            // Both upload buttons fall through to the same picker request, so a later accepted
            // result replaces the earlier path.
            case R.id.qrcode_create_video_upload_repeat_tv://重新上传视频
            case R.id.qrcode_create_video_upload_tv://上传视频
                  presenter.onSelectVideo(REQUEST_CODE_VIDEO);

                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for REQUEST_CODE_VIDEO with non-null data are handled; a
        // cancelled pick leaves the current selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_VIDEO) {
                if (data != null) {
                    if (data.hasExtra("result_media")) {
                        //获得选择的数据
                        CursorData cursorData = data.getParcelableExtra("result_media");
                        // An empty path and a missing result_media extra both end in the same
                        // file-not-found message.
                        if (!TextUtils.isEmpty(cursorData.getPath())) {
                            //判断视频文件大小，如果大于50M，则不允许上传
                            if (FileSizeUtil.isOverrun50MB(cursorData.getPath())) {
                                showError(getResources().getString(R.string.video_overrun_50mb));
                                return;
                            }
                            mVideoPath = cursorData.getPath();
                            mNoVideoLl.setVisibility(View.GONE);
                            mVideoRl.setVisibility(View.VISIBLE);
                            // While loading or on error the thumbnail shows the default icon. It
                            // caches all variants on disk, fits the frame inside the view and
                            // skips the fade animation.
                            RequestOptions options = RequestOptions.placeholderOf(R.mipmap.icon_img_default).error(R.mipmap.icon_img_default).diskCacheStrategy(DiskCacheStrategy.ALL).centerInside().dontAnimate();
                            Glide.with(this).load(mVideoPath).apply(options).into(mVideoIv);
                            // Hides the upload button and shows the has-data layout, so the view
                            // now reflects that a video is selected.
                            mVideoUploadTv.setVisibility(View.GONE);
                            mHasDataIv.setVisibility(View.VISIBLE);
                        }else{
                            showError(getResources().getString(R.string.file_no_exit));
                        }
                    }else{
                        showError(getResources().getString(R.string.file_no_exit));
                    }
                }
            }

        }

    }

    /**
     * Gives the presenter, through the contract view, the host activity and this fragment.
     */
    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
