/*
 * Implements Html.TagHandler for one tag name, matched ignoring case, turning its color and size
 * attributes into spans over the enclosed text. An opening tag pushes the start offset and the
 * parsed values; a closing tag pops the latest entry, so nested tags of the same name pair
 * correctly.
 */
package cn.valmevik.sayingwrod.util.html;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Styles the text of a custom tag (such as &lt;myfont color="#ff0000" size="16"&gt;): its color
 * attribute as the text colour, its size attribute as the text size in dp.
 */
public class HtmlTagHandler implements Html.TagHandler {
    private final String tagName;
    /**
     * Each entry is {start offset, colour, size}; 0 in colour or size means the attribute was
     * missing or unreadable.
     */
    private final Deque<int[]> open = new ArrayDeque<>();

    public HtmlTagHandler(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!tag.equalsIgnoreCase(tagName)) {
            return;
        }
        if (opening) {
            // The attributes are read by reflection; null leaves both values 0, but the entry is
            // still pushed so that the closing tag pops it.
            Attributes attributes = attributesOf(xmlReader);
            int color = 0;
            int size = 0;
            if (attributes != null) {
                String c = attributes.getValue("color");
                String s = attributes.getValue("size");
                try {
                    // A colour that parses to 0, fully transparent black, is treated as absent.
                    color = TextUtils.isEmpty(c) ? 0 : Color.parseColor(c.trim());
                } catch (IllegalArgumentException ignored) {
                    color = 0;
                }
                try {
                    // The unit is stripped, so "16px", "16dp" and "16" all become 16, always
                    // applied as dp.
                    size = TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s.trim().replace("px", "").replace("dp", ""));
                } catch (NumberFormatException ignored) {
                    size = 0;
                }
            }
            open.push(new int[]{output.length(), color, size});
        } else if (!open.isEmpty()) {
            int[] start = open.pop();
            int end = output.length();
            // Empty content gets no span.
            if (start[0] < end) {
                if (start[1] != 0) {
                    output.setSpan(new ForegroundColorSpan(start[1]), start[0], end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (start[2] > 0) {
                    output.setSpan(new AbsoluteSizeSpan(start[2], true), start[0], end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /** The attributes of the element being opened, read from the HTML parser. */
    private static Attributes attributesOf(XMLReader xmlReader) {
        try {
            // Any failed lookup, such as a parser class without these fields, ends in the catch
            // and returns null.
            Field element = xmlReader.getClass().getDeclaredField("theNewElement");
            element.setAccessible(true);
            Object newElement = element.get(xmlReader);
            if (newElement == null) {
                return null;
            }
            Field atts = newElement.getClass().getDeclaredField("theAtts");
            atts.setAccessible(true);
            return (Attributes) atts.get(newElement);
        } catch (Exception e) {
            return null;
        }
    }
}
