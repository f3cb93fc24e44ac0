/*
 * Copies bundled assets onto the file system, either a whole asset folder tree or a single file.
 * copyDirFromAssets tells folders from files by whether AssetManager.list returns entries. It
 * creates each target folder, recurses into the children and passes leaf paths to
 * copyFileFromAssets, which streams the bytes to the target path. IO errors are printed and not
 * rethrown, so callers get no result to check.
 */
package cn.valmevik.sayingwrod.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * assets 工具类
 */
public class AssetsUtils {

    /**
     * 递归拷贝 assets 文件夹下所有文件到目标路径
     *
     * @param from    assets文件中路径
     * @param to      目标路径
     */
    public static void copyDirFromAssets(Context context, String from, String to) {
        try {
            // 列出该路径下的所有文件，为空时视为单个文件
            String[] file_names = context.getAssets().list(from);
            // 若该文件夹下有子文件（或者文件夹）
            if (file_names.length > 0) {
                // 在目标位置创建该文件夹
                File file = new File(to);
                // The folder must exist before the recursion, because FileOutputStream does not
                // create parent directories.
                if (!file.exists())
                    file.mkdirs();
                // 递归该函数，遍历每一个子文件
                for (String file_name : file_names) {
                    // An empty from means the assets root, so children are named without a leading
                    // separator, for example "model" rather than "/model".
                    if (from.equals("")) {
                        copyDirFromAssets(context, file_name, to + File.separator
                                + file_name);
                    } else {
                        copyDirFromAssets(context, from + File.separator + file_name,
                                to + File.separator + file_name);
                    }
                }
                // 该文件为文件，直接复制该文件即可
            } else {
                copyFileFromAssets(context, from, to);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * assets 单一文件拷贝
     *
     * @param from    assets 路劲
     * @param to      目标地址
     */
    public static void copyFileFromAssets(Context context, String from, String to) {
        try (InputStream in = context.getAssets().open(from);
             FileOutputStream out = new FileOutputStream(to)) {
            // Copies in 1 KB chunks and overwrites any existing target; try-with-resources also
            // closes both streams when an error is thrown.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            out.close();
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
