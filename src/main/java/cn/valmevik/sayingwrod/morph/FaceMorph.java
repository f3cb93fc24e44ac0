/*
 * Thin Java front for the native "morph" library. Each public static method turns PointF arrays
 * into float arrays through MorphUtils and forwards to the matching native method. The results are
 * an int, or an int array for the point-index call.
 */
package cn.valmevik.sayingwrod.morph;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class FaceMorph {


	static {
		// Loaded when the class is first initialized; if the library is missing, that first use
		// fails with UnsatisfiedLinkError.
		System.loadLibrary("morph");
	}
	public static int[] getSubDivPointIndex(int width,int height, PointF[] points) {
		return nGetSubDivPointIndex(width,height,MorphUtils.pointFArray2FloatArray(points));
	}

	public static int morphToBitmap(Bitmap src,Bitmap dst,Bitmap out,PointF[] pSrc, PointF[] pDst, int[] indxs, float alpha) {
		// Both point arrays are flattened the same way, so pSrc and pDst must list corresponding
		// points in the same order.
		return nMorphToBitmap(src,dst,out,MorphUtils.pointFArray2FloatArray(pSrc),MorphUtils.pointFArray2FloatArray(pDst),indxs,alpha);
	}

	public static int morphToFile(Bitmap src,Bitmap dst,String outpath,PointF[] pSrc, PointF[] pDst, int[] indxs, float alpha) {
		return nMorphToFile(src,dst,outpath,MorphUtils.pointFArray2FloatArray(pSrc),MorphUtils.pointFArray2FloatArray(pDst),indxs,alpha);
	}

	public static int alphaToBitmap(Bitmap src,Bitmap dst,Bitmap out,float alpha) {
		return nAlphaToBitmap(src,dst,out,alpha);
	}

	public static int imgHeightDefinition(Bitmap src){
		return nImgHeightDefinition(src);
	}




	private static native int[] nGetSubDivPointIndex(int width, int height, float[] point);

	private static native int nMorphToBitmap(Bitmap src, Bitmap dst, Bitmap out,float[] pSrc, float[] pDst,int[] indxs, float alpha);

	private static native int nMorphToFile(Bitmap src, Bitmap dst,String path, float[] pSrc, float[] pDst,int[] indxs, float alpha);

	private static native int nAlphaToBitmap(Bitmap src, Bitmap dst,Bitmap out,float alpha);

	private static native int nImgHeightDefinition(Bitmap src);
}
