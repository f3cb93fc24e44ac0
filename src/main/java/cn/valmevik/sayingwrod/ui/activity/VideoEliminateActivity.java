/*
 * Plays a video on a SurfaceEliminateView that a checkbox starts and stops. obtainData loads an
 * EliminateVideoBean from saved state or the launching intent and fixes its duration at ten
 * seconds. initData passes the bean to the surface, gives it a gesture path bean if it has none,
 * and posts a delayed message. The handler then resizes the surface to the video's aspect ratio
 * inside rlContent. The surface is started in onResume and stopped in onPause. A touch callback
 * from the surface unchecks the play box, which stops playback through onCheckChange.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.GesturePathBean;
import cn.valmevik.sayingwrod.bean.VideoInfo;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.FlowGestureView;
import cn.valmevik.sayingwrod.view.bean.EliminateVideoBean;
import cn.valmevik.sayingwrod.view.surface.SurfaceEliminateView;

public class VideoEliminateActivity extends BaseVideoObjectActivity implements SurfaceEliminateView.OnEliminateListener {

    @BindView(R.id.sv_content)
    SurfaceEliminateView svPartical;

    @BindView(R.id.fg_gesture)
    FlowGestureView gestureView;

    @BindView(R.id.btn_play)
    CheckBox cbPlay;

    @BindView(R.id.rl_content)
    RelativeLayout rlContent;

    /**
     * These two codes are also the commands passed to svPartical.operate. handleMessage never
     * reads msg.what, so reusing EVENT_STOP_VIDEO for the delayed resize message does not stop
     * playback.
     */
    private static final int EVENT_STOP_VIDEO = 0;
    private static final int EVENT_START_VIDEO = 1;

    /**
     * Stays null if neither saved state nor the intent holds the extra, or if the cast fails.
     */
    EliminateVideoBean mVideoObject;

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        try {
            // Saved state takes precedence over the intent, so a recreated activity keeps the bean
            // it had before.
            if (savedInstanceState != null && savedInstanceState.containsKey("extraVideoObject")) {
                mVideoObject = (EliminateVideoBean) savedInstanceState.getSerializable("extraVideoObject");
            }
            else if (getIntent() != null && getIntent().hasExtra("extraVideoObject")) {
                mVideoObject = (EliminateVideoBean) getIntent().getSerializableExtra("extraVideoObject");
            }
            // 1000 * 10 = 10000 ms, so the duration is always ten seconds whatever the bean held.
            // If no bean was found, this call throws and the catch leaves mVideoObject null.
            mVideoObject.setDuration(1000 * 10);
        } catch (Exception e) {
            mVideoObject = null;
        }

        // Returns true whether or not a bean was loaded.
        return true;
    }


    @Override
    protected void initData() {
        super.initData();

        svPartical.setData(mVideoObject);

        // Ensures later users of the bean find a gesture path object rather than null.
        if (mVideoObject.getGesturePathBean() == null) {
            mVideoObject.setGesturePathBean(new GesturePathBean());
        }

        // The 300 ms delay lets rlContent finish layout before the handler reads its width and
        // height.
        handler.sendEmptyMessageDelayed(EVENT_STOP_VIDEO, 300);
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }


    @OnCheckedChanged({R.id.btn_play})
    public void onCheckChange(CompoundButton btn, boolean isCheck) {
        switch (btn.getId()) {
            case R.id.btn_play:
                if (isCheck) {
                    // A rapid tap is rejected by unchecking the box. That unchecking fires
                    // onCheckChange again with false, which sends a stop command to the surface.
                    if (Utils.isFastClick()) {
                        btn.setChecked(false);
                        return;
                    }
                    svPartical.operate(EVENT_START_VIDEO, null);
                }
                else {
                    svPartical.operate(EVENT_STOP_VIDEO, null);
                }
                break;
        }
    }

    /**
     * Unchecking the box here goes through the checked-change listener, so a touch on the surface
     * stops playback the same way a user uncheck does.
     */
    @Override
    public void onTouch() {
        cbPlay.setChecked(false);
    }

    // Fits the surface into the content area while keeping the video's aspect ratio
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // rlContent is null once the bindings are cleared, so a message arriving after unbind
            // is ignored.
            if (rlContent == null) return;

            VideoInfo videoInfo = FileUtil.retreVideoInfo2(mVideoObject.getFilePath());
            int videoWeight = videoInfo.getWidth();
            int videoHeight = videoInfo.getHeight();

            float surfaceWidth = rlContent.getWidth();
            float surfaceHeight = rlContent.getHeight();

            // Example: a 1920x1080 video (ratio 1.78) in a 1080x1920 area (ratio 0.5625) takes the
            // first branch: height = 1080 / 1920 * 1080 = 607.5, so the size is 1080x607. A
            // 720x1280 video in a 1080x1600 area takes the else branch: width = 1600 / 1280 * 720
            // = 900.
            float radio = 1.0f * videoWeight / videoHeight;

            if (radio > surfaceWidth / surfaceHeight) {
                surfaceHeight = surfaceWidth / videoWeight * videoHeight;
            }
            else {
                surfaceWidth = surfaceHeight / videoHeight * videoWeight;
            }

            ViewGroup.LayoutParams layoutParams = svPartical.getLayoutParams();
            // Casting truncates the fraction, so the surface never exceeds the container.
            layoutParams.width = (int) surfaceWidth;
            layoutParams.height = (int) surfaceHeight;
            svPartical.setLayoutParams(layoutParams);

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Rendering runs only while the activity is in the foreground; onPause stops it again.
        svPartical.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        svPartical.stop();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_partical_video;
    }

    @Override
    protected void inject() {

    }
}
