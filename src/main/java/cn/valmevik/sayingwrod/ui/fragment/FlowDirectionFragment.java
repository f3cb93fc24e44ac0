/*
 * Lets the user choose one of four camera modes and highlights the choice by setting the selected
 * state on that mode's background image. init stores a CameraMode in the arguments, and initView
 * reads it, highlights it and loads animated previews from assets with Glide. A card click first
 * notifies a host that implements OnCameraModeChangeListener and then updates the highlight
 * locally; the back image asks the host to hide the menu.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;

import com.bumptech.glide.Glide;

public class FlowDirectionFragment extends BaseFragment {

    @BindView(R.id.iv_normal_bg)
    ImageView ivNomalbg;
    @BindView(R.id.iv_scale_bg)
    ImageView ivScaleBg;
    @BindView(R.id.iv_left_right_bg)
    ImageView ivLeftRightBg;
    @BindView(R.id.iv_right_left_bg)
    ImageView ivRightLeftBg;
    @BindView(R.id.iv_normal)
    ImageView ivNomal;
    @BindView(R.id.iv_scale)
    ImageView ivScale;
    @BindView(R.id.iv_left_right)
    ImageView ivLeftRight;
    @BindView(R.id.iv_right_left)
    ImageView ivRightLeft;
    public final static String DATA = "data";

    /**
     * Unlike the other flow fragments, this one stores only the mode, not the whole bean.
     */
    public void init(FlowPhotoBean.CameraMode cameraMode) {
        Bundle bundle = new Bundle();
        setArguments(bundle);
        bundle.putSerializable(DATA, cameraMode);
        initView();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_flow_direction;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        if (getArguments() == null) {
            return;
        }
        FlowPhotoBean.CameraMode cameraMode = (FlowPhotoBean.CameraMode) getArguments().getSerializable(DATA);
        // changeSelect is called before any view check because it guards itself against unbound
        // views.
        changeSelect(cameraMode);
        // The GIFs load only while getLifecycleActivity returns non-null. NORMAL has no GIF here,
        // so ivNomal keeps its layout image.
        if (getLifecycleActivity() != null) {
            Glide.with(this).asGif().load("file:///android_asset/icon_flow_camera_scale.gif").into(ivScale);
            Glide.with(this).asGif().load("file:///android_asset/icon_flow_camera_left_to_right.gif").into(ivLeftRight);
            Glide.with(this).asGif().load("file:///android_asset/icon_flow_camera_right_to_left.gif").into(ivRightLeft);
        }
    }

    /**
     * All four backgrounds are cleared before one is set, so at most one is highlighted.
     * ivLeftRightBg stands in for all four views being bound, and cameraMode must be non-null once
     * they are, because a switch on a null enum throws a NullPointerException.
     */
    private void changeSelect(FlowPhotoBean.CameraMode cameraMode) {
        if (ivLeftRightBg != null) {
            ivNomalbg.setSelected(false);
            ivLeftRightBg.setSelected(false);
            ivRightLeftBg.setSelected(false);
            ivScaleBg.setSelected(false);
            switch (cameraMode) {
                case NORMAL:
                    ivNomalbg.setSelected(true);
                    break;
                case SCALE:
                    ivScaleBg.setSelected(true);
                    break;
                case LEFT_TO_RIGHT:
                    ivLeftRightBg.setSelected(true);
                    break;
                case RIGHT_TO_LEFT:
                    ivRightLeftBg.setSelected(true);
                    break;
            }
        }
    }

    /**
     * The back image is handled here too, so every click on this panel goes through this one
     * method.
     */
    @OnClick({R.id.cd_left_right, R.id.cd_right_left, R.id.cd_scale, R.id.cd_nomal, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            // The highlight changes even when the host does not implement the listener, so the
            // panel can show a choice the host never received.
            case R.id.cd_nomal:
                if (getContext() instanceof FlowDirectionFragment.OnCameraModeChangeListener) {
                    ((FlowDirectionFragment.OnCameraModeChangeListener) getContext()).onCameraModeChange(FlowPhotoBean.CameraMode.NORMAL);
                }
                changeSelect(FlowPhotoBean.CameraMode.NORMAL);
                break;
            case R.id.cd_scale:
                if (getContext() instanceof FlowDirectionFragment.OnCameraModeChangeListener) {
                    ((FlowDirectionFragment.OnCameraModeChangeListener) getContext()).onCameraModeChange(FlowPhotoBean.CameraMode.SCALE);
                }
                changeSelect(FlowPhotoBean.CameraMode.SCALE);
                break;
            case R.id.cd_left_right:
                if (getContext() instanceof FlowDirectionFragment.OnCameraModeChangeListener) {
                    ((FlowDirectionFragment.OnCameraModeChangeListener) getContext()).onCameraModeChange(FlowPhotoBean.CameraMode.LEFT_TO_RIGHT);
                }
                changeSelect(FlowPhotoBean.CameraMode.LEFT_TO_RIGHT);
                break;
            case R.id.cd_right_left:
                if (getContext() instanceof FlowDirectionFragment.OnCameraModeChangeListener) {
                    ((FlowDirectionFragment.OnCameraModeChangeListener) getContext()).onCameraModeChange(FlowPhotoBean.CameraMode.RIGHT_TO_LEFT);
                }
                changeSelect(FlowPhotoBean.CameraMode.RIGHT_TO_LEFT);
                break;
            case R.id.iv_back:
                if (getContext() instanceof FlowDirectionFragment.OnCameraModeChangeListener) {
                    ((FlowDirectionFragment.OnCameraModeChangeListener) getContext()).onMenuHide();
                }
                break;
        }

    }

    /**
     * Implemented by the host context, which receives the chosen mode and the request to hide the
     * menu.
     */
    public interface OnCameraModeChangeListener {
        void onCameraModeChange(FlowPhotoBean.CameraMode cameraMode);

        void onMenuHide();
    }
}
