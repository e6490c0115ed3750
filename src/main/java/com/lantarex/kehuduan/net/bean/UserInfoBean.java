/*
 * Holds the user's id, username, poster image path and phone as read-only text; login/index and
 * user/edit both return this shape.
 */
package com.lantarex.kehuduan.net.bean;

/**
 * 用户信息, kept as JSON under "USER_INFO".
 */
public class UserInfoBean {
    private String id;
    private String username;
    private String poster;
    private String phone;

    public String getId() { return id; }
    public String getUsername() { return username; }
    public String getPoster() { return poster; }
    public String getPhone() { return phone; }
}
