/*
 * Provides the app's working folders under its own storage, each made on request by dir() on top
 * of root(), plus a folder in the public DCIM gallery. Path helpers split out names and
 * lower-cased suffixes, and the type checks compare that suffix with fixed lists; for a Uri they
 * fall back to its MIME type. The copy, move, read and hash helpers share one 8 KB stream copy and
 * report failure as false, null, 0 or "" instead of throwing. The static field
 * FACE_MATTER_OLD_PATH calls root() when the class loads, so App.instance must already be set
 * before any member here is first used.
 */
package cn.valmevik.sayingwrod.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.bean.VideoInfo;
import cn.valmevik.sayingwrod.util.gif.GifImageDecoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Files of the app: its folders under the app's own storage, the gallery folder, file type checks
 * by suffix, and copying, moving, deleting, reading and hashing files.
 */
public class FileUtil {

    /** Where face materials were unpacked before they moved under getFaceMatterPath(). */
    public static final String FACE_MATTER_OLD_PATH = root() + File.separator + "face";

    /**
     * All suffixes are lower case because hasSuffix compares them with the lower-cased extension
     * from getFileExtension, so "clip.MP4" still matches "mp4".
     */
    private static final String[] IMG_SUFFIXES = {"jpg", "jpeg", "png", "webp", "bmp", "heic", "heif", "gif"};
    private static final String[] VIDEO_SUFFIXES = {"mp4", "3gp", "mov", "mkv", "avi", "flv", "wmv", "m4v", "ts", "webm", "mpg", "mpeg"};
    private static final String[] AUDIO_SUFFIXES = {"mp3", "wav", "aac", "m4a", "amr", "flac", "ogg", "wma", "pcm", "ape"};
    private static final String[] COMPRESSION_SUFFIXES = {"zip", "rar", "7z", "tar", "gz"};

    /** The app's own storage: its external files folder, or its files folder without one. */
    private static String root() {
        // getExternalFilesDir returns null when shared storage is not available, which is when the
        // internal files folder is used instead.
        File dir = App.instance.getExternalFilesDir(null);
        if (dir == null) {
            dir = App.instance.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Runs on every call, so a folder deleted while the app runs is made again on the next
     * request; the path is returned even if mkdirs fails.
     */
    private static String dir(String name) {
        File dir = new File(root(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getAiFacePath() {
        return dir("aiface");
    }

    /** Ends with a separator: AiModelManager appends the model files' relative paths to it. */
    public static String getAiModelPath() {
        return dir("aimodel") + File.separator;
    }

    public static String getAudioPath() {
        return dir("audio");
    }

    public static String getBgPath() {
        return dir("bg");
    }

    public static String getBookTemplatePath() {
        return dir("book");
    }

    public static String getCameraFacePath() {
        return dir("camera_face");
    }

    public static String getCommomResPath() {
        return dir("common_res");
    }

    public static String getEasterEggMatterPath() {
        return dir("easter_egg");
    }

    public static String getFaceMatterPath() {
        return dir("face_matter");
    }

    public static String getFontPath() {
        return dir("font");
    }

    public static String getFrameTempPath() {
        return dir("frame_temp");
    }

    public static String getHttpCachePath() {
        return dir("http_cache");
    }

    public static String getImgCropPath() {
        return dir("img_crop");
    }

    public static String getLipSyncPath() {
        return dir("lip_sync");
    }

    public static String getLsoBoxCache() {
        return dir("lansongBox");
    }

    public static String getLyricsTemplatePath() {
        return dir("lyrics");
    }

    public static String getMattingAfterPath() {
        return dir("matting_after");
    }

    public static String getMattingPrePath() {
        return dir("matting_pre");
    }

    public static String getMattingThemePath() {
        return dir("matting_theme");
    }

    public static String getMp4Path() {
        return dir("mp4");
    }

    public static String getPicCachePath() {
        return dir("pic_cache");
    }

    public static String getPicInPicFramePath() {
        return dir("pip_frame");
    }

    public static String getRecordPath() {
        return dir("record");
    }

    public static String getRecordTempPath() {
        return dir("record_temp");
    }

    public static String getSubThemePath() {
        return dir("sub_theme");
    }

    public static String getTempPath() {
        return dir("temp");
    }

    public static String getTransitionAnimPath() {
        return dir("transition");
    }

    public static String getVideoMatterPath() {
        return dir("video_matter");
    }

    public static String getVideoPicPath() {
        return dir("video_pic");
    }

    public static String getVideoTemplatePath() {
        return dir("video_template");
    }

    public static String getVideoTemplatePictureMaterialPath() {
        return dir("video_template_picture");
    }

    public static String getVideoTemplatePreviewPath() {
        return dir("video_template_preview");
    }

    /** The default message sound: the asset warn.mp3, copied out once. */
    public static String getWarnPath() {
        // The asset is copied only while the file is missing, so later calls reuse the copy
        // already on disk.
        File file = new File(dir("warn"), "warn.mp3");
        if (!file.exists()) {
            try (InputStream in = App.instance.getAssets().open("warn.mp3"); OutputStream out = new FileOutputStream(file)) {
                copyStream(in, out);
            } catch (IOException e) {
                e.printStackTrace();
                // Removes a partly written copy so the next call tries again instead of keeping a
                // broken sound; the path is still returned, so it may not exist.
                file.delete();
            }
        }
        return file.getAbsolutePath();
    }

    /** The app's folder in the phone's gallery (DCIM). */
    public static String getGallaryPath() {
        // The folder sits in public DCIM storage, outside the app's own storage and outside
        // root().
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "sayingwrod");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /** Makes the parent folder if missing; true when the file itself exists. */
    public static boolean dirIfNotExist(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Only the parent is made; the returned flag tells whether the file itself already exists,
        // not whether the folder was made.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.exists();
    }

    public static void confirmFolderExist(String folder) {
        if (!TextUtils.isEmpty(folder)) {
            File dir = new File(folder);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /** Replaces the file with a new empty one; false when it cannot be made. */
    public static boolean createFileByDeleteOldFile(File file) {
        if (file == null) {
            return false;
        }
        // Each step stops with false at its first failure: the old file cannot be deleted, the
        // parent cannot be made, or createNewFile fails or throws.
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** The suffix after the last dot, lower case, or "". */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // The query is stripped before the dot is searched, so "a/b.JPG?w=1" gives "jpg" and "a/b"
        // gives "".
        String name = getOnlyFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The suffix with its dot, or defaultSuffix when the path has none. */
    public static String getFileSuffix(String path, String defaultSuffix) {
        String ext = getFileExtension(path);
        return ext.isEmpty() ? defaultSuffix : "." + ext;
    }

    /** The last part of a path. */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Only '/' is treated as a separator; with no '/' lastIndexOf gives -1 and the whole text
        // comes back.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The last part of a path or URL, without a query. */
    public static String getOnlyFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int query = path.indexOf('?');
        // Cuts at the first '?', so a query that itself holds slashes does not change the name.
        return getFileName(query < 0 ? path : path.substring(0, query));
    }

    public static String getFileNameNoExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // A dot at index 0 keeps the whole name, so ".nomedia" stays ".nomedia" while "song.mp3"
        // gives "song".
        return dot <= 0 ? name : name.substring(0, dot);
    }

    public static String getParentByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // File.getParent is null for a bare name such as "a.txt", which becomes "".
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    private static boolean hasSuffix(String path, String[] suffixes) {
        String ext = getFileExtension(path);
        for (String s : suffixes) {
            if (s.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImgDocument(String path) {
        return hasSuffix(path, IMG_SUFFIXES);
    }

    public static boolean isImgDocument(Uri uri) {
        // The suffix check runs first and the MIME lookup only when it fails; a null Uri is never
        // an image.
        return uri != null && (isImgDocument(uri.getPath()) || mimeOf(uri).startsWith("image/"));
    }

    public static boolean isGifDocument(String path) {
        return "gif".equals(getFileExtension(path));
    }

    public static boolean isVideoDocument(String path) {
        return hasSuffix(path, VIDEO_SUFFIXES);
    }

    public static boolean isVideoDocument(Uri uri) {
        return uri != null && (isVideoDocument(uri.getPath()) || mimeOf(uri).startsWith("video/"));
    }

    public static boolean isVideoFile(String path) {
        return isVideoDocument(path);
    }

    public static boolean isAudioDocument(String path) {
        return hasSuffix(path, AUDIO_SUFFIXES);
    }

    public static boolean isCompressionDocument(String path) {
        return hasSuffix(path, COMPRESSION_SUFFIXES);
    }

    public static boolean isApkDocument(String path) {
        return "apk".equals(getFileExtension(path));
    }

    public static boolean isJsonDocument(String path) {
        return "json".equals(getFileExtension(path));
    }

    private static String mimeOf(Uri uri) {
        // A content Uri's type comes from the content resolver, any other scheme's from the
        // extension of its path; a null answer becomes "" so the startsWith checks never fail on
        // null.
        String mime = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                ? App.instance.getContentResolver().getType(uri)
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(uri.getPath()));
        return mime == null ? "" : mime;
    }

    /**
     * The file path behind a picked Uri: the path of a file Uri, the media store's data column, or
     * else a copy of the content in the temp folder.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri, or a Uri with no scheme, already carries a plain path and needs no lookup.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The media store's DATA column is used only when it names a file that exists on
                // disk; otherwise the provider's display name becomes the name of a copy.
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (data >= 0 && isFileExists(cursor.getString(data))) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0) {
                    name = getFileName(cursor.getString(display));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(name)) {
            // With no display name, the current time in milliseconds names the copy.
            name = System.currentTimeMillis() + "";
        }
        // A copy with the same name in the temp folder is overwritten.
        File copy = new File(getTempPath(), name);
        // A null stream from openInputStream is allowed as a resource here; it gives null instead
        // of a path.
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            copyStream(in, out);
            return copy.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop; every chunk read is
        // written whole.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    public static boolean copyFile(File source, File target) {
        if (source == null || target == null || !source.exists()) {
            return false;
        }
        // The target's folder is made first so FileOutputStream does not fail on a missing parent.
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Moves the file, copying when a rename cannot; the new path, or null. */
    public static String moveFile(File source, File target) {
        if (source == null || target == null || !source.exists()) {
            return null;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An old target is deleted first because renameTo may fail when the target already exists.
        if (target.exists()) {
            target.delete();
        }
        // A rename is tried first; when it fails, for example across storage volumes, the file is
        // copied and the source deleted, and the path is returned only when both steps succeed.
        if (source.renameTo(target) || (copyFile(source, target) && source.delete())) {
            return target.getAbsolutePath();
        }
        return null;
    }

    /** Copies a result into the gallery folder and tells the media scanner; its path, or null. */
    public static String moveToGallary(String path) {
        if (!isFileExists(path)) {
            return null;
        }
        File source = new File(path);
        // A file already in the gallery folder is returned as it is, with no copy and no gallery
        // update.
        if (source.getParentFile() != null && source.getParentFile().getAbsolutePath().equals(getGallaryPath())) {
            return path;
        }
        // The copy keeps the source's name, so a gallery file with the same name is overwritten;
        // the source stays where it was.
        File target = new File(getGallaryPath(), source.getName());
        if (!copyFile(source, target)) {
            return null;
        }
        SystemUtil.updateGallery(target.getAbsolutePath());
        return target.getAbsolutePath();
    }

    /** Copies the asset dir + name (name with its leading "/") to the cache; the copy's path. */
    public static String copyAssets(Context context, String dir, String name) {
        // Both forms give one asset path: dir "box" with "/a.png" or with "a.png" gives
        // "box/a.png", which is also the copy's path under the cache folder.
        String assetName = name.startsWith("/") ? dir + name : dir + "/" + name;
        File target = new File(getLsoBoxCache(), assetName);
        // A copy already in the cache is reused and the asset is not read again.
        if (target.exists()) {
            return target.getAbsolutePath();
        }
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(target)) {
            copyStream(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written copy is removed, but its path is still returned, so callers must
            // check that the file exists.
            target.delete();
        }
        return target.getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        // Only a regular file is deleted here; a folder gives false.
        return file != null && file.isFile() && file.delete();
    }

    /** Deletes the folder with everything in it. */
    public static boolean deleteDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // The folder itself can only be deleted once it is empty, so the result is false when
        // anything inside was left behind.
        deleteAllInDir(dir);
        return dir.delete();
    }

    /** Deletes everything in the folder and keeps the folder. */
    public static boolean deleteAllInDir(String path) {
        return !TextUtils.isEmpty(path) && deleteAllInDir(new File(path));
    }

    public static boolean deleteAllInDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        boolean all = true;
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // A subfolder is deleted only after everything in it went; the
                    // non-short-circuit &= lets the loop go on to the rest after a failure and
                    // still report false at the end.
                    all &= deleteAllInDir(f) && f.delete();
                } else {
                    all &= f.delete();
                }
            }
        }
        return all;
    }

    /** Deletes the files directly in the folder, not its subfolders. */
    public static boolean deleteFilesInDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        boolean all = true;
        if (files != null) {
            for (File f : files) {
                // Subfolders are skipped and do not change the result.
                if (f.isFile()) {
                    all &= f.delete();
                }
            }
        }
        return all;
    }

    public static long getFileLength(String path) {
        return TextUtils.isEmpty(path) ? 0 : getFileLength(new File(path));
    }

    public static long getFileLength(File file) {
        // A folder or a missing file counts as 0 bytes, not as an error.
        return file != null && file.isFile() ? file.length() : 0;
    }

    /** The file's size in bytes, as text. */
    public static String getFileSize(String path) {
        return String.valueOf(getFileLength(path));
    }

    /** The size of everything in the folder, as "1.5MB". */
    public static String getDirSize(String path) {
        // Picks the largest unit under which the size stays below 1024: 1572864 bytes is 1536 KB,
        // so it shows "1.5MB", and 500 bytes shows "500B". Locale.CHINA writes the decimal part
        // with a dot.
        long size = dirLength(new File(path));
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.1fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.CHINA, "%.1fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.CHINA, "%.1fGB", size / 1024f / 1024f / 1024f);
    }

    private static long dirLength(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles is null for an unreadable folder, which then counts as 0 bytes.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += dirLength(f);
            }
        }
        return size;
    }

    /** Whether the app's storage has more than the given bytes free. */
    public static boolean checkForFreeStorage(long bytes) {
        StatFs stat = new StatFs(root());
        // The free space must be strictly greater than the asked amount, so an exact match gives
        // false.
        return stat.getAvailableBytes() > bytes;
    }

    public static String getFileMD5Value(String path) {
        return TextUtils.isEmpty(path) ? "" : getFileMD5Value(new File(path));
    }

    /** Lower-case hex MD5 of the file's bytes, or "" when it cannot be read. */
    public static String getFileMD5Value(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            // The mask keeps each byte in 0 to 255, so "%02x" gives exactly two digits per byte
            // and 32 characters in all, with no sign from negative bytes.
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFileMD5Hex(File file) {
        return getFileMD5Value(file);
    }

    public static String getFileBase64(String path) {
        // NO_WRAP keeps the text on one line; a file that cannot be read gives an empty array and
        // so "".
        return Base64.encodeToString(readBytes(new File(path)), Base64.NO_WRAP);
    }

    private static byte[] readBytes(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // An empty array makes getFileBase64 and getJson give "" for an unreadable file.
            return new byte[0];
        }
    }

    /** The file's text (UTF-8), or "" when it cannot be read. */
    public static String getJson(String path) {
        return TextUtils.isEmpty(path) ? "" : getJson(new File(path));
    }

    public static String getJson(File file) {
        return file != null && file.isFile() ? new String(readBytes(file), StandardCharsets.UTF_8) : "";
    }

    public static String readJsonFromFile(File file) throws IOException {
        return getJson(file);
    }

    /** The text as UTF-8, "" for null. */
    public static String stringTranscode(String text) {
        // Encodes to UTF-8 and decodes the same bytes again, so text without unpaired surrogates
        // comes back equal to the input.
        return text == null ? "" : new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    public static boolean saveBitmapToPath(Bitmap bitmap, Bitmap.CompressFormat format, String path) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(path)) {
            return false;
        }
        // Makes the parent folder so the output stream can be opened.
        dirIfNotExist(path);
        try (OutputStream out = new FileOutputStream(path)) {
            // The quality of 100 matters only for lossy formats such as JPEG and WEBP; Android
            // ignores it for PNG.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A drawable or mipmap of the app named name, as its resource id; anything else (a URL or a
     * path) is handed back for Glide to load.
     */
    public static Object formatImageRes(String name) {
        // Anything with a slash is taken as a path or URL and is handed back untouched, as is null
        // or "".
        if (TextUtils.isEmpty(name) || name.contains("/")) {
            return name;
        }
        Context context = App.instance;
        // A mipmap is looked up before a drawable, so when both have the name the mipmap id wins;
        // getIdentifier gives 0 when nothing matches.
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        return id != 0 ? (Object) id : name;
    }

    /** Media length in milliseconds, 0 when it cannot be read. */
    public static long getMediaDuration(String path) {
        if (!isFileExists(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration comes back as text in milliseconds; text that does not parse lands in
            // the catch and gives 0.
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // release is wrapped in its own try so a failing release cannot replace the result
                // or the exception above.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The video's path and its displayed size (rotation applied). */
    public static VideoInfo retreVideoInfo2(String path) {
        VideoInfo info = new VideoInfo();
        info.setPath(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // A rotation of 90 or 270 swaps the sides: a 1920x1080 stream stored with rotation 90
            // gives width 1080 and height 1920.
            boolean turned = rotation == 90 || rotation == 270;
            info.setWidth(turned ? height : width);
            info.setHeight(turned ? width : height);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    /**
     * Missing or non-numeric metadata becomes 0, so a missing rotation counts as no rotation.
     */
    private static int parseInt(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The image's width and height as shown, its EXIF rotation applied. */
    public static int[] getImgFileRealDegree(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read for outWidth and outHeight, so no pixel memory is used; Android
        // sets outWidth to -1 when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int degree = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only ROTATE_90 and ROTATE_270 swap the sides: a 4000x3000 photo tagged ROTATE_90
            // gives {3000, 4000}, while ROTATE_180 keeps {4000, 3000}.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 90;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree == 90 ? new int[]{options.outHeight, options.outWidth} : new int[]{options.outWidth, options.outHeight};
    }

    /** Number of frames of a GIF file, 0 when it cannot be read. */
    public static int getGifFrameNumber(String path) {
        // Only IOException is caught here, so the frame count comes from the decoder as it reads
        // the stream.
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            GifImageDecoder decoder = new GifImageDecoder();
            decoder.read(in);
            return decoder.getFrameCount();
        } catch (IOException e) {
            return 0;
        }
    }

    /** "#RRGGBB" of a colour. */
    public static String toHexEncoding(int color) {
        // The alpha byte is dropped and six upper-case digits are padded with zeros: 0x80FF8800
        // gives "#FF8800" and 0x0000FF gives "#0000FF".
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /** Little-endian 16-bit samples of the first size*2 bytes. */
    public static short[] byteArray2ShortArray(byte[] data, int size) {
        // data must hold at least size*2 bytes.
        short[] samples = new short[size];
        for (int i = 0; i < size; i++) {
            // The low byte is masked to stay unsigned while the high byte keeps its sign: bytes
            // 0x34 and 0x12 give 0x1234, and 0xFF and 0xFF give -1.
            samples[i] = (short) ((data[i * 2] & 0xff) | (data[i * 2 + 1] << 8));
        }
        return samples;
    }
}
