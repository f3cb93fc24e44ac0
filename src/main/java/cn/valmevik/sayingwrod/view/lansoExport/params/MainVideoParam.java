/*
 * Describes where and how large the main video sits on the export drawpad. The constructor
 * converts preview pixel values into drawpad units by one height ratio, and the export code reads
 * them through the ExecuteParamBehavior getters. All the scaling happens in the constructor; the
 * setters for path, background, visibility and the export flag store values as given. Rotation and
 * scale are fixed at 0 and 1, so the size and center computed here carry all the geometry.
 */
package cn.valmevik.sayingwrod.view.lansoExport.params;

import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.BgRectF;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.lansoExport.ExecuteParamBehavior;

/**
 * MainVideoParam
 * 主视频布局信息参数
 */
public class MainVideoParam implements ExecuteParamBehavior {
  	/**
	 * 显示边界矩形RectF
	 */
	private RectF rect = new RectF(0, 1, 0, 1);

	/**
	 * CropVideo的width,height
	 */
	private int width,height;

	/**
	 * 视频的中心点
	 */
	private PointF center;

	/**
	 * 可见状态
	 */
	private int visible = 0;
	private String path;
	/**
	 * 时长
	 */
	private long duration;
	private boolean exportOriginalVideo=false;
	private VideoBackground bg;
	private boolean needCrop=false;
	private float drawpadHeight;
	private float drawpadWidth;
	private DissovleEnum dissovleEnum;
	private RectF maskRect;


	public MainVideoParam(long duraion, int visible,
						  float videoWidth, float videoHeight,
						  int widthPixels,int heightPixels,
						  int drawpadWidth,int drapadHeight,
						  BgRectF visBgRect, BgPoint centorInBg,DissovleEnum dissovleEnum,RectF maskRect,boolean needCrop
	) {
		this.duration = duraion;
		this.needCrop=needCrop;
		// Height ratio from preview to drawpad: a 1280-high drawpad over 1920 preview pixels gives
		// about 0.667, so a center of (540, 960) becomes (360, 640). heightPixels must be
		// non-zero, or the float division makes the ratio infinite or NaN.
		float scale = 1.0f * drapadHeight / heightPixels;
		// The visible rect is copied as given, without the ratio, unlike the center, size and
		// mask.
		this.rect = new RectF(visBgRect.left, visBgRect.top, visBgRect.right, visBgRect.bottom);
		this.visible = visible;
		this.center = new PointF(centorInBg.x*scale, centorInBg.y*scale);
		// The cast drops the fraction, so a 1081-pixel width at 0.667 gives 720.
		this.width  = (int)(videoWidth*scale);
		this.height = (int)(videoHeight*scale);
		this.dissovleEnum = dissovleEnum;
		// maskRect must be non-null; each of its edges is scaled by the same ratio as the center.
		this.maskRect=new RectF(maskRect.left*scale,maskRect.top*scale,maskRect.right*scale,maskRect.bottom*scale);
		this.drawpadHeight=drapadHeight;
		this.drawpadWidth = drawpadWidth;
	}

 	public void setBg(VideoBackground bg) {
		this.bg = bg;
	}

	public VideoBackground getBg() {
		return bg;
	}

	public boolean isNeedCrop() {
		return needCrop;
	}

	public float getDrawpadHeight() {
		return drawpadHeight;
	}

	public float getDrawpadWidth() {
		return drawpadWidth;
	}

	public DissovleEnum getDissovleEnum() {
		return dissovleEnum;
	}

	public RectF getMaskRect() {
		return maskRect;
	}

	public int isVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setExportOriginalVideo(boolean exportOriginalVideo) {
		this.exportOriginalVideo = exportOriginalVideo;
	}

	public boolean isExportOriginalVideo() {
		return exportOriginalVideo;
	}

	@Override
	public PointF getCenter() {
		return center;
	}

	@Override
	public RectF getRect() {
		return rect;
	}

	public void setCenter(PointF center) {
		this.center = center;
	}

	public void setRect(RectF rect) {
		this.rect = rect;
	}

	@Override
	public long getDuration() {
		return duration;
	}

	@Override
	public float getDegree() {
		return 0;
	}

	@Override
	public float getScale() {
		return 1;
	}
}
