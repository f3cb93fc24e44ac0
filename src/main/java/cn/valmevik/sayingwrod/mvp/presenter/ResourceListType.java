/*
 * Gson type token for parsing a JSON array into a List of ResourceBean.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.http.bean.ResourceBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ResourceListType extends TypeToken<List<ResourceBean>> {
}
