/*
 * Builds the mask layer parameters for export. Mask rectangles are scaled from preview width to
 * output width, keep rectangles are copied unchanged, and the layer covers the whole output frame.
 * A null background falls back to solid black. Rotation, scale and duration are fixed at 0, 1 and
 * 0.
 */
package cn.valmevik.sayingwrod.view.lansoExport.params;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.lansoExport.ExecuteParamBehavior;

import java.util.ArrayList;
import java.util.List;

public class MaskParams implements ExecuteParamBehavior {

	private RectF maskRect;
	private int resID = -1;
	private VideoBackground vg;
	private PointF center;
	private RectF rectF;
	private List<RectF> maskRects;
	private List<PointF> centers;
	private List<RectF> rectFS;

	public MaskParams(VideoBackground vg, float proWidth, float preHeight,
	                  float widthPixels, float heightPixels, List<RectF> maskRect, List<RectF> keepRect,
	                  int resId) {
		if (vg == null) {
			this.vg = new VideoBackground(Color.BLACK);
		} else {
			this.vg = vg;
		}
		// Width ratio from preview to output: proWidth 360 and widthPixels 1080 give 3, so a mask
		// of (10, 20, 110, 220) becomes (30, 60, 330, 660). Both lists must be non-null, since
		// size() is called on each.
		float scale = 1.0f * widthPixels / proWidth;
		maskRects = new ArrayList<>();
		rectFS = new ArrayList<>(6);
		for (int i = 0; i < maskRect.size(); i++) {
			maskRects.add(new RectF(
					maskRect.get(i).left * scale,
					maskRect.get(i).top * scale,
					maskRect.get(i).right * scale,
					maskRect.get(i).bottom * scale));

		}
		// Keep rectangles are copied without the ratio, so they stay in the caller's coordinates.
		for (int i = 0; i < keepRect.size(); i++) {
			RectF rectF = new RectF(keepRect.get(i).left, keepRect.get(i).top, keepRect.get(i).right, keepRect.get(i).bottom);
			rectFS.add(rectF);
		}
		// The layer rect spans the full output frame, starting at the origin.
		this.rectF = new RectF(0, 0, widthPixels, heightPixels);
		this.resID = resId;

	}



	public int getResID() {
		return resID;
	}

	public RectF getMaskRect() {
		return maskRect;
	}

	public VideoBackground getVg() {
		return vg;
	}

	@Override
	public PointF getCenter() {
		return center;
	}

	@Override
	public RectF getRect() {
		return rectF;
	}

	@Override
	public float getDegree() {
		return 0;
	}

	@Override
	public float getScale() {
		return 1;
	}

	@Override
	public long getDuration() {
		return 0;
	}

	public List<RectF> getMaskRects() {
		return maskRects;
	}

	public List<PointF> getCenters() {
		return centers;
	}

	public List<RectF> getRectFS() {
		return rectFS;
	}

	public void setRectFS(List<RectF> rectFS) {
		this.rectFS = rectFS;
	}
}
