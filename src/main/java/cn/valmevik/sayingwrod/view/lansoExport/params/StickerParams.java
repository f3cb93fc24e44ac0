/*
 * Converts each sticker view on the preview into a StickerEntity in export coordinates. Its center
 * is multiplied by devScale, and its content size by its own scale times devScale.
 */
package cn.valmevik.sayingwrod.view.lansoExport.params;

import android.graphics.PointF;

import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;
import cn.valmevik.sayingwrod.view.lansoExport.StickerEntity;

import java.util.ArrayList;
import java.util.List;

public class StickerParams {

	private List<StickerEntity> stickers;

	public StickerParams(List<StickerView> stickerViews, float devScale) {
		// With a null or empty list the sticker list stays null, so getStickers returns null
		// rather than an empty list.
		if (stickerViews == null || stickerViews.size() <= 0)
			return;
		stickers = new ArrayList<>(stickerViews.size());
		for (StickerView sv : stickerViews) {
			PointF pointF = new PointF(sv.getCenter().x * devScale, sv.getCenter().y * devScale);
			stickers.add(new StickerEntity(
					sv.getRotateAngle(),
					devScale,
					pointF,
					sv.getResPath(),
					sv.getContentWidth() * (sv.getScale() * devScale),
					sv.getContentHeight() * (sv.getScale() * devScale)));
		}
	}

	public List<StickerEntity> getStickers() {
		return stickers;
	}

}
