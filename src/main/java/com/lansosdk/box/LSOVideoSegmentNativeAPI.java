/*
 * Wraps the TLYunSegment native segmentation library. setLicense loads the library and registers
 * the license on a background thread, storing the model paths and probing NPU support. Every
 * instance method except getWidth first joins that thread through waitForLoadThread. init chooses
 * NPU or OpenCL and a clamped level, segmentRgba fills a reused output buffer, and release tears
 * down the native side.
 */
package com.lansosdk.box;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LSOVideoSegmentNativeAPI {
    private boolean isInit = false;
    private byte []output=null;

    /**
     * Set by toLicense on the load thread and read later by checkNpu and init.
     */
    private static String mattingModelPath, mattingProtoPath;
    private static Thread loadThread;
    private static String TAG = "LanSongSDK";
    public static boolean supportNPU = false;


    public static void setLicense(final Context context, final String keyName, final String modelName,
                                  final String protoName) {
        // A call made while loading is still under way is ignored, arguments included.
        if (loadThread == null ) {
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    System.loadLibrary("TLYunSegment");
                    Log.d(TAG, "init modelName : " + modelName);
                    licenseRunEntry(context, keyName, modelName, protoName);
                    loadThread = null;
                }
            });

            loadThread.start();
        }
    }

    private static void licenseRunEntry(Context context, String keyName, String model, String proto) {
        toLicense(context, keyName, model, proto);
        // Runs after toLicense, so the model paths are already stored when NPU support is checked.
        supportNPU = TLYunSegment.checkNpu(mattingModelPath, mattingProtoPath);
    }


    private static void waitForLoadThread(){
        Thread thread = loadThread;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Waits only when a load thread exists; if setLicense was never called, this returns
            // at once.
            loadThread = null;
        }
    }
    /**
     * level 1-10
     */
    public int init(int level) {
        waitForLoadThread();
        // Repeat calls return 0 without touching the native side until release clears isInit.
        if(isInit){
            return 0;
        }
        int type ;
        if(supportNPU){
            type = 2;
            Log.d(TAG, "Ai Matting init. use NPU kirin");
        }else{
            Log.d(TAG, "Ai Matting init. use OpenCL");
            type = 1;
        }
        isInit = true;

        // The level is clamped to 1..10 and raised to at least 7 on NPU: 3 becomes 7 with NPU and
        // stays 3 with OpenCL, and 15 becomes 10.
        if (level < 1) {
            level = 1;
        } else if (level > 10) {
            level = 10;
        }
        if(supportNPU && level < 7){
            level = 7;
        }
        // Dropping the buffer makes the next segmentRgba allocate it again from getWidth().
        output = null;
        return TLYunSegment.yun1(mattingModelPath, mattingProtoPath, type, level);
    }

    public boolean isSupportNPU() {
        waitForLoadThread();
        return supportNPU;
    }


    private static boolean copyAsset(AssetManager mgr, String fileName, String pathStr) {
        try {
            InputStream in = mgr.open(fileName);
            File file = new File(pathStr);
            file.createNewFile();
            OutputStream out = new FileOutputStream(pathStr);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.d(TAG, "copy assert error. ", e);
            return false;
        }
        return true;
    }

    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static int toLicense(Context context, String keyName, String modelStr, String proto) {
        mattingModelPath = modelStr;
        mattingProtoPath = proto;
        AssetManager mgr = context.getAssets();
        return TLYunSegment.yun0(context, mgr, keyName);
    }


    public int getWidth(){
        return TLYunSegment.yun12();
    }

    /**
     * in: RGBA
     */
    public byte[] segmentRgba(byte[] in) {
        waitForLoadThread();
        if(output == null){
            // The mask buffer is getWidth() squared bytes (256 gives 65,536). The same array is
            // returned on every call, so callers that keep a result must copy it.
            output = new byte[getWidth()*getWidth()];
        }
        TLYunSegment.segmentRgba(in, output);
        return output;
    }
    public int release(){
        waitForLoadThread();
        isInit=false;
        Log.d(TAG,"YunSegment release...");
        return TLYunSegment.yun2();
    }
}
