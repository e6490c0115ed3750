package com.lantarex.kehuduan.net.param;

/**
 * Carries the token. bank_id is stored exactly as given.
 */
public class UnBindParam extends TokenParams{
    private String bank_id;

    public UnBindParam(String bank_id) {
        this.bank_id = bank_id;
    }
}
