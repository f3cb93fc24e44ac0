package cn.valmevik.sayingwrod.util.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.App;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions as Android 11 has them: from Android 11 the app's own files need no storage
 * permission, so the storage permissions count as granted there; the rest are asked for.
 */
public class PermissionUtil11 {

    public interface CheckResultInteface {
        void checkResult(boolean isGranted);
    }

    private static List<String> needed(String... permissions) {
        List<String> list = new ArrayList<>();
        for (String p : permissions) {
            boolean storage = Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(p);
            if (!(storage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                list.add(p);
            }
        }
        return list;
    }

    /** Asks for the permissions still missing; the result tells whether all are granted. */
    public static void checkPermission(FragmentActivity activity, CheckResultInteface result, String... permissions) {
        List<String> list = needed(permissions);
        if (list.isEmpty()) {
            result.checkResult(true);
            return;
        }
        new RxPermissions(activity).request(list.toArray(new String[0]))
                .subscribe(result::checkResult, throwable -> result.checkResult(false));
    }

    /** Whether every permission is granted already. */
    public static boolean isGranted(String... permissions) {
        for (String p : needed(permissions)) {
            if (ContextCompat.checkSelfPermission(App.instance, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
