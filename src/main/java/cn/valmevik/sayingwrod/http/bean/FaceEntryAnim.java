package cn.valmevik.sayingwrod.http.bean;

/**
 * Two ways a face can enter; each constant notes its style.
 */
public enum FaceEntryAnim {
    CLEAR,  //淡入淡出
    MORPH   //变形式
}
