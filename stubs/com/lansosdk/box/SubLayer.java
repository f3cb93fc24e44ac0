/*
 * Stand-in for the LanSo video SDK's SubLayer (the LanSo video SDK is not served here): a second
 * placement of its parent layer's picture, with its own position, size and settings.
 */
package com.lansosdk.box;

public class SubLayer extends Layer {
    final Layer parent;

    SubLayer(Layer parent) {
        super(parent.layerWidth, parent.layerHeight);
        this.parent = parent;
        if (parent.drawPad != null) {
            attach(parent.drawPad);
        }
    }
}
