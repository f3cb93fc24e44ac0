/*
 * Stand-in for the SX video engine's SXTextCanvas (com.shixing.sxvideoengine, not served here):
 * keeps the text and its style, and saveToPath draws the text as a PNG with Android's Canvas (fill,
 * then stroke).
 */
package com.shixing.sxvideoengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.FileOutputStream;

public class SXTextCanvas {
    private String content = "";
    private Typeface font = Typeface.DEFAULT;
    private int fillColor = Color.WHITE;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeWidth;

    public SXTextCanvas(String assetJson, int scale) {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public void setFont(Typeface font) {
        this.font = font;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public void saveToPath(String path) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(font);
        paint.setTextSize(64);
        Rect bounds = new Rect();
        paint.getTextBounds(content, 0, content.length(), bounds);
        int pad = strokeWidth + 4;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width() + 2 * pad),
                Math.max(1, bounds.height() + 2 * pad), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float x = pad - bounds.left;
        float y = pad - bounds.top;
        paint.setColor(fillColor);
        canvas.drawText(content, x, y, paint);
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawText(content, x, y, paint);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
