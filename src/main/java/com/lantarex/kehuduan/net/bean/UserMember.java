/*
 * Holds the user/getmember reply; data.money is the balance as text, so parse it before comparing
 * or adding.
 */
package com.lantarex.kehuduan.net.bean;

/**
 * user/getmember: the balance.
 */
public class UserMember extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String money;

        public String getMoney() { return money; }
    }
}
