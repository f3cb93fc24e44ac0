/*
 * Text-doodle edit object built on SubEditVideoObject. It keeps an audio flag fixed at
 * construction, a 3D surround setting, an export background and a list of title events. The
 * surround and the event list are created lazily when first read. The event list is transient, so
 * it is not serialized, and getFreehandEvents recreates it empty after deserialization.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.ui.fragment.caption.Suround3DFragment;
import cn.valmevik.sayingwrod.util.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文字涂鸦
 */

public class FreehandEditVideoObject extends SubEditVideoObject implements Serializable {
    public static final String BG_EFFECT_SOUL = "soul";//灵魂出窍

    public static final String BG_EFFECT_SHAKE = "shake";//抖动

    private boolean isAudio;

    Suround3DFragment.Suround suround;

    private transient List<AddTitleEvent> freehandEvent = new ArrayList<>();
    BlurVideoBackground exportBackGround;


    public FreehandEditVideoObject(boolean isAudio) {
        this.isAudio = isAudio;
    }

    public boolean isAudio() {
        return isAudio;
    }

    @Override
    public String getFilePath() {
        return super.getFilePath();
    }

    public Suround3DFragment.Suround getSuround() {
        // The default surround is switched off with cycle and radius 0. It is stored in the field,
        // so later changes to the returned object persist.
        if (suround == null) {
            suround = new Suround3DFragment.Suround();
            suround.setSwitchOn(false);
            suround.setSuroundCycle(0);
            suround.setSuroundRadius(0);
        }
        return suround;
    }

    public void setSuround(Suround3DFragment.Suround suround) {
        this.suround = suround;
    }

    public BlurVideoBackground getExportBackground() {
        // Falls back to the inherited blur background until setExportBackGround stores one;
        // setting null restores the fallback.
        return exportBackGround == null ? getBlurVideoBackground() : exportBackGround;
    }

    public void setExportBackGround(BlurVideoBackground exportBackGround) {
        this.exportBackGround = exportBackGround;
    }

    public String getDefaultGifBgLocalPath() {
        // Builds the path under the shared background folder; this method does not check whether
        // the file exists.
        return FileUtil.getBgPath() + File.separator + "default_music_bg.mp4";
    }

    /**
     * Goes through getFreehandEvents, so the first add works even when the list is null.
     */
    public void addFreehand(AddTitleEvent event) {
        getFreehandEvents().add(event);
    }

    public List<AddTitleEvent> getFreehandEvents() {
        if (freehandEvent == null) {
            freehandEvent = new ArrayList<>();
        }
        return freehandEvent;
    }

    /**
     * Returns null for a null or empty list, but an index outside a non-empty list still throws
     * IndexOutOfBoundsException. Unlike getFreehandEvents, it does not create the list.
     */
    public AddTitleEvent getFreehandEvent(int selectPos) {
        if (freehandEvent == null || freehandEvent.isEmpty()) {
            return null;
        }
        return freehandEvent.get(selectPos);
    }
}
