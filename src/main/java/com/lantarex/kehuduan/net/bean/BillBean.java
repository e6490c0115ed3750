/*
 * Holds the parsed user/bill answer. Unlike answers wrapping an object, data is a bare list, one
 * entry per balance change with its title, money and creation time.
 */
package com.lantarex.kehuduan.net.bean;

import java.util.List;

/**
 * user/bill: the balance's records, newest first; money signed ("+20.00", "-10.00").
 */
public class BillBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String title;
        /**
         * Kept as text with its sign and shown unchanged in the list row.
         */
        private String money;
        private String create_time;

        public String getTitle() { return title; }
        public String getMoney() { return money; }
        public String getCreate_time() { return create_time; }
    }
}
