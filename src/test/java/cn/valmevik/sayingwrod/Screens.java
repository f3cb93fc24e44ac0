package cn.valmevik.sayingwrod;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helpers: wait for the app's background work, read the texts a screen shows, touch it as a finger, draw it. */
public final class Screens {

    private Screens() {
    }

    /**
     * How many times its given ceiling a wait for something that is to come may last: it ends as
     * soon as the thing holds, and a loaded machine (another run, ffmpeg, the local server) can be
     * this much slower than the one the ceiling was set on.
     */
    public static final int BUSY = 5;

    /** Runs the main looper until the condition holds (background threads go on meanwhile), for at most BUSY times the ceiling. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        return runUntil(condition, timeoutMs * BUSY);
    }

    /** Runs the main looper for this long: a pause, or the time in which something is NOT to happen. */
    public static void pause(long ms) {
        runUntil(() -> false, ms);
    }

    /** As pause, with the main looper's clock moving with the wall clock (as waitInTime). */
    public static void pauseInTime(long ms) {
        runUntil(() -> {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            return false;
        }, ms);
    }

    private static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    /**
     * As waitUntil, but the main looper's clock moves with the wall clock, so that messages posted
     * with a delay (the downloader's callbacks, timers) run too.
     */
    public static boolean waitInTime(BooleanSupplier condition, long timeoutMs) {
        return waitUntil(() -> {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    /** The texts of the shown TextViews, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Lays the activity's window out at its size and draws it into a PNG file. */
    public static void drawPng(Activity activity, String path) throws IOException {
        drawPng(activity.getWindow().getDecorView(), path);
    }

    /** Draws the window that holds this root (a dialog's, say) into a PNG file. */
    public static void drawPng(View root, String path) throws IOException {
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Touches the window at the view's middle, as a finger does: a down and an up given to the
     * root of the view's window (an activity's or a dialog's), which hands them on to whatever lies
     * there. The view must lie whole inside that window, with a size.
     */
    public static void touch(View view) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String where = view + " at " + at[0] + "," + at[1] + " size " + view.getWidth() + "x" + view.getHeight()
                + " in a window " + root.getWidth() + "x" + root.getHeight();
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0 || at[0] < 0 || at[1] < 0
                || at[0] + view.getWidth() > root.getWidth() || at[1] + view.getHeight() > root.getHeight()) {
            throw new AssertionError("not whole in its window to be touched: " + where);
        }
        ShadowLooper.idleMainLooper();
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger's tap at this fraction of the view's width, at its middle height, given to its window (a bar set where the tap lands). */
    public static void touchAt(View view, float fraction) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * fraction;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The contrast ratio (1 to 21, as WCAG reckons it) between the text's colour and the colour
     * drawn most inside its box, which is what stands behind its word: the text's window drawn to
     * pixels.
     */
    public static double contrast(TextView text) {
        return contrast(text, text.getCurrentTextColor());
    }

    /** As contrast(TextView), for words that a view draws in this colour. */
    public static double contrast(View text, int color) {
        View root = text.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        int[] at = new int[2];
        text.getLocationInWindow(at);
        Map<Integer, Integer> counts = new HashMap<>();
        int behind = 0;
        int most = 0;
        for (int y = Math.max(0, at[1]); y < Math.min(bitmap.getHeight(), at[1] + text.getHeight()); y++) {
            for (int x = Math.max(0, at[0]); x < Math.min(bitmap.getWidth(), at[0] + text.getWidth()); x++) {
                int pixel = bitmap.getPixel(x, y);
                int n = counts.merge(pixel, 1, Integer::sum);
                if (n > most) {
                    most = n;
                    behind = pixel;
                }
            }
        }
        float alpha = Color.alpha(color) / 255f;
        double word = luminance(Color.red(color) * alpha + Color.red(behind) * (1 - alpha),
                Color.green(color) * alpha + Color.green(behind) * (1 - alpha), Color.blue(color) * alpha + Color.blue(behind) * (1 - alpha));
        double back = luminance(Color.red(behind), Color.green(behind), Color.blue(behind));
        return (Math.max(word, back) + 0.05) / (Math.min(word, back) + 0.05);
    }

    private static double luminance(double r, double g, double b) {
        return 0.2126 * linear(r) + 0.7152 * linear(g) + 0.0722 * linear(b);
    }

    private static double linear(double channel) {
        double c = channel / 255;
        return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }
}
