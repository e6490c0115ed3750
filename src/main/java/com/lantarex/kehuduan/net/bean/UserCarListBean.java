/*
 * Holds the user/carlist reply; data.user_car lists the user's cars in the same UserCarBean form
 * that login/index returns.
 */
package com.lantarex.kehuduan.net.bean;

import java.util.List;

/**
 * user/carlist.
 */
public class UserCarListBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<UserCarBean> user_car;

        public List<UserCarBean> getUser_car() { return user_car; }
    }
}
