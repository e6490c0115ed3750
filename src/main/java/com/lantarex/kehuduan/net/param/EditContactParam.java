/*
 * Same as AddContactParam, plus contact_id, which picks the contact to change; the token is
 * fetched at construction.
 */
package com.lantarex.kehuduan.net.param;

public class EditContactParam extends TokenParams{
    private String contact_id;
    private String name;
    private String phone;

    public EditContactParam(String contact_id, String name, String phone) {
        this.contact_id = contact_id;
        this.name = name;
        this.phone = phone;
    }
}
