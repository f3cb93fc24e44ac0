/*
 * Plays a video through a GL renderer with sticker overlays and passes touches to the renderer in
 * view-relative coordinates. setData builds the sticker list with the video itself first, followed
 * by any stickers from the data, and hands it to the renderer. A touch-down also notifies the
 * hosting context when that context implements OnEliminateListener. stop releases the renderer
 * after the base stop.
 */
package cn.valmevik.sayingwrod.view.surface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.EliminateVideoBean;

import com.example.videolibrary.OperateEvent;
import com.example.videolibrary.StickerBean;

import java.util.ArrayList;
import java.util.List;

public class SurfaceEliminateView extends BaseGLSurfaceVideoView<EliminateVideoBean> {

    private int curWidth;

    public SurfaceEliminateView(Context context) {
        super(context);
    }

    public SurfaceEliminateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        super.init();
        setGLRenderType(201);
    }


    @Override
    public void setData(EliminateVideoBean data) {
        super.setData(data);
        List<StickerBean> stickerBeans = new ArrayList<>();
        StickerBean videoStickerBean = new StickerBean();
        videoStickerBean.setPath(data.getFilePath());
        videoStickerBean.setMediaType(StickerBean.MediaType.VIDEO.getValue());
        stickerBeans.add(videoStickerBean);
        if (!Utils.isEmptyList(data.getStickerBeans())) {
            stickerBeans.addAll(data.getStickerBeans());
        }
        mGLRender.setStickerList(stickerBeans, 1f);
    }

    @Override
    protected String getBackgroundAudio() {
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            if (getContext() instanceof OnEliminateListener){
                ((OnEliminateListener) getContext()).onTouch();
            }
        }
        // Coordinates are normalised by the view size, so x 270 in a 540-wide view becomes 0.5.
        // Every action is forwarded, and the event is always consumed.
        mGLRender.setTouchLocation(event.getAction(), event.getX() * 1.0f / getWidth(), event.getY() * 1.0f / getHeight());

        return true;
    }

    public interface OnEliminateListener{
        void onTouch();
    }

    public void operate(int type,  OperateEvent operateEvent){
        mGLRender.operate(type, operateEvent);
    }

    @Override
    public void stop(){
        super.stop();
        mGLRender.release();
    }

    public void setCurWidth(int curWidth) {
        this.curWidth = curWidth;
    }

}
