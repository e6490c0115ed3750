/*
 * Carries phone, verification code, the new password and its repeat for a reset. It has no token
 * field, since it does not extend TokenParams.
 */
package com.lantarex.kehuduan.net.param;

public class ForgetPwdParam {
    private String phone;
    private String verify_code;
    private String password;
    private String repassword;

    public ForgetPwdParam(String phone, String verify_code, String password, String repassword) {
        this.phone = phone;
        this.verify_code = verify_code;
        this.password = password;
        this.repassword = repassword;
    }
}
