/*
 * Sends a card number along with the token fetched at construction.
 */
package com.lantarex.kehuduan.net.param;

public class BankNameParam extends TokenParams {
    private String bank_num;

    public BankNameParam(String bank_num) {
        this.bank_num = bank_num;
    }
}
