/*
 * Draws a LogoSource bitmap as a layer, scaled with crop-fill to the composition. The bitmap is
 * uploaded to a GL texture on the first draw, after which the source bitmap is released, and the
 * layer owns that texture and deletes it in releaseLayer.
 */
package com.lansosdk.box;

import android.content.Context;

public final class BackgroundLayer  extends  LSOLayer  {

	private final Object lock = new Object();
    private volatile boolean released;
    private LogoSource source;
    private int textureId = -1;

	private int width;
	private int height;
	private boolean initialized;
	
	private boolean ready=false;
	public BackgroundLayer(LogoSource logoSource,Context context){
		super(3,context);
		 initialized = false;
		 released = false;
		 
		 this.source=logoSource;
		 width=source.getWidth();
		 height=source.getHeight();
		 super.setSource(null, width,height,30000000);
		 
		 ready=false;
	}
	
	@Override
	public final void getThumbnailAsync(OnLanSongSDKThumbnailBitmapListener _listener) {
		// Thumbnails are not supported; the listener must be non-null and always gets false.
		LSOLog.e("getThumbnailAsync error. bgBitmapLayer not support.");
		_listener.onCompleted(false);
	}
	
	@Override
	 protected final int initLayer() {
	        super.initLayer();
	        initialized = true;
	        return 0;
	    }

	@Override
	protected final void setActive(boolean enable) {
		super.setActive(enable);
	}
	
	@Override
	public final void stopLayer() {
		super.stopLayer();
	}
	
	@Override
	protected  final void drawLayer() {
        if(!initialized) {
            initLayer();
            initialized = true;
        }
        // The upload happens lazily inside drawLayer so it runs on the drawing thread; once the
        // texture exists, later frames reuse it.
        if(textureId == -1) {
        	if(source!=null){
        		initLayer();
        		textureId = BufferUtils.loadTexture(source.getBitmap(), -1, false);
        		source.releaseBitmap();
        	}
        	setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
        }
        setTextureId(textureId);
  	  super.drawLayer();
    }
	
	@Override
	protected final boolean ownsTexture() {
		return true;
	}
    
    @Override
    protected final void releaseLayer() {
        super.releaseLayer();
        // textureId is reset to -1 so drawLayer sees no texture.
        BufferUtils.deleteTexture(textureId);
        textureId = -1;
    }
}
