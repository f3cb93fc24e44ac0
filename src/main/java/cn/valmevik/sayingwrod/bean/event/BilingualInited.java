package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.view.bean.template.TranslateEnum;

/**
 * Posted when the bilingual subtitles were made, with the language used.
 */
public class BilingualInited {
    public TranslateEnum translateEnum;

    public BilingualInited(TranslateEnum translateEnum) {
        this.translateEnum = translateEnum;
    }
}
