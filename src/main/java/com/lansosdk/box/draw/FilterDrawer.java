/*
 * Draws a textured full-screen rectangle. It passes the geometry of a fixed FULL_RECTANGLE
 * ShapeGeometry, together with the caller's matrices and texture, to the ShapeProgram supplied at
 * construction.
 */
package com.lansosdk.box.draw;

public final class FilterDrawer {

    private final ShapeGeometry filterState = new ShapeGeometry(ShapeType.FULL_RECTANGLE);
    private ShapeProgram renderer;


    public FilterDrawer(ShapeProgram rend) {
        renderer = rend;
    }

    public final ShapeProgram getRenderer() {
        return renderer;
    }


    /**
     * Unlike FilterPipeline.draw, no index buffer is passed, so the program receives only
     * positions, normals, offset, texture coordinates and stride.
     */
    public final void draw(float[] mvpMatrix, int textureId, float[] texMatrix) {
        renderer.draw(mvpMatrix, filterState.getPositions(), filterState.getVertexCount(), filterState.getNormals(), filterState.getOffset(), texMatrix, filterState.getTexCoords(), textureId, filterState.getStride());
    }
}
