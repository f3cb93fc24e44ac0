/*
 * Lays one video out as a multi-screen composition for export: a single decoded video layer is
 * scaled, cropped and repeated as sub layers arranged in a grid, in strips, or over a blurred or
 * grayscale copy of itself. addLayer reads the file path, volume, layout and export size from the
 * MultiScreenVideoObject given to the constructor, adds one video layer to the draw pad, and hands
 * it to addMultiLayers through the VideoLayerBehavior adapter. addMultiLayers works only through
 * that interface, so either VideoFrameLayer or VideoLayer can be laid out. For most layouts it
 * computes one cover scale and one centered crop per cell and applies them to every sub layer.
 * addMultiBlurLayer is a separate helper with its own fixed blurred-background arrangement.
 */
package cn.valmevik.sayingwrod.view.lansoExport.executor;

import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.MultiScreenVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.MultiScreenEnum;
import cn.valmevik.sayingwrod.view.lansoExport.ExecuteBehavior;

import com.lansosdk.LanSongFilter.LanSongBlurFilter;
import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.LanSongFilter.LanSongGrayscaleFilter;
import com.lansosdk.box.LSOLayerPosition;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.SubLayer;
import com.lansosdk.box.VideoFrameLayer;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;
import com.lansosdk.videoeditor.oldVersion.DrawPadVideoExecute;
import com.lansosdk.videoeditor.oldVersion.FilterLibrary;

/**
 * Export behaviour for the multi-screen layout; the only state is the configuration object, read
 * each time addLayer(DrawPadAllExecute2) runs.
 */
public class MultiScreenExecutor implements ExecuteBehavior {

    /**
     * Supplies file path, volume, layout enum and export size; may be null, in which case addLayer
     * adds nothing and returns null.
     */
    MultiScreenVideoObject multiScreenVideoObject;

    public MultiScreenExecutor(MultiScreenVideoObject multiScreenVideoObject) {
        this.multiScreenVideoObject = multiScreenVideoObject;
    }

    /**
     * Narrow view of a video layer that addMultiLayers and addMultiBlurLayer need: sub layer
     * creation, size, position, crop, rotation and filter, plus the layer's own width and height
     * used as the base for every scale computation.
     */
    public interface VideoLayerBehavior {

        /**
         * Both implementations return null when they wrap no layer; every multi-cell case in
         * addMultiLayers calls methods on the result straight away, so a null here ends in a
         * NullPointerException.
         */
        SubLayer addSubLayer();

        SubLayer addSubLayerUseMainFilter(boolean userFilter);

        /**
         * Takes the target size, not a factor: addMultiLayers passes the layer's width and height
         * already multiplied by the chosen scale.
         */
        void setScaledValue(float w, float h);

        /**
         * The coordinates passed by addMultiLayers are the centers of the cells, for example (W/4,
         * H/4) for the top-left cell of a 2x2 grid on a W x H frame.
         */
        void setPosition(float x, float y);


        /**
         * Callers pass left, right, top and bottom as fractions from 0 to 1 of the scaled layer,
         * in that order; (0, 1, 0, 1) shows the whole layer.
         */
        void setVisibleRect(float start, float end, float width, float height);

        void setPosition(LSOLayerPosition position);

        void switchFilterTo(LanSongFilter filter);

        void setRotate(float rotate);//设置旋转角度

        /**
         * Both implementations forward this to switchFilterTo, so the two filter methods behave
         * the same.
         */
        void switchFilter(LanSongFilter filter);

        /**
         * Returns 0 when no layer is wrapped; addMultiLayers divides by this value, so a 0 yields
         * an infinite scale rather than an exception.
         */
        float getLayerWidth();

        float getLayerHeight();


    }

    /**
     * Adapter for VideoFrameLayer, the type added by addLayer; each method is a null-guarded
     * pass-through, doing nothing, returning null, or returning 0 when the wrapped layer is null.
     */
    public static class MVideoFrameLayer implements VideoLayerBehavior {

        VideoFrameLayer videoFrameLayer;

        public MVideoFrameLayer(VideoFrameLayer videoFrameLayer) {
            this.videoFrameLayer = videoFrameLayer;
        }

        @Override
        public SubLayer addSubLayer() {
            // Guard keeps the adapter usable around a null layer; the same check appears in every
            // method of both adapters.
            if (videoFrameLayer != null) {
                return videoFrameLayer.addSubLayer();
            }
            return null;
        }

        @Override
        public SubLayer addSubLayerUseMainFilter(boolean userFilter) {
            if (videoFrameLayer != null) {
                return videoFrameLayer.addSubLayerUseMainFilter(userFilter);
            }
            return null;
        }

        @Override
        public void setScaledValue(float w, float h) {
            if (videoFrameLayer != null) {
                videoFrameLayer.setScaledValue(w, h);
            }

        }

        @Override
        public void setVisibleRect(float start, float end, float width, float height) {
            if (videoFrameLayer != null) {
                videoFrameLayer.setVisibleRect(start, end, width, height);
            }

        }

        @Override
        public void setPosition(float x, float y) {
            if (videoFrameLayer != null) {
                videoFrameLayer.setPosition(x, y);
            }
        }

        @Override
        public void setPosition(LSOLayerPosition position) {
            if (videoFrameLayer != null) {
                videoFrameLayer.setPosition(position);
            }
        }

        @Override
        public void switchFilterTo(LanSongFilter filter) {
            if (videoFrameLayer != null) {
                videoFrameLayer.switchFilterTo(filter);
            }
        }

        @Override
        public void setRotate(float rotate) {
            if (videoFrameLayer != null) {
                videoFrameLayer.setRotate(rotate);
            }
        }

        /**
         * Same call as switchFilterTo; kept so both interface methods work.
         */
        @Override
        public void switchFilter(LanSongFilter filter) {
            if (videoFrameLayer != null) {
                videoFrameLayer.switchFilterTo(filter);
            }
        }

        /**
         * 0 is the fallback for a missing layer, which callers of this interface use as a divisor.
         */
        @Override
        public float getLayerWidth() {
            if (videoFrameLayer != null) {
                return videoFrameLayer.getLayerWidth();
            }
            return 0;
        }

        @Override
        public float getLayerHeight() {
            if (videoFrameLayer != null) {
                return videoFrameLayer.getLayerHeight();
            }
            return 0;
        }

    }

    /**
     * Same null-guarded pass-through as MVideoFrameLayer, for VideoLayer instances; addLayer here
     * only builds MVideoFrameLayer, so this one serves callers outside this class.
     */
    public static class MVideoLayer implements VideoLayerBehavior {
        VideoLayer videoLayer;

        public MVideoLayer(VideoLayer videoLayer) {
            this.videoLayer = videoLayer;
        }

        @Override
        public SubLayer addSubLayer() {
            if (videoLayer != null) {
                return videoLayer.addSubLayer();
            }
            return null;
        }

        @Override
        public SubLayer addSubLayerUseMainFilter(boolean userFilter) {
            if (videoLayer != null) {
                return videoLayer.addSubLayerUseMainFilter(userFilter);
            }
            return null;
        }

        @Override
        public void setScaledValue(float w, float h) {
            if (videoLayer != null) {
                videoLayer.setScaledValue(w, h);
            }
        }

        @Override
        public void setVisibleRect(float start, float end, float width, float height) {
            if (videoLayer != null) {
                videoLayer.setVisibleRect(start, end, width, height);
            }
        }

        @Override
        public void setPosition(float x, float y) {
            if (videoLayer != null) {
                videoLayer.setPosition(x, y);
            }
        }

        @Override
        public void setPosition(LSOLayerPosition position) {
            if (videoLayer != null) {
                videoLayer.setPosition(position);
            }
        }

        @Override
        public void switchFilterTo(LanSongFilter filter) {
            if (videoLayer != null) {
                videoLayer.switchFilterTo(filter);
            }
        }

        @Override
        public void setRotate(float rotate) {
            if (videoLayer != null) {
                videoLayer.setRotate(rotate);
            }
        }

        @Override
        public void switchFilter(LanSongFilter filter) {
            if (videoLayer != null) {
                videoLayer.switchFilterTo(filter);
            }
        }

        @Override
        public float getLayerWidth() {
            if (videoLayer != null) {
                return videoLayer.getLayerWidth();
            }
            return 0;
        }

        @Override
        public float getLayerHeight() {
            if (videoLayer != null) {
                return videoLayer.getLayerHeight();
            }
            return 0;
        }
    }

    /**
     * Returns the added video layer on success, or null when there is no configuration or any step
     * throws; a caller cannot tell these two null cases apart.
     */
    @Override
    public Layer addLayer(DrawPadAllExecute2 drawPadAllExecute) {
        VideoFrameLayer videoFrameLayer = null;
        try {
            if (multiScreenVideoObject == null) {
                return null;
            }
            // The option carries the source path, turns looping off and applies the configured
            // audio volume before the layer is created, since it is passed into addVideoLayer.
            LSOVideoOption videoOption = new LSOVideoOption(multiScreenVideoObject.getFilePath());
            videoOption.setLooping(false);
            videoOption.setAudioVolume(multiScreenVideoObject.getVideoVolume());
            // The layer reference is kept in the outer variable so the catch block can remove a
            // half-configured layer from the draw pad.
            videoFrameLayer = drawPadAllExecute.addVideoLayer(videoOption, 0L, Long.MAX_VALUE, true, false);
            // Sub layers are attached while the layer is already on the pad; the export width and
            // height from the configuration define the canvas the cells are cut from.
            addMultiLayers(multiScreenVideoObject.getMultiScreenEnum(), new MVideoFrameLayer(videoFrameLayer), multiScreenVideoObject.getExportWidth(), multiScreenVideoObject.getExportHeight());
            // Called only after the sub layers exist, so the whole composed layer goes behind any
            // other layers on the pad.
            drawPadAllExecute.bringToBack(videoFrameLayer);
            return videoFrameLayer;
        } catch (Exception e) {
            e.printStackTrace();
            if (videoFrameLayer != null) {
                drawPadAllExecute.removeLayer(videoFrameLayer);
            }
            return null;
        }
    }

    @Override
    public void addLayer(DrawPadVideoExecute drawPadAllExecute) {

    }

    /**
     * 添加多画面，SubLayer层
     */
    public static void addMultiLayers(MultiScreenEnum multiScreenEnum, VideoLayerBehavior relatedVidoeLayer, float exportWidth, float exportHeight) throws Exception {

        // Every multi-cell case follows one pattern: pick the factor that makes the layer cover
        // one cell (the larger of cellW/layerW and cellH/layerH), compute a centered crop one cell
        // in size as fractions of the scaled layer, clamp those fractions to 0..1, then give every
        // sub layer the same size and crop and place each at a cell center.
        switch (multiScreenEnum) {
            case clear:
                // Full-frame cover with no sub layers. Example: export 720x1280, layer 1920x1080
                // gives scaleWidth 0.375 and scaleHeight about 1.185; the max, 1.185, sizes the
                // layer to about 2276x1280, filling the height and overflowing the width.
                float scaleWidth = exportWidth * 1.0f / relatedVidoeLayer.getLayerWidth();
                float scaleHeight = exportHeight * 1.0f / relatedVidoeLayer.getLayerHeight();
                relatedVidoeLayer.setScaledValue(relatedVidoeLayer.getLayerWidth() * Math.max(scaleWidth, scaleHeight), relatedVidoeLayer.getLayerHeight() * Math.max(scaleWidth, scaleHeight));
                // Centering means the overflow from the cover scale is split evenly on both sides
                // of the frame.
                relatedVidoeLayer.setPosition(LSOLayerPosition.CENTER);

                //设置要显示的矩形
                float left = 0.0f;
                float right = 1.0f;
                float top = 0.0f;
                float bottom = 1.0f;

                // The whole scaled layer is shown; the frame edges do the cropping here, unlike
                // the other cases where the crop is computed.
                relatedVidoeLayer.setVisibleRect(left, right, top, bottom);
                break;
            case multi_2:

                // Two stacked strips, each W x H/2. Example: export 720x1280, layer 1280x720 gives
                // scaleWidth 0.5625 and scaleHeight 640/720 ≈ 0.889; the max gives a scaled size
                // of about 1138x640.
                scaleWidth = exportWidth * 1.0f / relatedVidoeLayer.getLayerWidth();
                scaleHeight = exportHeight / 2.0f / relatedVidoeLayer.getLayerHeight();
                float mScaleWidth = relatedVidoeLayer.getLayerWidth() * Math.max(scaleWidth, scaleHeight);
                float mScaleHeight = relatedVidoeLayer.getLayerHeight() * Math.max(scaleWidth, scaleHeight);

                //设置要显示的矩形
                left = (mScaleWidth / 2.0f - exportWidth / 2.0f) * 1.0f / mScaleWidth;
                // The window is one cell wide and tall, centered on the scaled layer. For the
                // 1138x640 example, left = (569 - 360)/1138 ≈ 0.184, right ≈ 0.816, top = 0 and
                // bottom = 1, so only the side overflow is cut away.
                right = (mScaleWidth / 2.0f + exportWidth / 2.0f) * 1.0f / mScaleWidth;
                top = (mScaleHeight / 2.0f - exportHeight / 2.0f / 2.0f) * 1.0f / mScaleHeight;
                bottom = (mScaleHeight / 2.0f + exportHeight / 2.0f / 2.0f) * 1.0f / mScaleHeight;

                // The max-based scale keeps the scaled layer at least one cell in each direction,
                // so these fractions already sit inside 0..1 for ordinary sizes; the clamps hold
                // them there. NaN, from a zero layer size, fails both comparisons and passes
                // through unchanged.
                if (left < 0) {
                    left = 0;
                } else if (left > 1) {
                    left = 1;
                }

                if (right < 0) {
                    right = 0;
                } else if (right > 1) {
                    right = 1;
                }

                if (top < 0) {
                    top = 0;
                } else if (top > 1) {
                    top = 1;
                }

                if (bottom < 0) {
                    bottom = 0;
                } else if (bottom > 1) {
                    bottom = 1;
                }
                // Both sub layers come from the same source and share one size and crop; only
                // their positions differ.
                SubLayer subLayer1 = relatedVidoeLayer.addSubLayer();
                SubLayer subLayer2 = relatedVidoeLayer.addSubLayer();
                subLayer1.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer1.setVisibleRect(left, right, top, bottom);
                // Centers at H/4 and 3H/4 put the two strips in the top and bottom halves; with
                // 1280 height that is y = 320 and y = 960.
                subLayer1.setPosition(exportWidth / 2.0f, exportHeight / 4.0f);

                subLayer2.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer2.setVisibleRect(left, right, top, bottom);
                subLayer2.setPosition(exportWidth / 2.0f, exportHeight * 3.0f / 4.0f);
                break;
            case multi_3:
                // Three stacked strips, each W x H/3. Example: export 720x1280, layer 1280x720
                // gives scaleWidth 0.5625 and scaleHeight 426.7/720 ≈ 0.593; the max gives about
                // 759x427.
                scaleWidth = exportWidth * 1.0f / relatedVidoeLayer.getLayerWidth();
                scaleHeight = exportHeight / 3.0f / relatedVidoeLayer.getLayerHeight();
                mScaleWidth = relatedVidoeLayer.getLayerWidth() * Math.max(scaleWidth, scaleHeight);
                mScaleHeight = relatedVidoeLayer.getLayerHeight() * Math.max(scaleWidth, scaleHeight);

                //设置要显示的矩形
                left = (mScaleWidth / 2.0f - exportWidth / 2.0f) * 1.0f / mScaleWidth;
                right = (mScaleWidth / 2.0f + exportWidth / 2.0f) * 1.0f / mScaleWidth;
                top = (mScaleHeight / 2.0f - exportHeight / 3.0f / 2.0f) * 1.0f / mScaleHeight;
                bottom = (mScaleHeight / 2.0f + exportHeight / 3.0f / 2.0f) * 1.0f / mScaleHeight;

                if (left < 0) {
                    left = 0;
                } else if (left > 1) {
                    left = 1;
                }

                if (right < 0) {
                    right = 0;
                } else if (right > 1) {
                    right = 1;
                }

                if (top < 0) {
                    top = 0;
                } else if (top > 1) {
                    top = 1;
                }

                if (bottom < 0) {
                    bottom = 0;
                } else if (bottom > 1) {
                    bottom = 1;
                }
                // Three sub layers, each showing the same centered crop.
                SubLayer subLayer_1 = relatedVidoeLayer.addSubLayer();
                SubLayer subLayer_2 = relatedVidoeLayer.addSubLayer();
                SubLayer subLayer_3 = relatedVidoeLayer.addSubLayer();

                subLayer_1.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer_1.setVisibleRect(left, right, top, bottom);
                // Strip centers at H/6, H/2 and 5H/6, which is 213, 640 and 1067 for a 1280
                // height.
                subLayer_1.setPosition(exportWidth / 2.0f, exportHeight / 6.0f);

                subLayer_2.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer_2.setVisibleRect(left, right, top, bottom);
                subLayer_2.setPosition(exportWidth / 2.0f, exportHeight / 2.0f);

                subLayer_3.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer_3.setVisibleRect(left, right, top, bottom);
                subLayer_3.setPosition(exportWidth / 2.0f, exportHeight * 5.0f / 6.0f);
                break;
            case multi_4:
                // 2x2 grid with cells W/2 x H/2. Example: export 720x1280, layer 1280x720 gives
                // scaleWidth 360/1280 ≈ 0.281 and scaleHeight 640/720 ≈ 0.889; the max gives about
                // 1138x640, then a 360-wide centered window: left ≈ 0.342, right ≈ 0.658.
                scaleWidth = exportWidth / 2.0f / relatedVidoeLayer.getLayerWidth();
                scaleHeight = exportHeight / 2.0f / relatedVidoeLayer.getLayerHeight();
                mScaleWidth = relatedVidoeLayer.getLayerWidth() * Math.max(scaleWidth, scaleHeight);
                mScaleHeight = relatedVidoeLayer.getLayerHeight() * Math.max(scaleWidth, scaleHeight);

                //设置要显示的矩形
                left = (mScaleWidth / 2.0f - exportWidth / 2.0f / 2.0f) * 1.0f / mScaleWidth;
                right = (mScaleWidth / 2.0f + exportWidth / 2.0f / 2.0f) * 1.0f / mScaleWidth;
                top = (mScaleHeight / 2.0f - exportHeight / 2.0f / 2.0f) * 1.0f / mScaleHeight;
                bottom = (mScaleHeight / 2.0f + exportHeight / 2.0f / 2.0f) * 1.0f / mScaleHeight;

                if (left < 0) {
                    left = 0;
                } else if (left > 1) {
                    left = 1;
                }

                if (right < 0) {
                    right = 0;
                } else if (right > 1) {
                    right = 1;
                }

                if (top < 0) {
                    top = 0;
                } else if (top > 1) {
                    top = 1;
                }

                if (bottom < 0) {
                    bottom = 0;
                } else if (bottom > 1) {
                    bottom = 1;
                }
                // Four sub layers created up front, then configured identically apart from
                // position.
                SubLayer subLayer11 = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer21 = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer31 = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer41 = relatedVidoeLayer.addSubLayer();

                subLayer11.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer11.setVisibleRect(left, right, top, bottom);
                // Quarter points (W/4 or 3W/4, H/4 or 3H/4) are the centers of the four grid
                // cells, filled row by row from the top left.
                subLayer11.setPosition(exportWidth / 4.0f, exportHeight / 4.0f);

                subLayer21.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer21.setVisibleRect(left, right, top, bottom);
                subLayer21.setPosition(exportWidth * 3.0f / 4.0f, exportHeight / 4.0f);

                subLayer31.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer31.setVisibleRect(left, right, top, bottom);
                subLayer31.setPosition(exportWidth / 4.0f, exportHeight * 3.0f / 4.0f);

                subLayer41.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer41.setVisibleRect(left, right, top, bottom);
                subLayer41.setPosition(exportWidth * 3.0f / 4.0f, exportHeight * 3.0f / 4.0f);
                break;
            case multi_6_hor:
                // Three columns by two rows; cells are W/3 x H/2. Example: export 1280x720, layer
                // 1280x720 gives scaleWidth 1/3 and scaleHeight 1/2; the max, 0.5, gives 640x360,
                // and a 426.7-wide window: left ≈ 0.167, right ≈ 0.833, top 0, bottom 1.
                scaleWidth = exportWidth / 3.0f / relatedVidoeLayer.getLayerWidth();
                scaleHeight = exportHeight / 2.0f / relatedVidoeLayer.getLayerHeight();
                mScaleWidth = relatedVidoeLayer.getLayerWidth() * Math.max(scaleWidth, scaleHeight);
                mScaleHeight = relatedVidoeLayer.getLayerHeight() * Math.max(scaleWidth, scaleHeight);

                //设置要显示的矩形
                left = (mScaleWidth / 2.0f - exportWidth / 3.0f / 2.0f) * 1.0f / mScaleWidth;
                right = (mScaleWidth / 2.0f + exportWidth / 3.0f / 2.0f) * 1.0f / mScaleWidth;
                top = (mScaleHeight / 2.0f - exportHeight / 2.0f / 2.0f) * 1.0f / mScaleHeight;
                bottom = (mScaleHeight / 2.0f + exportHeight / 2.0f / 2.0f) * 1.0f / mScaleHeight;

                if (left < 0) {
                    left = 0;
                } else if (left > 1) {
                    left = 1;
                }

                if (right < 0) {
                    right = 0;
                } else if (right > 1) {
                    right = 1;
                }

                if (top < 0) {
                    top = 0;
                } else if (top > 1) {
                    top = 1;
                }

                if (bottom < 0) {
                    bottom = 0;
                } else if (bottom > 1) {
                    bottom = 1;
                }
                SubLayer subLayer11_ = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer21_ = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer31_ = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer41_ = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer51_ = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer61_ = relatedVidoeLayer.addSubLayer();

                subLayer11_.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer11_.setVisibleRect(left, right, top, bottom);
                // Column centers W/6, W/2 and 5W/6 with row centers H/4 and 3H/4; the first three
                // sub layers fill the top row, the last three the bottom row.
                subLayer11_.setPosition(exportWidth / 6.0f, exportHeight / 4.0f);

                subLayer21_.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer21_.setVisibleRect(left, right, top, bottom);
                subLayer21_.setPosition(exportWidth / 2.0f, exportHeight / 4.0f);

                subLayer31_.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer31_.setVisibleRect(left, right, top, bottom);
                subLayer31_.setPosition(exportWidth * 5.0f / 6.0f, exportHeight / 4.0f);


                subLayer41_.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer41_.setVisibleRect(left, right, top, bottom);
                subLayer41_.setPosition(exportWidth / 6.0f, exportHeight * 3.0f / 4.0f);

                subLayer51_.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer51_.setVisibleRect(left, right, top, bottom);
                subLayer51_.setPosition(exportWidth / 2.0f, exportHeight * 3.0f / 4.0f);

                subLayer61_.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer61_.setVisibleRect(left, right, top, bottom);
                subLayer61_.setPosition(exportWidth * 5.0f / 6.0f, exportHeight * 3.0f / 4.0f);

                break;
            case multi_6_ver:
                // Two columns by three rows; cells are W/2 x H/3, so the crop uses half the export
                // width and a third of its height.
                scaleWidth = exportWidth / 2.0f / relatedVidoeLayer.getLayerWidth();
                scaleHeight = exportHeight / 3.0f / relatedVidoeLayer.getLayerHeight();
                mScaleWidth = relatedVidoeLayer.getLayerWidth() * Math.max(scaleWidth, scaleHeight);
                mScaleHeight = relatedVidoeLayer.getLayerHeight() * Math.max(scaleWidth, scaleHeight);

                //设置要显示的矩形
                left = (mScaleWidth / 2.0f - exportWidth / 2.0f / 2.0f) * 1.0f / mScaleWidth;
                right = (mScaleWidth / 2.0f + exportWidth / 2.0f / 2.0f) * 1.0f / mScaleWidth;
                top = (mScaleHeight / 2.0f - exportHeight / 3.0f / 2.0f) * 1.0f / mScaleHeight;
                bottom = (mScaleHeight / 2.0f + exportHeight / 3.0f / 2.0f) * 1.0f / mScaleHeight;

                if (left < 0) {
                    left = 0;
                } else if (left > 1) {
                    left = 1;
                }

                if (right < 0) {
                    right = 0;
                } else if (right > 1) {
                    right = 1;
                }

                if (top < 0) {
                    top = 0;
                } else if (top > 1) {
                    top = 1;
                }

                if (bottom < 0) {
                    bottom = 0;
                } else if (bottom > 1) {
                    bottom = 1;
                }
                SubLayer subLayer11__ = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer21__ = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer31__ = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer41__ = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer51__ = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer61__ = relatedVidoeLayer.addSubLayer();

                subLayer11__.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer11__.setVisibleRect(left, right, top, bottom);
                // Column centers W/4 and 3W/4 with row centers H/6, H/2 and 5H/6, filled two per
                // row from the top.
                subLayer11__.setPosition(exportWidth / 4.0f, exportHeight / 6.0f);

                subLayer21__.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer21__.setVisibleRect(left, right, top, bottom);
                subLayer21__.setPosition(exportWidth * 3.0f / 4.0f, exportHeight / 6.0f);

                subLayer31__.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer31__.setVisibleRect(left, right, top, bottom);
                subLayer31__.setPosition(exportWidth / 4.0f, exportHeight / 2.0f);


                subLayer41__.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer41__.setVisibleRect(left, right, top, bottom);
                subLayer41__.setPosition(exportWidth * 3.0f / 4.0f, exportHeight / 2.0f);

                subLayer51__.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer51__.setVisibleRect(left, right, top, bottom);
                subLayer51__.setPosition(exportWidth / 4.0f, exportHeight * 5.0f / 6.0f);

                subLayer61__.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer61__.setVisibleRect(left, right, top, bottom);
                subLayer61__.setPosition(exportWidth * 3.0f / 4.0f, exportHeight * 5.0f / 6.0f);

                break;
            case multi_9:
                // 3x3 grid; cells are W/3 x H/3. With a layer of the same aspect ratio as the
                // export, both factors equal 1/3, the scaled layer is exactly one cell, and the
                // crop is the full 0..1 range.
                scaleWidth = exportWidth / 3.0f / relatedVidoeLayer.getLayerWidth();
                scaleHeight = exportHeight / 3.0f / relatedVidoeLayer.getLayerHeight();
                mScaleWidth = relatedVidoeLayer.getLayerWidth() * Math.max(scaleWidth, scaleHeight);
                mScaleHeight = relatedVidoeLayer.getLayerHeight() * Math.max(scaleWidth, scaleHeight);

                //设置要显示的矩形
                left = (mScaleWidth / 2.0f - exportWidth / 3.0f / 2.0f) * 1.0f / mScaleWidth;
                right = (mScaleWidth / 2.0f + exportWidth / 3.0f / 2.0f) * 1.0f / mScaleWidth;
                top = (mScaleHeight / 2.0f - exportHeight / 3.0f / 2.0f) * 1.0f / mScaleHeight;
                bottom = (mScaleHeight / 2.0f + exportHeight / 3.0f / 2.0f) * 1.0f / mScaleHeight;

                if (left < 0) {
                    left = 0;
                } else if (left > 1) {
                    left = 1;
                }

                if (right < 0) {
                    right = 0;
                } else if (right > 1) {
                    right = 1;
                }

                if (top < 0) {
                    top = 0;
                } else if (top > 1) {
                    top = 1;
                }

                if (bottom < 0) {
                    bottom = 0;
                } else if (bottom > 1) {
                    bottom = 1;
                }
                SubLayer subLayer11___ = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer21___ = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer31___ = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer41___ = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer51___ = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer61___ = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer71___ = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer81___ = relatedVidoeLayer.addSubLayer();

                SubLayer subLayer91___ = relatedVidoeLayer.addSubLayer();

                subLayer11___.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer11___.setVisibleRect(left, right, top, bottom);
                // Nine cell centers combine W/6, W/2 and 5W/6 with H/6, H/2 and 5H/6, filled row
                // by row.
                subLayer11___.setPosition(exportWidth / 6.0f, exportHeight / 6.0f);

                subLayer21___.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer21___.setVisibleRect(left, right, top, bottom);
                subLayer21___.setPosition(exportWidth / 2.0f, exportHeight / 6.0f);

                subLayer31___.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer31___.setVisibleRect(left, right, top, bottom);
                subLayer31___.setPosition(exportWidth * 5.0f / 6.0f, exportHeight / 6.0f);


                subLayer41___.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer41___.setVisibleRect(left, right, top, bottom);
                subLayer41___.setPosition(exportWidth / 6.0f, exportHeight / 2.0f);

                subLayer51___.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer51___.setVisibleRect(left, right, top, bottom);
                subLayer51___.setPosition(exportWidth / 2.0f, exportHeight / 2.0f);

                subLayer61___.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer61___.setVisibleRect(left, right, top, bottom);
                subLayer61___.setPosition(exportWidth * 5.0f / 6.0f, exportHeight / 2.0f);

                subLayer71___.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer71___.setVisibleRect(left, right, top, bottom);
                subLayer71___.setPosition(exportWidth / 6.0f, exportHeight * 5.0f / 6.0f);

                subLayer81___.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer81___.setVisibleRect(left, right, top, bottom);
                subLayer81___.setPosition(exportWidth / 2.0f, exportHeight * 5.0f / 6.0f);

                subLayer91___.setScaledValue(mScaleWidth, mScaleHeight);
                subLayer91___.setVisibleRect(left, right, top, bottom);
                subLayer91___.setPosition(exportWidth * 5.0f / 6.0f, exportHeight * 5.0f / 6.0f);
                break;
            case multi_mirror:
                // Three stacked strips like multi_3, computed the same way; only the middle strip
                // is mirrored.
                scaleWidth = exportWidth * 1.0f / relatedVidoeLayer.getLayerWidth();
                scaleHeight = exportHeight / 3.0f / relatedVidoeLayer.getLayerHeight();
                mScaleWidth = relatedVidoeLayer.getLayerWidth() * Math.max(scaleWidth, scaleHeight);
                mScaleHeight = relatedVidoeLayer.getLayerHeight() * Math.max(scaleWidth, scaleHeight);

                //设置要显示的矩形
                left = (mScaleWidth / 2.0f - exportWidth / 2.0f) * 1.0f / mScaleWidth;
                right = (mScaleWidth / 2.0f + exportWidth / 2.0f) * 1.0f / mScaleWidth;
                top = (mScaleHeight / 2.0f - exportHeight / 3.0f / 2.0f) * 1.0f / mScaleHeight;
                bottom = (mScaleHeight / 2.0f + exportHeight / 3.0f / 2.0f) * 1.0f / mScaleHeight;

                if (left < 0) {
                    left = 0;
                } else if (left > 1) {
                    left = 1;
                }

                if (right < 0) {
                    right = 0;
                } else if (right > 1) {
                    right = 1;
                }

                if (top < 0) {
                    top = 0;
                } else if (top > 1) {
                    top = 1;
                }

                if (bottom < 0) {
                    bottom = 0;
                } else if (bottom > 1) {
                    bottom = 1;
                }
                // Three sub layers share one size and crop; the mirror call applies to the second
                // only.
                SubLayer mirrler1 = relatedVidoeLayer.addSubLayer();
                SubLayer mirrler2 = relatedVidoeLayer.addSubLayer();
                SubLayer mirrler3 = relatedVidoeLayer.addSubLayer();

                mirrler1.setScaledValue(mScaleWidth, mScaleHeight);
                mirrler1.setVisibleRect(left, right, top, bottom);
                mirrler1.setPosition(exportWidth / 2.0f, exportHeight / 6.0f);

                // The middle strip gets setLayerMirror(true, false) after its geometry is set, so
                // it shows a flipped copy between the two plain strips.
                mirrler2.setScaledValue(mScaleWidth, mScaleHeight);
                mirrler2.setVisibleRect(left, right, top, bottom);
                mirrler2.setPosition(exportWidth / 2.0f, exportHeight / 2.0f);
                //镜像
                mirrler2.setLayerMirror(true, false);

                mirrler3.setScaledValue(mScaleWidth, mScaleHeight);
                mirrler3.setVisibleRect(left, right, top, bottom);
                mirrler3.setPosition(exportWidth / 2.0f, exportHeight * 5.0f / 6.0f);
                break;
            case multi_mohu:
                // One centered strip over a blurred full-frame backdrop. The strip is scaled as
                // for three strips, so its height is at least H/3; three times that is at least H,
                // and three times its width is at least 3W, so the backdrop always covers the
                // frame. Example: export 720x1280, layer 1280x720 gives a strip of about 759x427
                // and a backdrop of about 2276x1280.
                scaleWidth = exportWidth * 1.0f / relatedVidoeLayer.getLayerWidth();
                scaleHeight = exportHeight / 3.0f / relatedVidoeLayer.getLayerHeight();
                mScaleWidth = relatedVidoeLayer.getLayerWidth() * Math.max(scaleWidth, scaleHeight);
                mScaleHeight = relatedVidoeLayer.getLayerHeight() * Math.max(scaleWidth, scaleHeight);

                //设置要显示的矩形
                left = (mScaleWidth / 2.0f - exportWidth / 2.0f) * 1.0f / mScaleWidth;
                right = (mScaleWidth / 2.0f + exportWidth / 2.0f) * 1.0f / mScaleWidth;
                top = (mScaleHeight / 2.0f - exportHeight / 3.0f / 2.0f) * 1.0f / mScaleHeight;
                bottom = (mScaleHeight / 2.0f + exportHeight / 3.0f / 2.0f) * 1.0f / mScaleHeight;

                if (left < 0) {
                    left = 0;
                } else if (left > 1) {
                    left = 1;
                }

                if (right < 0) {
                    right = 0;
                } else if (right > 1) {
                    right = 1;
                }

                if (top < 0) {
                    top = 0;
                } else if (top > 1) {
                    top = 1;
                }

                if (bottom < 0) {
                    bottom = 0;
                } else if (bottom > 1) {
                    bottom = 1;
                }
                SubLayer bottomBlurre1 = relatedVidoeLayer.addSubLayer();
                SubLayer bottomBlurre2 = relatedVidoeLayer.addSubLayer();
                // The blur strength comes from BlurVideoBackground.getLanSoBlurLevel(1.0f); the
                // filter is attached only to the backdrop sub layer.
                LanSongBlurFilter blurFilter = new LanSongBlurFilter();
                blurFilter.setBlurFactor(BlurVideoBackground.getLanSoBlurLevel(1.0f));
                bottomBlurre1.switchFilterTo(blurFilter);
                // Three times the strip size with the full 0..1 rect, centered on the frame, gives
                // the cover described above.
                bottomBlurre1.setScaledValue(mScaleWidth * 3f, mScaleHeight * 3f);
                bottomBlurre1.setVisibleRect(0.0f, 1.0f, 0.0f, 1.0f);
                bottomBlurre1.setPosition(exportWidth / 2.0f, exportHeight / 2.0f);

                // The sharp strip has no filter of its own, uses the usual centered crop, and sits
                // at the frame center on top of the backdrop area.
                bottomBlurre2.setScaledValue(mScaleWidth, mScaleHeight);
                bottomBlurre2.setVisibleRect(left, right, top, bottom);
                bottomBlurre2.setPosition(exportWidth / 2.0f, exportHeight / 2.0f);
                break;
            case multi_mohu_eqe:
                // Three stacked strips where the top and bottom ones are blurred and the middle
                // one stays sharp; geometry is the same as multi_3.
                scaleWidth = exportWidth * 1.0f / relatedVidoeLayer.getLayerWidth();
                scaleHeight = exportHeight / 3.0f / relatedVidoeLayer.getLayerHeight();
                mScaleWidth = relatedVidoeLayer.getLayerWidth() * Math.max(scaleWidth, scaleHeight);
                mScaleHeight = relatedVidoeLayer.getLayerHeight() * Math.max(scaleWidth, scaleHeight);

                //设置要显示的矩形
                left = (mScaleWidth / 2.0f - exportWidth / 2.0f) * 1.0f / mScaleWidth;
                right = (mScaleWidth / 2.0f + exportWidth / 2.0f) * 1.0f / mScaleWidth;
                top = (mScaleHeight / 2.0f - exportHeight / 3.0f / 2.0f) * 1.0f / mScaleHeight;
                bottom = (mScaleHeight / 2.0f + exportHeight / 3.0f / 2.0f) * 1.0f / mScaleHeight;

                if (left < 0) {
                    left = 0;
                } else if (left > 1) {
                    left = 1;
                }

                if (right < 0) {
                    right = 0;
                } else if (right > 1) {
                    right = 1;
                }

                if (top < 0) {
                    top = 0;
                } else if (top > 1) {
                    top = 1;
                }

                if (bottom < 0) {
                    bottom = 0;
                } else if (bottom > 1) {
                    bottom = 1;
                }
                // One blur filter instance is created here and passed to both outer strips.
                LanSongBlurFilter blurFiler = new LanSongBlurFilter();
                blurFiler.setBlurFactor(BlurVideoBackground.getLanSoBlurLevel(1.0f));
                SubLayer mohuSub1 = relatedVidoeLayer.addSubLayer();
                SubLayer useFg = relatedVidoeLayer.addSubLayer();
                SubLayer mohuSub1_3 = relatedVidoeLayer.addSubLayer();

                // Top strip, centered at H/6, blurred with the shared filter.
                mohuSub1.switchFilterTo(blurFiler);
                mohuSub1.setScaledValue(mScaleWidth, mScaleHeight);
                mohuSub1.setVisibleRect(left, right, top, bottom);
                mohuSub1.setPosition(exportWidth / 2.0f, exportHeight / 6.0f);


                // Middle strip gets no filter call, so it is the one sharp copy.
                useFg.setScaledValue(mScaleWidth, mScaleHeight);
                useFg.setVisibleRect(left, right, top, bottom);
                useFg.setPosition(exportWidth / 2.0f, exportHeight / 2.0f);

                mohuSub1_3.switchFilterTo(blurFiler);
                mohuSub1_3.setScaledValue(mScaleWidth, mScaleHeight);
                mohuSub1_3.setVisibleRect(left, right, top, bottom);
                mohuSub1_3.setPosition(exportWidth / 2.0f, exportHeight * 5.0f / 6.0f);
                break;
            case multi_black:
                // Same arrangement as multi_mohu, but the full-frame backdrop is grayscale instead
                // of blurred.
                scaleWidth = exportWidth * 1.0f / relatedVidoeLayer.getLayerWidth();
                scaleHeight = exportHeight / 3.0f / relatedVidoeLayer.getLayerHeight();
                mScaleWidth = relatedVidoeLayer.getLayerWidth() * Math.max(scaleWidth, scaleHeight);
                mScaleHeight = relatedVidoeLayer.getLayerHeight() * Math.max(scaleWidth, scaleHeight);

                //设置要显示的矩形
                left = (mScaleWidth / 2.0f - exportWidth / 2.0f) * 1.0f / mScaleWidth;
                right = (mScaleWidth / 2.0f + exportWidth / 2.0f) * 1.0f / mScaleWidth;
                top = (mScaleHeight / 2.0f - exportHeight / 3.0f / 2.0f) * 1.0f / mScaleHeight;
                bottom = (mScaleHeight / 2.0f + exportHeight / 3.0f / 2.0f) * 1.0f / mScaleHeight;

                if (left < 0) {
                    left = 0;
                } else if (left > 1) {
                    left = 1;
                }

                if (right < 0) {
                    right = 0;
                } else if (right > 1) {
                    right = 1;
                }

                if (top < 0) {
                    top = 0;
                } else if (top > 1) {
                    top = 1;
                }

                if (bottom < 0) {
                    bottom = 0;
                } else if (bottom > 1) {
                    bottom = 1;
                }
                SubLayer bottomBlack1 = relatedVidoeLayer.addSubLayer();
                SubLayer bottomBlack2 = relatedVidoeLayer.addSubLayer();

                // The filter held in brightnessFilter is a LanSongGrayscaleFilter, so the backdrop
                // loses its colour rather than changing brightness.
                LanSongGrayscaleFilter brightnessFilter = new LanSongGrayscaleFilter();
                bottomBlack1.switchFilterTo(brightnessFilter);
                // Three times the strip size again covers the frame; only the backdrop takes the
                // filter, and the middle strip above it keeps its colour.
                bottomBlack1.setScaledValue(mScaleWidth * 3f, mScaleHeight * 3f);
                bottomBlack1.setVisibleRect(0.0f, 1.0f, 0.0f, 1.0f);
                bottomBlack1.setPosition(exportWidth / 2.0f, exportHeight / 2.0f);

                bottomBlack2.setScaledValue(mScaleWidth, mScaleHeight);
                bottomBlack2.setVisibleRect(left, right, top, bottom);
                bottomBlack2.setPosition(exportWidth / 2.0f, exportHeight / 2.0f);
                break;
            case multi_black_equ:
                // Three stacked strips where the top and bottom ones are grayscale and the middle
                // keeps its colour, mirroring multi_mohu_eqe with the grayscale filter.
                scaleWidth = exportWidth * 1.0f / relatedVidoeLayer.getLayerWidth();
                scaleHeight = exportHeight / 3.0f / relatedVidoeLayer.getLayerHeight();
                mScaleWidth = relatedVidoeLayer.getLayerWidth() * Math.max(scaleWidth, scaleHeight);
                mScaleHeight = relatedVidoeLayer.getLayerHeight() * Math.max(scaleWidth, scaleHeight);

                //设置要显示的矩形
                left = (mScaleWidth / 2.0f - exportWidth / 2.0f) * 1.0f / mScaleWidth;
                right = (mScaleWidth / 2.0f + exportWidth / 2.0f) * 1.0f / mScaleWidth;
                top = (mScaleHeight / 2.0f - exportHeight / 3.0f / 2.0f) * 1.0f / mScaleHeight;
                bottom = (mScaleHeight / 2.0f + exportHeight / 3.0f / 2.0f) * 1.0f / mScaleHeight;

                if (left < 0) {
                    left = 0;
                } else if (left > 1) {
                    left = 1;
                }

                if (right < 0) {
                    right = 0;
                } else if (right > 1) {
                    right = 1;
                }

                if (top < 0) {
                    top = 0;
                } else if (top > 1) {
                    top = 1;
                }

                if (bottom < 0) {
                    bottom = 0;
                } else if (bottom > 1) {
                    bottom = 1;
                }
                // A single grayscale filter instance is shared by the two outer strips.
                LanSongGrayscaleFilter blackFilter = new LanSongGrayscaleFilter();
                SubLayer blackSub1 = relatedVidoeLayer.addSubLayer();
                SubLayer blackSub2 = relatedVidoeLayer.addSubLayer();
                SubLayer blackSub3 = relatedVidoeLayer.addSubLayer();

                blackSub1.switchFilterTo(blackFilter);
                blackSub1.setScaledValue(mScaleWidth, mScaleHeight);
                blackSub1.setVisibleRect(left, right, top, bottom);
                blackSub1.setPosition(exportWidth / 2.0f, exportHeight / 6.0f);

                // The middle strip gets no filter, so only it shows colour.
                blackSub2.setScaledValue(mScaleWidth, mScaleHeight);
                blackSub2.setVisibleRect(left, right, top, bottom);
                blackSub2.setPosition(exportWidth / 2.0f, exportHeight / 2.0f);

                blackSub3.switchFilterTo(blackFilter);
                blackSub3.setScaledValue(mScaleWidth, mScaleHeight);
                blackSub3.setVisibleRect(left, right, top, bottom);
                blackSub3.setPosition(exportWidth / 2.0f, exportHeight * 5.0f / 6.0f);
                break;
            // Enum values without a case here add no sub layers and leave the layer's size and
            // position untouched.
            default:
                break;
        }
    }

    /**
     * Blurs the main layer, scaled to twice the size, and adds a sharp sub layer showing
     * the middle third of the video on top of it.
     */
    public static SubLayer addMultiBlurLayer(VideoLayerBehavior renderProxySub, int blurLevel, float width, float height) throws Exception {
        // The sub layer is created before the main layer is resized and filtered; it keeps its own
        // size, position and crop set below.
        SubLayer subLayer = renderProxySub.addSubLayer();
        // Example with width 720 and height 1280: the main layer becomes 1440x2560, centered at
        // (360, 640), so half of it spills past each edge of the frame.
        renderProxySub.setScaledValue(width * 2, height * 2);
        renderProxySub.setPosition(width / 2, height / 2);
        renderProxySub.setVisibleRect(0, 1, 0, 1);
        subLayer.setScaledValue(width, height);
        subLayer.setPosition(width / 2, height / 2);
        // The sub layer is frame-sized (720x1280 in the example) and shows the vertical band from
        // one third to two thirds of the video across its full width.
        subLayer.setVisibleRect(0, 1, 1f / 3, 2f / 3);
        LanSongBlurFilter filter = new LanSongBlurFilter();
        // blurLevel is handed to FilterAdjuster.adjust, which sets the blur filter's strength; the
        // filter is attached to the main layer only after geometry is set.
        FilterLibrary.FilterAdjuster adjuster = new FilterLibrary.FilterAdjuster(filter);
        adjuster.adjust(blurLevel);
        // The sub layer is returned so callers can adjust it further; with a wrapper holding no
        // layer, the earlier call on the null sub layer throws a NullPointerException before this
        // point.
        renderProxySub.switchFilterTo(filter);
        return subLayer;
    }


}
