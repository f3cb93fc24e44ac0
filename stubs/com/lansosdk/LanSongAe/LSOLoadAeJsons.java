/*
 * Stand-in for the LanSo video SDK's LSOLoadAeJsons (the LanSo video SDK is not served here): reads
 * After Effects JSON files on a background thread and hands the templates (one per readable file)
 * to the listener on the main thread.
 */
package com.lansosdk.LanSongAe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class LSOLoadAeJsons {

    public static void loadAsync(Context context, String[] paths, OnLoadListener listener) {
        new Thread(() -> {
            List<LSOAeDrawable> drawables = new ArrayList<>();
            for (String path : paths) {
                try {
                    String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
                    drawables.add(new LSOAeDrawable(new JSONObject(text)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LSOAeDrawable[] result = drawables.toArray(new LSOAeDrawable[0]);
            new Handler(Looper.getMainLooper()).post(() -> listener.onLoaded(result));
        }).start();
    }

    public interface OnLoadListener {
        void onLoaded(LSOAeDrawable[] drawables);
    }
}
