/*
 * Lists the member feature tags, each pairing a mipmap icon resource with a Chinese display label
 * that callers read through getRes and getName.
 */
package cn.valmevik.sayingwrod.bean;

import cn.valmevik.sayingwrod.R;

public enum MemberTagEnum {
    /**
     * The trailing numbers match each constant's ordinal, so inserting or reordering constants
     * shifts ordinal() and the values() index of every later tag.
     */
    member_extracttext(R.mipmap.member_tag_extracttext, "提取文字"),//0
    member_videotemplate(R.mipmap.member_tag_videotemplate, "视频模板"),//1
    member_3dsurround(R.mipmap.member_tag_3dsurround, "3D环绕"),//2
    member_bookvideo(R.mipmap.member_tag_bookvideo, "书单视频"),//3
    member_matting(R.mipmap.member_tag_matting, "智能抠像"),//4
    member_handdraw(R.mipmap.member_tag_handdraw, "手绘视频"),//5
    member_videoedit(R.mipmap.member_tag_videoedit, "视频编辑"),//6
    member_mattinggreen(R.mipmap.member_tag_greenmatting, "绿布抠像"),//7
    member_mattingpeople(R.mipmap.member_tag_mattingpeople, "人物抠图"),//8
    member_videosplit(R.mipmap.member_tag_split, "分屏视频"),//9
    member_linesearch(R.mipmap.member_tag_linesearch, "台词搜"),//10
    member_textanim(R.mipmap.member_tag_textanim, "文字动画"),//11
    member_ksong(R.mipmap.member_tag_ksong, "溶图K歌"),//12
    member_circle(R.mipmap.member_tag_circle, "人物抠图"),//13
    member_mxtt(R.mipmap.member_tag_mxtt, "明星同台"),//14
    member_pics(R.mipmap.member_tag_pics, "玩转照片"),//15
    member_stepvideo(R.mipmap.member_tag_circle, "合拍视频"),//16
    member_subtitle(R.mipmap.member_tag_subtitle, "一键字幕"),//17
    member_music(R.mipmap.member_tag_music, "音乐视频");//18

    /**
     * Enum constants are single shared instances, so setRes or setName changes the icon or label
     * for every caller in the process until the next set.
     */
    int res;
    String name;

    MemberTagEnum(int res, String name) {
        this.res = res;
        this.name = name;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
