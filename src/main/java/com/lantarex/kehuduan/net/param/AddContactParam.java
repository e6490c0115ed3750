/*
 * Holds a contact's name and phone, plus the token fetched at construction.
 */
package com.lantarex.kehuduan.net.param;

public class AddContactParam extends TokenParams{
    private String name;
    private String phone;

    public AddContactParam(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
