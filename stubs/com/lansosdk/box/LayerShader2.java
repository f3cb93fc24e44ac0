/*
 * Stand-in for the LanSo video SDK's LayerShader2 (the LanSo video SDK is not served here; native
 * uniform helpers): no uniform locations (-1) and nothing is set.
 */
package com.lansosdk.box;

public class LayerShader2 {

    public static int getGm1(int program) {
        return -1;
    }

    public static int getGm2(int program) {
        return -1;
    }

    public static void getGM24(int location, int value) {
    }
}
