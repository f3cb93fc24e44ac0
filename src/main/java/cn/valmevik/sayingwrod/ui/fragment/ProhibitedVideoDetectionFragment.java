/*
 * Lets the user pick a video, has the presenter check it for prohibited content, and shows the
 * outcome. A tap on either upload view asks the presenter to open a picker under
 * REQUEST_CODE_SELECT_VIDEO. onActivityResult then takes the chosen path, rejects it if it is
 * empty or if FileSizeUtil.isOverrun50MB reports it too large, stores it in mVideoPath and swaps
 * the empty layout for a thumbnail and a start button. The start button must pass a click-rate
 * check and the SaveLogic gate before the presenter runs detection on mVideoPath. The presenter
 * answers through onDetectionVideoResult, which refills mReasonList (the list shared with the
 * adapter) with one entry per flagged frame.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.IllegalReasonBean;
import cn.valmevik.sayingwrod.bean.VideoCheckBean;
import cn.valmevik.sayingwrod.bean.VideoCheckFrameBean;
import cn.valmevik.sayingwrod.mvp.contract.ProhibitedVideoDetectionContract;
import cn.valmevik.sayingwrod.mvp.presenter.ProhibitedVideoDetectionPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.IllegalReasonAdapter;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.FileSizeUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.itemdecoration.SpacesItemTBDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * @ClassName ProhibitedVideoDetectionFragment
 * @Description 视频违禁词检测页面
 */
public class ProhibitedVideoDetectionFragment extends BaseFragment<ProhibitedVideoDetectionPresenter> implements ProhibitedVideoDetectionContract.View {

    /**
     * Passed to presenter.selectVideo and matched in onActivityResult, so a result with any other
     * request code is ignored here.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 101;

    @BindView(R.id.video_detection_no_video_ll)
    LinearLayout mNoVideoLl;
    @BindView(R.id.video_detection_uploading_tv)
    AppCompatTextView mUploadingTv;
    @BindView(R.id.video_detection_result_reason_tv)
    AppCompatTextView mResultReasonTv;
    @BindView(R.id.video_detection_result_ll)
    LinearLayout mResultLl;
    @BindView(R.id.video_detection_iv)
    AppCompatImageView mVideoIv;
    @BindView(R.id.video_detection_repeat_uploading_tv)
    AppCompatTextView mRepeatUploadingTv;
    @BindView(R.id.video_detection_start_detection_tv)
    AppCompatTextView mStartDetectionTv;
    @BindView(R.id.video_detection_has_choose_ll)
    LinearLayout mHasChooseLl;
    @BindView(R.id.video_detection_result_frame_rv)
    RecyclerView mResultFrameRv;
    @BindView(R.id.video_detection_video_state_iv)
    AppCompatImageView mVideoStateIv;
    @BindView(R.id.video_detection_video_rl)
    RelativeLayout mVideoRl;

    /**
     * Path of the last accepted video. It is null until a pick passes the checks in
     * onActivityResult, and a later rejected pick leaves it unchanged, so detection and the result
     * thumbnail keep using the earlier video.
     */
    private String mVideoPath;
    private IllegalReasonAdapter mReasonAdapter;
    /**
     * The same list instance the adapter was built with; onDetectionVideoResult clears and refills
     * it in place before handing it back to the adapter.
     */
    private List<IllegalReasonBean> mReasonList;


    @Override
    protected int getLayout() {
        return R.layout.fragment_prohibited_video_detection;
    }

    @Override
    protected void inject() {
        // Creates the presenter only when none is set yet, so an existing one is kept.
        if (presenter == null) {
            presenter = new ProhibitedVideoDetectionPresenter();
        }
    }

    @Override
    protected void initView() {
        initRecycleView();
    }

    private void initRecycleView() {
        mReasonList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(getLifecycleActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Adds 10 dp of spacing between rows, converted to pixels by ScreenUtil.
        mResultFrameRv.addItemDecoration(new SpacesItemTBDecoration(ScreenUtil.dp2px(10)));
        mResultFrameRv.setLayoutManager(manager);
        mReasonAdapter = new IllegalReasonAdapter(mReasonList);
        mResultFrameRv.setAdapter(mReasonAdapter);
    }

    @OnClick({R.id.video_detection_uploading_tv, R.id.video_detection_repeat_uploading_tv, R.id.video_detection_start_detection_tv})
    public void onClick(View view) {
        // Both upload views open the same picker; the start view runs the detection flow.
        switch (view.getId()) {
            case R.id.video_detection_uploading_tv:
            case R.id.video_detection_repeat_uploading_tv:
                //选择视频
                presenter.selectVideo(REQUEST_CODE_SELECT_VIDEO);
                break;
            case R.id.video_detection_start_detection_tv:
                // A false result from CheckUtil.isFastClick ends the tap with a toast before
                // anything is reported or started.
                if (!CheckUtil.isFastClick()) {
                    showToast("点的太快了");
                    return;
                }
                // Reports the save event with the user's new and VIP flags before the video check,
                // so a tap without a chosen video is still counted.
                StatUtil.onStat("27_save", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                //开始检测
                if (TextUtils.isEmpty(mVideoPath)) {
                    showError(getResources().getString(R.string.detection_no_video_to_start_hint));
                    return;
                }
                // SaveLogic decides whether the check may run. Detection starts only in its
                // callback when canSave is true, and notifyFreeTime is called just before
                // onDetectionVideo.
                SaveLogic.instance().save(ProhibitedVideoDetectionFragment.this.getLifecycleActivity(), new SaveLogic.OnSaveLogicBack() {
                    @Override
                    public void onSaveLogicBack(boolean canSave) {
                        if (canSave) {
                            presenter.notifyFreeTime();
                            presenter.onDetectionVideo(mVideoPath);
                        }
                    }
                }, "27_save_vip", "27_save_pop");
                break;
        }
    }


    @Override
    public FragmentActivity getViewContext() {
        // Returns the host activity as the view's context.
        return getLifecycleActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold; a cancelled pick or another request code leaves the
        // screen as it is.
        if (requestCode == REQUEST_CODE_SELECT_VIDEO && resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("result_media")) {
                // The picker returns a CursorData under the result_media extra. If the extra is
                // missing or the path is empty, an error is shown and mVideoPath is not touched.
                CursorData cursorData = data.getParcelableExtra("result_media");
                if (!TextUtils.isEmpty(cursorData.getPath())) {
                    //检查视频如果大于50M，不能进行检测
                    if (FileSizeUtil.isOverrun50MB(cursorData.getPath())) {
                        showError(getResources().getString(R.string.video_overrun_50mb));
                        return;
                    }
                    // The path is stored only after the size check passes, so an oversized pick
                    // never replaces the current video.
                    mVideoPath = cursorData.getPath();
                    mNoVideoLl.setVisibility(View.GONE);
                    mVideoRl.setVisibility(View.VISIBLE);
                    // The frame is centred inside the view with 10 dp rounded corners; the default
                    // icon, with the same transform, is the thumbnail request shown until the
                    // video frame loads.
                    RequestOptions optionsNew = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterInside(), new RoundedCornersTransformation(ScreenUtil.dp2px(10), 0)));
                    Glide.with(this).load(mVideoPath).apply(optionsNew)
                            .thumbnail(Glide.with(this)
                                    .load(R.mipmap.icon_img_default)
                                    .apply(optionsNew)).into(mVideoIv);
                    // Resets the layout for a new video: the picker prompt hides, the chosen-video
                    // controls and start button show, and any previous result is hidden and its
                    // text cleared.
                    mUploadingTv.setVisibility(View.GONE);
                    mHasChooseLl.setVisibility(View.VISIBLE);
                    //开始检测按钮显示
                    mStartDetectionTv.setVisibility(View.VISIBLE);
                    //视频检测结果隐藏
                    mResultLl.setVisibility(View.INVISIBLE);
                    //视频检测结果提示语置空
                    mResultReasonTv.setText("");
                    //动态修改结果提示语的高度，使其在上传视频后显示在整个屏幕低端
                    setResultLlBottomHeight(77);
                    //隐藏检测结果展示
                    mResultFrameRv.setVisibility(View.GONE);
                } else {
                    showError(getResources().getString(R.string.video_file_no_exit));
                }
            } else {
                showError(getResources().getString(R.string.video_file_no_exit));
            }
        }
    }

    /**
     * 动态修改结果提示语的底部边距，使其在上传视频后显示在整个屏幕低端
     */
    private void setResultLlBottomHeight(int height) {
        // Casts to LinearLayout.LayoutParams, so mResultLl must stay a child of a LinearLayout;
        // the height argument is in dp and converted to pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mResultLl.getLayoutParams();
        layoutParams.bottomMargin = ScreenUtil.dp2px(height);
        mResultLl.setLayoutParams(layoutParams);
    }

    @Override
    public void onDetectionVideoResult(VideoCheckBean bean) {
        //视频检测结果显示
        mResultLl.setVisibility(View.VISIBLE);
        //开始检测按钮隐藏
        mStartDetectionTv.setVisibility(View.GONE);
        // Recreates the list if it is null, then clears it so each result replaces the previous
        // one rather than adding to it.
        if (mReasonList == null) {
            mReasonList = new ArrayList<>();
        }
        mReasonList.clear();
        // The no-violation message is shown when the bean is null, its conclusion type is 1, or it
        // has no frame data.
        if (bean == null || bean.getConclusionType() == 1 || bean.getData() == null || bean.getData().size() <= 0) {
            //无违规信息
            //隐藏检测结果展示
            mResultFrameRv.setVisibility(View.GONE);
            mResultReasonTv.setText(getResources().getString(R.string.detection_no_wj));
            mResultReasonTv.setTextColor(getResources().getColor(R.color.green_3ee9a0));
            // A 77 dp bottom margin keeps the message low on screen, as after a new pick; the
            // violation branch sets 0 to make room for the frame list.
            setResultLlBottomHeight(77);
        } else {
            //展示违规信息
            //显示检测结果展示
            mResultFrameRv.setVisibility(View.VISIBLE);
            //检测结果提示语显示
            mResultReasonTv.setText(getResources().getString(R.string.detection_part_frame_wj));
            mResultReasonTv.setTextColor(getResources().getColor(R.color.colorAccent));
            setResultLlBottomHeight(0);
            //视频展示设置默认图片
            RequestOptions optionsNew = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterInside(), new RoundedCornersTransformation(ScreenUtil.dp2px(6), 0)));
            // Reloads the video thumbnail with 6 dp corners instead of the 10 dp used when the
            // video was picked.
            Glide.with(this).load(mVideoPath).apply(optionsNew)
                    .thumbnail(Glide.with(this)
                            .load(R.mipmap.icon_img_default)
                            .apply(optionsNew)).into(mVideoIv);
            //设置帧结果展示数据
            for (VideoCheckFrameBean frameBean : bean.getData()) {
                // One row per frame, carrying that frame's image URL and thumbnail URL.
                IllegalReasonBean illegalReasonBean = new IllegalReasonBean();
                illegalReasonBean.setImagePath(frameBean.getFrameUrl());
                illegalReasonBean.setImageThumbnailPath(frameBean.getFrameThumbnailUrl());
                // Frame messages are joined with a newline between them and none after the last,
                // so messages A and B give A, newline, B. A frame with no messages gets no reason
                // set.
                if (frameBean.getData() != null && frameBean.getData().size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < frameBean.getData().size(); i++) {
                        builder.append(frameBean.getData().get(i).getMsg());
                        if (i < frameBean.getData().size() - 1) {
                            builder.append("\n");
                        }
                    }
                    illegalReasonBean.setReason(builder.toString());
                }
                mReasonList.add(illegalReasonBean);
            }
            if (mReasonAdapter != null) {
                // Hands the refilled shared list to the adapter so the rows are redrawn.
                mReasonAdapter.setNewData(mReasonList);
            }
        }
    }


    @Override
    public Fragment getFragment() {
        return this;
    }
}
