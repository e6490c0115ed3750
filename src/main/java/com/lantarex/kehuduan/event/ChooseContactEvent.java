/*
 * Carries a chosen contact's name and phone, set once in the constructor in that order.
 */
package com.lantarex.kehuduan.event;

/**
 * 选择联系人
 */
public class ChooseContactEvent {
    private String name;
    private String phone;

    public ChooseContactEvent(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() { return name; }
    public String getPhone() { return phone; }
}
