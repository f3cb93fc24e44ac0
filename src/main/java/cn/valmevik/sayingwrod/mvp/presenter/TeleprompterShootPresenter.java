package cn.valmevik.sayingwrod.mvp.presenter;

/**
 * Presenter of the teleprompter shooting screen. It records like the camera screen (model loading,
 * permissions, record state, the recorded video object and the image picker); with no song chosen
 * the music side stays idle.
 */
public class TeleprompterShootPresenter extends CameraRecordPresenter {
}
