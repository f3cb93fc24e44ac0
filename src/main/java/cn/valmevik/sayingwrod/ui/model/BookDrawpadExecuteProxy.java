/*
 * Builds and arranges the drawpad layers for a book-style video, in which each page has its own
 * background, dub audio and timing. startAddLayer first adds every layer, then configures each
 * one, and finally calls setLayerPos, which restacks the layers that now exist. The page
 * background and turn-page background are canvas layers whose callbacks run every frame. Each
 * callback converts the frame time from microseconds to milliseconds, asks bookVideoObject which
 * page is showing, and draws that page through its own BookPageBgCanvasRunnable. A custom
 * picture-in-picture layer is built from a GIF, image or video file and is placed using the export
 * scale.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimDrawpadAction;
import cn.valmevik.sayingwrod.ui.model.layeranimation.pipeffect.LayerPipAnim;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.BookVideoObject;
import cn.valmevik.sayingwrod.view.bean.ControlableEvent;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.bean.template.DubMusicConcat;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BookPageBgCanvasRunnable;

import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

import java.util.ArrayList;
import java.util.List;

public class BookDrawpadExecuteProxy extends DrawpadExecuteProxy {

    /**
     * Holds the constructor argument with its concrete type, so the book-only getters (pages, dub
     * map, custom picture-in-picture) can be called on it.
     */
    private BookVideoObject bookVideoObject;
    private CanvasLayer pageBgLayer;
    private CanvasLayer pageTurnBgLayer;
    /**
     * Draws the page background on pageBgLayer, which is kept at the bottom of the stack; the
     * instance is reused and cleared each time that layer is rebuilt.
     */
    protected BookPageBgCanvasRunnable pageBgCanvas;
    /**
     * Built with the opposite pair of flags from pageBgCanvas, and drawn on pageTurnBgLayer, which
     * setLayerPos lifts above every other layer.
     */
    protected BookPageBgCanvasRunnable turnPageBgCanvas;
    //画中画添加
    private Layer picInPicLayer;
    //画中画边框
    private Layer picInPicFrameLayer;
    /**
     * Template animation set through setPipAnim; settlePicInPic copies it into a fresh
     * LayerPipAnim instead of attaching it directly.
     */
    private LayerPipAnim layerPipAnim;

    //替换原声音轨
    private List<AudioLayer> dubAudioLayers;

    public BookDrawpadExecuteProxy(DrawPadAllExecute2 drawpad, BookVideoObject bookVideoObject) {
        super(drawpad, bookVideoObject);
        this.bookVideoObject = bookVideoObject;
        pageBgCanvas = new BookPageBgCanvasRunnable(false, true);
        turnPageBgCanvas = new BookPageBgCanvasRunnable(true, false);
    }

    @Override
    public void startAddLayer() {
        addMainVideoLayer(drawpad);
        addSubAudioLayer(drawpad);
        addPageBgLayer(drawpad);
        addFgLayer(drawpad);
        addPipLayer(drawpad);
        addCustomPip();

        //初始化贴纸View
        settleCharlets(drawpad);

        settleNewChartlets(drawpad);

        // 3D插件
        settle3Ds(drawpad);

        //文字显示 - 预添加层
        addSubLayer(drawpad);

        //添加翻页背景层
        addTurnPageBgLayer(drawpad);

        settleMainVideo(drawpad);
        //静态背景
        settleBg(drawpad);
        //边框
        settleFg(drawpad);
        //画中画
        settlePip(drawpad);

        setFreehand(drawpad);

        //文字内容层
        settleSub(drawpad);
        //渐隐
        settleDissovle(drawpad);
        settleDissovleNew(drawpad);

        setLayerPos(drawpad);
    }

    @Override
    protected void setLayerPos(DrawPadAllExecute2 drawPadView) {
        if (drawPadView != null) {
            //页面背景
            if (pageBgLayer != null) {
                drawPadView.bringToBack(pageBgLayer);
            }

            //静态背景
            if (bgLayer != null) {
                drawPadView.bringToBack(bgLayer);
            }

            //主轨
            if (getMainVideoLayer() != null) {
                drawPadView.bringToFront(getMainVideoLayer());
            }

            //画中画
            if (picInPicLayer != null) {
                drawPadView.bringToFront(picInPicLayer);
            }

            //画中画边框
            if (picInPicFrameLayer != null) {
                drawPadView.bringToFront(picInPicFrameLayer);
            }

            //贴纸
            setChartletLayerPos(drawPadView);

            //字幕
            if (subLayer != null) {
                drawPadView.bringToFront(subLayer);
            }

            //边框
            if (fgLayer != null) {
                drawPadView.bringToFront(fgLayer);
            }

            // 3D插件
            set3DLayerPos(drawPadView);

            // Lifted after the frame, subtitles and 3D layers, so the turn-page drawing covers all
            // of them.
            if (pageTurnBgLayer != null) {
                drawPadView.bringToFront(pageTurnBgLayer);
            }
        }
    }

    @Override
    protected Layer addMainVideoLayer(DrawPadAllExecute2 drawPadView) {
        // Only the audio of the source file is added here, with the video volume. No video layer
        // is created in this method, so the return value is whatever getMainVideoLayer() already
        // holds.
        if (drawPadView != null) {
            drawPadView.addAudioLayer(this.getFilePath(), true, videoObject.getVideoVolume());
        }

        return getMainVideoLayer();
    }

    @Override
    protected Layer addSubLayer(DrawPadAllExecute2 drawPadView) {
        super.addSubLayer(drawPadView);

        // The canvas layer is created only when the superclass left subLayer unset, so a second
        // subtitle layer is never added.
        if (drawPadView != null && subLayer == null) {
            subLayer = drawPadView.addCanvasLayer();
        }

        return subLayer;
    }

    @Override
    protected void settleSub(DrawPadAllExecute2 drawPadView) {
        super.settleSub(drawPadView);

        // Runs after the superclass has configured subLayer and attaches a draw callback that does
        // nothing.
        if (drawPadView != null && subLayer != null && videoObject != null) {
            // 空的绘制回调
            subLayer.addCanvasRunnable(new CanvasLayer.CanvasRunnable() {
                @Override
                public void onDrawCanvas(CanvasLayer layer, Canvas canvas, long presentationTimeUs) {
                }
            });
        }
    }

    public void setPipAnim(LayerPipAnim anim) {
        layerPipAnim = anim;
    }

    /**
     * The file type is tested in this order: GIF, then image, then video. If the path matches none
     * of them, picInPicLayer keeps its earlier value, and settlePicInPic returns without changes
     * when that value is null.
     */
    public void addCustomPip() {
        if (bookVideoObject != null && bookVideoObject.getCustomPipEvent() != null && drawpad != null) {
            if (FileUtil.isGifDocument(bookVideoObject.getCustomPipEvent().getPath())) {
                picInPicLayer = drawpad.addGifLayer(bookVideoObject.getCustomPipEvent().getPath());
            } else if (FileUtil.isImgDocument(bookVideoObject.getCustomPipEvent().getPath())) {
                Bitmap bitmap = BitmapUtil.decodeAutoSizeBitmap(bookVideoObject.getCustomPipEvent().getPath());
                picInPicLayer = drawpad.addBitmapLayer(bitmap);
                BitmapUtil.recycleBitmap(bitmap);
            } else if (FileUtil.isVideoDocument(bookVideoObject.getCustomPipEvent().getPath())) {
                try {
                    // The video loops and is muted, so it repeats for the whole output and adds no
                    // sound. If it fails to open, the error is printed and no video layer is
                    // assigned.
                    LSOVideoOption option = new LSOVideoOption(bookVideoObject.getCustomPipEvent().getPath());
                    option.setLooping(true);
                    option.setAudioMute();
                    picInPicLayer = drawpad.addVideoLayer(option);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            settlePicInPic(drawpad, bookVideoObject.getCustomPipEvent());
        }
    }

    private void settlePicInPic(DrawPadAllExecute2 drawPadView, ControlableEvent event) {
        if (drawPadView != null && picInPicLayer != null && event != null) {
            //缩放数据
            final float width = event.getOriginalWidth() * event.getScale() * videoObject.getExportScale();
            final float height = event.getOriginalHeight() * event.getScale() * videoObject.getExportScale();
            final float x = event.getCenter().x * videoObject.getExportScale();
            final float y = event.getCenter().y * videoObject.getExportScale();
            picInPicLayer.setScaledValue(width, height);
            picInPicLayer.setPosition(x, y);
            picInPicLayer.setRotate(event.getDegree());

            // A frame takes priority over a dissolve mask. The frame's thumbnail masks the
            // picture, and the full frame image becomes a separate bitmap layer with the same
            // size, position and rotation. setLayerPos then stacks that frame layer just above the
            // picture.
            if (event.getMainFrameBean() != null) {
                //画中画
                picInPicLayer.setMaskBitmapWithRecycle(
                        BitmapUtil.decodeAutoSizeBitmap(
                                event.getMainFrameBean().getLocalThumbPath()), true);

                //画中画边框
                picInPicFrameLayer = drawPadView.addBitmapLayer(BitmapUtil.decodeAutoSizeBitmap(event.getMainFrameBean().getLocalPath()));
                picInPicFrameLayer.setScaledValue(width, height);
                picInPicFrameLayer.setPosition(x, y);
                picInPicFrameLayer.setRotate(event.getDegree());
            } else if (event.getMainMaskDissovle() != null && event.getMainMaskDissovle() != DissovleEnum.dissovle_clear) {
                //画中画
                picInPicLayer.setMaskBitmapWithRecycle(
                        BitmapUtil.decodeAutoSizeBitmap(event.getMainMaskDissovle().getResId()), true);
            }

            // The animation needs a drawpad that implements LayerAnimDrawpadAction. Copying the
            // template with init leaves layerPipAnim unchanged, so it can be reused.
            if (drawpad instanceof LayerAnimDrawpadAction && layerPipAnim != null) {
                LayerPipAnim anim = new LayerPipAnim();
                anim.init(layerPipAnim);
                anim.setLayer((LayerAnimDrawpadAction) drawpad, picInPicLayer, 1.0f, true);
                picInPicLayer.addAnimationOLD(anim);
            }
        }
    }

    @Override
    protected Layer addSubAudioLayer(DrawPadAllExecute2 drawPadView) {
        // The background music layer is stored in subAudioLayrt; the method itself always returns
        // null.
        if (drawPadView != null && videoObject.hasBgMusic()) {
            subAudioLayrt = drawPadView.addAudioLayer(videoObject.getScreenSongBaen().getLocalPath(),
                    true, videoObject.getBgMusicVolume());
        }

        //原声替换，临时插曲
        if (drawPadView != null) {
            // Replaced with a new list on every call, holding only the dub layers created by this
            // call.
            dubAudioLayers = new ArrayList<>();
            for (int index : bookVideoObject.getDubMusicConcatMap().keySet()) {
                DubMusicConcat concat = bookVideoObject.getDubMusicConcatMap().get(index);
                // Pages with no dub entry, no audio, or an audio path whose file does not exist
                // get no layer.
                if (concat != null && concat.getAudio() != null && FileUtil.isFileExists(concat.getAudio().getPath())) {
                    AudioLayer audioLayer;
                    // Page times are in milliseconds and the drawpad works in microseconds, hence
                    // the multiplication by 1000.
                    long start = bookVideoObject.getOnePageStart(index) * 1000L;
                    long duration = bookVideoObject.getOnePageTime(index) * 1000L;
                    // Dub audio for every page except the first starts 400 ms later and ends at
                    // the same point. For example, a page starting at 5000 ms and lasting 3000 ms
                    // gives a start of 5,400,000 µs and a duration of 2,600,000 µs.
                    if (index == 0) {
                        audioLayer = drawPadView.addAudioLayer(concat.getAudio().getPath(),
                                start, 0, duration);
                    } else {
                        audioLayer = drawPadView.addAudioLayer(concat.getAudio().getPath(),
                                start + 400L * 1000L, 0, duration - 400L * 1000L);
                    }
                    // Plays once, inside its page's window only.
                    audioLayer.setLooping(false);
                    audioLayer.setVolume(concat.getAudio().getVolume());
                    dubAudioLayers.add(audioLayer);
                }
            }
        }

        return null;
    }

    private void addPageBgLayer(DrawPadAllExecute2 drawpad) {
        if (drawpad != null) {
            try {
                // Any earlier page background layer is removed first, so calling this again
                // replaces the layer instead of stacking another one.
                if (pageBgLayer != null) {
                    drawpad.removeLayer(pageBgLayer);
                    pageBgLayer = null;
                }
                if (bookVideoObject != null) {
                    pageBgLayer = drawpad.addCanvasLayer();
                    // Resets the shared runnable before the new layer starts drawing through it.
                    pageBgCanvas.clear();
                    if (pageBgLayer != null) {
                        pageBgLayer.addCanvasRunnable(new CanvasLayer.CanvasRunnable() {
                            @Override
                            public void onDrawCanvas(CanvasLayer layer, Canvas canvas, long presentationTimeUs) {
                                if (bookVideoObject != null && pageBgCanvas != null) {
                                    try {
                                        // For example, a frame at 3,500,000 µs is looked up as
                                        // 3500 ms. A page with no background of its own falls back
                                        // to the blurred video background. An exception in one
                                        // frame is swallowed, and the next frame tries again.
                                        int page = bookVideoObject.getCurrentPageByTime(presentationTimeUs / 1000);
                                        pageBgCanvas.onDrawCanvas(layer, canvas, page,
                                                bookVideoObject.getPageBg(page) != null ? bookVideoObject.getPageBg(page) : bookVideoObject.getBlurVideoBackground(),
                                                bookVideoObject.getOnePageTime(page), bookVideoObject.getOnePageStart(page),
                                                presentationTimeUs / 1000);
                                    } catch (Exception ignore) {

                                    }
                                }
                            }
                        });
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    private void addTurnPageBgLayer(DrawPadAllExecute2 drawpad) {
        // Mirrors addPageBgLayer but draws through turnPageBgCanvas and does not clear it.
        // startAddLayer adds this layer after the subtitle layer.
        if (drawpad != null) {
            try {
                if (pageTurnBgLayer != null) {
                    drawpad.removeLayer(pageTurnBgLayer);
                    pageTurnBgLayer = null;
                }
                if (bookVideoObject != null) {
                    pageTurnBgLayer = drawpad.addCanvasLayer();
                    if (pageTurnBgLayer != null) {
                        pageTurnBgLayer.addCanvasRunnable(new CanvasLayer.CanvasRunnable() {
                            @Override
                            public void onDrawCanvas(CanvasLayer layer, Canvas canvas, long presentationTimeUs) {
                                if (bookVideoObject != null && turnPageBgCanvas != null) {
                                    try {
                                        int page = bookVideoObject.getCurrentPageByTime(presentationTimeUs / 1000);
                                        turnPageBgCanvas.onDrawCanvas(layer, canvas, page,
                                                bookVideoObject.getPageBg(page) != null ? bookVideoObject.getPageBg(page) : bookVideoObject.getBlurVideoBackground(),
                                                bookVideoObject.getOnePageTime(page), bookVideoObject.getOnePageStart(page),
                                                presentationTimeUs / 1000);
                                    } catch (Exception ignore) {

                                    }
                                }
                            }
                        });
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

}
