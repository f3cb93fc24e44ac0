/*
 * Stand-in for the LanSo video SDK's SubLayer (the LanSo video SDK is not served here): a second
 * placement of its parent layer's picture, with its own position, size and settings, drawn right
 * over its parent; one made to use the main filter is drawn through its parent's filters too.
 */
package com.lansosdk.box;

import com.lansosdk.LanSongFilter.LanSongFilter;

public class SubLayer extends Layer {
    final Layer parent;
    private final boolean mainFilter;

    SubLayer(Layer parent, boolean mainFilter) {
        super(parent.layerWidth, parent.layerHeight);
        this.parent = parent;
        this.mainFilter = mainFilter;
        if (parent.drawPad != null) {
            attach(parent.drawPad);
        }
    }

    @Override
    <T extends LanSongFilter> T filter(Class<T> kind) {
        T own = super.filter(kind);
        return own != null || !mainFilter ? own : parent.filter(kind);
    }
}
