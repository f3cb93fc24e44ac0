/*
 * Draws the input texture through a LanSongFilter with its own shaders: the vertex shader
 * multiplies each position by uMvpMatrix, and the fragment shader scales each colour channel and
 * alpha by its own uniform. onInit looks up the uniform locations after super.onInit has built the
 * program. onDraw then uploads a fresh matrix and the channel factors on each call before handing
 * the actual draw to the superclass. With every factor at 1.0 colours pass through unchanged, and
 * only the geometry is scaled.
 */
package cn.valmevik.sayingwrod.util.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.nio.FloatBuffer;

public class MyFilter extends LanSongFilter {

    private static final String VERTEX = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2; \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "uniform mat4 uMvpMatrix;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = uMvpMatrix * position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";

    private int position = 0;

    public MyFilter() {

        super(VERTEX,
                "varying vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform sampler2D inputImageTexture2;\n" +
                        "uniform sampler2D inputImageTexture3;\n" +
                        "uniform sampler2D inputImageTexture4;\n" +
                        " \n" +
                        " uniform lowp float alphaPercent;\n" +
                        " uniform lowp float redPercent;\n" +
                        " uniform lowp float greenPercent;\n" +
                        " uniform lowp float bluePercent;\n" +
                        "\n" +
                        "void main() {\n" +
                        "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "    gl_FragColor=vec4(color.r*redPercent,color.g *greenPercent,color.b *bluePercent,color.a*alphaPercent);}\n");
    }


    private int mScaleMatrixLocation; //投影矩阵
    private int mAlphaPercentLocation;
    private int mRedPercentLocation;
    private int mGreenPercentLocation;
    private int mBluePercentLocation;
    /**
     * Column-major 4x4 layout as android.opengl.Matrix expects; rebuilt on every draw.
     */
    private float[] mScaleMatrix = new float[16]; //矩阵


    @Override
    public void onInit() {
        super.onInit();
        // Must follow super.onInit so getProgramId refers to the linked program; a name missing
        // from the shaders yields -1, and glUniform calls with location -1 are ignored by GL.
        mScaleMatrixLocation = GLES20.glGetUniformLocation(getProgramId(), "uMvpMatrix");
        mAlphaPercentLocation = GLES20.glGetUniformLocation(getProgramId(), "alphaPercent");
        mRedPercentLocation = GLES20.glGetUniformLocation(getProgramId(), "redPercent");
        mGreenPercentLocation = GLES20.glGetUniformLocation(getProgramId(), "greenPercent");
        mBluePercentLocation = GLES20.glGetUniformLocation(getProgramId(), "bluePercent");
    }

    /**
     * 位置
     */
    public void setPosition(int position) {
        this.position=position;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Identity then a scale of 2 on every axis: a vertex at (0.5, -0.5) lands at (1.0, -1.0),
        // so the quad is drawn at twice its size and anything beyond ±1 is clipped.
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.scaleM(mScaleMatrix, 0, 2f, 2f, 2f);
        // Uniforms are set on the current program, so it must be made current before the glUniform
        // calls.
        GLES20.glUseProgram(getProgramId());
        GLES20.glUniformMatrix4fv(mScaleMatrixLocation, 1, false, mScaleMatrix, 0);
        // A factor of 1.0 keeps a channel as is: a texel (0.2, 0.4, 0.6, 1.0) comes out unchanged,
        // while 0.5 for red would give 0.1.
        GLES20.glUniform1f(mAlphaPercentLocation, 1.0f);
        GLES20.glUniform1f(mRedPercentLocation, 1.0f);
        GLES20.glUniform1f(mGreenPercentLocation, 1.0f);
        GLES20.glUniform1f(mBluePercentLocation, 1.0f);
        // The uniforms are already in place when the superclass issues its draw.
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }
}
