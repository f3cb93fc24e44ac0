/*
 * Loads the on-device AI models used for video matting and face beautification. checkModelExists
 * tests that four model files are present under the AI model directory. init sets up a fast live
 * segmenter, then, on API 23 and above, a licensed video segmenter that it registers as the
 * matting segment, and then the face-beauty renderer, all from that same directory. init does not
 * check for the files itself, so checkModelExists is the separate test for them.
 */
package cn.valmevik.sayingwrod.util;

import android.os.Build;

import cn.valmevik.sayingwrod.App;

import com.faceunity.FURenderer;
import com.lansosdk.box.LSOAiMattingEntry;
import com.lansosdk.box.LSOLiveSegmentAPI;
import com.lansosdk.box.LSOVideoSegmentNativeAPI;
import com.lansosdk.videoeditor.LSOBoxSegmentImpl;

import io.reactivex.plugins.RxJavaPlugins;

public class AiModelManager {

    /**
     * LSO官方key 检测license 需要
     */
    public static final String LSO_KEY = "azm_LanSongSDK_android_2022v1.key";
    /**
     * Set at the start of the first init call, before any SDK work, so every later call does
     * nothing; isInit() exposes it.
     */
    private static boolean isInit = false;

    /**
     * These paths are relative and are always appended to FileUtil.getAiModelPath();
     * checkModelExists and init build identical full paths from them.
     */
    public static final String AI_MATTING_V6_MODEL ="model/aiMattingv6.dataModel";
    public static final String AI_MATTING_V6_PROTO = "model/aiMattingv6.dataProto";
    public static final String FACE_BEAUTIFICATION_BUNDLE ="graphics/face_beautification.bundle";
    public static final String FACE_BEAUTY_PROCESSOR ="model/ai_face_processor.bundle";

    // 模型文件下载地址
    public static final String MODEL_URL = "http://cdn.models.example/media/default/2201/25/1643079382_8JwX4hecie.zip";

    /**
     * Returns false at the first missing file and true only when all four exist.
     */
    public static boolean checkModelExists() {
        if (!FileUtil.isFileExists(FileUtil.getAiModelPath() + AI_MATTING_V6_MODEL)) {
            return false;
        }
        if (!FileUtil.isFileExists(FileUtil.getAiModelPath() + AI_MATTING_V6_PROTO)) {
            return false;
        }
        if (!FileUtil.isFileExists(FileUtil.getAiModelPath() + FACE_BEAUTY_PROCESSOR)) {
            return false;
        }
        if (!FileUtil.isFileExists(FileUtil.getAiModelPath() + FACE_BEAUTIFICATION_BUNDLE)) {
            return false;
        }
        return true;
    }

    public static boolean isInit() {
        return isInit;
    }

    // 初始化AI模型
    public static void init() {
        if (!isInit) {
            isInit = true;
            // Unlike the other model files, these names are passed bare, without the
            // getAiModelPath() prefix.
            LSOLiveSegmentAPI.initSDKWithPath(App.instance, "aiMatting_fast.proto", "aiMatting_fast.model");
            // Below API 23 only the fast segmenter and the face renderer are set up, and no video
            // segmenter is registered.
            if (Build.VERSION.SDK_INT >= 23) {
                LSOVideoSegmentNativeAPI.setLicense(App.instance, LSO_KEY, FileUtil.getAiModelPath() +
                        AI_MATTING_V6_MODEL, FileUtil.getAiModelPath() + AI_MATTING_V6_PROTO);
                LSOAiMattingEntry.setSegment(new LSOBoxSegmentImpl(new LSOVideoSegmentNativeAPI()));
                // Installs a process-wide RxJava handler that prints errors that cannot be
                // delivered, instead of letting RxJava rethrow them to the thread's
                // uncaught-exception handler.
                RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
            }
            FURenderer.initFURenderer(App.instance, FileUtil.getAiModelPath() + FACE_BEAUTIFICATION_BUNDLE, FileUtil.getAiModelPath() + FACE_BEAUTY_PROCESSOR);
        }
    }
}
