/*
 * Stand-in for the SX video engine's SXTemplate (com.shixing.sxvideoengine, not served here): a
 * template folder (its config.json) or a video file that is its own template, and the files that
 * replace its sources, one for each of the config's assets that have a ui, in their order; the
 * stand-in render (VideoWriter.render) reads them.
 */
package com.shixing.sxvideoengine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SXTemplate {
    private final String templatePath;
    private final List<String> replaceablePaths = new ArrayList<>();
    private final SXStickerManager stickerManager = new SXStickerManager();

    public SXTemplate(String templatePath) {
        this.templatePath = templatePath;
    }

    public SXTemplate(String templatePath, TemplateUsage usage) {
        this(templatePath);
    }

    public void setReplaceableFilePaths(String[] paths) {
        replaceablePaths.clear();
        if (paths != null) {
            replaceablePaths.addAll(Arrays.asList(paths));
        }
    }

    public void enableSourcePrepare() {
    }

    public void commit() {
    }

    public SXStickerManager getStickerManager() {
        return stickerManager;
    }

    String getTemplatePath() {
        return templatePath;
    }

    List<String> getReplaceablePaths() {
        return replaceablePaths;
    }

    public enum TemplateUsage {
        kForPreview, kForRender
    }
}
