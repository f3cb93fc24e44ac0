/*
 * Holds a template's sticker assets and splits them into foreground and background layers. The
 * last entry of stickerAssets counts as the background and every earlier entry as foreground. Both
 * split getters clear and refill one reused list on each call, so a list returned earlier changes
 * when the getter is called again.
 */
package cn.valmevik.sayingwrod.bean.video;

import cn.valmevik.sayingwrod.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoTemplateVEStickerParams implements Serializable {

    private List<Asset> stickerAssets;
    /**
     * The initial value 1 is always replaced, because the only constructor sets fromType.
     */
    private int fromType = 1;

    public VideoTemplateVEStickerParams(int fromType) {
        this.fromType = fromType;
    }

    public List<Asset> getFgAssets() {
        if (fgAssets == null) fgAssets = new ArrayList<>();
        // Clearing first keeps the list from growing across calls; with assets [A, B, C] the
        // result is [A, B], and with a single asset it is empty.
        fgAssets.clear();
        if (!Utils.isEmptyList(stickerAssets) && stickerAssets.size() > 1) {
            fgAssets.addAll(stickerAssets.subList(0, stickerAssets.size()-1));
        }
        return fgAssets;
    }

    private List<Asset> fgAssets;
    private List<Asset> bgAssets;

    public List<Asset> getBgAssets() {
        if (bgAssets == null) bgAssets = new ArrayList<>();
        bgAssets.clear();
        if (!Utils.isEmptyList(stickerAssets)) {
            // With [A, B, C] the background is [C]; with one asset [A], A is the background and
            // the foreground list is empty.
            bgAssets.add(stickerAssets.get(stickerAssets.size() - 1));
        }
        return bgAssets;
    }

    public List<Asset> getStickerAssets() {
        // The new list is stored, so callers can add assets straight into the returned list.
        if (stickerAssets == null) stickerAssets = new ArrayList<>();
        return stickerAssets;
    }

    public void setStickerAssets(List<Asset> stickerAssets) {
        this.stickerAssets = stickerAssets;
    }


    public static class Asset implements Serializable {
        /**
         * name : img_01@2x.png
         * num : 1
         * size : [163,139]
         * type : 0
         */

        public String ui_extra;
        public String ui_key;

        public String key;
        public String name;
        public int num;
        public int[] size;
        public int type;
        private String replaceSourcePath;
        private String replacePath;

        public void setReplacePath(String replacePath) {
            this.replacePath = replacePath;
        }

        public void setReplaceSourcePath(String replaceSourcePath) {
            this.replaceSourcePath = replaceSourcePath;
        }

        public String getReplaceSourcePath() {
            return replaceSourcePath;
        }

        public String getReplacePath() {
            return replacePath;
        }
    }

}
