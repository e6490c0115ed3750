/*
 * Holds a contact's name and phone. Unlike the reply beans it has setters, so the app can build or
 * change a contact before saving it.
 */
package com.lantarex.kehuduan.net.bean;

/**
 * 默认联系人, kept as JSON under "USER_CONTACT".
 */
public class UserContactBean {
    private String name;
    private String phone;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
}
