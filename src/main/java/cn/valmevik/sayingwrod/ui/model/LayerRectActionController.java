/*
 * Turns touch gestures from a VideoRectView into edits of a video layer's crop and placement. The
 * ControlableEvent holds the shared state: a visible rectangle in 0..1 fractions of the layer and
 * a center point in pixels. Each gesture changes that state in place and then copies it to the
 * Layer through setVisibleRect, setPosition or setScaledValue. Corner drags move crop edges, zoom
 * resizes the layer while keeping the crop's on-screen size, scrolling slides the picture under a
 * fixed crop frame, and dragging moves everything together. After each change the mask and the
 * view's frame bitmap are rebuilt, throttled during the gesture and once more on release, so
 * attachRectView and attachEvent should run before gestures arrive.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.http.bean.PicInPicBean;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.VideoRectView;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.BgRectF;
import cn.valmevik.sayingwrod.view.bean.ControlableEvent;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;

import com.lansosdk.box.Layer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LayerRectActionController  implements
        VideoRectView.OnVideoMotionAction {
    /**
     * Minimum milliseconds between throttled mask and frame refreshes during a gesture; the test
     * is strict, so two calls exactly 500 ms apart do not both refresh.
     */
    private static final long FRESH_LIMIT_INTERVAL = 500l;
    /**
     * Layer the gestures edit; every handler returns early or does nothing while it is null, and
     * attachLayer can swap it between gestures.
     */
    private Layer layer;
    /**
     * Holds the crop rectangle and center that gestures change in place; it is the state that is
     * copied to the layer after each change.
     */
    private ControlableEvent event;
    /**
     * Set only through attachRectView; zoom reads its bounds, and frame updates skip it while it
     * is null.
     */
    private VideoRectView videoRectView;
    //视频进行动作时，锚点
    private PointF pointStart;
    //刷新帧的时间，默认0
    private long lastFreshTime = 0;

    /**
     * When non-null, this item decides the mask and frame, and dissovleEnum is ignored.
     */
    private PicInPicBean bean;
    /**
     * Mask choice used only when bean is null; if both are null, settleDissAndFrame leaves the
     * mask unchanged.
     */
    private DissovleEnum dissovleEnum;

    /**
     * Does not register with any view; attachRectView must be called before gesture callbacks can
     * reach this object.
     */
    public LayerRectActionController(Layer layer, ControlableEvent event){
        this.layer = layer;
        this.event = event;
    }

    public void attachLayer(Layer layer){
        this.layer = layer;
    }

    /**
     * Registers this controller as the view's motion listener and keeps the view for zoom geometry
     * and frame updates; a null view is ignored and the previous one stays attached.
     */
    public void attachRectView(VideoRectView videoRectView) {
        if (videoRectView != null) {
            videoRectView.setVideoMotionAction(this);
            this.videoRectView = videoRectView;
        }
    }

    /**
     * Replaces both mask sources together but refreshes nothing; settleDissAndFrame has to run
     * before the new mask shows.
     */
    public void attachEvent(ControlableEvent event,
                            PicInPicBean bean,DissovleEnum dissovleEnum){
        this.event = event;
        this.bean = bean;
        this.dissovleEnum = dissovleEnum;
    }

    /**
     * Stores the touch point as the anchor for the first SCROLL delta; onAction then advances it
     * on each move.
     */
    @Override
    public void onActionStart(VideoRectView videoRectView, int type, PointF point) {
        pointStart = point;
    }

    private Layer getMainVideoLayer() {
        return layer;
    }

    /**
     * Moves the crop edges that belong to the dragged corner. x and y are pixel deltas, divided by
     * the layer's scaled size to become fractions; each edge is clamped to 0..1, and the returned
     * pair holds, in pixels, how far the drag went past the clamp. Example: left 0.05, x -50,
     * scaled width 500 gives left -0.05, so left becomes 0 and result[0] is 25. Only the crop
     * changes; the layer position stays put.
     */
    @Override
    public float[] onCornerAction(VideoRectView videoRectView, int type, float x, float y){

        // Starts as zeros, which is also what is returned when no layer is attached or the type is
        // not a corner.
        float[] result = new float[2];
        if (getMainVideoLayer() == null) {
            return result;
        }
        switch (type) {
            case VideoRectView.STATUS_ZOOM_LT: //左上角
                float moveX_LT = x / getMainVideoLayer().getScaleWidth();
                float moveY_LT = y / getMainVideoLayer().getScaleHeight();
                float left = event.getVisibleRect().left + moveX_LT;
                if (left < 0){
                    //左侧移除边界范围
                    event.getVisibleRect().left = 0;
                    result[0] = (0 - left) * getMainVideoLayer().getScaleWidth();
                }else{
                    event.getVisibleRect().left = left;
                    result[0] = 0;
                }
                float top = event.getVisibleRect().top + moveY_LT;
                if (top < 0){
                    //上侧移除边界范围
                    event.getVisibleRect().top = 0;
                    result[1] = (0 - top) * getMainVideoLayer().getScaleHeight();

                }else{
                    event.getVisibleRect().top = top;
                    result[1] = 0;
                }

                // The edges this corner did not touch are sent again unchanged, so the layer
                // always receives the full rectangle.
                getMainVideoLayer().setVisibleRect(event.getVisibleRect().left,
                        event.getVisibleRect().right,
                        event.getVisibleRect().top,
                        event.getVisibleRect().bottom);

                //限时刷新过渡蒙版和视频框帧
                enternalLimitFreshDissAndFrame();

                break;
            case VideoRectView.STATUS_ZOOM_LB: //左下角
                float moveX_LB = x / getMainVideoLayer().getScaleWidth();
                float moveY_LB = y / getMainVideoLayer().getScaleHeight();
                float left_LB = event.getVisibleRect().left + moveX_LB;
                if (left_LB < 0){
                    //左侧移除边界范围
                    event.getVisibleRect().left = 0;
                    result[0] = (0 - left_LB) * getMainVideoLayer().getScaleWidth();
                }else{
                    event.getVisibleRect().left = left_LB;
                    result[0] = 0;
                }
                float bottom = event.getVisibleRect().bottom + moveY_LB;
                if (bottom > 1){
                    //下侧移除边界范围
                    event.getVisibleRect().bottom = 1;
                    result[1] = (bottom - 1) * getMainVideoLayer().getScaleHeight();
                }else{
                    event.getVisibleRect().bottom = bottom;
                    result[1] = 0;
                }

                getMainVideoLayer().setVisibleRect(event.getVisibleRect().left,
                        event.getVisibleRect().right,
                        event.getVisibleRect().top,
                        event.getVisibleRect().bottom);

                //限时刷新过渡蒙版和视频框帧
                enternalLimitFreshDissAndFrame();

                break;
            case VideoRectView.STATUS_ZOOM_RB: //右下角
                float moveX_RB = x / getMainVideoLayer().getScaleWidth();
                float moveY_RB = y / getMainVideoLayer().getScaleHeight();
                float right_RB = event.getVisibleRect().right + moveX_RB;
                if (right_RB > 1){
                    //右侧移除边界范围
                    event.getVisibleRect().right = 1;
                    result[0] = (right_RB - 1) * getMainVideoLayer().getScaleWidth();
                }else{
                    event.getVisibleRect().right = right_RB;
                    result[1] = 0;
                }
                float bottom_RB = event.getVisibleRect().bottom + moveY_RB;
                if (bottom_RB > 1){
                    //下侧移除边界范围
                    event.getVisibleRect().bottom = 1;
                    result[1] = (bottom_RB - 1) * getMainVideoLayer().getScaleHeight();
                }else{
                    event.getVisibleRect().bottom = bottom_RB;
                    result[1] = 0;
                }

                getMainVideoLayer().setVisibleRect(event.getVisibleRect().left,
                        event.getVisibleRect().right,
                        event.getVisibleRect().top,
                        event.getVisibleRect().bottom);

                //限时刷新过渡蒙版和视频框帧
                enternalLimitFreshDissAndFrame();


                break;
            case VideoRectView.STATUS_ZOOM_RT: //右上角
                float moveX_RT = x / getMainVideoLayer().getScaleWidth();
                float moveY_RT = y / getMainVideoLayer().getScaleHeight();
                float right_RT = event.getVisibleRect().right + moveX_RT;
                if (right_RT > 1){
                    //右侧移除边界范围
                    event.getVisibleRect().right = 1;
                    result[0] = (right_RT - 1) * getMainVideoLayer().getScaleWidth();
                }else{
                    event.getVisibleRect().right = right_RT;
                    result[0] = 0;
                }
                float top_RT = event.getVisibleRect().top + moveY_RT;
                if (top_RT < 0){
                    //上侧移除边界范围
                    event.getVisibleRect().top = 0;
                    result[1] = (0 - top_RT) * getMainVideoLayer().getScaleHeight();

                }else{
                    event.getVisibleRect().top = top_RT;
                    result[1] = 0;
                }

                getMainVideoLayer().setVisibleRect(event.getVisibleRect().left,
                        event.getVisibleRect().right,
                        event.getVisibleRect().top,
                        event.getVisibleRect().bottom);

                //限时刷新过渡蒙版和视频框帧
                enternalLimitFreshDissAndFrame();

                break;
        }
        return result;
    }

    /**
     * 视频缩放，宽高原理同上(onCornerAction)
     */
    @Override
    public void onZoomAction(VideoRectView videoRectView, int type, float scale){
        // Resizes the layer to scale times its base size and changes the crop fractions so the
        // cropped area keeps its pixel size on screen. It then moves the layer so the crop's
        // center lands on the center of videoRectView's bounds. Exceptions are caught and printed.
        try {
            Layer layer = getMainVideoLayer();
            if (layer == null || event == null) {
                return;
            }
            int layerWidth = layer.getLayerWidth();
            int layerHeight = layer.getLayerHeight();
            BgRectF rectFTemp = event.getVisibleRect();
            BgPoint bgPoint = event.getCenter();
            //layer真实宽高
            float widthChanged = layerWidth * scale;
            float heightChanged = layerHeight * scale;
            float layerHeightBefor = layer.getScaleHeight();//缩放前layer高度
            float layerWidthBefor = layer.getScaleWidth();
            float realRectWidthBefor = rectFTemp.width() * layerWidthBefor;
            float realRectHeightBefor = rectFTemp.height() * layerHeightBefor;
            float realRectWidthAfter = rectFTemp.width() * widthChanged;
            float realRectHeightAfter = rectFTemp.height() * heightChanged;
            float moveXRadio = 0;
            float moveYRadio = 0;
            // The margin is half the pixel-width difference as a fraction of the new width;
            // trimming or adding it on each side keeps the crop's pixel width. Example: base 1000,
            // scale 0.5, old scaled width 1000, crop 0.2..0.6 gives 400 px before, 200 px after,
            // and a margin of 0.2.
            if (realRectWidthAfter > realRectWidthBefor) {
                moveXRadio = (realRectWidthAfter - realRectWidthBefor) / 2 / widthChanged;
            }else {
                moveXRadio = (realRectWidthBefor - realRectWidthAfter) / 2 / widthChanged;
            }
            if (realRectHeightAfter > realRectHeightBefor) {
                moveYRadio = (realRectHeightAfter - realRectHeightBefor) / 2 / heightChanged;
            }else {
                moveYRadio = (realRectHeightBefor - realRectHeightAfter) / 2 / heightChanged;
            }
            RectF tempResult = new RectF();
            // When the layer grows, the crop shrinks inward by the margin on both sides; the
            // margin is under half the crop width, so the edges stay ordered and inside 0..1.
            if (realRectWidthAfter > realRectWidthBefor) {
                tempResult.left = rectFTemp.left + moveXRadio;
                tempResult.right = rectFTemp.right - moveXRadio;
            }else {
                // When the layer shrinks, the crop widens. Overflow past one side is moved to the
                // other side and then clamped, so the crop ends up narrower than asked when both
                // sides overflow. In the example, 0.2-0.2 is not below 0 and 0.6+0.2 is not above
                // 1, so the crop becomes 0..0.8, still 400 px.
                if (rectFTemp.left - moveXRadio < 0) {//超过左边边框
                    tempResult.left = 0;
                    tempResult.right = rectFTemp.right+ moveXRadio + (moveXRadio - rectFTemp.left);
                    if (tempResult.right > 1){
                        tempResult.right = 1;
                    }
                }else if (rectFTemp.right + moveXRadio > 1){//超过右边边框
                    tempResult.right = 1;
                    tempResult.left = rectFTemp.left - moveXRadio - (rectFTemp.right + moveXRadio -1);
                    if (tempResult.left < 0) {
                        tempResult.left = 0;
                    }
                }else {
                    tempResult.left = rectFTemp.left - moveXRadio;
                    tempResult.right = rectFTemp.right+ moveXRadio;
                }
            }
            // The vertical edges follow the same inward or outward rule using top and bottom.
            if (realRectHeightAfter > realRectHeightBefor) {
                tempResult.top = rectFTemp.top + moveYRadio;
                tempResult.bottom = rectFTemp.bottom - moveYRadio;
            }else {
                if (rectFTemp.top  - moveYRadio < 0) {//超过上边边框
                    tempResult.top  = 0;
                    tempResult.bottom  = rectFTemp.bottom+ moveYRadio + (moveYRadio - rectFTemp.top );
                    if (tempResult.bottom  > 1){
                        tempResult.bottom  = 1;
                    }
                }else if (rectFTemp.bottom + moveYRadio > 1){//超过下边边框
                    tempResult.bottom  = 1;
                    tempResult.top  = rectFTemp.top  - moveYRadio - (rectFTemp.bottom + moveYRadio - 1);
                    if (tempResult.top  < 0) {
                        tempResult.top  = 0;
                    }
                } else {
                    tempResult.top  = rectFTemp.top  - moveYRadio;
                    tempResult.bottom  = rectFTemp.bottom+ moveYRadio;
                }
            }
            //计算中心点实时坐标
            int visibleLeftPx = (int)(tempResult.left * widthChanged);
            int visibleRightPx = (int)(tempResult.right * widthChanged);
            int visibleTopPx = (int)(tempResult.top * heightChanged);
            int visibleBottomPx = (int)(tempResult.bottom * heightChanged);
            // Crop center in pixels, measured from the resized layer's top-left corner.
            int centerXPx = visibleLeftPx + (visibleRightPx - visibleLeftPx)/2;
            int centerYPx = visibleTopPx + (visibleBottomPx - visibleTopPx)/2;
            // The target is the center of the view's bounds as reported by getLeft, getTop,
            // getRight and getBottom.
            int reaViewRight = videoRectView.getRight();
            int realViewTop = videoRectView.getTop();
            int realViewLeft = videoRectView.getLeft();
            int realViewBottom = videoRectView.getBottom();
            int realViewWidth = reaViewRight - realViewLeft;
            int realViewHeigh = realViewBottom - realViewTop;
            int centerViewXpx = realViewLeft + realViewWidth / 2;
            int centerViewYpx =  realViewTop + realViewHeigh / 2;
            // Where the crop center would sit on screen if the layer stayed centered at bgPoint.
            int centerXpxAfter = (int)(bgPoint.x - widthChanged / 2 + centerXPx);
            int centerYpxAfter = (int)(bgPoint.y - (heightChanged / 2) + centerYPx);
            // Both branches shift bgPoint by the same amount, the gap between the view center and
            // that crop center, so the crop is recentered on the view whichever way the size
            // changed.
            if (layerHeightBefor > heightChanged) {
                bgPoint.y = bgPoint.y + (centerViewYpx - centerYpxAfter);
            }else {
                float gapY = centerYpxAfter - centerViewYpx;
                bgPoint.y = bgPoint.y - gapY;
            }
            if (layerWidthBefor > widthChanged) {
                bgPoint.x = bgPoint.x + (centerViewXpx - centerXpxAfter);
            }else {
                float gapX = centerXpxAfter - centerViewXpx;
                bgPoint.x = bgPoint.x - gapX;
            }
            // Size, crop and position go to the layer first and are then mirrored into event, so
            // the next gesture starts from the new state.
            layer.setScaledValue(widthChanged,heightChanged);
            layer.setVisibleRect(tempResult.left,
                    tempResult.right,
                    tempResult.top,
                    tempResult.bottom);
            layer.setPosition(bgPoint.x,bgPoint.y);
            event.getVisibleRect().set(tempResult);
            event.getCenter().set(bgPoint.x,bgPoint.y);
            event.setWidth((int)widthChanged);
            event.setHeight((int)heightChanged);

            // The selection rectangle is rebuilt only when it is larger than the crop's new pixel
            // size in either direction; it is then placed over the crop using the layer center and
            // the crop offsets.
            if (videoRectView.getRectF().width() > tempResult.width() * widthChanged
                    || videoRectView.getRectF().height() > tempResult.height() * heightChanged) {
                float width = tempResult.width() * widthChanged;
                float height = tempResult.height() * heightChanged;
                float top = bgPoint.y + (tempResult.top * heightChanged - (heightChanged / 2));
                float left = bgPoint.x + (tempResult.left * widthChanged - (widthChanged / 2));
                videoRectView.setRectF(new RectF(left,top,
                        left + width,
                        top + height));
            }

            enternalLimitFreshDissAndFrame();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * SCROLL works on absolute touch points and uses the delta from pointStart, while DRAG adds
     * point straight to the center, so for DRAG the point is already a delta.
     */
    @Override
    public void onAction(VideoRectView videoRectView, int type, PointF point) {

        if (getMainVideoLayer() == null) {
            //如果没有原始视频，直接返回
            return;
        }
        switch (type) {
            case VideoRectView.STATUS_SCROLL: //拖动可见区域

                if (event.getVisibleRect() != null && pointStart != null && point != null) {
                    // The crop moves against the finger while the layer moves with it, so the crop
                    // frame stays still on screen and the video slides beneath it: the crop's
                    // screen edge, center minus half width plus left times width, changes by moveX
                    // minus moveX, which is zero.
                    float moveX = (point.x - pointStart.x);
                    float moveY = (point.y - pointStart.y);
                    float layerWidth = getMainVideoLayer().getScaleWidth();
                    float layerHeight = getMainVideoLayer().getScaleHeight();
                    float moveXRadio = moveX / layerWidth;
                    float moveYRadio = moveY / layerHeight;
                    boolean needFresh = false; //判断是否刷新
                    // Moving left raises the crop's right edge; once that edge already sits at 1,
                    // this axis does not move.
                    if (moveXRadio < 0) {
                        //向左移动，可见区域最右侧不能大于1
                        if (event.getVisibleRect().right < 1) {
                            // rightbefore is how far the right edge would pass 1; that amount
                            // comes off both edges and the center travels that many fewer pixels.
                            // Example: right 0.9, moveX -100, width 500 gives -0.2, overshoot 0.1,
                            // so right ends at 1 and the center moves -50 instead of -100.
                            float rightbefore = event.getVisibleRect().right - moveXRadio - 1;
                            if (rightbefore > 0) {
                                event.getVisibleRect().left = event.getVisibleRect().left - moveXRadio - rightbefore;
                                event.getVisibleRect().right = event.getVisibleRect().right - moveXRadio - rightbefore;
                                event.getCenter().x = event.getCenter().x + moveX + rightbefore * layerWidth;
                            } else {
                                event.getVisibleRect().left = event.getVisibleRect().left - moveXRadio;
                                event.getVisibleRect().right = event.getVisibleRect().right - moveXRadio;
                                event.getCenter().x = event.getCenter().x + moveX;
                            }
                            needFresh = true;
                        }
                    } else {
                        //向右移动，可见区域最左侧不能小于0
                        if (event.getVisibleRect().left > 0) {
                            // Mirror case: here rightbefore is how far left would drop below 0,
                            // and it is added back in the same way.
                            float rightbefore = 0 - (event.getVisibleRect().left - moveXRadio);
                            if (rightbefore > 0) {
                                event.getVisibleRect().left = event.getVisibleRect().left - moveXRadio + rightbefore;
                                event.getVisibleRect().right = event.getVisibleRect().right - moveXRadio + rightbefore;
                                event.getCenter().x = event.getCenter().x + moveX - rightbefore * layerWidth;
                            } else {
                                event.getVisibleRect().left = event.getVisibleRect().left - moveXRadio;
                                event.getVisibleRect().right = event.getVisibleRect().right - moveXRadio;
                                event.getCenter().x = event.getCenter().x + moveX;
                            }
                            needFresh = true;
                        }
                    }
                    // Vertical movement follows the same rules with bottom capped at 1 and top
                    // held at 0 or above.
                    if (moveYRadio < 0) {
                        //向上移动，可见区域最底侧不能大于1
                        if (event.getVisibleRect().bottom < 1) {
                            float bottombefore = event.getVisibleRect().bottom - moveYRadio - 1;
                            if (bottombefore > 0) {
                                event.getVisibleRect().top = event.getVisibleRect().top - moveYRadio - bottombefore;
                                event.getVisibleRect().bottom = event.getVisibleRect().bottom - moveYRadio - bottombefore;
                                event.getCenter().y = event.getCenter().y + moveY + bottombefore * layerHeight;
                            } else {
                                event.getVisibleRect().top = event.getVisibleRect().top - moveYRadio;
                                event.getVisibleRect().bottom = event.getVisibleRect().bottom - moveYRadio;
                                event.getCenter().y = event.getCenter().y + moveY;
                            }
                            needFresh = true;
                        }
                    } else {
                        //向下移动，可见区域最顶侧不能小于0
                        if (event.getVisibleRect().top > 0) {
                            float topBefore = 0 - (event.getVisibleRect().top - moveYRadio);
                            if (topBefore > 0) {
                                event.getVisibleRect().top = event.getVisibleRect().top - moveYRadio + topBefore;
                                event.getVisibleRect().bottom = event.getVisibleRect().bottom - moveYRadio + topBefore;
                                event.getCenter().y = event.getCenter().y + moveY - topBefore * layerHeight;
                            } else {
                                event.getVisibleRect().top = event.getVisibleRect().top - moveYRadio;
                                event.getVisibleRect().bottom = event.getVisibleRect().bottom - moveYRadio;
                                event.getCenter().y = event.getCenter().y + moveY;
                            }
                            needFresh = true;
                        }
                    }

                    // The layer is updated only when at least one axis actually moved.
                    if (needFresh) {
                        //刷新
                        getMainVideoLayer().setVisibleRect(event.getVisibleRect().left,
                                event.getVisibleRect().right,
                                event.getVisibleRect().top,
                                event.getVisibleRect().bottom);
                        getMainVideoLayer().setPosition(event.getCenter().x,event.getCenter().y);

                        //限时刷新过渡蒙版和视频框帧
                        enternalLimitFreshDissAndFrame();
                    }
                }
                // The anchor advances even when neither axis moved, so a drag held against the
                // border does not build up movement that jumps in later.
                pointStart = point;

                break;
            case VideoRectView.STATUS_DRAG: //整体移动
                // The layer and crop move together, so the whole cropped picture follows the
                // finger and the crop rectangle stays the same.
                if (event.getCenter() != null) {
                    event.getCenter().x += point.x;
                    event.getCenter().y += point.y;
                    getMainVideoLayer().setPosition(event.getCenter().x,event.getCenter().y);

                    //限时刷新过渡蒙版和视频框帧
                    enternalLimitFreshDissAndFrame();
                }

                break;

        }
    }

    /**
     * Clears the anchor and refreshes without throttling, so the final state is shown even if the
     * last throttled refresh was skipped.
     */
    @Override
    public void onActionEnd(VideoRectView videoRectView, int type, PointF point) {
        pointStart = null;
        settleDissAndFrame();
    }

    /**
     * 开启UI状态实时刷新
     * 设置小于参数的时间间隔刷新一次
     */
    private void enternalLimitFreshDissAndFrame() {
        // lastFreshTime starts at 0, so the first call always refreshes; calls inside the interval
        // are dropped, not queued.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastFreshTime > FRESH_LIMIT_INTERVAL) {
            settleDissAndFrame();
            lastFreshTime = currentTime;
        }
    }

    /**
     * 蒙版处理、帧处理
     * 清空时为空白蒙版
     * 有过渡则为过渡蒙版，画中画素材还解析帧给视频框
     */
    public void settleDissAndFrame() {
        // Nothing changes when bean and dissovleEnum are both null. The frame bitmap is decoded
        // here on the calling thread; only handing it to the view is posted to the main thread.
        if (layer != null) {
            if (bean != null) {
                if (bean.isClear()) {
                    //清空,设置空白
                    layer.setMaskBitmapWithRecycle(getDissveEmpty(),true);
                    setVideoRectFrame(null);
                } else {
                    //设置过渡图
                    layer.setMaskBitmapWithRecycle(getDissovleBitmap(bean.getLocalThumbPath(),-1),true);
                    Bitmap frameBitmap = BitmapUtil.decodeAutoSizeBitmap(bean.getLocalPath());
                    setVideoRectFrame(frameBitmap);
                }

            }else {
                if (dissovleEnum != null) {
                    if (dissovleEnum == DissovleEnum.dissovle_clear) {
                        layer.setMaskBitmapWithRecycle(getDissveEmpty(),true);
                        setVideoRectFrame(null);
                    }else {
                        int dissId = dissovleEnum.getResId();
                        // No thumbnail path is given here, so the mask is built from the enum's
                        // resource id.
                        layer.setMaskBitmapWithRecycle(getDissovleBitmap(null,dissId),true);
                        setVideoRectFrame(null);
                    }
                }
            }
        }
    }

    /**
     * Created once; every clear mask is a copy of it.
     */
    private Bitmap dissovleEmpty = null;

    /**
     * Draws a 100 by 100 white bitmap on first use and returns a mutable copy, so the cached
     * bitmap is never the one handed to the layer.
     */
    private Bitmap getDissveEmpty(){
        if (dissovleEmpty == null) {
            dissovleEmpty = BitmapUtil.drawColorBitmap(Color.WHITE,100,100);
        }
        return dissovleEmpty.copy(dissovleEmpty.getConfig(), true);
    }

    /**
     * Builds a mask sized to the crop's pixel area, capped at the scaled layer size, with the
     * crop's top-left offset inside the layer. The image comes from the thumbnail file when it
     * exists, otherwise from resId; with no event or layer the result is null. Example: crop
     * 0.2..0.6 across a 500 px layer gives width 200 and left offset 100.
     */
    private Bitmap getDissovleBitmap(String thumb,int resId) {
        if (event != null && layer != null) {
            float width = event.getVisibleRect().right * layer.getScaleWidth() - event.getVisibleRect().left * layer.getScaleWidth();
            float height = event.getVisibleRect().bottom * layer.getScaleHeight() - event.getVisibleRect().top * layer.getScaleHeight();
            float top = event.getCenter().y - (layer.getScaleHeight() /2 - event.getVisibleRect().top * layer.getScaleHeight());
            float left = event.getCenter().x - (layer.getScaleWidth() /2 - event.getVisibleRect().left * layer.getScaleWidth());
            // Only the width and height of this rectangle are read below.
            RectF rectFTemp = new RectF(left,top,
                    left + width,
                    top + height);

            int width_int=(int)rectFTemp.width();
            int height_int=(int)rectFTemp.height();
            int layer_width_int=(int)layer.getScaleWidth();
            int layer_height_int=(int)layer.getScaleHeight();
            int real_width_int=0;
            int real_height_int=0;

            if(width_int>layer_width_int){
                real_width_int=layer_width_int;
            }else{
                real_width_int=width_int;
            }

            if(height_int>layer_height_int){
                real_height_int=layer_height_int;
            }else{
                real_height_int=height_int;
            }

            // The offsets use the truncated integer layer size, matching the layer sizes passed
            // with them.
            float top_dst= event.getVisibleRect().top * layer_height_int;
            float left_dst= event.getVisibleRect().left * layer_width_int ;

            if (FileUtil.isFileExists(thumb)){
                return BitmapUtil.getCurrentMaskBitmap(real_width_int, real_height_int,
                        layer_width_int,layer_height_int,
                        left_dst, top_dst,
                        thumb);
            }
            return BitmapUtil.getCurrentMaskBitmap(real_width_int, real_height_int,
                    layer_width_int,layer_height_int,
                    left_dst, top_dst,
                    resId);
        }else {
            return null;
        }
    }


    /**
     * Skips the update when the view already holds this exact bitmap instance; otherwise
     * addFrameBitmap runs on the Android main thread through RxJava and errors are ignored. A null
     * bitmap is still posted when the view currently has a frame.
     */
    private void setVideoRectFrame(Bitmap bitmap) {
        if (videoRectView != null) {
            Bitmap frameBitmap = videoRectView.getFrameBitmap();
            if (frameBitmap != bitmap) {
                Observable.just(1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> {
                            if (videoRectView != null) {
                                videoRectView.addFrameBitmap(bitmap);
                            }
                        },throwable -> {
                        });
            }
        }
    }
}
