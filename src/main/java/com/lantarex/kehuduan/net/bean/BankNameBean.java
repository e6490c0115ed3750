/*
 * Holds the parsed user/get-bank-name answer with its own code and msg, not inherited from
 * BaseBean; AddBankOneActivity reads data.bank_name only when code is SUCCESS.
 */
package com.lantarex.kehuduan.net.bean;

/**
 * user/get-bank-name: the card's bank in data.bank_name.
 */
public class BankNameBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String bank_name;

        public String getBank_name() { return bank_name; }
    }
}
