/*
 * Builds the layer set for an audio-driven export on a drawpad. The main track is added as an
 * audio layer only. Background, foreground, subtitles, chartlets, 3D and a custom
 * picture-in-picture layer are then added and stacked in a fixed z-order. The picture-in-picture
 * may be a GIF, image or video layer or, when the event allows cutting, a canvas layer that
 * replays frames pre-extracted from the video and matted one by one. For that case prepareFrame
 * extracts the frames to JPEG files, sorts their paths, reports progress through
 * CuttingProgressListener and then starts the drawpad with the source frame rate and a capped
 * bitrate; frameKeys and frameIndex are shared by the extraction and drawing callbacks.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimDrawpadAction;
import cn.valmevik.sayingwrod.ui.model.layeranimation.pipeffect.LayerPipAnim;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SegjniUtil;
import cn.valmevik.sayingwrod.view.bean.ControlableEvent;
import cn.valmevik.sayingwrod.view.bean.MusicSubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerMaskIconbleView;

import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.ExtractVideoFrame;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicDrawpadExecuteProxy extends DrawpadExecuteProxy{

    /**
     * picInPicLayer holds whichever layer addCustomPip created; picInPicFrameLayer is the frame
     * bitmap drawn over it, created only when the event has a main frame bean.
     */
    private Layer picInPicLayer,picInPicFrameLayer;
    /**
     * Masks for the canvas-layer picture-in-picture; setPipCanvasLayer sets at most one of them,
     * preferring the frame mask over the dissolve mask, and destory recycles both.
     */
    private Bitmap pipFrameMaskBitmap=null,dissovleBitmap =null;
    private ExtractVideoFrame extractVideoFrame;
    /**
     * Defaults that prepareFrame replaces with the source video's media info; frame rate and
     * bitrate are applied to the drawpad before it starts.
     */
    private int frameRate=30;
    private int totalFrames=0;
    /**
     * 5*1024*1024 = 5,242,880, which prepareFrame also uses as the upper cap.
     */
    private long biterate=5*1024*1024;
    /**
     * Used first as the counter that names extracted frames (0.jpg, 1.jpg, ...), then as the
     * playback position in the canvas callback, which wraps it to 0 once it reaches
     * frameKeys.size().
     */
    private int frameIndex=0;
    /**
     * Paths of the extracted JPEG frames, sorted numerically by prepareMatting before playback.
     */
    private List<String> frameKeys=new ArrayList<>();
    /**
     * Template set by setPipAnim; each picture-in-picture layer gets its own LayerPipAnim
     * initialised from it rather than sharing this instance.
     */
    private LayerPipAnim layerPipAnim;
    private MusicSubEditVideoObject musicSubEditVideoObject;
    private CuttingProgressListener listener;
    List<StickerMaskIconbleView> stickerViews;

    public MusicDrawpadExecuteProxy(DrawPadAllExecute2 drawPadHandler, MusicSubEditVideoObject videoObject) {
        super(drawPadHandler, videoObject);
        musicSubEditVideoObject= videoObject;
    }
    public void setListener(CuttingProgressListener listener){
        this.listener=listener;
    }
    /**
     * Layers are created before they are configured, and setLayerPos runs last so it can reorder
     * every layer created above, including the picture-in-picture and its frame.
     */
    @Override
    public void startAddLayer() {
        addMainVideoLayer(drawpad);
        addSubAudioLayer(drawpad);
        addBgLayer(drawpad);
        addFgLayer(drawpad);
        addSubLayer(drawpad);
        settleMainVideo(drawpad);
        settleBg(drawpad);
        settleFg(drawpad);
        setFreehand(drawpad);
        settleSub(drawpad);
        settleDissovle(drawpad);
        settleCharlets(drawpad);
        settleNewChartlets(drawpad);
        settle3Ds(drawpad);
        addCustomPip();
        settleSub(drawpad);
        setLayerPos(drawpad);
    }

    /**
     * Picks the layer type from the custom event's file: GIF and image files become static layers,
     * cuttable videos become a matted canvas layer, and other videos become a looping video layer
     * at the PiP volume. The canvas branch returns early because setPipCanvasLayer already does
     * its own sizing, masking and animation, so settlePicInPic does not run for it.
     */
    public void addCustomPip(){

        if (musicSubEditVideoObject!=null&&musicSubEditVideoObject.getCustomPipEvent()!=null&&drawpad!=null){
            if (FileUtil.isGifDocument(musicSubEditVideoObject.getCustomPipEvent().getPath())){
                picInPicLayer = drawpad.addGifLayer(musicSubEditVideoObject.getCustomPipEvent().getPath());
            }else if (FileUtil.isImgDocument(musicSubEditVideoObject.getCustomPipEvent().getPath())){
                Bitmap bitmap= BitmapUtil.decodeAutoSizeBitmap(musicSubEditVideoObject.getCustomPipEvent().getPath());
                picInPicLayer= drawpad.addBitmapLayer(bitmap);
                BitmapUtil.recycleBitmap(bitmap);
            }else if (FileUtil.isVideoDocument(musicSubEditVideoObject.getCustomPipEvent().getPath())){
                if (musicSubEditVideoObject.getCustomPipEvent().isCuttingAble()){
                    CanvasLayer canvasLayer= drawpad.addCanvasLayer();
                    picInPicLayer=canvasLayer;
                    setPipCanvasLayer(canvasLayer,musicSubEditVideoObject.getCustomPipEvent());
                    try {
                        // The canvas layer only draws bitmaps, so the clip's sound is added as a
                        // separate audio layer, and only when the PiP volume is positive.
                        if (musicSubEditVideoObject.getPipVolume()>0){
                            drawpad.addAudioLayer(musicSubEditVideoObject.getCustomPipEvent().getPath(),true,musicSubEditVideoObject.getPipVolume());
                        }
                    }catch (Exception e){e.printStackTrace();}
                    return;
                }
                try {
                    LSOVideoOption videoOption = new LSOVideoOption(musicSubEditVideoObject.getCustomPipEvent().getPath());
                    videoOption.setLooping(true);
                    videoOption.setAudioVolume(musicSubEditVideoObject.getPipVolume());
                    picInPicLayer= drawpad.addVideoLayer(videoOption);
                }catch (Exception e){e.printStackTrace();}
            }
            settlePicInPic(drawpad,musicSubEditVideoObject.getCustomPipEvent());
        }
    }

    /**
     * Sizes are in export pixels: original size × user scale × export scale. Example: a 400×300
     * clip at scale 1.5 and export scale 2 gives a 1200×900 box centred at (center.x×2,
     * center.y×2).
     */
    private void setPipCanvasLayer(CanvasLayer canvasLayer, ControlableEvent event){
        float scaledWidth=event.getOriginalWidth()*event.getScale()*videoObject.getExportScale();
        float scaledHeight=event.getOriginalHeight()*event.getScale()*videoObject.getExportScale();
        float posX=event.getCenter().x*videoObject.getExportScale();
        float posY=event.getCenter().y*videoObject.getExportScale();

        // Resets the shared playback index and both masks so a previous configuration does not
        // carry into this one.
        frameIndex=0;
        pipFrameMaskBitmap=null;
        dissovleBitmap =null;
        if (event.getMainFrameBean()!=null){
            try {
                pipFrameMaskBitmap= BitmapUtil.decodeAutoSizeBitmap(event.getMainFrameBean().getLocalThumbPath());
            }catch (Exception e){}
        }else if (event.getMainMaskDissovle()!=null&&event.getMainMaskDissovle()!= DissovleEnum.dissovle_clear){
            try {
                dissovleBitmap =BitmapUtil.decodeAutoSizeBitmap(event.getMainMaskDissovle().getResId());
            }catch (Exception e){}
        }
        canvasLayer.setPosition(posX,posY);
        canvasLayer.setRotate(event.getDegree());
        // DST_IN keeps the already drawn frame only where the mask is opaque, so the mask shapes
        // the matted picture.
        Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        SegjniUtil.createHandler();
        canvasLayer.addCanvasRunnable((layer, canvas, presentationTimeUs) -> {
            try {
                // Wraps playback so the picture-in-picture loops once the index passes the last
                // extracted frame; with an empty frameKeys nothing is drawn.
                if (frameIndex>=frameKeys.size())
                    frameIndex=0;
                if (frameIndex>=0&&frameIndex<frameKeys.size()){
                    // Each draw decodes one extracted JPEG and mats it; the matted bitmap is
                    // recycled after drawing.
                    Bitmap bitmap= BitmapFactory.decodeFile(frameKeys.get(frameIndex));
                    Bitmap bit=  SegjniUtil.mattingSingleImg(bitmap);
                    if (BitmapUtil.isBitmapEnable(bit)){
                        Matrix matrix=new Matrix();
                        // Centres the bitmap on the origin, scales it uniformly to fit inside the
                        // box, then moves it to the canvas centre. Example: a 720×1280 frame in a
                        // 1200×900 box gets scale min(1.667, 0.703) = 0.703 and is drawn about
                        // 506×900.
                        matrix.postTranslate(-bit.getWidth()/2f,-bit.getHeight()/2f);
                        float scale = Math.min(scaledWidth / bit.getWidth(), scaledHeight / bit.getHeight());
                        matrix.postScale(scale,scale);
                        matrix.postTranslate(canvas.getWidth()/2f,canvas.getHeight()/2f);
                        canvas.drawBitmap(bit,matrix,null);
                        if (pipFrameMaskBitmap!=null){
                            matrix.reset();
                            matrix.postTranslate(-pipFrameMaskBitmap.getWidth()/2f,-pipFrameMaskBitmap.getHeight()/2f);
                            // The mask is stretched non-uniformly to fill the whole box, unlike
                            // the frame, so it covers the box whatever the frame's aspect ratio.
                            matrix.postScale(scaledWidth/pipFrameMaskBitmap.getWidth(),scaledHeight/pipFrameMaskBitmap.getHeight());
                            matrix.postTranslate(canvas.getWidth()/2f,canvas.getHeight()/2f);
                            canvas.drawBitmap(pipFrameMaskBitmap, matrix,mMaskPaint);
                        }else if (dissovleBitmap !=null){
                            matrix.reset();
                            matrix.postTranslate(-dissovleBitmap.getWidth()/2f,-dissovleBitmap.getHeight()/2f);
                            matrix.postScale(scaledWidth/dissovleBitmap.getWidth(),scaledHeight/dissovleBitmap.getHeight());
                            matrix.postTranslate(canvas.getWidth()/2f,canvas.getHeight()/2f);
                            canvas.drawBitmap(dissovleBitmap, matrix,mMaskPaint);
                        }
                        BitmapUtil.recycleBitmap(bit);
                    }
                }
            }catch (Exception e){}
            // Advances even after a decode or matting exception, so one bad frame is skipped
            // rather than repeated.
            frameIndex++;
        });
        // The frame overlay is a plain bitmap layer given the same size, position and rotation as
        // the canvas layer so it lines up with the masked picture.
        if (event.getMainFrameBean()!=null){
            picInPicFrameLayer= drawpad.addBitmapLayer(BitmapUtil.decodeAutoSizeBitmap(event.getMainFrameBean().getLocalPath()));
            picInPicFrameLayer.setScaledValue(scaledWidth,scaledHeight);
            picInPicFrameLayer.setPosition(posX,posY);
            picInPicFrameLayer.setRotate(event.getDegree());
        }
        // Animation applies only when the drawpad also implements LayerAnimDrawpadAction and a
        // template was set.
        if (drawpad instanceof LayerAnimDrawpadAction&&layerPipAnim!=null){
            LayerPipAnim anim=new LayerPipAnim();
            anim.init(layerPipAnim);
            anim.setLayer((LayerAnimDrawpadAction) drawpad,canvasLayer,1f,true);
            canvasLayer.addAnimationOLD(anim);
        }
    }

    /**
     * Successive bringToFront calls leave the last one on top: background at the back, then main
     * video, PiP, PiP frame, foreground, whatever the chartlet and 3D helpers move, and subtitles
     * topmost.
     */
    @Override
    protected void setLayerPos(DrawPadAllExecute2 drawPadHandler) {
        if (drawPadHandler!=null){
            if (bgLayer!=null)
                drawPadHandler.bringToBack(bgLayer);
            if (getMainVideoLayer()!=null)
                drawPadHandler.bringToFront(getMainVideoLayer());
            if (picInPicLayer!=null)
                drawPadHandler.bringToFront(picInPicLayer);
            if (picInPicFrameLayer!=null)
                drawPadHandler.bringToFront(picInPicFrameLayer);
            if (fgLayer!=null)
                drawPadHandler.bringToFront(fgLayer);
            setChartletLayerPos(drawPadHandler);
            set3DLayerPos(drawPadHandler);
            if (subLayer!=null)
                drawPadHandler.bringToFront(subLayer);
        }
    }

    /**
     * After the base setup, a music background event overrides the layer's size and centre in
     * export pixels; this relies on super.settleBg having created bgLayer.
     */
    @Override
    protected void settleBg(DrawPadAllExecute2 drawPadHandler) {
        super.settleBg(drawPadHandler);
        if (videoObject.getSubMusicBGEvent()!=null){
            float width=videoObject.getSubMusicBGEvent().getWidth();
            float height=videoObject.getSubMusicBGEvent().getHeight();
            bgLayer.setScaledValue(width*videoObject.getExportScale(),height*videoObject.getExportScale());
            bgLayer.setPosition(videoObject.getSubMusicBGEvent().getCenter().x*videoObject.getExportScale(),videoObject.getSubMusicBGEvent().getCenter().y*videoObject.getExportScale());
            settleBgEffect();
        }
    }

    public void setPipAnim(LayerPipAnim pipAnim){
        this.layerPipAnim=pipAnim;
    }

    /**
     * 设置画中画事件
     */
    private void settlePicInPic(DrawPadAllExecute2 drawPadView, ControlableEvent event){
        // Applies the same export-pixel geometry as setPipCanvasLayer to non-canvas PiP layers;
        // here masks go through setMaskBitmapWithRecycle instead of being drawn by hand, and the
        // frame mask again takes priority over the dissolve mask.
        if (drawPadView!=null&&picInPicLayer!=null&& event!=null){
            float scaledWidth=event.getOriginalWidth()*event.getScale()*videoObject.getExportScale();
            float scaledHeight=event.getOriginalHeight()*event.getScale()*videoObject.getExportScale();
            float posX=event.getCenter().x*videoObject.getExportScale();
            float posY=event.getCenter().y*videoObject.getExportScale();
            picInPicLayer.setScaledValue(scaledWidth,scaledHeight);
            picInPicLayer.setPosition(posX,posY);
            picInPicLayer.setRotate(event.getDegree());
            if (event.getMainFrameBean()!=null){
                picInPicLayer.setMaskBitmapWithRecycle(BitmapUtil.decodeAutoSizeBitmap(event.getMainFrameBean().getLocalThumbPath()),true);
                picInPicFrameLayer=drawPadView.addBitmapLayer(BitmapUtil.decodeAutoSizeBitmap(event.getMainFrameBean().getLocalPath()));
                picInPicFrameLayer.setScaledValue(scaledWidth,scaledHeight);
                picInPicFrameLayer.setPosition(posX,posY);
                picInPicFrameLayer.setRotate(event.getDegree());
            }else if (event.getMainMaskDissovle()!=null&&event.getMainMaskDissovle()!= DissovleEnum.dissovle_clear){
                picInPicLayer.setMaskBitmapWithRecycle(BitmapUtil.decodeAutoSizeBitmap(event.getMainMaskDissovle().getResId()),true);
            }
            if (drawpad instanceof LayerAnimDrawpadAction&&layerPipAnim!=null){
                LayerPipAnim anim=new LayerPipAnim();
                anim.init(layerPipAnim);
                anim.setLayer((LayerAnimDrawpadAction) drawpad,picInPicLayer,1f,true);
                picInPicLayer.addAnimationOLD(anim);
            }
        }
    }
    @Override
    protected String getFilePath() {
        // When surround processing is switched on and its temporary output exists, that file
        // replaces the base path for the main audio.
        if (musicSubEditVideoObject!=null&&musicSubEditVideoObject.getSuround()!=null&&musicSubEditVideoObject.getSuround().isSwitchOn()&&FileUtil.isFileExists(musicSubEditVideoObject.getSuround().getTempSavePath())){
            return musicSubEditVideoObject.getSuround().getTempSavePath();
        }
       return super.getFilePath();
    }

    @Override
    protected Layer addMainVideoLayer(DrawPadAllExecute2 drawPadView) {
        // The main track adds only an audio layer at the video volume; returning null means no
        // main video layer is created here.
        drawPadView.addAudioLayer(getFilePath(),true,videoObject.getVideoVolume());
      return null;
    }

    public void addMattingSrickers(List<StickerMaskIconbleView> views){
        this.stickerViews =views;
    }
    /**
     * 准备处理帧
     */
    public boolean prepareFrame() {
        // Returns false with no side effects when there is no drawpad, no cuttable PiP event or
        // its file is missing.
        if (drawpad ==null)
            return false;
        ControlableEvent event = musicSubEditVideoObject.getCustomPipEvent();
        if (event!=null&&event.isCuttingAble()&&FileUtil.isFileExists(event.getPath())){
            MediaInfo mediaInfo=new MediaInfo(event.getPath());
            frameKeys.clear();
            frameIndex=0;
            boolean isPrepare=false;
            // Frame rate, bitrate and total frames are read even if the file is unsupported; only
            // the extraction depends on isPrepare.
            if (mediaInfo.prepare()&&mediaInfo.isSupport())
                isPrepare=true;
            frameRate= (int) mediaInfo.vFrameRate;
            biterate=mediaInfo.vBitRate;
            // Example: a 12,000,000 source bitrate is capped to 5,242,880, while 2,000,000 stays
            // unchanged.
            biterate=Math.min(biterate,5*1024*1024);
            totalFrames=mediaInfo.vTotalFrames;
            mediaInfo.release();
            if (isPrepare){
                // Clears frames left from an earlier run before writing new ones.
                FileUtil.deleteAllInDir(FileUtil.getMattingPrePath());
                extractVideoFrame =new ExtractVideoFrame(App.instance,event.getPath());
                extractVideoFrame.setOnExtractCompletedListener(extract_video_frame-> {
                    extract_video_frame.release();
                    // Sorting and handler creation run on a new thread; the drawpad is configured
                    // and started on the main thread only after the listener has been told cutting
                    // finished.
                    addDisposable(Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                        prepareMatting();
                        SegjniUtil.createHandler();
                        emitter.onNext(true);
                        emitter.onComplete();
                    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                        if (listener!=null)
                            listener.cuttingComplete(this);
                        startDrawpad();
                        drawpad.setFrameRate(frameRate);
                        drawpad.setEncodeBitrate((int) biterate);
                        drawpad.start();
                    }, throwable -> {
                        if (listener!=null)
                            listener.cuttingError(throwable.getMessage());
                    }, () -> {
                    }, disposable -> {
                    }));
                });
                extractVideoFrame.setOnExtractVideoFrameErrorListener(v -> {
                    v.release();
                    if (listener!=null)
                        listener.cuttingError("视频处理失败");
                });
                extractVideoFrame.setOnExtractProgressListener((bitmap, l) -> {
                    // Files are named by the running counter, so the fourth extracted frame is
                    // 3.jpg. Progress is frames so far over total frames as a percentage, so frame
                    // 45 of 90 reports 50, and 0 is reported when the total is unknown.
                    String path=FileUtil.getMattingPrePath()+File.separator+frameIndex+".jpg";
                    frameIndex++;
                    frameKeys.add(path);
                    FileUtil.saveBitmapToPath(bitmap, Bitmap.CompressFormat.JPEG,path);
                    BitmapUtil.recycleBitmap(bitmap);
                    if (listener!=null){
                        if (totalFrames==0)
                            listener.cuttingProgress(0);
                        else
                            listener.cuttingProgress((int) (frameIndex*100f/totalFrames));
                    }
                });
                extractVideoFrame.start();
            }
            // Returns true only when the extraction started; its callbacks then follow.
            return isPrepare;
        }
        return false;
    }

    /**
     * Orders paths by the integer between the last slash and the last dot, so 10.jpg follows 9.jpg
     * rather than 1.jpg as string order would place it; a non-numeric name throws
     * NumberFormatException.
     */
    private void prepareMatting() {
        Collections.sort(frameKeys,
                (o1, o2) -> {
                    String a=o1.substring(o1.lastIndexOf("/")+1,o1.lastIndexOf("."));
                    String b=o2.substring(o2.lastIndexOf("/")+1,o2.lastIndexOf("."));
                    return Integer.parseInt(a)-Integer.parseInt(b);});
    }
    /**
     * Besides recycling the masks, deletes the extracted frames so they do not outlive this proxy.
     */
    @Override
    public void destory() {
        super.destory();
        if (pipFrameMaskBitmap!=null)
            BitmapUtil.recycleBitmap(pipFrameMaskBitmap);
        if (dissovleBitmap !=null)
            BitmapUtil.recycleBitmap(dissovleBitmap);
        FileUtil.deleteAllInDir(FileUtil.getMattingPrePath());
    }

    /**
     * Progress is reported once per extracted frame, completion before the drawpad starts, and
     * errors with a message when extraction or the matting step fails.
     */
    public interface CuttingProgressListener{
        void cuttingComplete(MusicDrawpadExecuteProxy proxy);
        void cuttingProgress(int progress);
        void cuttingError(String string);
    }
}
