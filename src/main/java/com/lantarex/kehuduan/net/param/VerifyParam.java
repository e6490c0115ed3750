/*
 * Pairs a phone number with a verify_type string and carries no token field.
 */
package com.lantarex.kehuduan.net.param;

public class VerifyParam {
    private String phone;
    private String verify_type;

    public VerifyParam(String phone, String verify_type) {
        this.phone = phone;
        this.verify_type = verify_type;
    }
}
