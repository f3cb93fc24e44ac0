/*
 * Stand-in for FaceUnity's FUFaceBeauty (com.faceunity.entity, not served here): one beauty
 * setting, its key, name, range and values.
 */
package com.faceunity.entity;

public class FUFaceBeauty {
    public String key;
    public String name;
    public float minRange;
    public float maxRange;
    public float defaultValue;
    public float initValue;
    public float intensity;
}
