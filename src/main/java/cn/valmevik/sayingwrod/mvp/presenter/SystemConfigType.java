/*
 * Gson type token that lets cached JSON be parsed into a SystemConfig.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.http.bean.SystemConfig;

import com.google.gson.reflect.TypeToken;

class SystemConfigType extends TypeToken<SystemConfig> {
}
