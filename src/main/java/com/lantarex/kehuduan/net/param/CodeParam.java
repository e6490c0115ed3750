package com.lantarex.kehuduan.net.param;

/**
 * Carries the token. The redeem code is stored exactly as given.
 */
public class CodeParam extends TokenParams{
    private String code;

    public CodeParam(String code) {
        this.code = code;
    }
}
