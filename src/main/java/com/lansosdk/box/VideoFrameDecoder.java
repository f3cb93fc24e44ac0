/*
 * Decodes the video track of a file with MediaCodec onto a Surface backed by a SurfaceTexture, and
 * copies the latest frame into an off-screen renderer texture. start opens the extractor and the
 * codec. getFrameAt chooses between decoding forward and seeking first, then pumps feedInput and
 * drainOutput until a frame near the target is released for rendering or a timeout passes.
 * awaitFrame waits for onFrameAvailable and latches the image, and renderFrame draws that image
 * into the output texture. The wait loop and drainOutput share targetUs, lastPresentationUs,
 * lastSeekTimeMs and outputCount.
 */
package com.lansosdk.box;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用MediaCodec硬解视频, 把帧输出到SurfaceTexture, 再渲染到纹理.
 */
public final class VideoFrameDecoder implements SurfaceTexture.OnFrameAvailableListener {

    private MediaCodec decoder        = null;
    private MediaExtractor extractor;
    private SurfaceTexture surfaceTexture;

    private AtomicBoolean released;
    private long durationUs = 0L;
    /**
     * Stays at -1 until the first output buffer or a seek sets it; after a seek it holds the seek
     * target until a decoded frame replaces it.
     */
    private   long lastPresentationUs             = -1L;

    private               Surface surface;
    /**
     * Half of this interval is the timestamp tolerance used in isFrameDue.
     */
    private               long frameIntervalUs;
    private FboFilter filterPass;
    private               int videoWidth;
    private               int videoHeight;
    private OffscreenRenderer outputRenderer = null;
    private GlFrameBuffer  frameRenderer = null;
    private final MatrixHolder matrixHolder = new MatrixHolder(MatrixConstants.DEFAULT);
    
    private float[]                 transformMatrix;
    private boolean                 started = false;

    private Object                  frameLock = new Object();
    /**
     * Raised by onFrameAvailable under frameLock, and cleared once the image is latched.
     */
    private AtomicBoolean           frameAvailable = new AtomicBoolean(false);

    private int[]                   textureId = new int[1];

    private String                  filePath;

    private long targetUs = 0L;
    /**
     * frameReady tells the caller that a frame counts as delivered; end of stream or the fallback
     * in drainOutput can force it on. outputReady is set only when a frame passed isFrameDue, and
     * it ends the wait loop.
     */
    private AtomicBoolean frameReady = new AtomicBoolean(false);
    private AtomicBoolean outputReady = new AtomicBoolean(false);

    private boolean outputSeen = false;
    /**
     * Holds the negation of the strict argument given to waitForFrame.
     */
    private boolean strictSeek = false;
    private int     outputCount = 0;

    private boolean inputEos = false;
    private AtomicBoolean stopRequested = new AtomicBoolean(false);

    /**
     * The wait budget for one waitForFrame call; isFrameDue also uses it as the time after which
     * any frame is accepted.
     */
    private long    timeoutMs     = 60L;

    private long lastSeekTimeMs = 0L;

    private int maxWaitMs = 40;
    public VideoFrameDecoder(VideoInfo2 videoInfo) {
        filePath = videoInfo.filePath;
        videoWidth = videoInfo.getWidth();
        videoHeight = videoInfo.getHeight();
        frameIntervalUs = videoInfo.getFrameIntervalUs();

        released = new AtomicBoolean(false);
        filterPass=new FboFilter(matrixHolder);
    }

    /**
     * With a 40000 µs interval and a target of 1000000, a frame at 980001 is due because 19999 <
     * 20000. Any frame above the target is due. A frame at 970000 is due only after timeoutMs has
     * passed since lastSeekTimeMs.
     */
    private boolean isFrameDue(long presentationUs, long targetUs) {
        boolean frameTimePassed = false;
        if (Math.abs(presentationUs - targetUs) < frameIntervalUs / 2 || presentationUs > targetUs) {
            frameTimePassed = true;
        }
        if (!frameTimePassed && MediaUtils.currentTimeMillis() - lastSeekTimeMs > timeoutMs) {
            frameTimePassed = true;
        }
        return frameTimePassed;
    }

    /**
     * 需要多次解码, 解码出多帧以后, 才能准确的得到当前的帧;
     */
    private boolean waitForFrame(long timeUs, boolean strict) {

        // Resets the timing state shared with drainOutput before pumping the codec.
        targetUs = timeUs;

        lastSeekTimeMs = MediaUtils.currentTimeMillis();

        strictSeek  = !strict;

        // Strict waits get 40 ms and other waits get 100 ms.
        timeoutMs   = strict ? 40L : 100L;

        outputCount = 0;

        frameReady.set(false);
        outputReady.set(false);
        stopRequested.set(false);

        //drain output before deciding to start waiting
        drainOutput();

        long startTimeMs = System.currentTimeMillis();

        // Keeps feeding and draining until a due frame is rendered, requestStop is called, or
        // timeoutMs elapses. If the first drain above already rendered a due frame, the loop is
        // skipped.
        while (!outputReady.get() && !stopRequested.get() ) {

            if (drainOutput()) {

                break;
            }

            if (MediaUtils.currentTimeMillis() - startTimeMs > timeoutMs) {

                break;
            }
        }
        
        // The warning fires only on non-strict waits, because strictSeek holds the negation.
        if (!frameReady.get() && strictSeek) {

            LSOLog.w("frame pool error play status is not update image.wantUs:" + timeUs + " current:" + lastPresentationUs);
        }

        // Can be true without a due frame, when end of stream or the second-output fallback has
        // set it.
        return frameReady.get();
    }

    private boolean seekAndWait(long timeUs, boolean strict){
    	
    	lastSeekTimeMs = MediaUtils.currentTimeMillis();

        // Times outside 0 to the duration skip the seek but still wait. Strict requests seek to
        // the closest sync sample and others to the previous one. flush drops queued buffers, so
        // lastPresentationUs is moved to the target.
        if (timeUs >= 0 && timeUs < durationUs) {
            inputEos = false;
            if (strict) {
                extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            } else {
                extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            decoder.flush();
            lastPresentationUs = timeUs;
        }
        return waitForFrame(timeUs, strict);
    	
    }
    /**
     * 输入解码器,做解码准备.
     */
    private boolean feedInput() {

        synchronized (this) {

            ByteBuffer[] inputBuffers = decoder.getInputBuffers();
            
            // Waits at most 100 µs for a free input buffer, and returns false when none is
            // available.
            int inputIndex = decoder.dequeueInputBuffer(100L);
            if (inputIndex >= 0) {
            	
                ByteBuffer inputBuffer = inputBuffers[inputIndex];
                inputBuffer.clear();
                
                int  sampleSize = extractor.readSampleData(inputBuffer, 0);
                long sampleTimeUs = extractor.getSampleTime();
                
                // readSampleData returns a negative size once the track has no more samples, and
                // that case is queued as end of stream.
                if (sampleSize <= 0) {

                    decoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputEos = true;
                } else {
                	
                    decoder.queueInputBuffer(inputIndex, 0, sampleSize, sampleTimeUs, 0);
                    // Advancing after queuing means the next call reads the following sample.
                    extractor.advance(); 
                    inputEos = false;
                }

                return true;
            } else
                return false;
        }
    }
    
    /**
     * 送入一次数据, 再取出一帧输出; 输出的帧被渲染时返回true.
     */
    private boolean drainOutput() {
    	
        // Needs start to have succeeded.
        if (!started) {
            LSOLog.e("feed slice error. before not start....");
            return false;
        }
        // feed first
        this.feedInput();

        //drain then
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        
        // Polls the output for at most 100 µs; status codes other than a buffer index produce no
        // frame.
        int outputIndex = decoder.dequeueOutputBuffer(bufferInfo, 100L);
        if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // no output yet
        } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
        	decoder.getOutputFormat();
        } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            // ignored
        } else if (outputIndex < 0) {
            LSOLog.e("unexpected result dequeueOutputBuffer: " + outputIndex);
        } else { // outputIndex >= 0
    		
            // Empty buffers are never rendered.
            boolean shouldRender = (bufferInfo.size != 0)
                    && isFrameDue(bufferInfo.presentationTimeUs, targetUs);
            
            // We do frame rate correction by only rendering frames when there should be
            // one visible now.
            frameReady.set(shouldRender);
            
            outputCount++;
            outputReady.set(shouldRender);
            
            // On non-strict waits, once the second output buffer since the wait began arrives, a
            // frame that is not yet due is rendered anyway, so the wait ends without running out
            // its timeout.
            if (!shouldRender && strictSeek && outputCount >= 2) {

                frameReady.set(true);
                
                shouldRender = true;
            }
            outputSeen = true;
            // Releasing with render set to true sends the frame to the Surface, which later
            // triggers onFrameAvailable; false discards the frame.
            decoder.releaseOutputBuffer(outputIndex, shouldRender);
            
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            	
                // End of stream counts as a delivered frame so the caller stops waiting.
                frameReady.set(true);
                lastPresentationUs = -1L;
            }

            lastPresentationUs = bufferInfo.presentationTimeUs;

            if (shouldRender) {

                return true;
            }
            
        }

        return false;
    }


    private void updateSurfaceTexture() {
        // updateTexImage latches the newest image into the texture, and the matrix read with it
        // maps texture coordinates for that image.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);
        frameAvailable.set(false);
    }

    public final void seekTo(long timeUs) {

        // Unlike seekAndWait, this always seeks to the previous sync sample and runs a single
        // feed-and-drain step without waiting for the target.
        if (timeUs >= 0 && timeUs < durationUs) {

            inputEos = false;
            extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            decoder.flush();
            lastPresentationUs = timeUs;
        }
        drainOutput();
    }

    public final boolean start() {
        MediaFormat mediaFormat = null;
        String      mediaMime = null;

        // The first track whose MIME type starts with video/ is selected and its duration kept. A
        // file without such a track, or a failure opening the file or creating the codec, makes
        // start return false.
        extractor = new MediaExtractor();
        
        try {
            extractor.setDataSource(filePath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String      mime   = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                	extractor.selectTrack(i);
                	durationUs = format.getLong(MediaFormat.KEY_DURATION);
                	mediaFormat = format;
                	mediaMime   = mime;
                    break;
                }
            }
        } catch (Exception e) {
            LSOLog.e("Decoder ", e);
            return false;
        }
        
        if(null==mediaFormat){
        	return false;
        }

        
        transformMatrix = new float[16];

        filterPass.setScale(1f, 1f);
        
        // The SurfaceTexture wraps a new texture, and the listener is attached before the codec is
        // configured with its Surface, so decoded frames land in that texture.
        textureId[0] = TextureIdFactory.createTextureId();
        
        surfaceTexture = new SurfaceTexture(textureId[0]);

        surfaceTexture.setOnFrameAvailableListener(this);
        
        surface = new Surface(surfaceTexture);

        frameRenderer = new GlFrameBuffer();

        outputRenderer = new OffscreenRenderer(videoWidth, videoHeight);

        try {

            decoder = MediaCodec.createDecoderByType(mediaMime);
            decoder.configure(mediaFormat, surface, null, 0);
            
            lastPresentationUs = -1L;

            decoder.start();
            started = true;

        } catch (Exception e) {
            LSOLog.e("Decoder ", e);
            return false;
        }
        return true;
    }



    /**
     * 获取某个时间戳的视频帧. 方法是调用drainOutput, 从解码器去解码视频帧.
     * 
     * @param timeStampUs 微秒的时间戳
     * @param strict, 是否需要寻帧
     */
    public final boolean getFrameAt(long timeStampUs, boolean strict) {

	    // A first request at time 0 waits without seeking. A seek happens when nothing has been
	    // decoded yet, or when input has ended past 80% of the duration. Strict requests decode
	    // forward only up to 0.5 s ahead: with the last frame at 2000000, a request for 2400000
	    // decodes on, while 2600000 seeks. Non-strict requests decode forward at any distance and
	    // seek only backwards.
	    if (timeStampUs == 0L && lastPresentationUs == -1L) {
		    return waitForFrame(timeStampUs, true);
	    }
	    
	    if( (inputEos && lastPresentationUs > durationUs*0.8f) || (lastPresentationUs == -1L)){
	    	return seekAndWait(timeStampUs, strict);
	    }
	    
	    // -------------如果是准确查找--------------
	    if (strict) {

		    if (timeStampUs >= lastPresentationUs
				    && timeStampUs - lastPresentationUs <= 500000L) {
			
			    return waitForFrame(timeStampUs, true);
		    } 
		    return seekAndWait(timeStampUs, true);
	    }else{
	    	if (timeStampUs >= lastPresentationUs ){
	    	    return waitForFrame(timeStampUs, false);
	    	}
	    }
	
	    return seekAndWait(timeStampUs, strict);
    }
    
    public final void requestStop() {
    	// Ends the current wait loop; the flag is cleared again when the next wait begins.
    	stopRequested.set(true);
    }

    public final int renderFrame() {

        // Call after awaitFrame so the latched image and transformMatrix match. Draws the external
        // texture into the off-screen renderer, restores the default framebuffer and returns the
        // renderer's texture.
        outputRenderer.alpha = 1.0f;
        
        FboUtils.setViewport(videoWidth, videoHeight);
        outputRenderer.bind();
        
        filterPass.draw(frameRenderer, textureId[0], transformMatrix);
        
        GlUtils.glBindFramebuffer(0);
        
        return outputRenderer.getTextureId();
    }

    protected final boolean awaitFrame() {

        // wait for onFrameAvailable
        if (!frameAvailable.get()) {
            // Waits at most 40 ms, rechecking under the lock. On timeout or interrupt it still
            // latches whatever image is current and returns true.
            synchronized (frameLock) {
                if (!frameAvailable.get()) {
                    try {
                        frameLock.wait(40L);
                    } catch (InterruptedException e) {
                        LSOLog.w("wait timed InterruptedException ");
                    }
                }
            }
        }
        updateSurfaceTexture();
        frameAvailable.set(false);
        return true;
    }

    public final void releaseDecoder() {
    
        if (textureId[0] > 0) {
            
            GlUtils.glDeleteTextures(1, textureId);
            textureId[0] = 0;
        } 

        if (outputRenderer != null) {
            
            outputRenderer.release();
            outputRenderer = null;
        } 


        if (decoder != null) {
            
            // stop runs only for a started, unreleased codec, and its IllegalStateException is
            // logged rather than thrown; the released flag limits release to one call.
            if (started &&!released.get()) {

                try {

                    decoder.stop();
                } catch (IllegalStateException e) {

                    LSOLog.e("released:" + released.get(), e);
                }
                started = false;
            }

            if (!released.get()) {

                decoder.release();
                released.set(true);
            }
            decoder = null;
        }

        if (extractor != null) {

            extractor.release();
            extractor = null;
        }
       
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // The callback can arrive on another thread, so the flag is set under frameLock and
        // notifyAll wakes awaitFrame.
        synchronized (frameLock) {
            frameAvailable.set(true);
            frameLock.notifyAll();
        }
    }
}
