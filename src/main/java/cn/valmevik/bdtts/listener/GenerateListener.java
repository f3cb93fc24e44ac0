/*
 * Item and error callbacks name a line by utteranceId; the total callbacks get all lines as a
 * String-keyed map of DubMusicBean, and every callback but onProgress also names the voice.
 */
package cn.valmevik.bdtts.listener;

import cn.valmevik.bdtts.DubBehavior;
import cn.valmevik.bdtts.DubMusicBean;

import java.util.Map;

/**
 * 语音合成的进度回调: 全部开始, 每一句的开始和结束, 全部结束, 出错和进度.
 */
public interface GenerateListener {

    void onTotalStart(Map<String, DubMusicBean> dubMusicBeanMap, DubBehavior dubBehavior);

    void onItemStart(String utteranceId, DubMusicBean dubMusicBean, DubBehavior dubBehavior);

    void onItemEnd(String utteranceId, DubMusicBean dubMusicBean, DubBehavior dubBehavior);

    void onTotalEnd(Map<String, DubMusicBean> dubMusicBeanMap, DubBehavior dubBehavior);

    void onGenError(String utteranceId, DubBehavior dubBehavior, String msg);

    void onProgress(int progress);
}
