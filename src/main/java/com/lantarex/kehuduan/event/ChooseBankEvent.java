/*
 * Carries a chosen bank card's name and id; the constructor takes the name first, then the id, so
 * callers must not swap them.
 */
package com.lantarex.kehuduan.event;

/**
 * 选择银行卡
 */
public class ChooseBankEvent {
    private String bankName;
    private String bankId;

    public ChooseBankEvent(String bankName, String bankId) {
        this.bankName = bankName;
        this.bankId = bankId;
    }

    public String getBankName() { return bankName; }
    public String getBankId() { return bankId; }
}
