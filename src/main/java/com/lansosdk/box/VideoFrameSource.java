/*
 * Supplies one frame per timestamp: either a ready VideoFrame from the PlayerSource, or a frame
 * decoded by VideoFrameDecoder. That frame is drawn into an OutputSurface whose texture
 * getTextureId returns. Callers run fetchFrame to pick the source, awaitFrame to latch a decoded
 * frame, then render, and release at the end. The first fetchFrame starts the decoder and sets up
 * the surface, the render pass and the filters.
 */
package com.lansosdk.box;

/**
 * 从视频中获取指定时间戳的帧并渲染到纹理.
 */
public final class VideoFrameSource {
		
		private RenderPass  sourceRenderer;
		private Object lock= new Object();
		
		private final MatrixHolder rawMatrix = new MatrixHolder(MatrixConstants.DEFAULT);
		private final MatrixHolder fixedMatrix = new MatrixHolder(MatrixConstants.DEFAULT);
		
		private VideoFrameDecoder decoder = null;
		private int     width    ;
		private int     height  ;
		private float[] transformMatrix = new float[16];
	    private volatile boolean ready      = false;
	    private boolean needsSetup = false;
	    
	    private FboFilter primaryFilter  = null;
		private FboFilter secondaryFilter= null;
		
		private OutputSurface outputTarget = null;
		private boolean                            initialized   = false;

		private PlayerSource config;
		private VideoFrame currentFrame;
		
		private FrameRateGate frameGate=new FrameRateGate(this);

		/**
		 * 0 means no frame, 1 a PlayerSource frame held in currentFrame, and 2 a decoder frame.
		 */
		private int decodeMode = 0;
		/**
		 * Counts consecutive decoder misses, and is reset to 0 on success.
		 */
		private int missCount = 0;
		
		private int textureId = -1;
		
		private Compositor compositor= null;
		
    public VideoFrameSource(PlayerSource pool) {
    	this.currentFrame=null;
    	this.decodeMode = 0;
    	this.missCount  = 0;
    	this.textureId = -1;

        this.config     = pool;
        this.width    = config.getWidth();
        this.height  = config.getHeight();
        this.primaryFilter  = new FboFilter(rawMatrix);
        this.secondaryFilter= new FboFilter(fixedMatrix);

        decoder = new VideoFrameDecoder(pool.videoInfo);
    }


    
    public final void requestStop(){
    	
    	if(decoder!=null)
    		decoder.requestStop();
    }
    /**
     * 获取某个时间戳的图像. 第一次调用时初始化解码器等, 然后从解码器寻找/解码图像;
     * @param timeUs 当前时间戳(微秒) 
     * @param shouldCommit 如果是true, 先尝试从config中获取帧.
     */
    protected final boolean fetchFrame(long timeUs,boolean shouldCommit) {
    	

       if (!initialized) {
           // Marked as initialised before starting, so a failed start is not retried. outputTarget
           // then stays null, which makes render do nothing and getTextureId return -1.
           initialized = true;
           if(decoder.start()){
              outputTarget = new OutputSurface(width, height);
              sourceRenderer = new RenderPass();
              sourceRenderer.setSize(width, height);

              primaryFilter.reset();
              primaryFilter.setPosition(width / 2.0f, height / 2.0f);
              
              // An orthographic projection spanning the frame in pixels.
              MatrixUtils.orthoM(transformMatrix, 0.0f, width, 0.0f, height);
  
              primaryFilter.setViewSize(width, height);
  
              secondaryFilter.reset();
              secondaryFilter.setPosition(width / 2.0f, height / 2.0f);
              secondaryFilter.setViewSize(width, height);
           }
           else{
        	   LSOLog.e("Video error,may be not support this format!");
           }
           needsSetup = false;
        }

        decodeMode = 0;

        if (shouldCommit) {
            
            // With shouldCommit, an exact PlayerSource frame is tried first, then a key frame only
            // when the gate passes. Either way the decoder is also moved to timeUs, so later
            // decoding starts near that time.
            currentFrame = config.getFrame(timeUs);
            
            if (null != currentFrame) {
                
                decodeMode = 1;
                
                decoder.seekTo(timeUs);
                
                return true;
            }
            
            // 两次调用间隔小于100ms时才从config获取帧.
            if (frameGate.checkThrottle(timeUs) &&  null != (currentFrame = config.getKeyFrame(timeUs))) {
                
                decodeMode = 1;
                
                decoder.seekTo(timeUs);
                
                return true;
            }
            
        }
        currentFrame = null;

        // shouldCommit becomes the decoder's strict flag.
        if (decoder.getFrameAt(timeUs,shouldCommit)) {
        	
            missCount = 0;
            
            decodeMode = 2;
            
            return true;
            
        }

        // Logs the first miss and every 30th after it, because the count is tested before
        // incrementing: misses 1, 31, 61 and so on.
        if (missCount++ % 30 == 0){
            LSOLog.w("not get frame from hw decoder . use key frame...");
        }
        
        // The last fallback is a PlayerSource key frame.
        currentFrame = config.getKeyFrame(timeUs);
        if (null != currentFrame) {
            decodeMode = 1;
            decoder.seekTo(timeUs);
            return true;
        }
        
        return false;
    }
    
    /**
     * 把当前帧渲染到输出纹理.
     */
    public final void render() {
            if (null == outputTarget) {
                return;
            }

            if (null != currentFrame) {
               // The compositor is built once, sized from the first frame drawn.
               if (null == compositor) {
            	   compositor = new Compositor(currentFrame.width, currentFrame.height,
                           width, height);
               }
               compositor.setFrame(currentFrame);
               outputTarget.bind(); 
               compositor.draw();
            } 
            else if(decodeMode == 2) {

                // Decoder frames are first drawn into the decoder's own texture, then redrawn here
                // into outputTarget.
                textureId = decoder.renderFrame(); 

                outputTarget.bind();

                primaryFilter.drawWithTexCoords(sourceRenderer, textureId,
                        transformMatrix, BufferUtils.DEFAULT_BUFFER);
            }
            
            
            GlUtils.glBindFramebuffer(0);
    }
    
    /**
     * 获取当前的纹理ID.
     */
    public final int getTextureId() {
        return null != outputTarget ? outputTarget.getTextureId() : -1;
    }

    protected final boolean awaitFrame() {
        
        // Only decoder frames need waiting; for PlayerSource frames this returns false.
        if (null != decoder && decodeMode == 2) {
            decoder.awaitFrame();
            return true;
        }
        return false;
    }
    
    /**
     * 释放视频帧解码器.
     */
    protected final void release() {

        // Frees the output surface, then the decoder's codec, extractor and textures.
        if (null != outputTarget) {
            outputTarget.release();
            outputTarget = null;
        }
        
        if (null != decoder) {
        	decoder.releaseDecoder();
            decoder = null;
        }
        
    }
}
