/*
 * Wraps Gson. fromJson returns null for empty input or when parsing throws. toJson throws
 * NullPointerException for null, writes null fields explicitly and returns "" when serialization
 * throws.
 */
package cn.nt.lib.analytics;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class JsonUtil {
    public JsonUtil() {
    }


    /**
     * A new Gson is built on each call, and the caller casts the returned Object to the class
     * passed in as model.
     */
    public static Object fromJson(Class model,String data){
        if (!TextUtils.isEmpty(data)) {
            Gson gson = (new GsonBuilder()).create();

            try {
                try {
                    return gson.fromJson(data, model);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
        return null;
    }

    public static <T> String toJson(T t) {
       if(t == null){
            throw new NullPointerException();
       }
        Gson gson = (new GsonBuilder()).serializeNulls().create();
        String jsonStr = "";
        try {
            try {
                jsonStr = gson.toJson(t);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return jsonStr;
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

}
