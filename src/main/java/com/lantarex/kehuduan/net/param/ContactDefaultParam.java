/*
 * Pairs a contact id with an is_default string, plus the token fetched at construction.
 */
package com.lantarex.kehuduan.net.param;

public class ContactDefaultParam extends TokenParams {
    private String contact_id;
    private String is_default;

    public ContactDefaultParam(String contact_id, String is_default) {
        this.contact_id = contact_id;
        this.is_default = is_default;
    }
}
