package com.lantarex.kehuduan.net.param;

/**
 * No token: this request makes one. Password login leaves verify_code null, SMS-code login leaves
 * password null; null fields are not sent.
 */
public class LoginParam {
    private String phone;
    private String password;
    private String verify_code;

    public LoginParam(String phone, String password, String verify_code) {
        this.phone = phone;
        this.password = password;
        this.verify_code = verify_code;
    }
}
