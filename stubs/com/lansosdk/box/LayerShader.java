/*
 * Stand-in for the LanSo video SDK's internal LayerShader (the LanSo video SDK is not served here;
 * native shader and decoder calls). The native engine is not rebuilt: no program is made (handles
 * are -1), drawing does nothing, and its software decoder opens nothing (it is at its end at once).
 */
package com.lansosdk.box;

class LayerShader {
    private static int editMode;

    static int createProgram(int type) {
        return 0;
    }

    static int vf1() {
        return 0;
    }

    static void releaseProgramHandler(int program) {
    }

    static int getPostion(int program) {
        return -1;
    }

    static int getTexCoord(int program) {
        return -1;
    }

    static int getPMatrix(int program) {
        return -1;
    }

    static int getTMatrix(int program) {
        return -1;
    }

    static int getAlphaHandler(int program) {
        return -1;
    }

    static int getRedHandler(int program) {
        return -1;
    }

    static int getGreenHandler(int program) {
        return -1;
    }

    static int getBlueHandler(int program) {
        return -1;
    }

    static int cen1(int program) {
        return -1;
    }

    static int cen2(int program) {
        return -1;
    }

    static int cen3(int program) {
        return -1;
    }

    static int cen4(int program) {
        return -1;
    }

    static int cen5(int program) {
        return -1;
    }

    static int cen6(int program) {
        return -1;
    }

    static int cen7(int program) {
        return -1;
    }

    static int cen8(int program) {
        return -1;
    }

    static int cen9(int program) {
        return -1;
    }

    static int cen10(int program) {
        return -1;
    }

    static int cen11(int program) {
        return -1;
    }

    static int cen12(int program) {
        return -1;
    }

    static int cen13(int program) {
        return -1;
    }

    static int cen14(int program) {
        return -1;
    }

    static int cen15(int program) {
        return -1;
    }

    static int cen16(int program) {
        return -1;
    }

    static boolean beginDraw(float r, float g, float b, float a, int mode) {
        return false;
    }

    static void drawArrays(int count) {
    }

    static void endDraw() {
    }

    /** Opens the file for software decoding; 0 is a decoder that is already at its end. */
    static long fox1(String path) {
        return 0L;
    }

    static boolean fox4(long decoder) {
        return true;
    }

    static void fox3(long decoder) {
    }

    static void releaseThread() {
    }

    static int getEditMode() {
        return editMode;
    }

    static void setEditMode() {
        editMode = 1;
    }
}
