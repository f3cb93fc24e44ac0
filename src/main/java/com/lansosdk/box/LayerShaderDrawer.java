/*
 * Wraps one shader program from LayerShader together with its attribute and uniform locations. It
 * caches colour multipliers, a circle or rectangle mask, and border and mask-transform values,
 * which the setters change under the object lock. draw binds the program, uploads the cached
 * values, binds the texture and vertex arrays, draws through LayerShader.drawArrays and then
 * unbinds everything again. Colour and shape uniforms are sent on every draw. Border and
 * mask-transform values are sent only on the first draw after setBorder or setMaskTransform marks
 * them dirty.
 */
package com.lansosdk.box;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public final class LayerShaderDrawer
{
	/**
	 * Zero after construction means program creation failed; release later sets it to -1.
	 */
	private int programHandle;
	private int positionHandle;
	private int texCoordHandle;
	private int pMatrixHandle;
	private int tMatrixHandle;
	private int texMatrix2Handle;

	/**
	 * A location of -1 means the program lacks that uniform, and the setters and draw then skip
	 * it.
	 */
	private int alphaHandle = -1;
	private float alphaValue = 1.0f;

	private int redHandle = -1;
	private float redValue = 1.0f;

	private int greenHandle = -1;
	private float greenValue = 1.0f;

	private int blueHandle = -1;
	private float blueValue = 1.0f;

	private int circleCenterHandle = -1;
	
	private int circleRadiusHandle = -1;
	private int ratioHandle = -1;
	private int rectLeftHandle = -1;
	private int rectRightHandle = -1;
	private int rectTopHandle = -1;
	private int rectBottomHandle = -1;
	private int rectEnabledHandle = -1;
	private int circleEnabledHandle = -1;
	private int borderWidthHandle = -1;
	private int borderWidthScaledHandle = -1;
	private int borderSoftnessHandle = -1;
	private int maskSizeXHandle = -1;
	private int maskOffsetXHandle = -1;
	private int maskSizeYHandle = -1;
	private int maskOffsetYHandle = -1;

	/**
	 * Border and mask-transform values are held here until the next draw after they are marked
	 * dirty.
	 */
	private float borderWidth = 0.02f;
	private float borderWidthScaled = 0.01f;
	private float borderSoftness = 0.01f;
	private float maskSizeX = 1.0f;
	private float maskOffsetX = 0.0f;
	private float maskSizeY = 0.0f;
	private float maskOffsetY = 1.0f;

	private int inputWidth;
	private int inputHeight;

	/**
	 * Set by setBorder and setMaskTransform, and cleared by every draw.
	 */
	private boolean uniformsDirty = false;

	private PointF circleCenter =new PointF(0.5f, 0.5f);
	private float circleRadius = 0.2f;
	private float aspectRatio = 1.0f;
	private float rectLeft =0.25f;
	private float rectRight = 0.75f;
	private float rectTop = 0.25f;
	private float rectBottom =0.75f;
	/**
	 * Float flags passed straight to the shader as 0 or 1; setRect and setCircle keep at most one
	 * of them at 1.
	 */
	private float rectEnabled = 0.0f;
	private float circleEnabled = 0.0f;
	
	private int textureTarget = GLES20.GL_TEXTURE_2D;
	
	public  LayerShaderDrawer(){
		// If creation returns 0 the constructor stops early, so every uniform handle keeps its -1
		// initial value and the setters ignore their input.
		programHandle = LayerShader.createProgram(0);
		if(programHandle==0){
			LSOLog.e("Unable to get value1 or value2");
			return;
		}
		positionHandle = LayerShader.getPostion(programHandle);
		texCoordHandle = LayerShader.getTexCoord(programHandle);
		pMatrixHandle = LayerShader.getPMatrix(programHandle);
		tMatrixHandle = LayerShader.getTMatrix(programHandle);
		texMatrix2Handle = GlUtils.glGetUniformLocation(programHandle, "uTexMatrix2");
		alphaHandle  = LayerShader.getAlphaHandler(programHandle);
		
		// Any negative location is normalised to -1 so every later check can test a single
		// sentinel.
		if(alphaHandle < 0)	alphaHandle = -1;
		
		redHandle  = LayerShader.getRedHandler(programHandle);
		if(redHandle < 0)			redHandle = -1;
		
		greenHandle  = LayerShader.getGreenHandler(programHandle);
		if(greenHandle < 0)				greenHandle = -1;
		
		blueHandle  = LayerShader.getBlueHandler(programHandle);
		if(blueHandle < 0)		blueHandle = -1;
		
		// The shape and border locations are stored as returned, without the negative-to-minus-one
		// step used for the colour uniforms.
		circleCenterHandle = LayerShader.cen1(programHandle);
		circleRadiusHandle=  LayerShader.cen2(programHandle);
		ratioHandle = LayerShader.cen3(programHandle);
		rectLeftHandle = LayerShader.cen4(programHandle);
		rectRightHandle  = LayerShader.cen5(programHandle);
		rectTopHandle = LayerShader.cen6(programHandle);
		rectBottomHandle = LayerShader.cen7(programHandle);
		rectEnabledHandle = LayerShader.cen8(programHandle);
		
		circleEnabledHandle = LayerShader.cen9(programHandle);
		borderWidthHandle  = LayerShader.cen10(programHandle);
		borderWidthScaledHandle = LayerShader.cen11(programHandle);
		borderSoftnessHandle = LayerShader.cen12(programHandle);
		maskSizeXHandle = LayerShader.cen13(programHandle);
		maskOffsetXHandle  = LayerShader.cen14(programHandle);
		
		maskSizeYHandle = LayerShader.cen15(programHandle);
		maskOffsetYHandle = LayerShader.cen16(programHandle);
	}
	public final void release(){
		
		// Hands the program to LayerShader for deletion, then marks the handle -1 so it no longer
		// names a live program.
		LayerShader.releaseProgramHandler(programHandle);		
		programHandle = -1;
	}
	/**
	 * Writes one value into alpha and into all three colour multipliers, so setOpacity(0.5f)
	 * replaces any earlier setRed, setGreen or setBlue. Values outside 0 to 1 are logged and
	 * ignored, and the call does nothing when the program has no alpha uniform.
	 */
	public final void setOpacity(float percent) {
		if (alphaHandle != -1) {
			synchronized(this){
				if(percent >= 0.0f && percent <= 1.0f){
					this.alphaValue = percent;
					this.redValue = percent;
					this.greenValue = percent;
					this.blueValue = percent;
				}else{
					LSOLog.w("percent is INVALID VALUE, not work.!!!!");
				}
			}
		}
	}	
	/**
	 * Changes only the red multiplier, with the same 0 to 1 check; a later setOpacity overwrites
	 * it.
	 */
	public final void setRed(float percent) {
		if (redHandle != -1) {
			synchronized(this){
				if(percent >= 0.0f && percent <= 1.0f){
					this.redValue = percent;
				}else{
					LSOLog.w("percent is INVALID VALUE, not work.!!!!");
				}
			}
		}
	}
	public final void setGreen(float percent) {
		if (greenHandle != -1) {
			synchronized(this){
				if(percent >= 0.0f && percent <= 1.0f){
					this.greenValue = percent;
				}else{
					LSOLog.w("percent is INVALID VALUE, not work.!!!!");
				}
			}
		}
	}
	public final void setBlue(float percent) {
		if (blueHandle != -1) {
			synchronized(this){
				if(percent >= 0.0f && percent <= 1.0f){
					this.blueValue = percent;
				}else{
					LSOLog.w("percent is INVALID VALUE, not work.!!!!");
				}
			}
			
		}
	}
	protected final void setRect(float left,float right,float top,float bottom){
		// Only the left and bottom locations are checked. A valid rectangle such as left 0.25,
		// right 0.75, top 0.25, bottom 0.75 enables the rectangle mask and turns the circle off.
		// An inverted one, with right below left, keeps the old coordinates but turns both masks
		// off.
		if (rectLeftHandle != -1 &&
				rectBottomHandle != -1) {
			synchronized(this){
				if(right>=left && bottom>=top){
					this.rectLeft = left;
					this.rectRight =  right;
					this.rectTop =  top;
					this.rectBottom =  bottom;				
					this.rectEnabled = 1.0f;
					this.circleEnabled = 0.0f;
				}else{
					this.rectEnabled = 0.0f;
					this.circleEnabled = 0.0f;
					LSOLog.e("set rect image error!");
				}
			}
		}else{
			this.rectEnabled = 0.0f;
			this.circleEnabled = 0.0f;
			LSOLog.e("set rect image error!");
		}
	}
	
	/**
	 * 设置圆形时候的边框宽度等..
	 */
	 protected final void setBorder(float width, float sizeX, float offsetX, float sizeY, float offsetY) {
		 // Scales the border width by input width over height, so a width of 0.02 at 1280x720
		 // gives about 0.0356. Until setInputSize supplies a positive size, the scaled value keeps
		 // its previous value; setInputSize later recomputes it from the stored width.
		 synchronized(this){
			 this.borderWidth = width;
			 if( inputHeight>0 && inputWidth>0){
				 this.borderWidthScaled = width * ((float)inputWidth / (float)inputHeight);
			 }
			 this.maskSizeX = sizeX;
			 this.maskOffsetX = offsetX;
			 this.maskSizeY = sizeY;
			 this.maskOffsetY = offsetY;
			 this.uniformsDirty = true;
		 }
	}
	 
	 /**
	  * Sets the same size and offset values as setBorder but replaces the softness instead of the
	  * width; either call schedules one upload on the next draw.
	  */
	 protected final void setMaskTransform(float softness, float sizeX, float offsetX, float sizeY, float offsetY) {
		 synchronized(this){
			 this.borderSoftness = softness;
			 this.maskSizeX = sizeX;
			 this.maskOffsetX = offsetX;
			 this.maskSizeY = sizeY;
			 this.maskOffsetY = offsetY;
			 this.uniformsDirty = true;	
		 }
	}	 
	
	 
	protected final void      setCircle(float radius,PointF center){
		// Rejects a negative radius, a null centre, or a centre with x or y at or below 0, so a
		// centre of (0, 0.5) only logs an error. The centre is copied, so later changes to the
		// caller's PointF do not reach the shader. A valid call enables the circle mask and
		// disables the rectangle.
		if (circleCenterHandle != -1 && radius>=0 && center!=null && center.x >0 && center.y >0) {
			synchronized(this){
				this.circleCenter = new PointF(center.x, center.y);
				this.circleRadius = radius;
				this.circleEnabled = 1.0f;
				this.rectEnabled = 0.0f;
			}
		}else{
			LSOLog.e("set circle image error!");
		}
	}
	
	protected final void setInputSize(int w,int h){
		this.inputWidth = w;
		this.inputHeight = h;
		
		if(h>0 && w>0){
			// The aspect ratio is height over width, so 1280x720 gives 0.5625; zero or negative
			// sizes are stored but leave the ratio and the scaled border unchanged.
			this.aspectRatio = (float)h / (float)w;
			this.borderWidthScaled = this.borderWidth * ((float)w / (float)h);
		}	
	}
	
 
	
	public final void draw(float[] pMatrix, FloatBuffer vtxBuffer,
			int pointCount, int vtxStride, int vtxOffset,
			float[] texMatrix, FloatBuffer texBuffer,
			int texId, int texStride) {
		
		// Uniform uploads apply to the program in use, so this must come before every glUniform
		// call below.
		GlUtils.glUseProgram(programHandle);
		
		if (alphaHandle != -1) {
			synchronized(this){
				GlUtils.glUniform1f(alphaHandle, this.alphaValue);
			}
		}
		if (redHandle != -1) {
			synchronized(this){
				GlUtils.glUniform1f(redHandle, this.redValue);
			}
		}
		if (greenHandle != -1) {
			synchronized(this){
				GlUtils.glUniform1f(greenHandle, this.greenValue);
			}
		}
		if (blueHandle != -1) {
			synchronized(this){
				GlUtils.glUniform1f(blueHandle, this.blueValue);
			}
		}
		
		// The rectangle values are sent inside this block, so they reach the shader only when both
		// circle locations exist.
		if(circleCenterHandle!=-1 && circleRadiusHandle!=-1){
			synchronized (this) {
				float[] center = new float[2];
				center[0] = this.circleCenter.x;
				center[1] = this.circleCenter.y;
				GlUtils.glUniform2fv(circleCenterHandle, center);
				GlUtils.glUniform1f(circleRadiusHandle, this.circleRadius);
				GlUtils.glUniform1f(ratioHandle,this.aspectRatio);
				GlUtils.glUniform1f(rectLeftHandle, this.rectLeft);
				GlUtils.glUniform1f(rectRightHandle, this.rectRight);
				GlUtils.glUniform1f(rectTopHandle, this.rectTop);
				GlUtils.glUniform1f(rectBottomHandle, this.rectBottom);
				GlUtils.glUniform1f(rectEnabledHandle, this.rectEnabled);
				GlUtils.glUniform1f(circleEnabledHandle, this.circleEnabled);
			}
		}
		
		synchronized(this){
			// Uniform values stay in the program between draws, so sending these only after a
			// change is enough. The flag is cleared even when the locations are missing, which
			// drops that change.
			if(uniformsDirty && borderSoftnessHandle!=-1 && maskSizeXHandle!=-1){				
				GlUtils.glUniform1f(borderSoftnessHandle, borderSoftness);				
				GlUtils.glUniform1f(borderWidthHandle,borderWidth);
				GlUtils.glUniform1f(borderWidthScaledHandle,borderWidthScaled);
				GlUtils.glUniform1f(maskSizeXHandle,maskSizeX);
				GlUtils.glUniform1f(maskOffsetXHandle,maskOffsetX);
				GlUtils.glUniform1f(maskSizeYHandle,maskSizeY);
				GlUtils.glUniform1f(maskOffsetYHandle,maskOffsetY);
			}
			uniformsDirty = false;
		}
		
		
		GlUtils.glActiveTexture(GLES20.GL_TEXTURE0);
		// The texture is bound on unit 0 to textureTarget, which stays GL_TEXTURE_2D.
		GlUtils.glBindTexture(textureTarget, texId);

		GlUtils.glUniformMatrix4fv(pMatrixHandle, pMatrix);
		GlUtils.glUniformMatrix4fv(tMatrixHandle, texMatrix);
		
		GlUtils.glEnableVertexAttribArray(positionHandle);
		// vtxStride goes in as the number of components per vertex, and vtxOffset as the byte
		// stride between vertices.
		GlUtils.glVertexAttribPointer(positionHandle, vtxStride, GLES20.GL_FLOAT,
				false, vtxOffset, vtxBuffer);

		GlUtils.glEnableVertexAttribArray(texCoordHandle);
		// Texture coordinates are read as two floats per vertex, texStride bytes apart.
		GlUtils.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
				texStride, texBuffer);
		
		LayerShader.drawArrays(pointCount);

		// Restoring the default bindings keeps this program, texture and attribute arrays from
		// carrying over into later passes.
		GlUtils.glDisableVertexAttribArray(positionHandle);
		GlUtils.glDisableVertexAttribArray(texCoordHandle);

		GlUtils.glBindTexture(textureTarget, 0);
		GlUtils.glUseProgram(0);
	}

	
}
