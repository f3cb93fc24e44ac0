/*
 * Lets the user add, replace or remove an extra background track and set its volume and the
 * template's own music volume. Changes are reported to an OnMusicChangeListener, and removal is
 * also written into a shared BaseVideoTemplateParams. init stores the params and reruns initView,
 * which wires both seek bars. initView then shows or hides the track row depending on whether the
 * params already hold a non-blank new-track path. The change button opens
 * SplitScreenSelectMusicActivity with request code 18, and onActivityResult checks that the chosen
 * file exists before updating the row and notifying the listener.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.BaseVideoTemplateParams;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class VideoTemplateMusicEditFragment extends BaseFragment {
    @BindView(R.id.tv_music_name)
    TextView tvMusicName;
    @BindView(R.id.btn_change_music)
    Button btnChangeMusic;
    @BindView(R.id.v_line)
    View vLine;
    @BindView(R.id.iv_delete_over)
    ImageView ivDeleteOver;
    @BindView(R.id.sb_music)
    IndicatorSeekBar sbMusic;
    @BindView(R.id.ll_music)
    LinearLayout llMusic;
    @BindView(R.id.sb_template_music)
    IndicatorSeekBar sbTemplateMusic;
    @BindView(R.id.ll_template_music)
    LinearLayout llTemplateMusic;

    private BaseVideoTemplateParams mParams;
    private boolean isAddBgMusic;

    private float bgVolume;
    private float templateVolume;

    /**
     * Set through setOnMusicChangeListener; onMusicChange gets a null path when the added track is
     * removed, and both volume callbacks get the seek bar's float progress.
     */
    public interface OnMusicChangeListener{
        void onMusicChange(String path);
        void onMusicVolumeChange(float volume);
        void onTemplateVolumeChange(float volume);
    }

    private OnMusicChangeListener onMusicChangeListener;


    @Override
    protected int getLayout() {
        return R.layout.fragment_video_template_music_edit;
    }

    @Override
    protected void inject() {
    }

    @Override
    protected void initView() {
        // init calls this method directly, so it may run while bound views are still null; in that
        // case nothing is wired or shown.
        if(sbMusic == null){
            return;
        }
        sbMusic.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override public void onSeeking(SeekParams seekParams) {

            }
            @Override public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Volume is stored and reported only when the touch is released, not while
                // dragging, and the whole step is skipped when no listener is set.
                if(onMusicChangeListener != null){
                    float progress = seekBar.getProgressFloat();
                    bgVolume = progress;
                    onMusicChangeListener.onMusicVolumeChange(progress);
                }
            }
        });
        sbTemplateMusic.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override public void onSeeking(SeekParams seekParams) {

            }
            @Override public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if(onMusicChangeListener != null){
                    float progress = seekBar.getProgressFloat();
                    templateVolume = progress;
                    onMusicChangeListener.onTemplateVolumeChange(progress);
                }
            }
        });
        // With null params the row keeps whatever visibility it already had; otherwise a blank
        // new-track path hides the name, divider, delete icon and volume row.
        if(mParams != null){
            if(!Utils.isBlank(mParams.getNewBgMusic())){
                String fileName = FileUtil.getFileName(mParams.getNewBgMusic());
                tvMusicName.setText(fileName);
                tvMusicName.setVisibility(View.VISIBLE);
                vLine.setVisibility(View.VISIBLE);
                ivDeleteOver.setVisibility(View.VISIBLE);
                llMusic.setVisibility(View.VISIBLE);
            }else{
                tvMusicName.setVisibility(View.GONE);
                vLine.setVisibility(View.GONE);
                ivDeleteOver.setVisibility(View.GONE);
                llMusic.setVisibility(View.GONE);
            }

            if(sbMusic != null){
                // The new-track bar takes getNewBgMusicVolume, while the template bar takes
                // getBgMusicVolume.
                sbMusic.setProgress(mParams.getNewBgMusicVolume());
            }
            if(sbTemplateMusic != null){
                sbTemplateMusic.setProgress(mParams.getBgMusicVolume());
            }
        }
    }

    /**
     * Params are kept by reference, so a later delete click writes straight into the caller's
     * object.
     */
    public void init(BaseVideoTemplateParams params){
        this.mParams = params;
        initView();
    }

    @OnClick({R.id.btn_change_music, R.id.iv_delete_over})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change_music:
                // 18 is the request code for picking the new background music
                LoginLogic.jump(this, SplitScreenSelectMusicActivity.class,18,true);
                break;
            // Hides the row, clears the new-track path and resets its volume to 100 in params,
            // restores the add-music icon and notifies the listener with a null path.
            case R.id.iv_delete_over:
                tvMusicName.setVisibility(View.GONE);
                vLine.setVisibility(View.GONE);
                ivDeleteOver.setVisibility(View.GONE);
                llMusic.setVisibility(View.GONE);
                if(mParams != null){
                    mParams.setNewBgMusic(null);
                    // The seek bar position itself is not moved here; it is set back to 100 only
                    // when another track is picked.
                    mParams.setNewBgMusicVolume(100f);
                }
                btnChangeMusic.setBackgroundResource(R.mipmap.icon_chat_video_add_music);
                if(onMusicChangeListener != null){
                    onMusicChangeListener.onMusicChange(null);
                }

                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 18 with RESULT_OK, so a cancelled pick leaves the current
        // track and row unchanged.
        if(requestCode == 18 && resultCode == Activity.RESULT_OK){
            ScreenSongBean musicData = (ScreenSongBean)data.getSerializableExtra("musicData");
            // A missing bean, an empty path or a path not on disk ends with a toast, leaving the
            // row, params and listener untouched.
            if(musicData == null || TextUtils.isEmpty(musicData.getLocalPath()) || !FileUtil.isFileExists(musicData.getLocalPath())){
                ToastUtil.showText(getContext(), "文件不存在");
                return;
            }
            tvMusicName.setText(musicData.getName());
            tvMusicName.setTextColor(Color.parseColor("#D9ffffff"));
            isAddBgMusic = true;
            vLine.setVisibility(View.VISIBLE);
            ivDeleteOver.setVisibility(View.VISIBLE);
            tvMusicName.setVisibility(View.VISIBLE);
            llMusic.setVisibility(View.VISIBLE);
            // A freshly picked track starts at progress 100, the same value that removal stores as
            // the new-track volume.
            sbMusic.setProgress(100f);
            btnChangeMusic.setBackgroundResource(R.mipmap.icon_chat_video_change_music);

            if(onMusicChangeListener != null){
                // Only the listener learns the new path; mParams is not updated by this method.
                onMusicChangeListener.onMusicChange(musicData.getLocalPath());
            }
        }
    }

    public OnMusicChangeListener getOnMusicChangeListener() {
        return onMusicChangeListener;
    }

    public void setOnMusicChangeListener(OnMusicChangeListener onMusicChangeListener) {
        this.onMusicChangeListener = onMusicChangeListener;
    }
}
