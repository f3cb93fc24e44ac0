// Stand-in for Share2 0.9 (not served here): the content Uri under which another app may read a
// file, through the app's FileProvider ("<package>.fileProvider"); null when the file is missing.
package gdut.bsx.share2;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUtil {

    public static Uri getFileUri(Context context, String shareContentType, File file) {
        if (context == null || file == null || !file.exists()) {
            return null;
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
    }
}
