/*
 * Drives one camera through the camera2 API to show a preview in a TextureView and, on request, to
 * record a short MP4 clip of it. init waits for the first layout, makes the view square and calls
 * startPreview. startPreview starts a background HandlerThread and opens the camera once the
 * SurfaceTexture exists and CAMERA permission is granted; device and session callbacks then run on
 * that thread. onOpen builds a preview-only session, and startRecord replaces it with a session
 * that feeds both the preview and a MediaRecorder surface. The shared device, session, request
 * builder, recorder and handler fields are cleared by stop and release.
 */
package cn.valmevik.sayingwrod.view.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * 摄像机管理器
 */
public class Camera2Manager {

    private static final String TAG = "Camera2Manager";

    /**
     * Camera IDs passed unchanged to CameraManager.openCamera; the front one is the default when
     * the constructor gets an empty id.
     */
    public static final String CAMERA_ID_FRONT = "1";
    public static final String CAMERA_ID_BACK = "0";

    private CameraManager mCameraManager;//摄像头管理器
    private HandlerThread mChildHandlerThread;
    private Handler mChildHandler;
    private TextureView textureView;//预览 view
    private CameraCaptureSession mCameraCaptureSession;
    private CameraDevice mCameraDevice;
    /**
     * onConfigured builds whatever this builder holds at that moment, so it must be assigned
     * before each createCaptureSession call.
     */
    private CaptureRequest.Builder mPreviewCaptureRequest;
    private String cameraID = CAMERA_ID_FRONT;
    private Activity context;

    private MediaRecorder mMediaRecorder;

    /**
     * Absolute path of the clip being recorded; set in configMediaRecorder and passed to
     * onRecordComplete.
     */
    String videoPath;

    private Camera2Listener camera2Listener;


    /**
     * Receives the outcome of a recording started by startRecord: errors from setup or from the
     * recorder, and completion when the maximum duration is reached.
     */
    public interface Camera2Listener {

        void onRecordError(Throwable e);

        /**
         * @param videoPath 录制的视频路径
         * @param duration  录制时长（毫秒）
         */
        void onRecordComplete(String videoPath, long duration);
    }

    /**
     * Carries the what and extra codes from MediaRecorder's error listener along with the message;
     * as a non-static inner class it can only be created from a Camera2Manager instance.
     */
    public class CameraRecordException extends Exception {
        public java.lang.String msg = "";
        public int what = 0;
        public int extra = 0;

        public CameraRecordException(java.lang.String message, int what, int extra) {
            super(message);
            this.what = what;
            this.extra = extra;
            msg = message;
        }
    }

    public void setCamera2Listener(Camera2Listener camera2Listener) {
        this.camera2Listener = camera2Listener;
    }

    public Camera2Listener getCamera2Listener() {
        return camera2Listener;
    }

    /**
     * A null or empty cameraId keeps CAMERA_ID_FRONT; the activity must be a FragmentActivity
     * because openCamera casts it for the permission request.
     */
    public Camera2Manager(TextureView textureView, String cameraId, Activity activity) {
        this.textureView = textureView;
        if (!TextUtils.isEmpty(cameraId)) {
            cameraID = cameraId;
        }
        context = activity;
    }


    /**
     * Defers the preview until the view has been laid out, because both the square size and the
     * later height are computed from its width and height. Example: a 1080x1440 view becomes
     * 1080x1080 before startPreview runs. Does nothing when textureView is null.
     */
    public void init() {
        if (textureView != null) {
            textureView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    textureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    textureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams params = textureView.getLayoutParams();
                    int minSize = Math.min(textureView.getWidth(), textureView.getHeight());
                    params.width = minSize;
                    params.height = minSize;
                    textureView.setLayoutParams(params);
                    startPreview();
                }
            });
        }
    }

    /**
     * The background thread is created only when none exists; stopChildThread nulls it, so calling
     * this after onPause creates a fresh one. If the SurfaceTexture is not ready yet, opening
     * waits for onSurfaceTextureAvailable.
     */
    public void startPreview() {
        if (mChildHandlerThread == null) {
            mChildHandlerThread = new HandlerThread("CameraBackground");
            mChildHandlerThread.start();
            mChildHandler = new Handler(mChildHandlerThread.getLooper());
        }
        if (textureView != null) {
            if (textureView.isAvailable()) {
                openCamera();
            } else {
                textureView.setSurfaceTextureListener(mSurfaceTextureListener);
            }
        }
    }

    /**
     * Requires the preview to be running, with an open device and an active session. Any exception
     * during setup or start stops the recorder and is reported through onRecordError. A normal
     * finish is reported by the info listener set in configMediaRecorder.
     */
    public void startRecord(long timeOutMs) {
        try {
            configRecordCapture(timeOutMs);
            if (mMediaRecorder != null) {
                // Runs as soon as the new session has been requested; the camera starts feeding
                // the recorder surface only once onConfigured sets the repeating request on the
                // background thread.
                mMediaRecorder.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopRecorder();
            if (camera2Listener != null) {
                camera2Listener.onRecordError(e);
            }
        }

    }

    /**
     * The preview session is stopped and closed first because a new session with both surfaces
     * replaces it. configMediaRecorder must run before the request is built, since the recorder's
     * surface is usable only after prepare.
     */
    private void configRecordCapture(long timeOutMs) throws IOException, CameraAccessException {
        mCameraCaptureSession.stopRepeating();
        mCameraCaptureSession.close();
        mCameraCaptureSession = null;
        configMediaRecorder(timeOutMs);
        Size matchingSize2 = getMatchingSize2();
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        // The buffer size matches the recorder's video size, so both outputs use the resolution
        // chosen by getMatchingSize2.
        surfaceTexture.setDefaultBufferSize(matchingSize2.getWidth(), matchingSize2.getHeight());
        Surface previewSurface = new Surface(surfaceTexture);
        Surface recorderSurface = mMediaRecorder.getSurface();
        mPreviewCaptureRequest = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        mPreviewCaptureRequest.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        mPreviewCaptureRequest.addTarget(previewSurface);
        // One request targets both surfaces, so each repeated frame goes to the screen and to the
        // encoder.
        mPreviewCaptureRequest.addTarget(recorderSurface);

        //创建CameraCaptureSession，结果通过mSessionStateCallback回调
        mCameraDevice.createCaptureSession(Arrays.asList(previewSurface, recorderSurface), mSessionStateCallback, mChildHandler);
    }


    /**
     * Configures MediaRecorder in the order its state machine requires: source, output format,
     * encoder and its parameters, output file, and prepare last. Any earlier face.mp4 is deleted,
     * so each recording reuses the same single file.
     */
    private void configMediaRecorder(long timeout) throws IOException {
        File mp4 = new File(FileUtil.getMp4Path() + File.separator + "face.mp4");
        if (mp4.exists()) {
            mp4.delete();
        }
        videoPath = mp4.getAbsolutePath();
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setVideoEncodingBitRate(2764800);
        mMediaRecorder.setVideoFrameRate(15);
        Size matchingSize2 = getMatchingSize2();
        mMediaRecorder.setVideoSize(matchingSize2.getWidth(), matchingSize2.getHeight());
        mMediaRecorder.setOrientationHint(270);
        // A zero or negative timeout falls back to 3000 ms, which also becomes the recorder's
        // maximum duration.
        if (timeout <= 0) {
            timeout = 3000;
        }
        mMediaRecorder.setMaxDuration((int) timeout);
        // On a recorder error the recorder is stopped and released first, then the listener gets
        // the what and extra codes wrapped in CameraRecordException.
        mMediaRecorder.setOnErrorListener((mr, what, extra) -> {
            stopRecorder();
            if (camera2Listener != null) {
                camera2Listener.onRecordError(new CameraRecordException("录制失败", what, extra));
            }
        });
        long finalTimeout = timeout;
        mMediaRecorder.setOnInfoListener((mr, what, extra) -> {
            // Reaching the maximum duration is the normal end of a recording. The duration
            // reported is the configured timeout, not a measured length; for example,
            // startRecord(0) reports 3000.
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                stopRecorder();
                if (camera2Listener != null) {
                    camera2Listener.onRecordComplete(videoPath, finalTimeout);
                }
            }
        });
        // A temporary Surface over the same SurfaceTexture serves as the preview display only for
        // prepare and is released right after it.
        Surface previewSurface = new Surface(textureView.getSurfaceTexture());
        mMediaRecorder.setPreviewDisplay(previewSurface);
        mMediaRecorder.setOutputFile(mp4.getAbsolutePath());
        mMediaRecorder.prepare();
        previewSurface.release();
    }


    /**
     * Drops the recorder reference so configMediaRecorder creates a new recorder next time. When
     * no recorder exists, the call only prints the caught exception.
     */
    public void stopRecorder() {
        try {
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shared by the preview and recording sessions: on success it stores the session and repeats
     * the current mPreviewCaptureRequest, with callbacks on mChildHandler. A failed configuration
     * leaves mCameraCaptureSession unchanged.
     */
    CameraCaptureSession.StateCallback mSessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            mCameraCaptureSession = session;
            try {
                mCameraCaptureSession.setRepeatingRequest(mPreviewCaptureRequest.build(), mSessionCaptureCallback, mChildHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {

        }
    };

    /**
     * Every override only calls the base class, so results of the repeating request are received
     * without further handling.
     */
    CameraCaptureSession.CaptureCallback mSessionCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
        }

        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            super.onCaptureProgressed(session, request, partialResult);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
        }

        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            super.onCaptureFailed(session, request, failure);
        }
    };

    /**
     * On a disconnect or an error the device is closed and mCameraDevice is cleared, so a later
     * stop returns early without touching the session or the thread.
     */
    CameraDevice.StateCallback mCameraDeviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            onOpen(camera);
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
            mCameraDevice = null;
        }
    };

    /**
     * Once a SurfaceTexture that was not yet available appears, the camera is opened. Returning
     * true from onSurfaceTextureDestroyed lets the TextureView release the texture itself.
     */
    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };


    /**
     * The CameraManager is fetched once and kept. The camera opens only if the permission callback
     * reports the permission granted, and exceptions from openCamera are swallowed without any
     * callback. Results arrive in mCameraDeviceStateCallback on mChildHandler.
     */
    private void openCamera() {
        if (mCameraManager == null) {
            mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }

        PermissionUtil11.checkPermission((FragmentActivity) context, isOk -> {
            if (isOk) {
                try {
                    mCameraManager.openCamera(cameraID, mCameraDeviceStateCallback, mChildHandler);
                } catch (Exception e) {
                }
            }
        }, Manifest.permission.CAMERA);


    }

    /**
     * Runs on the background thread when the device opens. It builds a preview-only request and
     * session at the size from getMatchingSize2, then has the UI thread resize the view to that
     * aspect ratio. Exceptions are printed, leaving the device stored but with no session.
     */
    private void onOpen(CameraDevice camera) {
        try {
            mCameraDevice = camera;
            Size matchingSize2 = getMatchingSize2();


            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            surfaceTexture.setDefaultBufferSize(matchingSize2.getWidth(), matchingSize2.getHeight());
            Surface previewSurface = new Surface(surfaceTexture);
            mPreviewCaptureRequest = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mPreviewCaptureRequest.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            mPreviewCaptureRequest.addTarget(previewSurface);


            //创建CameraCaptureSession，结果通过mSessionStateCallback回调
            mCameraDevice.createCaptureSession(Arrays.asList(previewSurface), mSessionStateCallback, mChildHandler);

            onOpenInUI(matchingSize2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the height and keeps the width set by init. Layout params are touched only on
     * the main thread, so calls from other threads are posted with runOnUiThread. Skipped when the
     * view or activity is gone or the activity is finishing.
     */
    private void onOpenInUI(Size cameraSize) {
        if (textureView != null && context != null && !context.isFinishing()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ViewGroup.LayoutParams params = textureView.getLayoutParams();
                // Example: a width of 1080 with a 720x480 size gives 1080*720/480 = 1620; the
                // multiplication comes before the integer division.
                params.height = params.width * cameraSize.getWidth() / cameraSize.getHeight();
                textureView.setLayoutParams(params);
            } else {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams params = textureView.getLayoutParams();
                        params.height = params.width * cameraSize.getWidth() / cameraSize.getHeight();
                        textureView.setLayoutParams(params);
                    }
                });
            }
        }
    }


    /**
     * Picks a JPEG output size with a height near 480 and a width near 720. The height window
     * starts at 480±5, exclusive, and widens by 5 each pass up to ±200. In the first pass with any
     * match, the width closest to 720 wins, and earlier entries win ties. Example: with 1280x720,
     * 640x480 and 720x480, pass one accepts heights 476–484, both 480-high sizes match, and
     * 720x480 wins. Returns 480x720 when no JPEG sizes are listed, and null when nothing matches
     * or the lookup throws.
     */
    private Size getMatchingSize2() {
        Size targetSize = null;
        try {
            CameraCharacteristics cmr = null;
            cmr = mCameraManager.getCameraCharacteristics(cameraID);
            StreamConfigurationMap sm = cmr.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] size_array = sm.getOutputSizes(ImageFormat.JPEG);
            if (size_array == null) return new Size(480, 720);
            int altitude = 5;
            boolean found = false;// 如果能找到就退出循环
            for (int i = 1; i < 41 && !found; i++) {
                for (int j = 0; j < size_array.length; j++) {
                    if (size_array[j].getHeight() < altitude * i + 480
                            && size_array[j].getHeight() > 480 - altitude * i) {
                        if (targetSize == null
                                || Math.abs(720 - size_array[j].getWidth()) < Math.abs(720 - targetSize.getWidth())) {
                            targetSize = size_array[j];
                        }
                    }
                }
                if (targetSize != null) {
                    found = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetSize;
    }

    /**
     * Scans every camera and leaves cameraID set to the last one whose lens faces front;
     * mCameraManager must already be set.
     */
    private void selectCamera() {
        CameraManager cm = mCameraManager;
        try {
            String[] ids = cm.getCameraIdList();
            for (String id : ids) {
                CameraCharacteristics c = cm.getCameraCharacteristics(id);
                //控制是前置还是后置，这里是前置
                int facing = c.get(CameraCharacteristics.LENS_FACING);
                if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraID = id;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 在activity 执行onPause时关闭相机，释放相机资源
     */
    public void onPause() {
        // Any exception from stop is ignored, so the activity's pause goes on.
        try {
            stop();
        } catch (Exception e) {

        }
    }

    /**
     * 重新打开相机预览
     */
    public void onResume() {
        // stop nulls the thread and the device, so this reopens from scratch; a texture recreated
        // on resume is handled by the SurfaceTexture listener.
        startPreview();
    }


    public void onDestory() {
        release();
    }

    /**
     * Also quits the thread and releases the recorder when no device is open, because stop returns
     * early in that case. Afterwards textureView and context are null, so startPreview no longer
     * opens a camera on this instance.
     */
    public void release() {
        stop();
        stopChildThread();
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
        }
        textureView = null;
        context = null;
        mMediaRecorder = null;
    }

    /**
     * Acts only when a device is open: it closes the session, device and recorder, then joins the
     * background thread.
     */
    private void stop() {
        if (mCameraDevice == null) {
            return;
        }
        closeCamera();
        stopChildThread();
        stopRecorder();
    }


    /**
     * 关闭相机，释放Camera
     */
    private void closeCamera() {
        // The session is closed before its device. A single catch covers every step, so if one
        // throws, the steps after it are skipped.
        try {
            if (null != mCameraCaptureSession) {
                mCameraCaptureSession.close();
                mCameraCaptureSession = null;
            }
            if (null != mCameraDevice) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
            if (mMediaRecorder != null) {
                mMediaRecorder.stop();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * quitSafely lets messages already queued finish, and join blocks the caller until the thread
     * ends, so no queued work still runs on it once this returns. If join is interrupted, the
     * fields stay set.
     */
    private void stopChildThread() {
        if (mChildHandlerThread != null) {
            try {
                mChildHandlerThread.quitSafely();
                mChildHandlerThread.join();
                mChildHandlerThread = null;
                mChildHandler = null;
            } catch (Exception e) {
            }
        }
    }

}
