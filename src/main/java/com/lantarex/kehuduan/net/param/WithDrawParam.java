/*
 * Carries bank id, verification code, money and type as strings; money is kept as the text passed
 * in, and the token is fetched at construction.
 */
package com.lantarex.kehuduan.net.param;

public class WithDrawParam extends TokenParams{
    private String bank_id;
    private String verify_code;
    private String money;
    private String type;

    public WithDrawParam(String bank_id, String verify_code, String money, String type) {
        this.bank_id = bank_id;
        this.verify_code = verify_code;
        this.money = money;
        this.type = type;
    }
}
