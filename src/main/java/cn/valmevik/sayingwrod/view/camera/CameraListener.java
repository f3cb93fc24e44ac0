package cn.valmevik.sayingwrod.view.camera;

import android.hardware.Camera;

/**
 * 相机操作的监听类
 */

public interface CameraListener {

    /**
     * 当相机打开
     *
     * @param camera             相机对象
     * @param cameraId           相机的ID
     * @param displayOrientation 相机的方向
     * @param isMirror           是否镜像显示
     */
    void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror);

    /**
     * 当预览数据回来，回调数据
     *
     * @param data   相机预览数据
     * @param camera 相机对象
     */
    void onPreview(byte[] data, Camera camera);

    /**
     * 当相机关闭
     */
    void onCameraClosed();

    /**
     * 当相机出现错误
     */
    void onCameraError(Exception e);

    /**
     * 当camera方向改变
     *
     * @param cameraID           相机的ID
     * @param displayOrientation 相机的方向
     */
    void onCameraConfigurationChanged(int cameraID, int displayOrientation);

}
