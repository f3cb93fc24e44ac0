/*
 * Stand-in for the LanSo video SDK's internal ShapeGeometry (the LanSo video SDK is not served
 * here): the vertices of a full quad.
 */
package com.lansosdk.box.draw;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

class ShapeGeometry {
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final short[] INDICES = {0, 1, 2, 1, 3, 2};

    private final ShapeType type;
    private FloatBuffer positions;
    private FloatBuffer texCoords;
    private ShortBuffer indices;

    ShapeGeometry(ShapeType type) {
        this.type = type;
        reset();
    }

    void reset() {
        positions = floats(POSITIONS);
        texCoords = floats(TEX_COORDS);
        indices = ByteBuffer.allocateDirect(INDICES.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indices.put(INDICES).position(0);
    }

    private static FloatBuffer floats(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    FloatBuffer getPositions() {
        return positions;
    }

    FloatBuffer getTexCoords() {
        return texCoords;
    }

    ShortBuffer getIndices() {
        return indices;
    }

    int getVertexCount() {
        return POSITIONS.length / 2;
    }

    /** Coordinates per vertex. */
    int getNormals() {
        return 2;
    }

    /** Bytes per vertex. */
    int getOffset() {
        return 8;
    }

    /** Bytes per texture coordinate pair. */
    int getStride() {
        return 8;
    }
}
