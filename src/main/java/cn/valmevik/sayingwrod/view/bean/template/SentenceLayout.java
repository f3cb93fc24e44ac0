package cn.valmevik.sayingwrod.view.bean.template;

/**文字布局*/
public enum  SentenceLayout {
    //单行布局
    SingleLine,
    //对峙布局
    DoubleLine,
    //竖排布局
    VerticalLine,
    //多行布局
    MultiLine
}
