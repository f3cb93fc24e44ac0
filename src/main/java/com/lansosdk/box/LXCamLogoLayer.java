/*
 * A camera layer that draws a logo from a LogoSource, sized from the source, with a 3,000,000 us
 * looping timeline. The bitmap is uploaded to a texture on the first drawLogo and the source is
 * then recycled. releaseLogo deletes the texture and resets the id to -1.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

public class LXCamLogoLayer extends LSOCamLayer {
	private final Object lock=new Object();

	private LogoSource logoSource=null;

	private int logoWidth;
	private int logoHeight;

	private int iconTextureId=-1;
	
	private Bitmap iconBmp=null;
	
	public LXCamLogoLayer(LogoSource logoSource) {
		super(3);
		this.logoSource=logoSource;
		logoWidth=logoSource.getWidth();
		logoHeight=this.logoSource.getHeight();
		
		super.setSourceInfo(null,logoWidth,logoHeight,3000000L);
		this.setLooping(true);
	}

	@Override
	protected final int initLayer() {
		if(!initialized.get()) {
			super.initLayer();
			setScaleType(LSOScaleType.ORIGINAL);
		}
		return 0;
	}

	@Override
	protected final void drawLogo() {
		// -1 means no texture exists yet, so the upload runs once per texture lifetime.
		if(iconTextureId==-1 && this.logoSource!=null){
			iconBmp=this.logoSource.getBitmap();
			iconTextureId= BufferUtils.loadTexture(iconBmp,-1,false);
			this.logoSource.recycle();
		}
		setTextureId(iconTextureId);
		super.drawLogo();
	}
	
	@Override
	protected final void releaseLogo() {
		super.releaseLogo();
		BufferUtils.deleteTexture(iconTextureId);
		iconTextureId=-1;
	}
	
	@Override
	protected final void prepareLogo() {
		super.prepareLogo();
	}
}
