package cn.valmevik.sayingwrod.bean;

public class AiFaceLikeBean {
}
