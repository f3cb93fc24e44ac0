/*
 * Provides a panel for the background music of a chat object: the track name, a volume seek bar, a
 * warning switch and a delete button. showMenu loads the object's name and volume. Choosing music
 * starts SplitScreenSelectMusicActivity with request code 18, and the host must pass the result to
 * onActivityResult. Changes reach the host only through OnMusicChangeListener, which is optional
 * because every call is null-checked.
 */
package cn.valmevik.sayingwrod.view.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.ChatBaseObject;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * 视频配乐 菜单
 */
public class ChatVideoMusicMenu extends ConstraintLayout implements View.OnClickListener, OnSeekChangeListener {

    private Button btnChangeMusic;
    private TextView tvMusicName;
    private IndicatorSeekBar sb_music;
    private Switch switchWarn;
    private View btnDelete;
    private View vLine;
    private TextView tvWarn;
    private OnMusicChangeListener onMusicChangeListener;
    /**
     * Set by showMenu; onActivityResult writes the new track name into it only when showMenu has
     * run first.
     */
    private ChatBaseObject videoObject;
    /**
     * True after a track is picked and false after delete.
     */
    private boolean isAddBgMusic = false;

    public ChatVideoMusicMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ChatVideoMusicMenu(Context context) {
        this(context, null);
    }

    public ChatVideoMusicMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void showMenu(ChatBaseObject videoObject) {

        if (onMusicChangeListener != null) onMusicChangeListener.onMenuShow();
        this.videoObject = videoObject;
        setVisibility(VISIBLE);

        setMusicName(videoObject.getBgMusicName());

        // The listener is detached while the progress is set from code, so loading the stored
        // volume is not reported back as a change.
        sb_music.setOnSeekChangeListener(null);
        // Volume is scaled by 100 for the bar, so 0.5 shows as 50.
        sb_music.setProgress(videoObject.getVolumeNumber() * 100);
        sb_music.setOnSeekChangeListener(this);

    }

    /**
     * INVISIBLE keeps the space of the switch and its label in the layout, unlike GONE.
     */
    public void invisiableSwitch(){
        switchWarn.setVisibility(INVISIBLE);
        tvWarn.setVisibility(INVISIBLE);

    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_chat_video_music, this, true);
        ImageView ivSubmit = view.findViewById(R.id.iv_submit);
        btnChangeMusic = view.findViewById(R.id.btn_change_music);
        tvMusicName = view.findViewById(R.id.tv_music_name);
        sb_music = view.findViewById(R.id.sb_music);
        switchWarn = view.findViewById(R.id.switch_warn);
        btnDelete = view.findViewById(R.id.iv_delete_over);
        vLine = view.findViewById(R.id.v_line);
        tvWarn = view.findViewById(R.id._tv_warn);

        ivSubmit.setOnClickListener(this);
        btnChangeMusic.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        // Forwards every checked change of the switch, including changes made from code.
        switchWarn.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (onMusicChangeListener != null) onMusicChangeListener.onWarSwitch(isChecked);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_submit:
                setVisibility(GONE);
                if (onMusicChangeListener != null) onMusicChangeListener.onMenuHide();
                break;
            case R.id.btn_change_music:
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_lyrci", false);
                // Casting to Activity requires the menu to live in an Activity. Request code 18 is
                // the code the host must match before forwarding the result.
                LoginLogic.jump((Activity) getContext(), SplitScreenSelectMusicActivity.class, bundle, true, 18);
                break;
            case R.id.iv_delete_over:
                // A null path tells the host the music was removed, and the empty name switches
                // the label back to the placeholder.
                isAddBgMusic = false;
                if (onMusicChangeListener != null) onMusicChangeListener.onMusicChange(null);
                setMusicName("");
                btnChangeMusic.setBackgroundResource(R.mipmap.icon_chat_video_add_music);
                break;
        }
    }


    @Override
    public void onSeeking(SeekParams seekParams) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        // The bar value is reported as shown, for example 50.0 rather than 0.5.
        float progress = seekBar.getProgressFloat();
        if (onMusicChangeListener != null) onMusicChangeListener.onMusicVolumeChange(progress);
    }


    /**
     * Expects a non-null Intent carrying a Serializable "musicData". The result is rejected with a
     * toast if the bean is missing, its path is empty or the file does not exist.
     */
    public void onActivityResult(final Intent data) {
        final ScreenSongBean songBean = (ScreenSongBean) data.getSerializableExtra("musicData");
        if(songBean==null || TextUtils.isEmpty(songBean.getLocalPath()) || !FileUtil.isFileExists(songBean.getLocalPath())){
            ToastUtil.showText(getContext(),"文件不存在");
            return;
        }

        if(videoObject != null){
            // The name is stored on the chat object before the label is updated, so a later
            // showMenu shows the same track.
            videoObject.setBgMusicName(songBean.getName());
        }
        setMusicName(songBean.getName());
        isAddBgMusic = true;
        btnChangeMusic.setBackgroundResource(R.mipmap.icon_chat_video_change_music);
        if (onMusicChangeListener != null) onMusicChangeListener.onMusicChange(songBean.getLocalPath());
    }

    /**
     * For a blank name it shows the no_music text in a more transparent white and hides the
     * divider and delete button; for a real name it shows them again.
     */
    private void setMusicName(String musicName) {
        if (Utils.isBlank(musicName)) {
            tvMusicName.setText(R.string.no_music);
            tvMusicName.setTextColor(Color.parseColor("#80ffffff"));
            vLine.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        } else {
            tvMusicName.setText(musicName);
            tvMusicName.setTextColor(Color.parseColor("#D9ffffff"));
            vLine.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        }
    }

    public void setOnMusicChangeListener(OnMusicChangeListener onMusicChangeListener) {
        this.onMusicChangeListener = onMusicChangeListener;
    }


    /**
     * onMusicChange gets a local file path for a new track, or null when the track is deleted.
     */
    public interface OnMusicChangeListener {
        void onMusicChange(String musicPath);

        void onWarSwitch(boolean onOff);

        void onMenuShow();

        void onMenuHide();

        void onMusicVolumeChange(float progress);
    }
}
