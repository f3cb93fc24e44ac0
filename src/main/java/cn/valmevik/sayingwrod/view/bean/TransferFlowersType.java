package cn.valmevik.sayingwrod.view.bean;

/**
 * The kinds of flower text animation: played once, looped, or drawn stroke by stroke.
 */
public enum TransferFlowersType {
    general,
    loop,
    stroke
}
