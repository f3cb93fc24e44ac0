/*
 * Plays a video file into a SurfaceTexture for preview, using Android MediaPlayer for large frames
 * and LsoPlayer otherwise, with LsoPlayer as the fallback after a MediaPlayer error.
 * onFrameAvailable raises a flag that updateTexture waits on before latching the frame and its
 * transform matrix. playRequested, set by play and cleared by pause under lock, lets
 * onFrameAvailable pause a player that delivers a frame after a pause. Every control call goes to
 * whichever player currently exists.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PreviewVideoPlayer extends LSOObject implements SurfaceTexture.OnFrameAvailableListener
{
	MediaPlayer mediaPlayer;
	LsoPlayer lsoPlayer;
	
    private SurfaceTexture surfaceTexture;
    
    private long positionUs = 0;
    /**
     * Cleared by pause; while false, any new frame pauses the player again.
     */
    private AtomicBoolean playRequested = new AtomicBoolean(false);
    private AtomicBoolean frameAvailable = new AtomicBoolean(false);
    float volume=0.0f;
    private String filePath;
    private final Object lock = new Object();
    boolean prepared;
	
	
	
    public PreviewVideoPlayer(Context context, VideoInfo2 vInfo){
    	volume=1.0f;
    	filePath=vInfo.filePath;
    	// Videos of 2088960 pixels or more use MediaPlayer, and smaller ones use LsoPlayer.
    	if( (vInfo.getWidth() * vInfo.getHeight() )>=2088960){
    		mediaPlayer= new MediaPlayer();
    		
    		try {
    			prepared = false;
    			mediaPlayer.setDataSource(filePath);
    			
                mediaPlayer.setOnErrorListener(new PlayerErrorListener(this,context));
                
    			mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
    			LSOLog.d(" video preview  use native Player...");
    			
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}else{
    		initLsoPlayer(context);
    	}
    }
    
    void initLsoPlayer(Context context){
    	// Runs from the constructor and from PlayerErrorListener; it releases any MediaPlayer
    	// first so only one player remains.
    	if(mediaPlayer!=null){
    		mediaPlayer.stop();
    		mediaPlayer.release();
    		mediaPlayer=null;
    	}
    	
    	
    	lsoPlayer=new LsoPlayer(context);
		try {
			lsoPlayer.setDataSource(filePath);
			lsoPlayer.setListener(new LsoPlayerListener(this));
			lsoPlayer.prepare();
			LSOLog.d(" video preview  use lso Player...");
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    

    protected final void play() {
        playRequested.set(true);
        synchronized (lock) {
            if (mediaPlayer != null) {
                // A MediaPlayer is started only once prepared; before that, PlayerPreparedListener
                // starts it.
                if (!mediaPlayer.isPlaying() && prepared) {
                    mediaPlayer.setVolume(volume,volume);
                    mediaPlayer.start();
                }
            }else if(lsoPlayer!=null){
            	if(!lsoPlayer.isPlaying()){
            		lsoPlayer.setVolume(volume,volume);
            		lsoPlayer.start();
            	}
            }
        }
    }

    protected final void attachTexture(int textureId){
    	
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        // Must run after the constructor has chosen a player, since only the existing player gets
        // the Surface.
        if(lsoPlayer!=null){
        	lsoPlayer.setSurface(new Surface(surfaceTexture));
        }else if(mediaPlayer!=null){
        	mediaPlayer.setSurface(new Surface(surfaceTexture));
        }
    }
    
  protected final void seekTo(long ptUs){
	  if(mediaPlayer!=null){
		  // Microseconds are truncated to milliseconds, e.g. 1,234,567 becomes 1234.
		  mediaPlayer.seekTo((int)(ptUs/1000));
	  }else if(lsoPlayer!=null){
		  lsoPlayer.seekTo((int)(ptUs/1000));
	  }
  }

    /**
     * 等待新的一帧(最多30次), 然后更新纹理和变换矩阵.
     */
    protected final void updateTexture(float[] textureMatrix) {
        // It waits at most 30 polls of 6 ms (about 180 ms), then clears the flag whether or not a
        // frame came; a flag already set on entry is left set.
        if (!frameAvailable.get()) {
        	int retryCount=0;
            while (!frameAvailable.get() && retryCount<30) {
                retryCount++;
                MediaUtils.sleepMs(6);
            }
            frameAvailable.set(false);
        }
        
        if(surfaceTexture!=null){
        	 surfaceTexture.updateTexImage();
             surfaceTexture.getTransformMatrix(textureMatrix);
        }
    }
    
    public final boolean isStopped(){
    	// With no player it reports stopped.
    	boolean ret=true;
    	if(mediaPlayer!=null){
    		ret=(!mediaPlayer.isPlaying());
    	}else if(lsoPlayer!=null){
    		ret=(!lsoPlayer.isPlaying());
    	}
    	return ret;
    }
    
    protected final void pause() {
        synchronized (lock) {
            playRequested.set(false);

            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }else if(lsoPlayer!=null){
            	   lsoPlayer.pause();
            }
           
        }
    }

    protected final long getPositionUs(){
    	if(mediaPlayer!=null){
    		// Milliseconds are converted to microseconds; with no player, the last cached value is
    		// returned.
    		positionUs=mediaPlayer.getCurrentPosition()*1000L;
    	}else if(lsoPlayer!=null){
    		positionUs=lsoPlayer.getCurrentPositionUs();
    	}
        return positionUs;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
    	frameAvailable.set(true);
        // A frame arriving while no play is requested pauses the player again.
        if (!playRequested.get()) {
        	if(mediaPlayer!=null) {
        		mediaPlayer.pause();
        	}
        	
        	if(lsoPlayer!=null){
        		lsoPlayer.pause();
        	}
        }
    }
    
    @Override
    public final void release(){
    	
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
        
        if (lsoPlayer != null) {
            lsoPlayer.stop();
            lsoPlayer.release();
            lsoPlayer=null;
        }
    }
}
