package cn.valmevik.sayingwrod.util.audio.mix;

/**
 * One piece of a media stitching job (AudioEditUtil.stitchingMedia).
 */
public class ComposeInfo {
}
