package cn.valmevik.sayingwrod.view.bean;

public enum TransferFlowersAnim {
    bottom_in,
    bottom_loop,
    center_in,
    center_loop,
    left_bottom_in,
    left_bottom_loop,
    left_in,
    left_loop,
    left_top_in,
    left_top_loop,
    right_bottom_in,
    right_bottom_loop,
    right_in,
    right_loop,
    right_top_in,
    right_top_loop,
    stroke_anim_five,
    stroke_anim_heart,
    stroke_anim_one,
    stroke_anim_two,
    top_in,
    top_loop
}
