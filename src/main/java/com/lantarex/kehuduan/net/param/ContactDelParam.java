/*
 * Names one contact id, with the token fetched at construction.
 */
package com.lantarex.kehuduan.net.param;

public class ContactDelParam extends TokenParams{
    private String contact_id;

    public ContactDelParam(String contact_id) {
        this.contact_id = contact_id;
    }
}
