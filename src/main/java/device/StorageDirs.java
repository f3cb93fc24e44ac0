/*
 * Picks the external base directory for the backup file: the public Documents folder above API 29,
 * otherwise the external storage root.
 */
package device;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public final class StorageDirs {
    // Android 10 之后的版本使用公共 Documents 目录
    public static File getStorageDir() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        } else {
            return Environment.getExternalStorageDirectory();
        }
    }
}
