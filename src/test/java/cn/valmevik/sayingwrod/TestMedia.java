package cn.valmevik.sayingwrod;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

/**
 * The media store for tests: a "media" provider over one in-memory table, which the pickers'
 * loaders query with their own selection and order, media files that ffmpeg makes, and a video's
 * pictures as ffmpeg decodes them.
 */
public final class TestMedia {

    private TestMedia() {
    }

    /** Registers the provider for this test (call before the picker opens). */
    public static void install() {
        // The native graphics fill their table of java.nio and FileDescriptor classes on first use, with the JNIEnv of whichever
        // thread asked last: when the app's picture threads (Glide's decoders) ask at once, one thread looks up with another's
        // JNIEnv, the lookup fails and the JVM aborts ("Class not found: java/nio/..."). One use here, on the test's thread, fills it.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
    }

    /** Makes a file with ffmpeg (e.g. "-f lavfi -i color=red:s=64x64 -frames:v 1") into dir/name. */
    public static File make(File dir, String name, String ffmpegInput) throws Exception {
        File out = new File(dir, name);
        String cmd = "ffmpeg -v error -y " + ffmpegInput + " " + out.getAbsolutePath();
        Process p = new ProcessBuilder(cmd.split(" ")).inheritIO().start();
        if (p.waitFor() != 0 || !out.isFile()) {
            throw new IllegalStateException("ffmpeg failed: " + cmd);
        }
        return out;
    }

    /**
     * The picture of a video at that time, decoded by ffmpeg and scaled to w x h: its pixels
     * (0xRRGGBB), row by row.
     */
    public static int[] frame(String video, double seconds, int w, int h) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(seconds), "-i", video, "-frames:v", "1",
                "-vf", "scale=" + w + ":" + h, "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0 || rgb.length != w * h * 3) {
            throw new IllegalStateException("no frame at " + seconds + " s of " + video);
        }
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (rgb[3 * i] & 0xff) << 16 | (rgb[3 * i + 1] & 0xff) << 8 | rgb[3 * i + 2] & 0xff;
        }
        return pixels;
    }

    /** The pixels (rows w wide) near this colour, or not near it: how many, and their mean column and row. */
    public static float[] spot(int[] pixels, int w, int rgb, boolean nearIt) {
        float n = 0, x = 0, y = 0;
        for (int i = 0; i < pixels.length; i++) {
            if ((near(new int[]{pixels[i]}, rgb) == 1) == nearIt) {
                n++;
                x += i % w;
                y += i / w;
            }
        }
        return new float[]{n, x / Math.max(1, n), y / Math.max(1, n)};
    }

    /** A file's length in seconds, as ffprobe reads it. */
    public static double seconds(String file) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file).start();
        return Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim());
    }

    /** The smallest box (left, top, right, bottom) that holds the pixels (rows w wide) near this colour. */
    public static int[] box(int[] pixels, int w, int rgb) {
        int[] box = {w, pixels.length / w, -1, -1};
        for (int i = 0; i < pixels.length; i++) {
            if (near(new int[]{pixels[i]}, rgb) == 1) {
                box = new int[]{Math.min(box[0], i % w), Math.min(box[1], i / w), Math.max(box[2], i % w), Math.max(box[3], i / w)};
            }
        }
        return box;
    }

    /** A file's sound as ffmpeg decodes it: 8000 Hz mono 16-bit samples. */
    public static short[] sound(String file) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", file, "-vn", "-ac", "1", "-ar", "8000", "-f", "s16le", "-").start();
        java.nio.ShortBuffer samples = java.nio.ByteBuffer.wrap(p.getInputStream().readAllBytes()).order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        short[] pcm = new short[samples.remaining()];
        samples.get(pcm);
        return pcm;
    }

    /** The amplitude of a tone (Hz) in the sound (8000 Hz) from that time for that long, or up to its end: Goertzel's sum. */
    public static double tone(short[] pcm, double from, double seconds, double hz) {
        int start = (int) (from * 8000);
        int n = (int) Math.min(seconds * 8000, pcm.length - start);
        double k = 2 * Math.cos(2 * Math.PI * hz / 8000), s1 = 0, s2 = 0;
        for (int i = 0; i < n; i++) {
            double s = pcm[start + i] + k * s1 - s2;
            s2 = s1;
            s1 = s;
        }
        return n <= 0 ? 0 : 2 * Math.sqrt(Math.max(0, s1 * s1 + s2 * s2 - k * s1 * s2)) / n;
    }

    /** How many of the pixels are near this colour (0xRRGGBB; each channel within 60). */
    public static int near(int[] pixels, int rgb) {
        int n = 0;
        for (int p : pixels) {
            if (Math.abs((p >> 16 & 0xff) - (rgb >> 16 & 0xff)) < 60 && Math.abs((p >> 8 & 0xff) - (rgb >> 8 & 0xff)) < 60
                    && Math.abs((p & 0xff) - (rgb & 0xff)) < 60) {
                n++;
            }
        }
        return n;
    }

    /** Adds a file to the store under an album, as the media scanner would. */
    public static void add(File file, String mime, String album, long durationMs) {
        ContentValues v = new ContentValues();
        v.put("_display_name", file.getName());
        v.put("_data", file.getAbsolutePath());
        v.put("mime_type", mime);
        v.put("bucket_display_name", album);
        v.put("album", album);
        v.put("date_modified", file.lastModified() / 1000);
        v.put("duration", durationMs);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
    }

    /** The device's media retriever, for tests that give it as a shadow: a real file's length and frames, read with ffprobe and ffmpeg. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            this.path = path;
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            try {
                if (key == MediaMetadataRetriever.METADATA_KEY_DURATION) {
                    return String.valueOf((long) (seconds(path) * 1000));
                }
            } catch (Exception e) {
                return null;
            }
            return super.extractMetadata(key);
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            try {
                File png = File.createTempFile("frame", ".png");
                Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-ss", String.valueOf(timeUs / 1e6), "-i", path,
                        "-frames:v", "1", png.getPath()).start();
                return p.waitFor() == 0 ? BitmapFactory.decodeFile(png.getPath()) : null;
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static class Provider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, mime_type TEXT,"
                    + " bucket_display_name TEXT, album TEXT, album_id INTEGER DEFAULT 0, artist TEXT, date_added INTEGER,"
                    + " date_modified INTEGER, duration INTEGER, _size INTEGER, width INTEGER, height INTEGER, title TEXT, orientation INTEGER DEFAULT 0)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.getPath() == null ? "" : uri.getPath();
            String kind = path.contains("/images/") ? "image/%" : path.contains("/video/") ? "video/%"
                    : path.contains("/audio/") ? "audio/%" : "%";
            String where = "mime_type LIKE ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
            String[] all = new String[1 + (args == null ? 0 : args.length)];
            all[0] = kind;
            if (args != null) {
                System.arraycopy(args, 0, all, 1, args.length);
            }
            return db.query("files", projection, where, all, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("files", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("files", values, selection, args);
        }
    }
}
