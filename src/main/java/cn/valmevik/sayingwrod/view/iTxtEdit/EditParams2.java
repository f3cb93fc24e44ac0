/*
 * Shared layout and timing numbers for the editor. The content height comes from the duration:
 * each perTime milliseconds get numHeightPerUnit pixels, plus numStartOffset at both the top and
 * the bottom. getTotalHeight adds the header and footer heights to that, and BaseSurfaceEditor
 * uses the result as its scroll limit. The size fields start from screen size and dp conversions
 * until the view sets its real canvas size.
 */
package cn.valmevik.sayingwrod.view.iTxtEdit;

import cn.valmevik.sayingwrod.util.ScreenUtils;

public class EditParams2 {
    private long totalTime;
    private float contentTotalHeight;
    /**
     * Screen size defaults, used until the view calls setCanvasWidth and setCanvasHeight.
     */
    private float canvasWidth = ScreenUtils.getScreenWidth();
    private float canvasHeight = ScreenUtils.getScreenHeight();
    private float headerTotalWidth = 0;
    private float headerTotalHeight = 0;
    private float footerTotalHeight = 0;
    private float footerTotalWidth = 0;

    private float leftSideColorWidth = ScreenUtils.dp2px(8f);
    private float numHeightPerUnit = ScreenUtils.dp2px(10f);
    private float numStartOffset = ScreenUtils.dp2px(10f);
    private float numLineLongW = ScreenUtils.dp2px(12f);
    private float numLineShortW = ScreenUtils.dp2px(8f);
    private float numLineShortestW = ScreenUtils.dp2px(4f);
    private float txtMinSpanTime = 0.5f;

    private long perTime = 200; //每单位200ms

    private boolean entirDrag = false;

    public EditParams2(long totatime) {
        this.totalTime = totatime;
        // The 1f keeps the division fractional, so 300 ms gives 1.5 units and not 1. For example,
        // 10000 ms at 30 px per unit is 50 units, or 1500 px, plus 60 px of offsets, giving 1560.
        this.contentTotalHeight = numHeightPerUnit * (totatime * 1f / perTime) + numStartOffset * 2;

    }

    /**
     * Uses the same formula with a caller-given height per unit.
     */
    public EditParams2(long totatime, float perHeight) {
        this.totalTime = totatime;
        this.numHeightPerUnit = perHeight;
        this.contentTotalHeight = numHeightPerUnit * (totatime * 1f / perTime) + numStartOffset * 2;
    }


    public float getTxtMinSpanTime() {
        return txtMinSpanTime;
    }

    public long getPerTime() {
        return perTime;
    }

    /**
     * Does not recompute contentTotalHeight; only the constructors derive it.
     */
    public void setPerTime(long perTime) {
        this.perTime = perTime;
    }

    public float getContentTotalHeight() {
        return contentTotalHeight;
    }

    /**
     * Used by BaseSurfaceEditor.move to clamp scrolling at the bottom.
     */
    public float getTotalHeight() {
        return contentTotalHeight + headerTotalHeight + footerTotalHeight;
    }

    public boolean isEntirDrag() {
        return entirDrag;
    }

    public void setEntirDrag(boolean entirdrag) {
        this.entirDrag = entirdrag;
    }

    public float getHeaderTotalWidth() {
        return headerTotalWidth;
    }

    public void setHeaderTotalWidth(float headerTotalWidth) {
        this.headerTotalWidth = headerTotalWidth;
    }

    public float getFooterTotalHeight() {
        return footerTotalHeight;
    }

    public void setFooterTotalHeight(float footerTotalHeight) {
        this.footerTotalHeight = footerTotalHeight;
    }

    public float getFooterTotalWidth() {
        return footerTotalWidth;
    }

    public void setFooterTotalWidth(float footerTotalWidth) {
        this.footerTotalWidth = footerTotalWidth;
    }

    public float getHeaderTotalHeight() {
        return headerTotalHeight;
    }

    public void setHeaderTotalHeight(float headerTotalHeight) {
        this.headerTotalHeight = headerTotalHeight;
    }

    public float getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(float canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    

    public long getTotalTime() {
        return totalTime;
    }

    public float getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(float canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    /**
     * Does not recompute contentTotalHeight either.
     */
    public void setTotalTime(long tatol) {
        this.totalTime = tatol;
    }

    /**
     * Replaces the derived height; BaseSurfaceEditor's time and distance conversions read this
     * value.
     */
    public void setContentTotalHeight(float height) {
        this.contentTotalHeight = height;
    }

    public float getLeftSideColorWidth() {
        return leftSideColorWidth;
    }

    public void setLeftSideColorWidth(float leftSideColorWidth) {
        this.leftSideColorWidth = leftSideColorWidth;
    }

    public float getNumStartOffset() {
        return numStartOffset;
    }

    public float getNumHeightPerUnit() {
        return numHeightPerUnit;
    }

    public float getNumLineShortW() {
        return numLineShortW;
    }

    public float getNumLineShortestW() {
        return numLineShortestW;
    }

    public float getNumLineLongW() {
        return numLineLongW;
    }

}
