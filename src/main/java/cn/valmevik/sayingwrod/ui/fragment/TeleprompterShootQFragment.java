/*
 * Extends the teleprompter shooting fragment to supply the speech engine's microphone audio
 * itself, only on Android Q and later. On those versions initData creates a 16 kHz mono 16-bit
 * AudioRecord from the camcorder source and shows the auto-scroll controls; on older ones it hides
 * them. Later audio-state callbacks start, pause or release that recorder, and data requests are
 * filled by reading from it.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import cn.valmevik.sayingwrod.bean.TeleprompterBean;

import com.alibaba.idst.nui.Constants;

public class TeleprompterShootQFragment extends TeleprompterShootFragment {

  private AudioRecord mAudioRecorder;

  /**
   * Passes the bean as a Serializable argument under "teleprompter_bean".
   */
  public static TeleprompterShootQFragment instance(TeleprompterBean bean) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("teleprompter_bean", bean);
    TeleprompterShootQFragment fragment = new TeleprompterShootQFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected void initData() {
    super.initData();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // A buffer of 2560 bytes holds 1280 samples at 2 bytes each, which is 80 ms of audio at
      // 16000 Hz.
      mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, 16000,
          AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 2560);
      smartScrollSwitch.setVisibility(View.VISIBLE);
      smartScrollTv.setVisibility(View.VISIBLE);
      smartScrollHint.setVisibility(View.VISIBLE);
    } else {
      //不显示自动滚动设置
      smartScrollSwitch.setVisibility(View.GONE);
      smartScrollTv.setVisibility(View.GONE);
      smartScrollHint.setVisibility(View.GONE);
    }
  }

  @Override
  public void onNuiAudioStateChanged(Constants.AudioState state) {
    // Below Q the recorder stays null, so state changes are ignored.
    if (mAudioRecorder != null) {
      if (state == Constants.AudioState.STATE_OPEN) {
        mAudioRecorder.startRecording();
      } else if (state == Constants.AudioState.STATE_CLOSE) {
        mAudioRecorder.release();
      } else if (state == Constants.AudioState.STATE_PAUSE) {
        mAudioRecorder.stop();
      }
    }
  }

  @Override
  public int onNuiNeedAudioData(byte[] bytes, int len) {
    int size = 0;
    if (mAudioRecorder != null) {
      // An uninitialized recorder yields -1; a null recorder yields 0 bytes instead.
      if (mAudioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
        return -1;
      }
      // read's result, a byte count or a negative error code, is passed straight back to the
      // caller.
      size = mAudioRecorder.read(bytes, 0, len);
    }
    return size;
  }

  @Override
  public void putBuffer(byte[] data) {

  }
}
