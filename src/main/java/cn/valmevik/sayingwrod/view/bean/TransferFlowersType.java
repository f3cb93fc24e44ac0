package cn.valmevik.sayingwrod.view.bean;

public enum TransferFlowersType {
    general,
    loop,
    stroke
}
