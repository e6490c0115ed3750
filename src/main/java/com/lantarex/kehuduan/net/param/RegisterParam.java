/*
 * Carries sign-up data: phone, password and its repeat, verification code, invite code, mac and
 * ip, all as passed. It has no token field.
 */
package com.lantarex.kehuduan.net.param;

public class RegisterParam {

    /**
     * Set to the same literal for every instance, because the constructor never assigns system or
     * invite_type.
     */
    private String system = "android";
    private String invite_type = "1";
    private String phone;
    private String password;
    private String repassword;
    private String verify_code;
    private String invite_code;
    private String mac;
    private String ip;

    public RegisterParam(String phone, String password, String repassword, String verify_code, String invite_code, String mac, String ip) {
        this.phone = phone;
        this.password = password;
        this.repassword = repassword;
        this.verify_code = verify_code;
        this.invite_code = invite_code;
        this.mac = mac;
        this.ip = ip;
    }
}
