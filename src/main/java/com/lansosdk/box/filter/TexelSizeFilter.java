/*
 * Builds a filter with a pass-through vertex shader and a channel-scaling fragment shader, and
 * keeps two uniforms set to the reciprocal of the output width and height. onInit must run first
 * to fetch the two locations. onOutputSizeChanged then uploads the reciprocals whenever the size
 * differs from the last one seen.
 */
package com.lansosdk.box.filter;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.box.LayerShader2;

public  final class TexelSizeFilter extends LanSongFilter {

    private int widthLocation,heightLocation;
    /**
     * Last uploaded size. Because both start at 0, a first call with a size of 0 by 0 uploads
     * nothing.
     */
    private int lastWidth=0,lastHeight=0;


    public TexelSizeFilter(){
        // The vertex stage copies the position and the xy of both texture coordinates unchanged.
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "attribute vec4 inputTextureCoordinate2;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                "}",

                "varying vec2 textureCoordinate;\n" +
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

    @Override
    public final void onInit(int programHandle) {
        super.onInit(programHandle);

        // The locations come from LayerShader2 for the current program rather than from lookups by
        // name here.
        this.widthLocation = LayerShader2.getGm1(getProgram());
        this.heightLocation = LayerShader2.getGm2(getProgram());
    }

    @Override
    public final void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        // Skips the upload when the size repeats; 1280 by 720 sends 1/1280 = 0.00078125 and 1/720
        // ≈ 0.00139 once. A zero side yields float infinity rather than an exception.
        if(lastWidth!=width || lastHeight !=height){
            lastWidth=width;
            lastHeight=height;

            setFloat(this.widthLocation, 1.0F / width);
            setFloat(this.heightLocation, 1.0F / height);
        }
    }

}
