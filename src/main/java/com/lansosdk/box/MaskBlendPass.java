/*
 * Draws an input texture through a LanSongMaskBlendFilter into an off-screen framebuffer owned by
 * this class, and returns that framebuffer's colour texture. When a bitmap is given, it is first
 * uploaded to the filter. drawBitmap builds the filter program and the framebuffer lazily, and
 * rebuilds the framebuffer whenever the requested output size changes. While the filter is
 * disabled, it returns the input texture untouched. release frees the program, the framebuffer
 * objects and the filter.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lansosdk.LanSongFilter.LanSongMaskBlendFilter;

import java.nio.FloatBuffer;

/**
 * 把输入纹理和bitmap混合后输出到一个纹理.
 */
public final class MaskBlendPass {
	/**
	 * Corners of clip space covering the whole viewport, two floats each.
	 */
	private static final float VERTEX_COORDS[] = {
			-1.0f, -1.0f,
			1.0f, -1.0f,
			-1.0f, 1.0f,
			1.0f, 1.0f };
	
	/**
	 * One texture coordinate per corner above, with (0,0) at the (-1,-1) corner.
	 */
	private static final float TEXTURE_COORDS[] = {
			0.0f, 0.0f,
			1.0f, 0.0f,
			0.0f, 1.0f,
			1.0f, 1.0f };
	
	/**
	 * These static buffers are shared by every instance and built once, when the class loads.
	 */
	private static final FloatBuffer vertexBuffer
			= BufferUtils.createFloatBuffer(VERTEX_COORDS);

	private static final FloatBuffer textureBuffer
			= BufferUtils.createFloatBuffer(TEXTURE_COORDS);

	private int programId 			= -1;
	private int positionHandle;
	private int texCoordHandle;
	private LanSongMaskBlendFilter maskFilter;
	private int[] framebuffers;
	private int[] textures;
	private int[] renderbuffers;
	/**
	 * True once the framebuffer, texture and renderbuffer exist; releaseFbo does nothing while it
	 * is false.
	 */
	private boolean initialized = false;
	private int outputWidth;
	private int outputHeight;
	
	
	private FloatBuffer texBuffer 			= textureBuffer;
	private FloatBuffer vertBuffer 			= vertexBuffer;
	private int coordsPerVertex 	= 2;
	/**
	 * Two floats of four bytes give a stride of 8 bytes, and 8 coordinates at 2 per vertex give 4
	 * vertices.
	 */
	private int vertexStride 		= coordsPerVertex << 2;
	private int vertexCount 		= VERTEX_COORDS.length / coordsPerVertex;
	private int texStride 			= 8;
	
	
	public MaskBlendPass() {
		maskFilter = new LanSongMaskBlendFilter();
        initialized = false;
	}


	private void releaseFbo() {

		if (!initialized) {
			return;
		}

		if (null != framebuffers) {
			GlUtils.glDeleteFramebuffers(1, framebuffers, 0);
			framebuffers =  null;
		}
		if (null != textures) {
			GlUtils.glDeleteTextures(1, textures);
			textures =  null;
		}
		if (null != renderbuffers) {
			GlUtils.glDeleteRenderbuffers(1, renderbuffers, 0);
			renderbuffers =  null;
		}
		
		initialized = false;
		
	}
	
	/**
	 * 把一个纹理和一个bitmap叠加.
	 */
	protected final int drawBitmap(int textureId,int outwidth,int outHeight,Bitmap bitmap) {
		
		// A disabled filter returns the input id before any GL work, so no framebuffer is created.
		if (null != maskFilter && maskFilter.disableFilter){
           return textureId; 	
        }
        // A size change drops the old framebuffer so the block below rebuilds it at the new size,
        // for example when going from 720x1280 to 1080x1920.
        if(this.outputHeight != outHeight || this.outputWidth != outwidth){
      	    this.outputWidth = outwidth;
      		this.outputHeight = outHeight;
      		
      		 this.releaseFbo();
        }
        if (!initialized) {

           if (!maskFilter.disableFilter) {
               // The first init creates the program through LayerShader.vf1 and hands it to the
               // filter; after that, the filter's own program is reused. Attribute locations are
               // then looked up by name in that program.
               if (!maskFilter.isInited()) {
                   programId = LayerShader.vf1();
                   maskFilter.init(programId);
                   maskFilter.onOutputSizeChanged(outputWidth, outputHeight);
               } else {
                   programId = maskFilter.getProgramId();
               }
       	       positionHandle 		= GlUtils.glGetAttribLocation(programId, "position");
       	       texCoordHandle 		= GlUtils.glGetAttribLocation(programId, "inputTextureCoordinate");
       	   }
        
	        // fbo
       	    if(null != framebuffers){
		       GlUtils.glDeleteFramebuffers(1, framebuffers, 0);
		       framebuffers = null;
	        }
	        if(null != textures){
	    	   GlUtils.glDeleteTextures(1, textures);
	    	   textures = null;
	        }
	        if(null != renderbuffers){
	    	   GlUtils.glDeleteRenderbuffers(1, renderbuffers, 0);
	    	   renderbuffers = null;
	        }
	
		    // One framebuffer, one texture and one renderbuffer are generated. The texture gets
		    // RGBA byte storage at the output size with no initial pixels, then
		    // FboUtils.attachTexture ties it and the renderbuffer to the bound framebuffer.
		    framebuffers    = new int[1];
	        textures        = new int[1];
	 	    renderbuffers   = new int[1];
	        GlUtils.glGenFramebuffers(framebuffers, 0);
       	    GlUtils.glGenRenderbuffers(renderbuffers);
	
		    GlUtils.glGenTextures(1, textures, 0);
		    GlUtils.glBindFramebuffer(framebuffers[0]);
		    GlUtils.glActiveTexture(GLES20.GL_TEXTURE0);
	    	GlUtils.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
	    	GlUtils.glTexImage2D(GLES20.GL_RGBA, outwidth, outHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		
	        FboUtils.attachTexture(outwidth, outHeight, textures[0], renderbuffers[0]);
	        initialized = true;
        }
        
        //如果当前的bitmap有效, 则把更新显存.
        if(null!=bitmap){
        	 maskFilter.setBitmapOnGPU(bitmap, false);        	 
        }
        
        // draw
        
        FboUtils.bindFramebuffer(framebuffers[0]);

        // The viewport matches the framebuffer texture so the quad fills it exactly.
        FboUtils.setViewport(outputWidth, outputHeight);

        // draw
        GlUtils.glUseProgram(programId);
        if (null != maskFilter){
        	 
        	// Runs while the filter program is current.
        	maskFilter.runDrawTasks();
        }
        
        
        FloatBuffer vertexBuffer = vertBuffer;
        FloatBuffer textureBuffer = texBuffer;


        GlUtils.glActiveTexture(GLES20.GL_TEXTURE0);
        GlUtils.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        GlUtils.glEnableVertexAttribArray(positionHandle);
        GlUtils.glVertexAttribPointer(positionHandle, coordsPerVertex,
                GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);


        GlUtils.glEnableVertexAttribArray(texCoordHandle);
        GlUtils.glVertexAttribPointer(texCoordHandle, 4,
                GLES20.GL_FLOAT, false, texStride, textureBuffer);

        if (null != maskFilter){
        
           // The filter is given the output size and prepared right before the draw, and its
           // after-draw hook runs right after it.
           maskFilter.onOutputSizeChanged(outputWidth, outputHeight);
           maskFilter.onDrawArraysPre();
           
        }
        
        //draw over. 画面绘制.
        LayerShader.drawArrays(vertexCount);
        

        if (null != maskFilter){
        	maskFilter.onDrawArraysAfter();
        }
        
        GlUtils.glDisableVertexAttribArray(positionHandle);
        GlUtils.glDisableVertexAttribArray(texCoordHandle);
        GlUtils.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        
        GlUtils.glUseProgram(0);
        
        // Returning to the default framebuffer leaves the result in textures[0], which stays valid
        // until the next size change or release.
        FboUtils.unbindFramebuffer();
	       

        return textures[0];
	}

	protected final void release() {
		
		// The program id is deleted here even when it came from the filter. The framebuffer
		// objects and the filter itself are then released, and the filter reference is cleared.
		if (programId != -1) {
			GlUtils.glDeleteProgram(programId);
			programId = -1;
		}
		
	    releaseFbo();

	    if (null != maskFilter) {
		    maskFilter.onDestroy();
	    }
	    maskFilter = null;
	}
}
