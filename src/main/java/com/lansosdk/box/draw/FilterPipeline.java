/*
 * Owns a ProgramHolder that it creates itself and draws a FULL_RECTANGLE ShapeGeometry through it,
 * passing the geometry's indices along with the caller's matrices and texture. reset forwards to
 * the geometry, and release deletes the GL program and drops the holder.
 */
package com.lansosdk.box.draw;

import android.opengl.GLES20;
import android.util.Log;

public final class FilterPipeline {
    private final ShapeGeometry chromaFilter = new ShapeGeometry(ShapeType.FULL_RECTANGLE);
    private ProgramHolder program;


    public FilterPipeline() {
        program = new ProgramHolder();
    }

    public final ProgramHolder getProgram() {
        return program;
    }


    public final void draw(float modelViewProjectionMatrix[], int textureHandle, float textureCoordMatrix[])
    {
        program.draw(modelViewProjectionMatrix,
                chromaFilter.getPositions(),
                chromaFilter.getVertexCount(), chromaFilter.getNormals(), chromaFilter.getOffset(),
                textureCoordMatrix,
                chromaFilter.getTexCoords(), chromaFilter.getIndices(), textureHandle,
                chromaFilter.getStride());
    }

    public final void reset() {
        chromaFilter.reset();
    }

    /**
     * Deletes the GL program, marks its id as -1 and drops the holder, so a second call does
     * nothing. draw must not follow release, because program is then null. GLES20 calls need the
     * GL context current on the calling thread.
     */
    public final void release() {
        if (program != null) {
            Log.d("LSegUtil", "deleting program " + program.programId);
            GLES20.glDeleteProgram(program.programId);
            program.programId = -1;
            program = null;
        }
    }
}
