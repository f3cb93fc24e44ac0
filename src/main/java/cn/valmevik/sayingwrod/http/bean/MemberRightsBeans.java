package cn.valmevik.sayingwrod.http.bean;

import cn.valmevik.sayingwrod.bean.MemberRightBean;

import java.util.List;

/**
 * The member rights response, with its own status and list.
 */
public class MemberRightsBeans {
    private String status;
    private List<MemberRightBean> result;

    public String getStatus() {
        return status;
    }

    public List<MemberRightBean> getResult() {
        return result;
    }
}
