/*
 * Groups a whole edit for fastjson: a list of RecordLayerOperation layers, a list of ElementLayer
 * overlays, and the width and height the layers align to. The JSONField ordinals write width
 * first, then height, layerOperations and elementLayers. ElementLayer is an inner class extending
 * LayerAttribute. It adds an element type, an id, colour and mask paths, text content with its
 * styling, and an effect path. Both lists start empty, and the getters and setters pass them by
 * reference.
 */
package cn.valmevik.sayingwrod.ui.model.layer;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class RecordPlayerOperation {

    /**
     * 图层集
     */
    @JSONField(name = "layerOperations", ordinal = 3)
    List<RecordLayerOperation> layerOperations = new ArrayList<>();

    /**
     * 元素图层集
     */
    @JSONField(name = "elementLayers", ordinal = 4)
    List<ElementLayer> elementLayers = new ArrayList<>();

    /**
     * 图层对齐宽度
     */
    @JSONField(name = "width", ordinal = 1)
    int width;
    /**
     * 图层对齐高度
     */
    @JSONField(name = "height", ordinal = 2)
    int height;

    /**
     * Width defaults to 0 until set; with ordinal 1 it is written before height (2) and the two
     * lists (3 and 4).
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the live list, so edits through it change this record; setLayerOperations keeps the
     * given list, null included, and the elementLayers accessors behave the same way.
     */
    public List<RecordLayerOperation> getLayerOperations() {
        return layerOperations;
    }

    public void setLayerOperations(List<RecordLayerOperation> layerOperations) {
        this.layerOperations = layerOperations;
    }

    public List<ElementLayer> getElementLayers() {
        return elementLayers;
    }

    public void setElementLayers(List<ElementLayer> elementLayers) {
        this.elementLayers = elementLayers;
    }

    @Override
    public String toString() {
        // Lists only the two collections; width and height are not part of the text.
        return "RecordPlayerOperation{" +
                "\n, layerOperations=" + layerOperations +
                "\n, elementLayers=" + elementLayers +
                "\n}";
    }

    /**
     * ElementLayer
     * 所有mv/card的元素图层(如文字/水印等)
     */
    public class ElementLayer extends LayerAttribute {
        //元素类别
        public String elementType;
        //分配Id
        public int id = -1;
        //mv/card 颜色、遮罩资源路径
        public String mvEffectColorPath;
        /**
         * The colour and mask paths have no default and stay null until set.
         */
        public String mvEffectMaskPath;
        //文本内容
        public String textContent;

        /**
         * textTransparency starts at 0 and no range is checked.
         */
        public int textTransparency = 0;
        //颜色默认为白色(-1)
        public int textColor = -1;
        /**
         * The border, background and shader colours also default to -1, which as an ARGB int is
         * 0xFFFFFFFF, opaque white; textBorderSize starts at 0.
         */
        public int textBorderColor = -1;
        public float textBorderSize = 0;
        public int textBackgroundColor = -1;
        public int textShaderColor = -1;

        /**
         * effectPath has no default, so it reads null until set.
         */
        public String effectPath;


        /**
         * ElementLayer is a non-static inner class, so new instances need an enclosing
         * RecordPlayerOperation; elementType is free text that nothing here restricts to
         * LayerConstant's TYPE_ names.
         */
        public String getElementType() {
            return elementType;
        }

        public void setElementType(String elementType) {
            this.elementType = elementType;
        }

        /**
         * Reads -1 until setId stores another value; nothing keeps ids unique across elements.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMvEffectColorPath() {
            return mvEffectColorPath;
        }

        public void setMvEffectColorPath(String mvEffectColorPath) {
            this.mvEffectColorPath = mvEffectColorPath;
        }

        public String getMvEffectMaskPath() {
            return mvEffectMaskPath;
        }

        public void setMvEffectMaskPath(String mvEffectMaskPath) {
            this.mvEffectMaskPath = mvEffectMaskPath;
        }

        public String getTextContent() {
            return textContent;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }

        public int getTextTransparency() {
            return textTransparency;
        }

        public void setTextTransparency(int textTransparency) {
            this.textTransparency = textTransparency;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getTextBorderColor() {
            return textBorderColor;
        }

        public void setTextBorderColor(int textBorderColor) {
            this.textBorderColor = textBorderColor;
        }

        public float getTextBorderSize() {
            return textBorderSize;
        }

        public void setTextBorderSize(float textBorderSize) {
            this.textBorderSize = textBorderSize;
        }

        public int getTextBackgroundColor() {
            return textBackgroundColor;
        }

        public void setTextBackgroundColor(int textBackgroundColor) {
            this.textBackgroundColor = textBackgroundColor;
        }

        public int getTextShaderColor() {
            return textShaderColor;
        }

        public void setTextShaderColor(int textShaderColor) {
            this.textShaderColor = textShaderColor;
        }

        public String getEffectPath() {
            return effectPath;
        }

        public void setEffectPath(String effectPath) {
            this.effectPath = effectPath;
        }

        @Override
        public String toString() {
            // Prints elementType and id and then the LayerAttribute fields, read directly as
            // protected inherited fields; the colour, mask, text and effect fields added in this
            // class are not printed.
            return "ElementLayer{" +
                    "\nelementType='" + elementType + '\'' +
                    "\n, id=" + id +
                    "\n, order=" + order +
                    "\n, path='" + path + '\'' +
                    "\n, filterPosition=" + filterPosition +
                    "\n, brightnessPercent2X=" + brightnessPercent2X +
                    "\n, contrastFilterPercent2X=" + contrastFilterPercent2X +
                    "\n, saturationFilterPercent2X=" + saturationFilterPercent2X +
                    "\n, sharpFilterPercent2X=" + sharpFilterPercent2X +
                    "\n, whiteBalanceFilterPercent2X=" + whiteBalanceFilterPercent2X +
                    "\n, hueFilterPercent2X=" + hueFilterPercent2X +
                    "\n, exposurePercent2X=" + exposurePercent2X +
                    "\n, opacityPercent=" + opacityPercent +
                    "\n, beauty=" + beauty +
                    "\n, volume=" + volume +
                    "\n, animationInPath='" + animationIn + '\'' +
                    "\n, animationOutPath='" + animationOut + '\'' +
                    "\n, animationGroups=" + animationGroups +
                    "\n, rotate=" + rotate +
                    "\n, width=" + width +
                    "\n, height=" + height +
                    "\n, centerPosition=" + centerPosition +
                    "\n, hasHorizontalFlip=" + hasHorizontalFlip +
                    "\n, hasVerticalFlip=" + hasVerticalFlip +
                    "\n, hasCropped=" + hasCropped +
                    "\n, cropLeft=" + cropLeft +
                    "\n, cropTop=" + cropTop +
                    "\n, cropWidth=" + cropWidth +
                    "\n, cropHeight=" + cropHeight +
                    "\n, cutStartTimeUs=" + cutStartTimeUs +
                    "\n, cutEndTimeUs=" + cutEndTimeUs +
                    "\n}";
        }
    }

}
