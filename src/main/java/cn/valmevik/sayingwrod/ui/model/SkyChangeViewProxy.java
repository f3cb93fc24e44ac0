/*
 * Drives a sky-replacement preview on an LSOEditPlayer with two layers: a sky layer swapped in
 * from an image path and a foreground cutout bitmap layer. Both layers get the same adjustment
 * filters, taken from the SkyChangeObject's stored values. changeSkyLayer pauses and rewinds the
 * player, then asks the inherited replaceVideoLayer to load the chosen sky. Its listener sets up
 * the new layer and reports back through ViewStateChange. updateCutoutSkyLayer rebuilds the
 * foreground layer; filter updates and resets touch whichever of the two layers currently exist.
 */
package cn.valmevik.sayingwrod.ui.model;

import cn.valmevik.sayingwrod.bean.enu.AdjustFilterType;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.SkyChangeObject;

import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOScaleType;
import com.lansosdk.videoeditor.LSOEditPlayer;

import java.util.ArrayList;
import java.util.List;

public class SkyChangeViewProxy extends BaseCompositionManager {

    private LSOEditPlayer lsoEditPlayer;
    private SkyChangeObject skyVideoObject;
    /**
     * Layer returned by the last successful sky replacement; it is null until then, and filter
     * calls skip it while it is null.
     */
    private LSOLayer skyConnectLayer;
    /**
     * Foreground bitmap layer, rebuilt on each updateCutoutSkyLayer call.
     */
    private LSOLayer cutoutSkyLayer;
    private ViewStateChange viewStateChange;


    public SkyChangeViewProxy(LSOEditPlayer player, SkyChangeObject skyVideoObject, ViewStateChange viewStateChange) {
        super(player);
        lsoEditPlayer = player;
        this.skyVideoObject = skyVideoObject;
        this.viewStateChange = viewStateChange;
    }

    /**
     * 修改背景
     */
    public void changeSkyLayer() {
        // When the player, the data object or its sky image is missing, nothing happens at all,
        // not even the loading indicator.
        if (lsoEditPlayer == null || skyVideoObject == null || skyVideoObject.getSkyImageBean() == null) {
            return;
        }

        if (null != viewStateChange) {
            viewStateChange.showProxyLoading();
        }

        if (lsoEditPlayer.isPlaying()) {
            lsoEditPlayer.pause();
        }

        //将时间重置
        lsoEditPlayer.seekToTimeUs(0L);

        ImgBeans imgBean = skyVideoObject.getSkyImageBean();
        // replaceVideoLayer reports its result asynchronously through the listener, so the success
        // and failure callbacks are sent from onComplete rather than after this call returns.
        try {
            //替换天空部分
            replaceVideoLayer(imgBean.getLocalPath(), new OnConnectVideoListener() {
                @Override
                public void onProgress(int progress, int current, int total) {

                }

                @Override
                public void onComplete(List<LSOLayer> layers) {
                    // Only the first returned layer is used; a null or empty list is reported as a
                    // load failure.
                    if (layers != null && !layers.isEmpty()){
                        skyConnectLayer = layers.get(0);

                        if (null != skyConnectLayer) {
                            //调整层级
                            lsoEditPlayer.setLayerIndex(skyConnectLayer,0);
                            skyConnectLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                            // The new sky layer takes the stored value of every filter type, so it
                            // matches the cutout layer's look.
                            initAdjustFilter(skyConnectLayer);
                        }

                        if (null != cutoutSkyLayer) {
                            // The cutout layer's display length is reset to the player's current
                            // duration, which may change with the new sky source.
                            cutoutSkyLayer.setDisplayDurationUs(lsoEditPlayer.getDurationUs());
                        }
                        if (null != viewStateChange) {
                            // Tells the view whether the new layer's source path is an image
                            // document, as judged by FileUtil.isImgDocument.
                            viewStateChange.skyChangeComplete(FileUtil.isImgDocument(skyConnectLayer.getOriginalPath()));
                        }


                    } else {
                        if (null != viewStateChange) {
                            viewStateChange.showProxyError("加载失败!");
                        }
                    }
                    // Sent after both the success and the failure branch, so the loading state is
                    // cleared either way.
                    if (null != viewStateChange) {
                        viewStateChange.loadProxyComplete();
                    }
                }
            });
        } catch (Exception e){
            // A failure to start the replacement is logged, an error message is shown and the
            // loading state is cleared.
            e.printStackTrace();
            if (null != viewStateChange) {
                viewStateChange.showProxyError("加载失败!");
                viewStateChange.loadProxyComplete();
            }
        }

    }

    /**
     * 更新图层
     */
    public LSOLayer updateCutoutSkyLayer() {
        // The previous cutout layer is removed first, so the player never holds two of them; any
        // exception is printed and swallowed, and the method returns whatever layer exists
        // afterwards.
        try {
            if (cutoutSkyLayer != null) {
                lsoEditPlayer.removeLayerAsync(cutoutSkyLayer);
                cutoutSkyLayer = null;
            }
            if (null != lsoEditPlayer && null != skyVideoObject && skyVideoObject.getForceGround() != null) {
                LSOAsset asset = new LSOAsset(skyVideoObject.getForceGround().getPath());
                cutoutSkyLayer = lsoEditPlayer.addBitmapLayer(asset,0L);
                cutoutSkyLayer.setScaleSizeInView(lsoEditPlayer.getWidth(),lsoEditPlayer.getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The new layer ignores touch, lasts the whole composition and takes the stored filter
        // values.
        if (null != cutoutSkyLayer){
            cutoutSkyLayer.setTouchEnable(false);
            cutoutSkyLayer.setDisplayDurationUs(lsoEditPlayer.getDurationUs());
            //滤镜
            initAdjustFilter(cutoutSkyLayer);
        }
        // Null when no foreground image is set or creating the layer failed.
        return cutoutSkyLayer;
    }

    /**
     * 初始化当前调节滤镜
     */
    private void initAdjustFilter(LSOLayer layer) {
        // Reads from skyVideoObject, so that object must be non-null here.
        for (AdjustFilterType type : AdjustFilterType.values()) {
            setAdjustFilter(layer, type, skyVideoObject.getFilterValue(type));
        }
    }


    /**
     * 更新当前滤镜
     *
     */
    public void onUpdateAdjustFilter(AdjustFilterType filterType, float value) {
        // The same value goes to both layers to keep them matched; a null layer is skipped inside
        // setAdjustFilter.
        setAdjustFilter(cutoutSkyLayer, filterType, value);
        setAdjustFilter(skyConnectLayer, filterType, value);
    }
    /**
     * 设置对应的调节滤镜
     */
    private void setAdjustFilter(LSOLayer lsoLayer, AdjustFilterType filterType, float value) {
        if (lsoLayer == null) {
            return;
        }
        // Each type maps to one Percent2X setter; a type with no case falls to default and changes
        // nothing.
        switch (filterType) {
            //亮度
            case FILTER_BRIGHTNESS:
                lsoLayer.setBrightnessPercent2X(value);
                break;

            //对比度
            case FILTER_CONTRAST:
                lsoLayer.setContrastFilterPercent2X(value);
                break;
            //饱和度
            case FILTER_SATURATION:
                lsoLayer.setSaturationFilterPercent2X(value);
                break;

            //白平衡
            case FILTER_WHITE_BALANCE:
                lsoLayer.setWhiteBalanceFilterPercent2X(value);
                break;

            //锐化
            case FILTER_SHARPEN:
                lsoLayer.setSharpFilterPercent2X(value);
                break;

            //色调
            case FILTER_HUE:
                lsoLayer.setHueFilterPercent2X(value);
                break;
            //曝光度
            case FILTER_EXPOSURE:
                lsoLayer.setExposurePercent2X(value);
                break;
            default:
                break;
        }
    }

    /**
     * 清除滤镜参数
     */
    public void clearAdjustFilter() {

        // Each of the seven setters is set to 1.0 on both layers. The values stored in
        // skyVideoObject stay untouched, so a later initAdjustFilter brings them back.
        if (null != skyConnectLayer) {
            skyConnectLayer.setExposurePercent2X(1.f);
            skyConnectLayer.setHueFilterPercent2X(1.f);
            skyConnectLayer.setBrightnessPercent2X(1.0F);
            skyConnectLayer.setSharpFilterPercent2X(1.0F);
            skyConnectLayer.setContrastFilterPercent2X(1.0F);
            skyConnectLayer.setSaturationFilterPercent2X(1.0F);
            skyConnectLayer.setWhiteBalanceFilterPercent2X(1.0F);
        }

        if (null != cutoutSkyLayer){
            cutoutSkyLayer.setExposurePercent2X(1.f);
            cutoutSkyLayer.setHueFilterPercent2X(1.f);
            cutoutSkyLayer.setBrightnessPercent2X(1.0F);
            cutoutSkyLayer.setSharpFilterPercent2X(1.0F);
            cutoutSkyLayer.setContrastFilterPercent2X(1.0F);
            cutoutSkyLayer.setSaturationFilterPercent2X(1.0F);
            cutoutSkyLayer.setWhiteBalanceFilterPercent2X(1.0F);
        }
    }

    /**
     * 初始化main layer
     */
    public void initMainLayer() throws Exception {
        // Passes the single source path to the inherited connectLayer; both listener methods are
        // empty, so the result is not reported from here, and a failure to start is thrown to the
        // caller.
        List<String> paths = new ArrayList<>();
        paths.add(skyVideoObject.getFilePath());
        connectLayer(paths, new OnConnectVideoListener() {

            @Override
            public void onProgress(int progress, int current, int total) {

            }

            @Override
            public void onComplete(List<LSOLayer> layers) {

            }
        });
    }

    /**
     * Callbacks to the view: showProxyLoading first, then skyChangeComplete or showProxyError,
     * then loadProxyComplete.
     */
    public interface ViewStateChange {
        void showProxyLoading();

        void loadProxyComplete();

        void showProxyError(String message);

        void skyChangeComplete(boolean isImg);

    }
}
