package cn.nt.lib.analytics;

import android.content.Context;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

/**
 * Asks the oaid SDK for the device's oaid and hands the answer, or "" on an error, to the
 * listener.
 */
public final class OaidHelperUtil {
    private final OaidListener listener;

    public OaidHelperUtil(OaidListener listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                listener.onOaid(oaid);
            }

            @Override
            public void onOAIDGetError(Exception e) {
                listener.onOaid("");
            }
        });
    }

    public interface OaidListener {
        void onOaid(String oaid);
    }
}
