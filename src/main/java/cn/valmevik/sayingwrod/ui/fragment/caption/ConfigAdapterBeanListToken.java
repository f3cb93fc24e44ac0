/*
 * Subclass fixes List<ConfigAdapterBean> as a runtime type so Gson can build that list from JSON.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ConfigAdapterBeanListToken extends TypeToken<List<ConfigAdapterBean>> {
}
