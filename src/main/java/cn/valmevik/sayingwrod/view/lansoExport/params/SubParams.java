/*
 * Captures a text view's placement for export. Center, bounds, rotation and scale are read from
 * the preview and converted to output pixels by the ratio of output width to preview canvas width.
 * A separate text scale is derived from the heights. Everything is fixed in the constructor; only
 * the lyric time offset can be set afterwards.
 */
package cn.valmevik.sayingwrod.view.lansoExport.params;

import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.gestureView.TextTouchBehavior;
import cn.valmevik.sayingwrod.view.gestureView.TextTouchView;
import cn.valmevik.sayingwrod.view.lansoExport.ExecuteParamBehavior;

public class SubParams implements ExecuteParamBehavior {

	private PointF center = null;
	private RectF rect = null;
	private float scale = 1f;

	private float devScale = 1f;
	private float textScale = 1f;

	private float degree = 0f;
	private long duration;
	private long offsetLyricTime;//歌词时间偏移
	private RectF canvasRect;

	private TextTouchBehavior textTouchBehavior;

	public TextTouchBehavior getTextTouchBehavior() {
		return textTouchBehavior;
	}

	public float getDevScale() {
		return devScale;
	}

	public float getTextScale() {
		return textScale;
	}

	@Override
	public PointF getCenter() {
		return center;
	}

	@Override
	public RectF getRect() {
		return rect;
	}

	@Override
	public float getScale() {
		return scale;
	}

	@Override
	public float getDegree() {
		return degree;
	}

	@Override
	public long getDuration() {
		return duration;
	}

	public RectF getCanvasRect() {
		return canvasRect;
	}

	public SubParams(TextTouchView textTouchView, TextTouchBehavior textTouchBehavior, long dur,
	                 float widthPixels, float heightPixels
	) {
		this.textTouchBehavior = textTouchBehavior;
		this.duration = dur;
		degree = textTouchView.getImageDegree();
		/**
		 * 获取预览的中心
		 */
		float centerX = textTouchView.getCenterPoint().x;
		float centerY = textTouchView.getCenterPoint().y;
		center = new PointF(centerX, centerY);

		/**
		 * 获取预览的rect
		 */
		rect = new RectF(textTouchView.getRect().left, textTouchView.getRect().top,
				textTouchView.getRect().right, textTouchView.getRect().bottom);
		// Center, rect and canvas are new objects, so scaling them below leaves the view's own
		// objects unchanged.
		canvasRect = new RectF(textTouchView.getCanvasRect().left, textTouchView.getCanvasRect().top,
				textTouchView.getCanvasRect().right, textTouchView.getCanvasRect().bottom);
		// 设置导出时文字的缩放
		// 导出时用export/预览 的比例 * 预览出的缩放的量
		if (canvasRect.height() > heightPixels) {
			if (canvasRect.height() > 0) {
				textScale = (canvasRect.height()) / heightPixels;

			}
		}
		// Must run after canvasRect is read and before center, rect and scale use it. A canvas 360
		// wide exported at 1080 gives 3, moving a center of (100, 50) to (300, 150). A zero-width
		// canvas makes the ratio infinite.
		devScale = widthPixels / canvasRect.width();
		center.set(center.x * devScale, center.y * devScale);
		rect.set(rect.left * devScale, rect.top * devScale, rect.right
				* devScale, rect.bottom * devScale);
		// The view's own scale is multiplied by devScale; rotation needs no conversion and was
		// copied unchanged.
		scale = textTouchView.getImageScale() * devScale;
	}

	public long getOffsetLyricTime() {
		return offsetLyricTime;
	}

	public void setOffsetLyricTime(long offsetLyricTime) {
		this.offsetLyricTime = offsetLyricTime;
	}
}
