/*
 * Names the horizontal, vertical and start/center/end choices for placing sentence text.
 */
package cn.valmevik.sayingwrod.view.bean.template;

/**文字对齐方式*/
public enum  SentenceAlign {
    Left,VerticalCenter,HorizCenter,Right,
    Top,Bottom,
    Start, Center, End
}
