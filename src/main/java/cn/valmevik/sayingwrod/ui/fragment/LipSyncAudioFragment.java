/*
 * Shows the current audio track of a lip-sync editing screen and lets the user replace it with a
 * picked music file, create or edit a text dub, or delete it. The host activity must implement
 * OnAudioChange: onAttach enforces this, onCreateView pulls the current AudioBean from it, and
 * each change made here is pushed back through onAudioChange or onAudioDelete. Picked music and
 * finished dubs come back through onActivityResult, which builds a new AudioBean, stores it,
 * notifies the host and re-runs initData to redraw the views.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AudioBean;
import cn.valmevik.sayingwrod.bean.TextDubBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.TextDubActivity;
import cn.valmevik.sayingwrod.util.FileUtil;

public class LipSyncAudioFragment extends BaseFragment {
    /**
     * Bundle key under which onCreateView looks for a saved AudioBean.
     */
    public static final String PARAM_AUDIO = "param_audio";
    @BindView(R.id.audio_export_iv)
    ImageView mAudioExportIv;
    @BindView(R.id.text_dub_iv)
    ImageView mTextDubIv;
    @BindView(R.id.audio_name_tv)
    TextView mAudioNameTv;
    @BindView(R.id.audio_edit_iv)
    ImageView mAudioEditIv;
    @BindView(R.id.audio_edit_tv)
    TextView mAudioEditTv;
    @BindView(R.id.audio_edit_ll)
    LinearLayout mAudioEditLl;
    @BindView(R.id.audio_del_iv)
    ImageView mAudioDelIv;
    @BindView(R.id.audio_has_data_ll)
    LinearLayout mAudioHasDataLl;

    /**
     * Host callback set in onAttach, which throws when the host lacks the interface.
     */
    private OnAudioChange mOnAudioChange;
    /**
     * Null means there is no audio, and initData then hides the whole data row.
     */
    private AudioBean mAudioBean;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting here makes a host without the interface fail at attach time rather than on the
        // first callback.
        if (context instanceof OnAudioChange) {
            mOnAudioChange = (OnAudioChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnAudioChange接口");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes priority; the host is asked for the current audio only when the bundle
        // holds nothing under PARAM_AUDIO or when there is no saved state.
        if (savedInstanceState != null) {
            mAudioBean = (AudioBean) savedInstanceState.getSerializable(PARAM_AUDIO);
            if (mAudioBean == null && mOnAudioChange != null) {
                mAudioBean = mOnAudioChange.getCurAudio();
            }
        } else {
            if (mOnAudioChange != null) {
                mAudioBean = mOnAudioChange.getCurAudio();
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_lip_sync_audio;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        super.initData();
        if (mAudioBean != null) {
            mAudioHasDataLl.setVisibility(View.VISIBLE);
            // The same widgets change meaning by audio type: for a dub, the edit action is
            // labelled as edit and reopens the dub screen; for music, it is labelled as replace
            // and opens the music picker.
            if (mAudioBean.isDub()) {
                mAudioNameTv.setText(mAudioBean.getAudioName());
                mAudioEditIv.setImageResource(R.mipmap.icon_lip_sync_audio_edit);
                mAudioEditTv.setText(R.string.lip_sync_audio_edit);
                mAudioExportIv.setImageResource(R.mipmap.icon_lip_sync_audio_export);
                mTextDubIv.setImageResource(R.mipmap.icon_lip_sync_dub_anew);
            } else {
                mAudioNameTv.setText(mAudioBean.getAudioName());
                mAudioEditIv.setImageResource(R.mipmap.icon_lip_sync_audio_rep);
                mAudioEditTv.setText(R.string.lip_sync_audio_replace);
                mAudioExportIv.setImageResource(R.mipmap.icon_lip_sync_audio_replace);
                mTextDubIv.setImageResource(R.mipmap.icon_lip_sync_text_dub);
            }
        } else {
            mAudioHasDataLl.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.audio_del_iv, R.id.audio_edit_ll, R.id.audio_export_iv, R.id.text_dub_iv})
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.audio_edit_ll:
                if (mAudioBean != null) {
                    // Editing a dub passes the existing TextDubBean under "extra_param_key" so the
                    // dub screen starts from it, using the same request code 265 that
                    // onActivityResult checks. With no audio, the edit click does nothing.
                    if (mAudioBean.isDub()) {
                        bundle = new Bundle();
                        bundle.putSerializable("extra_param_key", mAudioBean.getDubBean());
                        LoginLogic.jump(this, TextDubActivity.class, bundle, true, 265);
                    } else {
                        toSelectMusic();
                    }
                }
                break;
            case R.id.audio_export_iv:
                toSelectMusic();
                break;
            case R.id.text_dub_iv:
                // Starts a new dub with no bundle but the same request code, so its result is
                // handled exactly like an edited dub.
                LoginLogic.jump(this, TextDubActivity.class, 265, true);
                break;
            case R.id.audio_del_iv:
                deleteAudio();
                break;
        }
    }

    private void toSelectMusic() {
        Bundle bundle = new Bundle();
        // The picker receives 60 under "max_limit_time".
        bundle.putInt("max_limit_time", 60);
        // The request code must match the music branch of onActivityResult, as 265 does for the
        // dub branch.
        LoginLogic.jump(this, SplitScreenSelectMusicActivity.class, bundle, true, SplitScreenSelectMusicActivity.SELECT_MUSIC_REQUEST_CODE);
    }

    private void deleteAudio() {
        // Only the views and the host are reset here: the data row is hidden and the export and
        // dub icons return to their defaults.
        mAudioHasDataLl.setVisibility(View.GONE);
        mAudioExportIv.setImageResource(R.mipmap.icon_lip_sync_audio_export);
        mTextDubIv.setImageResource(R.mipmap.icon_lip_sync_text_dub);
        if (mOnAudioChange != null) {
            mOnAudioChange.onAudioDelete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for both request codes, leaving
        // the current audio unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        if (requestCode == SplitScreenSelectMusicActivity.SELECT_MUSIC_REQUEST_CODE) {
            ScreenSongBean screenSongBean = (ScreenSongBean) data.getSerializableExtra("musicData");
            // A picked song is accepted only if its local file exists and a host is attached;
            // otherwise the current audio stays.
            if (screenSongBean != null && FileUtil.isFileExists(screenSongBean.getLocalPath()) && mOnAudioChange != null) {
                // Music audio is marked as not a dub and carries no dub bean, and its display name
                // is the song name.
                AudioBean audioBean = new AudioBean(false, screenSongBean.getLocalPath(), screenSongBean.getName(), null);
                mAudioBean = audioBean;
                mOnAudioChange.onAudioChange(audioBean);
                initData();
            }
        } else if (requestCode == 265) {
            TextDubBean dubBean = (TextDubBean) data.getSerializableExtra("text_dub");
            if (mOnAudioChange != null && dubBean != null && dubBean.getAudio() != null) {
                // Dub audio takes its path from the dub's audio, uses the dub text as its name,
                // and keeps the whole TextDubBean so a later edit can reopen it.
                AudioBean audioBean = new AudioBean(true, dubBean.getAudio().getPath(), dubBean.getText(), dubBean);
                mAudioBean = audioBean;
                mOnAudioChange.onAudioChange(audioBean);
                initData();
            }
        }
    }

    /**
     * Contract the host activity must implement: it receives new audio, supplies the current audio
     * when the view is created, and is told when the audio is deleted.
     */
    public interface OnAudioChange {
        void onAudioChange(AudioBean audioBean);

        AudioBean getCurAudio();

        void onAudioDelete();
    }
}
