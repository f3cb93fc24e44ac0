/*
 * The edits a text sticker supports: reading and replacing its text, its length limit, and its
 * font, fill and stroke styling.
 */
package cn.valmevik.sayingwrod.view.ve;

import android.graphics.Typeface;

public interface TextAsset {

    String getText();
    void setText(String text);
    
    int getMax();
    
    void setTypeface(Typeface typeface);

    void setTextColor(int color);

    void setStrokeColor(int color);
    
    void setStrokeWidth(int strokeWidth);


}
