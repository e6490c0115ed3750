/*
 * Gathers card number, bank name, holder name, phone and verification code as strings, with the
 * token that TokenParams fetches at construction.
 */
package com.lantarex.kehuduan.net.param;

public class BondBankCardParam extends TokenParams{
    private String bank_num;
    private String bank_name;
    private String name;
    private String phone;
    private String verify_code;

    public BondBankCardParam(String bank_num, String bank_name, String name, String phone, String verify_code) {
        this.bank_num = bank_num;
        this.bank_name = bank_name;
        this.name = name;
        this.phone = phone;
        this.verify_code = verify_code;
    }
}
