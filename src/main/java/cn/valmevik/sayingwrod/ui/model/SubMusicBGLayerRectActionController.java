/*
 * Turns VideoRectView gestures into moves and zooms of a music background layer on a DrawPadView.
 * Each change is mirrored into a SubMusicBGEvent's center and size. onActionStart records the
 * touch point, and onAction drags the layer by the change since the last point, but only while the
 * layer covers the whole pad. onZoomAction scales from the event's original size, never below it,
 * and pulls the center toward the middle of the pad. onActionEnd copies the final scaled size to
 * the event and clears the start point.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.PointF;

import cn.valmevik.sayingwrod.view.VideoRectView;
import cn.valmevik.sayingwrod.view.bean.SubMusicBGEvent;

import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.oldVersion.DrawPadView;

/**
 * 音乐背景图层视图控制类
 */
public class SubMusicBGLayerRectActionController implements VideoRectView.OnVideoMotionAction {

    /**
     * 图层
     */
    private Layer layer;

    /**
     * 画板
     */
    DrawPadView drawPadView;

    /**
     * 记录上一次的位置
     */
    private PointF pointStart;

    /**
     * 事件数据
     */
    private SubMusicBGEvent event;


    public SubMusicBGLayerRectActionController(Layer layer, SubMusicBGEvent event,
                                               DrawPadView drawPadView) {
        this.layer = layer;
        this.event = event;
        this.drawPadView = drawPadView;
    }

    public void attachLayer(Layer layer) {
        this.layer = layer;
    }

    public void attachEvent(SubMusicBGEvent event) {
        this.event = event;
    }

    @Override
    public void onActionStart(VideoRectView videoRectView, int action, PointF point) {
        // Stored so the first scroll step measures its change from where the touch began.
        pointStart = point;
    }

    private com.lansosdk.box.Layer getSubMusicBGLayer() {
        return layer;
    }

    @Override
    public void onZoomAction(VideoRectView videoRectView, int action, float value) {

        try {
            Layer layer = this.getSubMusicBGLayer();
            if (null == layer||event==null) {
                return;
            }
            // value is a zoom factor on the original size, not on the current size. For example,
            // an original of 720x1280 at 0.8 gives 576x1024, which is then reset to 720x1280.
            // Because of the OR, shrinking either dimension resets both.
            float width = event.getOriginalWidth() * value;
            float height = event.getOriginalHeight() * value;
            //不允许缩小到原始尺寸以下
            if (width <= event.getOriginalWidth() || height <= event.getOriginalHeight()) {
                width = event.getOriginalWidth();
                height = event.getOriginalHeight();
            }


            //计算需要的宽高
            float widthBound = 2 * Math.max(this.layer.getPadWidth() - this.layer.getPositionX(), this.layer.getPositionX());
            float heightBound = 2 * Math.max(this.layer.getPadHeight() - this.layer.getPositionY(), this.layer.getPositionY());

            //重新计算位置
            float positionX = layer.getPositionX();
            float positionY = layer.getPositionY();

            // widthBound is twice the larger distance from the center to a pad edge. If the new
            // width is smaller, the center moves toward the pad middle by the excess, stopping at
            // the middle. For example, with pad 1000 and x 700 the bound is 1400, and a width of
            // 1300 moves x to 600.
            if (widthBound > width) {
                if (layer.getPositionX() > layer.getPadWidth() / 2.0F) //贴右边这根线
                {
                    positionX = Math.max(positionX - (widthBound - width), layer.getPadWidth() / 2.0F);
                } else if (layer.getPositionX() < layer.getPadWidth() / 2.0F) //贴左边这根线
                {
                    positionX = Math.min(positionX + (widthBound - width), layer.getPadWidth() / 2.0F);
                }
            }

            // The same adjustment is made vertically, using the pad height and y.
            if (heightBound > height) {
                if (layer.getPositionY() > layer.getPadHeight() / 2.0F) //贴下边这根线
                {
                    positionY = Math.max(positionY - (heightBound - height), layer.getPadHeight() / 2.0F);
                } else if (layer.getPositionY() < layer.getPadHeight() / 2.0F) //贴上边这根线
                {
                    positionY = Math.min(positionY + (heightBound - height), layer.getPadHeight() / 2.0F);
                }
            }

            // The center and size are written to both the layer and the event, so the event always
            // describes what is on screen.
            layer.setPosition(positionX, positionY);
            event.getCenter().x = positionX;
            event.getCenter().y = positionY;

            layer.setScaledValue(width, height);

            this.event.setWidth(width);
            this.event.setHeight(height);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAction(VideoRectView videoRectView, int action, PointF point) {
        if (this.getSubMusicBGLayer() == null) {
            return;
        }
        // Only STATUS_SCROLL moves the layer; other actions are ignored.
        switch (action) {
            case VideoRectView.STATUS_SCROLL:
                // With no earlier point, no current point, or a layer smaller than the pad in
                // either dimension, the point is only recorded, so the next step measures from
                // here.
                if (null == pointStart || null == point || (this.getSubMusicBGLayer().getScaleWidth() < drawPadView.getDrawPadWidth() || this.getSubMusicBGLayer().getScaleHeight() < drawPadView.getDrawPadHeight())) {
                    pointStart = point;
                    return;
                }

                float subX = point.x - pointStart.x;
                float subY = point.y - pointStart.y;

                float layerWidth = this.getSubMusicBGLayer().getScaleWidth();
                float layerHeight = this.getSubMusicBGLayer().getScaleHeight();
                float sWidth = drawPadView.getDrawPadWidth(), sHeight = drawPadView.getDrawPadHeight();

                // The center is clamped to [pad − half layer, half layer], so the layer edges stay
                // outside the pad edges. For example, with pad 1000 and layer 1200 the range is
                // 400 to 600, and a center of 650 becomes 600.
                float x = sWidth - layerWidth / 2;
                float maxX = layerWidth / 2;
                float y = sHeight - layerHeight / 2;
                float maxY = layerHeight / 2;


                float updatePointX = this.getSubMusicBGLayer().getPositionX() + subX;
                float updatePointY = this.getSubMusicBGLayer().getPositionY() + subY;

                updatePointX = Math.max(updatePointX, x);
                updatePointX = Math.min(updatePointX, maxX);

                updatePointY = Math.max(updatePointY, y);
                updatePointY = Math.min(updatePointY, maxY);

                this.getSubMusicBGLayer().setPosition(updatePointX, updatePointY);
                event.getCenter().x = updatePointX;
                event.getCenter().y = updatePointY;
                // Updating the start point makes each step apply only the change since the
                // previous event.
                pointStart = point;
                break;
        }
    }

    @Override
    public float[] onCornerAction(VideoRectView videoRectView, int action, float x, float y) {
        // A zeroed two-element array is returned; corner drags change nothing.
        return new float[2];
    }

    @Override
    public void onActionEnd(VideoRectView videoRectView, int action, PointF point) {
        // Runs after every gesture, so the event keeps the layer's final scaled size; the start
        // point is cleared so the next drag needs a fresh onActionStart.
        event.setWidth(this.getSubMusicBGLayer().getScaleWidth());
        event.setHeight(this.getSubMusicBGLayer().getScaleHeight());
        pointStart = null;
    }
}
