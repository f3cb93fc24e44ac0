/*
 * Renders the preview player's current video frame into an offscreen framebuffer texture for a
 * requested timestamp. initialize runs lazily on the first renderFrame, inside the GL context. It
 * creates a texture, attaches it to PreviewVideoPlayer, and sizes the framebuffer and FboFilter to
 * the video. Each call with a new timestamp keeps the player running and seeks when far off, then
 * draws the latest frame with its texture matrix. A repeated timestamp pauses the player and
 * returns the last texture.
 */
package com.lansosdk.box;

import android.content.Context;

/**
 * 预览的video渲染器.
 */
public final class PreviewRenderer {

	 private final MatrixHolder geometry=new MatrixHolder(MatrixConstants.DEFAULT);
	
	 private float[] matrix;
	 private int[]   textureIds = new int[1];
	 
	 private OffscreenRenderer  framebuffer = null;
	 private GlFrameBuffer renderState = null;
	 
	 private PreviewVideoPlayer videoPlayer= null;
	 private FboFilter          renderer = null;
	 private int width, height;

	 private boolean playerPrepared = false;
	 
	 private long lastPositionUs=-1;
	 private VideoInfo2 videoInfo;
	 
	public PreviewRenderer(Context context, VideoInfo2 vInfo) {
		videoInfo=vInfo;
		 videoPlayer = new PreviewVideoPlayer(context,vInfo);
	     renderer = new FboFilter(geometry);
	}
	
	 /** Initializes GL state.  Call this after the EGL surface has been created and made current. */
    public final int initialize() {
    	renderState = new GlFrameBuffer();//??这里传入之后如何销毁.
        matrix = new float[16];
       
        this.textureIds[0]=TextureIdFactory.create();
        videoPlayer.attachTexture(textureIds[0]);
        
        width=videoInfo.getWidth();
        height=videoInfo.getHeight();
        framebuffer = new OffscreenRenderer(width,height);
        
        renderer.setScale(1.0f, 1.0f);
        renderer.setPosition(width/2.0f,height/2.0f);
        renderer.setSize(width,height);
        return 0;
   }


    public final int renderFrame(long ptUs) {
        if (framebuffer == null) {
            initialize();
        }    
        // The first call always renders, because lastPositionUs starts at -1.
        if((ptUs!=lastPositionUs) || (lastPositionUs<0) ){
        	
        	lastPositionUs=ptUs;
        	
        	if(!playerPrepared){
        		videoPlayer.play();
        		playerPrepared=true;
        	}
        	
        	if(videoPlayer.isStopped()){
        		// It seeks only if the target is behind the current position or at least one
        		// second ahead, e.g. position 2,000,000 and ptUs 2,500,000 just resume.
        		if((ptUs < videoPlayer.getPositionUs() ||ptUs >= videoPlayer.getPositionUs()+1000000 )  ) {
        			LSOLog.d("json body preview player seek to :"+ptUs);
        			videoPlayer.seekTo(ptUs);
        		}
                videoPlayer.play();
            }
            
            FboUtils.setViewport(width, height);
            framebuffer.bind();
            videoPlayer.updateTexture(matrix);
            
            renderer.draw(renderState, textureIds[0], matrix);
            
            GlUtils.resetBinding(0);    
        }else{
        	// The same timestamp again pauses playback, and the framebuffer keeps the previous
        	// frame.
        	videoPlayer.pause();    	
        }
        return framebuffer.getTextureId();
    }
    
    
    public final void release() {    	
    	if(textureIds[0] > 0){
    		GlUtils.deleteTextures(1, textureIds);//这行代码需要写在glContext中。
    		textureIds[0] = 0;
    	}      	
    	if(videoPlayer!=null){
    		videoPlayer.release();
    		videoPlayer=null;
    	}
    	if(renderer!=null){
    		renderer=null;
    	}
    	if(framebuffer!=null){
    		framebuffer.release();
    		framebuffer=null;
    	}
    }
}
