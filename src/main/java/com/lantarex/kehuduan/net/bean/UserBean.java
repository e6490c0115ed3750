package com.lantarex.kehuduan.net.bean;

/**
 * user/edit: the updated user.
 */
public class UserBean extends BaseBean {
    private UserInfoBean data;

    public UserInfoBean getData() { return data; }
}
