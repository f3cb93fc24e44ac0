/*
 * Implements MainFunctionJumpDispatcher's dispatch-model interface, answering the login and VIP
 * checks and the function type from public fields that callers set directly.
 */
package cn.valmevik.sayingwrod.bean.web;

import cn.valmevik.sayingwrod.ui.model.MainFunctionJumpDispatcher;

public class WebClientFunctionBragerBean implements MainFunctionJumpDispatcher.MainFunctionDispachModelBehavior {


    public int functionType;
    public String exportShareH5;
    public boolean needCheckLogin;
    public boolean needCheckVip;


    @Override
    public boolean jumpNeedVip() {
        return this.needCheckVip;
    }

    @Override
    public boolean jumpNeedLogin() {
        return this.needCheckLogin;
    }

    @Override
    public int getFunctionType() {
        return this.functionType;
    }

    @Override
    public int getFunctionId() {
        return 0;
    }

    @Override
    public String getFunctionUrl() {
        return null;
    }

    @Override
    public boolean jumpDirect() {
        return false;
    }
}
