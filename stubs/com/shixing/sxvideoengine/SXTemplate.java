/*
 * Stand-in for the SX video engine's SXTemplate (com.shixing.sxvideoengine, not served here): a
 * template folder and the files that replace its sources; the stand-in render reads the first of
 * them.
 */
package com.shixing.sxvideoengine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SXTemplate {
    private final String templatePath;
    private final List<String> replaceablePaths = new ArrayList<>();
    private final SXStickerManager stickerManager = new SXStickerManager(this);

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

    void addReplaceablePath(String path) {
        replaceablePaths.add(path);
    }

    /** The first replacing file, else the template path itself. */
    String getSourcePath() {
        return replaceablePaths.isEmpty() ? templatePath : replaceablePaths.get(0);
    }

    public enum TemplateUsage {
        kForPreview, kForRender
    }
}
