/*
 * Holds one timed text item whose characters are drawn as stroke paths filled with a pattern
 * image, adding animation, placement, rotation and pattern settings to the inherited sentence
 * text. Every content change rebuilds a map from each character to its stroke paths. The map is
 * built by querying TextStrokeUtil with the characters and parsing each returned stroke string, so
 * getStrokePath follows the latest content. The map is transient and is recreated whenever it is
 * found null, and a rebuild runs while holding the map's lock.
 */
package cn.valmevik.sayingwrod.bean.event;

import android.graphics.Path;

import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.util.TextStrokeUtil;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.CharacterStroke;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TransferFlowersAnim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferFlowersEvent extends SentenceText {
    private String hint = "中";//提示图片的字
    private TransferFlowersAnim flowerAnimAction = TransferFlowersAnim.center_in;
    private long flowerAnimRange = 1500l;
    /**
     * Transient, so Java serialization skips it; getStrokeMap and updateStroke recreate it when it
     * comes back null, and updateStroke() refills it from the content.
     */
    private transient Map<String, List<Path>> strokeMap = new HashMap<>();
    private long duration;
    private float mScale;
    private ImgBeans patternBean;
    private BgPoint center;
    private float degree;
    private float patternSize;
    private float patternSpacing;

    /**
     * Content is set first, which already triggers the stroke lookup; duration is kept in this
     * class's own field rather than derived from the start and end times.
     */
    public TransferFlowersEvent(String content, int textSize, long startTime, long endTime, long duration) {
        setContent(content);
        setStartTime(startTime);
        setTextSize(textSize);
        this.duration = duration;
        setEndTime(endTime);
    }

    public String getImagePath() {
        // Null when no pattern has been set.
        return patternBean != null ? patternBean.getLocalPath() : null;
    }

    public TransferFlowersAnim getFlowerAnimAction() {
        return flowerAnimAction;
    }

    public void setFlowerAnimAction(TransferFlowersAnim flowerAnimAction) {
        this.flowerAnimAction = flowerAnimAction;
    }

    public float getmScale() {
        return mScale;
    }

    public void setmScale(float mScale) {
        this.mScale = mScale;
    }

    public BgPoint getCenter() {
        // Created on first access, so callers can adjust the point without a null check.
        if (center == null) {
            center = new BgPoint();
        }
        return center;
    }

    public void setCenter(BgPoint point) {
        center = point;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    /**
     * Returns the stored value, not endTime minus startTime.
     */
    @Override
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFontPath() {
        // Any exception thrown while reading the typeface path yields an empty string instead.
        try {
            return super.getTextTypeFace().getPath();
        } catch (Exception e) {
        }
        return "";
    }

    public void setFontPath(String fontPath) {
        // A failure is swallowed, and the path is not kept anywhere else in this class.
        try {
            super.getTextTypeFace().setPath(fontPath);
        } catch (Exception e) {
        }
    }

    public void setPattern(ImgBeans bean) {
        this.patternBean = bean;
    }

    public Map<String, List<Path>> getStrokeMap() {
        if (strokeMap == null) {
            strokeMap = new HashMap<>();
        }
        return strokeMap;
    }

    public void putStrokePath(String string, List<Path> pathList) {
        getStrokeMap().put(string, pathList);
    }

    /**
     * Unknown characters get a fresh empty list, so callers can iterate without a null check;
     * adding to that list changes nothing in the map.
     */
    public List<Path> getStrokePath(String string) {
        if (getStrokeMap().containsKey(string)) {
            return strokeMap.get(string);
        }
        return new ArrayList<>();
    }

    /**
     * Overridden so that every content change, including the one in the constructor, rebuilds the
     * strokes.
     */
    @Override
    public void setContent(String content) {
        super.setContent(content);
        updateStroke(content);
    }

    /**
     * Rebuilds from the current content, for example after deserialization left the map empty.
     */
    public void updateStroke() {
        updateStroke(getContent());
    }

    private void updateStroke(String content) {
        if (strokeMap == null) {
            strokeMap = new HashMap<>();
        }

        synchronized (strokeMap) {
            // Cleared first so characters no longer in the content drop out; null or empty content
            // leaves the map empty.
            strokeMap.clear();
            if (content != null && content.length() > 0) {
                String[] ds = new String[content.length()];
                // Each char is wrapped in single quotes for the query, e.g. "ab" becomes ["'a'",
                // "'b'"].
                for (int i = 0; i < content.length(); i++) {
                    ds[i] = "'" + content.charAt(i) + "'";
                }
                List<CharacterStroke> characterStrokes = TextStrokeUtil.getInstance().query(ds);
                for (CharacterStroke characterStroke : characterStrokes) {
                    List<Path> list = TextStrokeUtil.parsePathData(characterStroke.stroke);
                    // Keyed by the character returned from the query, so a character repeated in
                    // the content yields one entry.
                    strokeMap.put(characterStroke.character, list);
                }
            }
        }
    }

    public long getFlowerAnimRange() {
        return flowerAnimRange;
    }

    public void setFlowerAnimRange(long flowerAnimRange) {
        this.flowerAnimRange = flowerAnimRange;
    }

    public float getPatternSize() {
        return patternSize;
    }

    public void setPatternSize(float patternSize) {
        this.patternSize = patternSize;
    }

    public float getPatternSpacing() {
        return patternSpacing;
    }

    public void setPatternSpacing(float patternSpacing) {
        this.patternSpacing = patternSpacing;
    }
}
