/*
 * Holds a fixed chain of nine color filters applied in sequence to a texture. Each setter takes a
 * value from 0.0 to 2.0 with 1.0 as neutral, maps it onto that filter's own range and enables or
 * disables the filter. applyFilters feeds the output texture of each FilterAdapter into the next,
 * in the order they were added.
 */
package com.lansosdk.box;

import android.content.Context;

import com.lansosdk.LanSongFilter.LanSongBrightnessFilter;
import com.lansosdk.LanSongFilter.LanSongContrastFilter;
import com.lansosdk.LanSongFilter.LanSongExposureFilter;
import com.lansosdk.LanSongFilter.LanSongHueFilter;
import com.lansosdk.LanSongFilter.LanSongSaturationFilter;
import com.lansosdk.LanSongFilter.LanSongSharpenFilter;
import com.lansosdk.LanSongFilter.LanSongVignetteFilter;
import com.lansosdk.LanSongFilter.LanSongWhiteBalanceFilter;

import java.util.ArrayList;
import java.util.List;

public final class ColorAdjustFilters
{

    /**
     * The order is brightness, contrast, saturation, white balance, hue, exposure, sharpen,
     * vignette, highlight; applyFilters follows it.
     */
    List<FilterAdapter> filterChain = new ArrayList<FilterAdapter>();

    /**
     * Stored user values; 1.0 means no change, and the getters return them even when a setter
     * ignored an out-of-range value.
     */
    private float brightness=1.0f;
    private float contrast=1.0f;
    private float saturation=1.0f;
    private float temperature=1.0f;
    private float hue=1.0f;
    private float exposure=1.0f;
    private float sharpness=1.0f;
    private float vignette=1.0f;
    private float highlights=1.0f;
    

    //----------------------------------------------
    private LanSongBrightnessFilter brightnessFilter;
    private LanSongContrastFilter contrastFilter;
    private LanSongSaturationFilter saturationFilter;
    private LanSongWhiteBalanceFilter whiteBalanceFilter;
    private LanSongHueFilter hueFilter;
    private LanSongExposureFilter exposureFilter;
    private LanSongVignetteFilter vignetteFilter;
    private LanSongBrightnessFilter highlightFilter;
    private LanSongSharpenFilter sharpenFilter;

    /**
     * 构造函数
     */
    public ColorAdjustFilters(Context context)
    {
        brightnessFilter=new LanSongBrightnessFilter();
        contrastFilter = new LanSongContrastFilter();
        saturationFilter = new LanSongSaturationFilter();
        whiteBalanceFilter = new LanSongWhiteBalanceFilter();
        hueFilter = new LanSongHueFilter();
        exposureFilter = new LanSongExposureFilter();
        vignetteFilter = new LanSongVignetteFilter();
        highlightFilter = new LanSongBrightnessFilter();
        sharpenFilter = new LanSongSharpenFilter();

        //=================================================================================
        brightnessFilter.disableFilter = true;
        // Every filter starts disabled, matching the neutral 1.0 defaults.
        contrastFilter.disableFilter = true;
        saturationFilter.disableFilter = true;
        whiteBalanceFilter.disableFilter = true;
        hueFilter.disableFilter = true;
        exposureFilter.disableFilter = true;
        vignetteFilter.disableFilter = true;
        highlightFilter.disableFilter = true;
        sharpenFilter.disableFilter = true;
        //=================================================================================

        filterChain.add(new FilterAdapter(context, brightnessFilter));
        filterChain.add(new FilterAdapter(context, contrastFilter));
        filterChain.add(new FilterAdapter(context, saturationFilter));
        filterChain.add(new FilterAdapter(context, whiteBalanceFilter));
        filterChain.add(new FilterAdapter(context, hueFilter));
        filterChain.add(new FilterAdapter(context, exposureFilter));
        filterChain.add(new FilterAdapter(context,sharpenFilter));
        filterChain.add(new FilterAdapter(context, vignetteFilter));
        filterChain.add(new FilterAdapter(context, highlightFilter));
    }

    public final float getBrightness(){
        return brightness;
    }

    protected final int applyFilters(int width,int height,int texture01,long currentTimeUs) {
        // The result of one filter is the input of the next; this must not run after release,
        // which sets filterChain to null.
        int texture=texture01;
        for(FilterAdapter filter:filterChain) {
           texture= filter.render(width,height,texture,currentTimeUs);
        }
        return texture;
    }

    
    /**
     * 亮度.
     * 0.0 - 2.0, with 1.0 as the normal level
     */
    protected final void setBrightness(float brightness) 
    {
        this.brightness=brightness;
        // Below 1.0 the value interpolates from minValue to defaultValue, and above it from
        // defaultValue to maxValue, e.g. 0.5 lands halfway between min and default. Values outside
        // 0..2 update the field but leave the filter unchanged.
        if(brightness ==1.0f){
            brightnessFilter.disableFilter=true;
        }else if( brightness<1.0f && brightness >=0.0f)
        {
            brightnessFilter.setBrightness( (brightnessFilter.minValue + ( brightness * (brightnessFilter.defaultValue-brightnessFilter.minValue)) ) ) ;
            brightnessFilter.disableFilter=false;
        }else if( brightness >1.0f && brightness <=2.0f)
        {
            brightnessFilter.setBrightness( brightnessFilter.defaultValue+ (brightness-1.0f) * (brightnessFilter.maxValue-brightnessFilter.defaultValue) );
            brightnessFilter.disableFilter=false;
        }
    }

    /**
     * 对比度
     * 0.0 to 2.0, with 1.0 as the normal level
     */
    public final float getContrast() {
        return  contrast;
    }

    protected final void setContrast(float contrast) {
        this.contrast=contrast;
        // Same 0..1..2 mapping as brightness, onto the contrast filter's min, default and max.
        if(contrast==1.0f){
            contrastFilter.disableFilter=true;
        }else if( contrast<1.0f && contrast >=0.0f)
        {
            contrastFilter.setContrast( (contrastFilter.minValue + ( contrast * (contrastFilter.defaultValue-contrastFilter.minValue)) ) ) ;
            contrastFilter.disableFilter=false;
        }else if( contrast >1.0f && contrast <=2.0f)
        {
            contrastFilter.setContrast( contrastFilter.defaultValue+(contrast-1.0f) * (contrastFilter.maxValue-contrastFilter.defaultValue) );
            contrastFilter.disableFilter=false;
        }
    }

    /**
     * 饱和度 0.0 to 2.0, with 1.0 as the normal level
     */
    public final float getSaturation() {
        return saturation;
    }

    protected final void setSaturation(float saturation) {
        this.saturation=saturation;
        // Same mapping onto the saturation filter's range.
        if(saturation==1.0f){
            saturationFilter.disableFilter=true;
        }else if( saturation<1.0f && saturation >=0.0f)
        {
            saturationFilter.setSaturation( (saturationFilter.minValue + ( saturation * (saturationFilter.defaultValue-saturationFilter.minValue)) ) ) ;
            saturationFilter.disableFilter=false;
        }else if( saturation >1.0f && saturation <=2.0f)
        {
            saturationFilter.setSaturation(saturationFilter.defaultValue+(saturation-1.0f) * (saturationFilter.maxValue-saturationFilter.defaultValue) );
            saturationFilter.disableFilter=false;
        }
    }

    /**
     * 白平衡(色温)
     */
    public final float getTemperature() {
        return temperature;
    }

    protected final void setTemperature(float temperature) {
        this.temperature=temperature;
        // Same mapping onto the white balance filter's temperature range.
        if(temperature==1.0f){
            whiteBalanceFilter.disableFilter=true;
        }else if( temperature<1.0f && temperature >=0.0f)
        {
            whiteBalanceFilter.setTemperature( (whiteBalanceFilter.minTemperatureValue+ ( temperature * (whiteBalanceFilter.defaultTemperatureValue-whiteBalanceFilter.minTemperatureValue)) ) ) ;
            whiteBalanceFilter.disableFilter=false;
        }else if( temperature >1.0f && temperature <=2.0f)
        {
            whiteBalanceFilter.setTemperature( whiteBalanceFilter.defaultTemperatureValue+(temperature-1.0f) * (whiteBalanceFilter.maxTemperatureValue-whiteBalanceFilter.defaultTemperatureValue) );
            whiteBalanceFilter.disableFilter=false;
        }
    }

    /**
     * Hue
     */
    public final float getHue() {
        return hue;
    }

    protected final void setHue(float hue) {
        this.hue=hue;
        // The hue value is computed from exposureFilter's minValue, defaultValue and maxValue,
        // then set on hueFilter.
        if(hue==1.0f){
            hueFilter.disableFilter=true;
        }else if( hue<1.0f && hue >=0.0f)
        {
            hueFilter.setHue( (exposureFilter.minValue + ( hue * (exposureFilter.defaultValue-exposureFilter.minValue)) ) ) ;
            hueFilter.disableFilter=false;
        }else if( hue >1.0f && hue <=2.0f)
        {
            hueFilter.setHue(exposureFilter.defaultValue+(hue-1.0f) * (exposureFilter.maxValue-exposureFilter.defaultValue) );
            hueFilter.disableFilter=false;
        }
    }

    /** 曝光
     */
    public final float getExposure() {
        return exposure;
    }

    protected final void setExposure(float exposure) {
        this.exposure=exposure;

        // Same mapping onto the exposure filter's range.
        if(exposure==1.0f){
            exposureFilter.disableFilter=true;
        }else if( exposure<1.0f && exposure >=0.0f)
        {
            exposureFilter.setExposure( (exposureFilter.minValue + ( exposure * (exposureFilter.defaultValue-exposureFilter.minValue)) ) ) ;
            exposureFilter.disableFilter=false;
        }else if( exposure >1.0f && exposure <=2.0f)
        {
            exposureFilter.setExposure(exposureFilter.defaultValue+(exposure-1.0f) * (exposureFilter.maxValue-exposureFilter.defaultValue) );
            exposureFilter.disableFilter=false;
        }
    }

    /**
     * 锐度
     */
    public final float getSharpness() {
        return sharpness;
    }

    protected final void setSharpness(float sharpness) {
        this.sharpness=sharpness;

        // Same mapping onto the sharpen filter's range.
        if(sharpness==1.0f){
            sharpenFilter.disableFilter=true;
        }else if( sharpness<1.0f && sharpness >=0.0f)
        {
            sharpenFilter.setSharpness( (sharpenFilter.minValue + ( sharpness * (sharpenFilter.defaultValue-sharpenFilter.minValue)) ) ) ;
            sharpenFilter.disableFilter=false;
        }else if( sharpness >1.0f && sharpness <=2.0f)
        {
            sharpenFilter.setSharpness(sharpenFilter.defaultValue+(sharpness-1.0f) * (sharpenFilter.maxValue-sharpenFilter.defaultValue) );
            sharpenFilter.disableFilter=false;
        }
    }

    /**
     * 暗角
     */
    public final float getVignette() {
       return vignette;
    }

    protected final void setVignette(float vignette) {
        this.vignette=vignette;

        // Any value other than 1.0 enables the filter, including values outside 0..2. The value is
        // truncated to two decimals as the vignette start, e.g. 0.456 gives 0.45.
        if(vignette==1.0f ){
            vignetteFilter.disableFilter=true;
        }else{
            vignetteFilter.setVignetteStart(((int)(vignette*100)*1.0f/100 )  + 0.0f);
            vignetteFilter.disableFilter=false;
        }
    }

    /**
     * 高光
     */
    public final float getHighlights() {
        return highlights;
    }

    public final void setHighlights(float highlights) {
        this.highlights=highlights;

        if(highlights==1.0f ){
            highlightFilter.disableFilter=true;
        }else if(highlights<1.0f && highlights >=0.0f){        
            // The highlight filter moves only a small step: for 0.5, durPer is 0.815, so
            // brightness sits 81.5% of the way from min to default.
            float durPer=0.8f+ (highlights * 0.03f);
            highlightFilter.setBrightness( (highlightFilter.minValue + ( durPer * (highlightFilter.defaultValue-highlightFilter.minValue)) ) ) ;
            highlightFilter.disableFilter=false;        
        }else if( highlights >1.0f && highlights <=2.0f){
        	// addpro reduces to 0.03 * highlights, e.g. 1.5 gives 0.045 of the way from default to
        	// max.
        	float addpro=1.0f + (highlights * 0.03f)-1.0f;
        	
        	highlightFilter.setBrightness(highlightFilter.defaultValue+ addpro * (highlightFilter.maxValue-highlightFilter.defaultValue) );
        	
            highlightFilter.disableFilter=false;
        }
    }
    
    /**
     * 释放资源
     */
    public final void release(){
    	// After release, filterChain is null, so a second call does nothing.
    	if(filterChain!=null){
    		for (FilterAdapter adapter : filterChain) {
                adapter.release();
            }
    		filterChain.clear();
            filterChain = null;
    	}
    }   
}
