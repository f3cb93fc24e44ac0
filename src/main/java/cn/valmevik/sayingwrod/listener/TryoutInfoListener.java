/*
 * Callback that receives a TryoutsBean.
 */
package cn.valmevik.sayingwrod.listener;

import cn.valmevik.sayingwrod.bean.TryoutsBean;

public interface TryoutInfoListener {

    void onTryoutInfo(TryoutsBean bean);
}
