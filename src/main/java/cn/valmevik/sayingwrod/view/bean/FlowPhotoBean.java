/*
 * Carries the editing settings for a flowing-photo clip on top of VideoObject: content type and
 * source, gesture path lists for shade, clear, anchor and animation strokes, brush sizes, colour
 * adjustments, camera-move settings, mirroring and particle options. Two nested enums turn stored
 * integers into theme and camera-move choices. The camera mode is kept as a plain int, so it
 * round-trips through CameraMode.getValue and CameraMode.getMode. Every field has its own getter
 * and setter, and addIllustration is the only method that checks a condition.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.bean.enu.GestureMode;
import cn.valmevik.sayingwrod.view.FlowGestureView;
import cn.valmevik.sayingwrod.view.PathData;

import com.example.videolibrary.StickerBean;

import java.util.ArrayList;
import java.util.List;

public class FlowPhotoBean extends VideoObject {

  /**
   * Six theme choices, each paired with the int 0 to 5 that getValue returns.
   */
  public enum ThemeMode {
    WEIXIN(0),
    WEIBO(1),
    QQ(2),
    DING(3),
    TAOBAO(4),
    DOUYING(5);
    int value;

    ThemeMode(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

    /**
     * Reverses getValue for 1 to 5; any other number, including 0, negatives or 6 and above, falls
     * back to the value-0 constant, so getMode(9) returns the same constant as getMode(0).
     */
    public static ThemeMode getMode(int value) {
      switch (value) {
        case 1:
          return WEIBO;
        case 2:
          return QQ;
        case 3:
          return DING;
        case 4:
          return TAOBAO;
        case 5:
          return DOUYING;
       default:
         return WEIXIN;
      }
    }
  }

  /**
   * Camera-move choices stored as the codes 0 to 3.
   */
  public enum CameraMode {
    NORMAL(0),
    SCALE(1),
    LEFT_TO_RIGHT(2),
    RIGHT_TO_LEFT(3);

    int value;

    CameraMode(int v) {
      this.value = v;
    }

    public int getValue() {
      return value;
    }

    /**
     * Codes 1 to 3 map back to their constants, and every other code, for example 7 or -1, falls
     * back to NORMAL.
     */
    public static CameraMode getMode(int v) {
      switch (v) {
        case 1: {
          return SCALE;
        }
        case 2: {
          return LEFT_TO_RIGHT;
        }
        case 3: {
          return RIGHT_TO_LEFT;
        }
        default:
          return NORMAL;
      }
    }

  }

  /**
   * Intended values for the type field; setType does not check them, so any int can be stored.
   */
  public static final int TYPE_IMAG = 0;
  public static final int TYPE_GIF = 1;
  public static final int TYPE_VIDEO = 2;
  private int type;
  private String contentUrl;
  /**
   * These path lists start null, unlike particalPath, so readers must check for null before
   * iterating.
   */
  private List<PathData> shadePathData;
  private List<PathData> clearPathData;
  private List<PathData> anchorPathData;

  private List<PathData> animPathData;
  /**
   * Brush sizes are null until set, and no default size is supplied here.
   */
  private FlowGestureView.FlowGestureSize shadeSize;
  private FlowGestureView.FlowGestureSize clearSize;
  private GestureMode curMode = GestureMode.NORMAL;
  private List<StickerBean> stickerBeans;
  private int velocity = 5000;//流动速度
  private int brightness = 0;//亮度
  private int colourTemperature = 0;
  private int contrast = 0;
  private int saturation = 0;
  /**
   * Stored as the CameraMode code rather than the enum; convert it with CameraMode.getMode when
   * reading, which maps unknown codes to NORMAL. setCameraMode accepts any int.
   */
  private int cameraMode = CameraMode.NORMAL.value;//运镜方式
  private boolean isMirrorOperation;
  /**
   * mirrorY and the two camera-move values default to 0.5, 0.5 and 0.3; their setters store any
   * float without clamping.
   */
  private float mirrorY = 0.5f;
  private long videoTime;
  private long totalTime = 5000;
  private int cameraTime = 1;//视觉环绕时间
  private float verCameraMove = 0.5f;//垂直环绕布局视图移动
  private float horCameraMove = 0.3f;//水平环绕布局视图移动


  private int particalSize = 50;//粒子大小
  private String effectPath = "";//粒子海报选择
  /**
   * Starts as an empty list, so getParticalPath returns null only if a caller has set null.
   */
  private List<PathData> particalPath = new ArrayList<>();
  private float particalDistance = 0.3f;
  /**
   * Touch and background-colour positions start at -1 and keep that value until a setter stores
   * another; nothing here checks it.
   */
  private float particalTouchX = -1;
  private float particalTouchY = -1;
  private float particalBackgroundColorPositionX = -1;
  private float particalBackgroundColorPositionY = -1;

  public float getParticalBackgroundColorPositionX() {
    return particalBackgroundColorPositionX;
  }

  public void setParticalBackgroundColorPositionX(float particalBackgroundColorPositionX) {
    this.particalBackgroundColorPositionX = particalBackgroundColorPositionX;
  }

  public float getParticalBackgroundColorPositionY() {
    return particalBackgroundColorPositionY;
  }

  public void setParticalBackgroundColorPositionY(float particalBackgroundColorPositionY) {
    this.particalBackgroundColorPositionY = particalBackgroundColorPositionY;
  }

  public float getParticalTouchX() {
    return particalTouchX;
  }

  public void setParticalTouchX(float particalTouchX) {
    this.particalTouchX = particalTouchX;
  }

  public float getParticalTouchY() {
    return particalTouchY;
  }

  public void setParticalTouchY(float particalTouchY) {
    this.particalTouchY = particalTouchY;
  }

  public float getParticalDistance() {
    return particalDistance;
  }

  public void setParticalDistance(float particalDistance) {
    this.particalDistance = particalDistance;
  }

  public List<PathData> getParticalPath() {
    return particalPath;
  }

  public void setParticalPath(List<PathData> particalPath) {
    this.particalPath = particalPath;
  }

  public String getEffectPath() {
    return effectPath;
  }

  public void setEffectPath(String effectPath) {
    this.effectPath = effectPath;
  }

  public int getParticalSize() {
    return particalSize;
  }

  public void setParticalSize(int particalSize) {
    this.particalSize = particalSize;
  }

  public long getVideoTime() {
    return videoTime;
  }

  public void setVideoTime(long videoTime) {
    this.videoTime = videoTime;
  }

  public float getMirrorY() {
    return mirrorY;
  }

  public void setMirrorY(float mirrorY) {
    this.mirrorY = mirrorY;
  }

  public boolean isMirrorOperation() {
    return isMirrorOperation;
  }

  public void setMirrorOperation(boolean mirrorOperation) {
    isMirrorOperation = mirrorOperation;
  }

  public int getCameraMode() {
    return cameraMode;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setCameraMode(int cameraMode) {
    this.cameraMode = cameraMode;
  }

  public List<StickerBean> getStickerBeans() {
    return stickerBeans;
  }

  public void setStickerBeans(List<StickerBean> stickerBeans) {
    this.stickerBeans = stickerBeans;
  }

  /**
   * Adds only when a list was already supplied through setStickerBeans; with a null list the
   * sticker is dropped without an error, so set the list first.
   */
  public void addIllustration(StickerBean illustrationBean) {
    if (stickerBeans != null) {
      stickerBeans.add(illustrationBean);
    }
  }

  public int getBrightness() {
    return brightness;
  }

  public void setBrightness(int brightness) {
    this.brightness = brightness;
  }

  public int getColourTemperature() {
    return colourTemperature;
  }

  public void setColourTemperature(int colourTemperature) {
    this.colourTemperature = colourTemperature;
  }

  public int getContrast() {
    return contrast;
  }

  public void setContrast(int contrast) {
    this.contrast = contrast;
  }

  public int getSaturation() {
    return saturation;
  }

  public void setSaturation(int saturation) {
    this.saturation = saturation;
  }

  public int getVelocity() {
    return velocity;
  }

  public void setVelocity(int velocity) {
    this.velocity = velocity;
  }

  public GestureMode getCurMode() {
    return curMode;
  }

  public void setCurMode(GestureMode curMode) {
    this.curMode = curMode;
  }

  public FlowGestureView.FlowGestureSize getShadeSize() {
    return shadeSize;
  }

  public void setShadeSize(FlowGestureView.FlowGestureSize shadeSize) {
    this.shadeSize = shadeSize;
  }

  public FlowGestureView.FlowGestureSize getClearSize() {
    return clearSize;
  }

  public void setClearSize(FlowGestureView.FlowGestureSize clearSize) {
    this.clearSize = clearSize;
  }

  public String getContentUrl() {
    return contentUrl;
  }

  public void setContentUrl(String contentUrl) {
    this.contentUrl = contentUrl;
  }


  public List<PathData> getAnimPathData() {
    return animPathData;
  }

  public void setAnimPathData(List<PathData> animPathData) {
    this.animPathData = animPathData;
  }

  public List<PathData> getClearPathData() {
    return clearPathData;
  }

  public void setClearPathData(List<PathData> clearPathData) {
    this.clearPathData = clearPathData;
  }

  public List<PathData> getShadePathData() {
    return shadePathData;
  }

  public void setShadePathData(List<PathData> shadePathData) {
    this.shadePathData = shadePathData;
  }

  public List<PathData> getAnchorPathData() {
    return anchorPathData;
  }

  public void setAnchorPathData(List<PathData> anchorPathData) {
    this.anchorPathData = anchorPathData;
  }

  public int getCameraTime() {
    return cameraTime;
  }

  public void setCameraTime(int cameraTime) {
    this.cameraTime = cameraTime;
  }

  public float getVerCameraMove() {
    return verCameraMove;
  }

  public void setVerCameraMove(float verCameraMove) {
    this.verCameraMove = verCameraMove;
  }

  public float getHorCameraMove() {
    return horCameraMove;
  }

  public void setHorCameraMove(float horCameraMove) {
    this.horCameraMove = horCameraMove;
  }
}
