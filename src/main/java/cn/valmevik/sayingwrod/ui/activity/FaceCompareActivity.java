/*
 * Runs a camera face check against an image path passed in by the caller, and returns that path as
 * the activity result when the check passes. Once the camera container has been laid out as a
 * square and the camera permission is granted, a Camera2Manager is created. A tap on the capture
 * button records a clip, and its path goes with the image path to the presenter's faceCompare. The
 * presenter answers through compareComplete or compareFail, which set currentState; stateChange
 * then redraws the hints, buttons, image and border from that single field. Back navigation stays
 * blocked for the first two seconds after the views are created.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.db.AiFaceDBManager;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.FaceCompareContract;
import cn.valmevik.sayingwrod.mvp.presenter.FaceComparePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.camera.Camera2Manager;
import cn.valmevik.sayingwrod.view.camera.RoundBorderView;
import cn.valmevik.sayingwrod.view.camera.RoundTextureView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class FaceCompareActivity extends BaseActivity<FaceComparePresenter> implements FaceCompareContract.View {

    private static final String TAG = "FaceCompareActivity";
    private static final int ACTION_REQUEST_PERMISSIONS = 0x001;
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };
    /**
     * Screen states read by stateChange. Any value it does not list falls through default into the
     * idle branch.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_FAILED = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_WATING = 3;
    private static final int STATE_COMPARING = 4;
    /**
     * Shared by the click handler, the lifecycle methods, the camera listener and the presenter
     * callbacks. stateChange draws from this field alone, so every change must be followed by a
     * stateChange call.
     */
    private int currentState = STATE_IDLE;
    private String imagePath;
    private String videoPath;
    private AiFaceDBManager aiFaceDBManager;

    @BindView(R.id.texture_preview)
    RoundTextureView textureView;
    @BindView(R.id.border_view)
    RoundBorderView roundBorderView;
    @BindView(R.id.camera_container)
    FrameLayout cameraContainer;
    @BindView(R.id.hint)
    AppCompatTextView hint1;
    @BindView(R.id.hint1_tag)
    AppCompatImageView hint1tag;
    @BindView(R.id.hint2)
    AppCompatTextView hint2;
    @BindView(R.id.re_check)
    AppCompatTextView btnReCheck;
    @BindView(R.id.re_upload)
    AppCompatTextView btnCapture;
    @BindView(R.id.image_for_choosen)
    ImageView image;

    private Camera2Manager camera2Manager;
    public boolean isUploadVideo = false;

    @Override
    protected int getLayout() {
        return R.layout.activity_facecompare;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new FaceComparePresenter();
        }
    }

    @Override
    protected boolean obtainData(Bundle bundle) {
        // The result is true only when TextUtils.isEmpty judges the passed image path non-empty.
        // The preference sets isUploadVideo only when ai_face_safe_mode_level is 1, and a missing
        // key counts as 2. That flag later picks a 3000 ms recording instead of 1000 ms and is
        // passed on to faceCompare.
        imagePath = getStringParams(bundle, "extra_param_key");
        isUploadVideo = SPUtil.getInstance().getAppPreferences().getInt("ai_face_safe_mode_level", 2) == 1;
        return !TextUtils.isEmpty(imagePath);
    }

    /**
     * back and re_check both go through onBackPressed, so both share the two-second gate. After a
     * success, re_upload hands the result back. In any other state, re_upload switches to waiting
     * and starts a recording, whose end arrives in onRecordComplete; from the failed state this
     * acts as a retry.
     */
    @OnClick({R.id.back, R.id.re_check, R.id.re_upload})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
            case R.id.re_check:
                onBackPressed();
                break;
            case R.id.re_upload:
                if (currentState == STATE_SUCCESS) {
                    successBack();
                } else {
                    currentState = STATE_WATING;
                    stateChange();
                    if (textureView != null && camera2Manager != null) {
                        camera2Manager.startRecord(isUploadVideo ? 3000L : 1000L);
                    }
                }
                break;
        }
    }

    /**
     * Gate read by onBackPressed. It is false until the timer in onViewCreated fires, so back
     * presses and taps on the back and re_check buttons do nothing before then.
     */
    boolean backPresable = false;

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        initTexture();
        // After 2000 ms, both the value path and the error path open the back gate and draw the
        // current state, so the first idle screen is rendered only at that point. The subscription
        // is registered through addDisposable.
        addDisposable(Observable.just(1).delay(2000L, TimeUnit.MILLISECONDS).compose(RxPresenter.commonObserableScheduler()).subscribe(integer -> {
            backPresable = true;
            stateChange();
        }, throwable -> {
            backPresable = true;
            stateChange();
        }));
    }

    @Override
    public void onBackPressed() {
        if (backPresable) {
            super.onBackPressed();
        }
    }

    private void initTexture() {
        // Sizes are zero before the first layout pass, so the work waits for it. The listener
        // removes itself first, which makes it run once even though layout can repeat. The camera
        // permission is requested only after sizing, so initCamera always sees the final square
        // container.
        cameraContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cameraContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = cameraContainer.getLayoutParams();
                // Squares the container to the smaller side. For example, a container width of
                // 1080 and a texture height of 900 give a 900 by 900 container.
                layoutParams.height = layoutParams.width = Math.min(cameraContainer.getWidth(), textureView.getHeight());
                cameraContainer.setLayoutParams(layoutParams);
                permissionCheck(NEEDED_PERMISSIONS, ACTION_REQUEST_PERMISSIONS);
            }
        });
    }

    /**
     * Hands imagePath back under extra_result_key with RESULT_OK and closes the screen. It is
     * reached from the success branch of stateChange and from a re_upload tap in the success
     * state.
     */
    private void successBack() {
        Intent intent = new Intent();
        intent.putExtra("extra_result_key", imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Every view reference is null-checked before use. Each branch sets hint texts and colours,
     * button visibility and the image, then sets the border colour and animating flag and ends
     * with turnRound.
     */
    private void stateChange() {
        switch (currentState) {
            // Red text and border, both buttons shown, with the capture button relabelled for a
            // retry. The chosen image is loaded again with a centre crop.
            case STATE_FAILED:
                if (hint1 != null) {
                    hint1.setText(getString(R.string.face_compare_hint1_failed));
                    hint1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.face_compare_red, null));
                    hint1.setVisibility(View.VISIBLE);
                }
                if (hint1tag != null) {
                    hint1tag.setVisibility(View.VISIBLE);
                    hint1tag.setImageResource(R.mipmap.icon_face_compare_failed);
                }
                if (hint2 != null) {
                    hint2.setText(getString(R.string.face_compare_hint2_failed));
                    hint2.setVisibility(View.VISIBLE);
                }
                if (btnReCheck != null) {
                    btnReCheck.setVisibility(View.VISIBLE);
                }
                if (btnCapture != null) {
                    btnCapture.setVisibility(View.VISIBLE);
                    btnCapture.setText(getString(R.string.face_compare_btn_failed));
                }
                if (image != null) {
                    image.setVisibility(View.VISIBLE);
                    Glide.with(this).load(imagePath).apply(RequestOptions.centerCropTransform()).into(image);
                }
                if (roundBorderView != null) {
                    roundBorderView.setBorderColor(ResourcesCompat.getColor(getResources(), R.color.face_compare_red, null));
                    roundBorderView.setAnimating(false);
                    roundBorderView.turnRound();
                }
                break;
            // Green text and border, with re_check hidden. Drawing ends in successBack, which sets
            // the result and finishes the activity right away.
            case STATE_SUCCESS:
                if (hint1 != null) {
                    hint1.setText(getString(R.string.face_compare_hint1_success));
                    hint1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.face_compare_green, null));
                    hint1.setVisibility(View.VISIBLE);
                }
                if (hint1tag != null) {
                    hint1tag.setVisibility(View.VISIBLE);
                    hint1tag.setImageResource(R.mipmap.icon_face_compare_success);
                }
                if (hint2 != null) {
                    hint2.setText(getString(R.string.face_compare_hint2_success));
                    hint2.setVisibility(View.VISIBLE);
                }
                if (btnReCheck != null) {
                    btnReCheck.setVisibility(View.GONE);
                }
                if (btnCapture != null) {
                    btnCapture.setVisibility(View.VISIBLE);
                    btnCapture.setText(getString(R.string.face_compare_btn_success));
                }
                if (image != null) {
                    image.setVisibility(View.VISIBLE);
                }
                if (roundBorderView != null) {
                    roundBorderView.setBorderColor(ResourcesCompat.getColor(getResources(), R.color.face_compare_green, null));
                    roundBorderView.setAnimating(false);
                    roundBorderView.turnRound();
                }
                successBack();
                break;
            // While recording, everything except hint1 is hidden. The border is white and still.
            case STATE_WATING:
                if (hint1 != null) {
                    hint1.setText(getString(R.string.face_compare_hint1_wating));
                    hint1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                    hint1.setVisibility(View.VISIBLE);
                }
                if (hint1tag != null) {
                    hint1tag.setVisibility(View.GONE);
                }
                if (hint2 != null) {
                    hint2.setVisibility(View.GONE);
                }
                if (btnReCheck != null) {
                    btnReCheck.setVisibility(View.GONE);
                }
                if (btnCapture != null) {
                    btnCapture.setVisibility(View.GONE);
                }
                if (image != null) {
                    image.setVisibility(View.GONE);
                }
                if (roundBorderView != null) {
                    roundBorderView.setBorderColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                    roundBorderView.setAnimating(false);
                    roundBorderView.turnRound();
                }
                break;
            // Uses the same texts and visibility as the waiting state. The only difference is that
            // the border animates while the presenter compares.
            case STATE_COMPARING:
                if (hint1 != null) {
                    hint1.setText(getString(R.string.face_compare_hint1_wating));
                    hint1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                    hint1.setVisibility(View.VISIBLE);
                }
                if (hint1tag != null) {
                    hint1tag.setVisibility(View.GONE);
                }
                if (hint2 != null) {
                    hint2.setVisibility(View.GONE);
                }
                if (btnReCheck != null) {
                    btnReCheck.setVisibility(View.GONE);
                }
                if (btnCapture != null) {
                    btnCapture.setVisibility(View.GONE);
                }
                if (image != null) {
                    image.setVisibility(View.GONE);
                }
                if (roundBorderView != null) {
                    roundBorderView.setBorderColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                    roundBorderView.setAnimating(true);
                    roundBorderView.turnRound();
                }
                break;
            // Unknown states land here through default. The idle branch shows both hints, only the
            // capture button, and the chosen image loaded with a centre crop.
            default:
            case STATE_IDLE:
                if (hint1 != null) {
                    hint1.setText(getString(R.string.face_compare_hint1_idle));
                    hint1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                    hint1.setVisibility(View.VISIBLE);
                }
                if (hint1tag != null) {
                    hint1tag.setVisibility(View.GONE);
                }
                if (hint2 != null) {
                    hint2.setText(getString(R.string.face_compare_hint2_idle));
                    hint2.setVisibility(View.VISIBLE);
                }
                if (btnReCheck != null) {
                    btnReCheck.setVisibility(View.GONE);
                }
                if (btnCapture != null) {
                    btnCapture.setVisibility(View.VISIBLE);
                    btnCapture.setText(getString(R.string.face_compare_btn_idle));
                }
                if (roundBorderView != null) {
                    roundBorderView.setBorderColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                    roundBorderView.setAnimating(false);
                    roundBorderView.turnRound();
                }
                if (image != null) {
                    image.setVisibility(View.VISIBLE);
                    Glide.with(this).load(imagePath).apply(RequestOptions.centerCropTransform()).into(image);
                }
                break;
        }
    }

    private void initCamera() {
        // The camera id "1" is passed to Camera2Manager as it stands. The listener is attached
        // before init is called.
        camera2Manager = new Camera2Manager(textureView, "1", this);
        camera2Manager.setCamera2Listener(new Camera2Manager.Camera2Listener() {
            @Override
            public void onRecordComplete(String bestVideo, long time) {
                videoPath = bestVideo;
                currentState = STATE_COMPARING;
                stateChange();
                presenter.faceCompare(imagePath, isUploadVideo, bestVideo);
            }

            @Override
            public void onRecordError(Throwable errorMsg) {
                // A recording error shows its message and then takes the same path as a failed
                // comparison.
                showError(errorMsg.getMessage());
                compareFail();
            }
        });
        camera2Manager.init();
    }

    @Override
    public void onPermissionGranted(int actionRequestPermissions, String[] permissions) {
        super.onPermissionGranted(actionRequestPermissions, permissions);
        // Only the request made in initTexture opens the camera; other request codes go to the
        // base class alone.
        if (actionRequestPermissions == ACTION_REQUEST_PERMISSIONS) {
            initCamera();
        }
    }

    @Override
    public void onPermissionDenide(int actionRequestPermissions, String[] permissions) {
        super.onPermissionDenide(actionRequestPermissions, permissions);
        // Denying the camera permission closes the screen and shows an error message.
        if (actionRequestPermissions == ACTION_REQUEST_PERMISSIONS) {
            finish();
            showError(getString(R.string.camera_permission_denied));
        }
    }

    @Override
    protected void onPause() {
        // Nothing is done after a success. Otherwise a waiting or comparing screen is reset to
        // idle, failed and idle screens are kept, and the camera is paused.
        if (currentState != STATE_SUCCESS) {
            if (currentState != STATE_FAILED && currentState != STATE_IDLE) {
                currentState = STATE_IDLE;
                stateChange();
            }
            if (camera2Manager != null) {
                camera2Manager.onPause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is resumed unless the check has already succeeded. On the first resume,
        // before permission is granted, camera2Manager is still null, so this is skipped.
        if (currentState != STATE_SUCCESS) {
            if (camera2Manager != null) {
                camera2Manager.onResume();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Any exception from releasing the camera or closing the database is discarded, so
        // super.onDestroy still runs.
        try {
            if (camera2Manager != null) {
                camera2Manager.onDestory();
            }
            if (null != aiFaceDBManager) {
                aiFaceDBManager.close();
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void compareComplete() {
        // The state is set first, then the database manager is created on the first success and
        // imagePath is inserted. Only after that does stateChange draw the success screen and
        // finish.
        currentState = STATE_SUCCESS;
        if (null == aiFaceDBManager) {
            aiFaceDBManager = new AiFaceDBManager();
        }
        aiFaceDBManager.insert(imagePath);
        stateChange();
    }

    @Override
    public void compareFail() {
        // Also reached from onRecordError.
        currentState = STATE_FAILED;
        stateChange();
    }
}
