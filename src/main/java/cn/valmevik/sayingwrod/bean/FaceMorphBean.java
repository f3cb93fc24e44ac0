package cn.valmevik.sayingwrod.bean;

import android.graphics.Bitmap;

import com.google.mlkit.vision.face.Face;

/**
 * Inputs and detected faces of a face morph.
 */
public class FaceMorphBean {
    public String originalVideoPath;
    public String originalImagePath;
    public float startTime;
    public Bitmap srcBitmap;
    public Bitmap dstBitmap;
    public Face srcFace;
    public Face dstFace;
}
