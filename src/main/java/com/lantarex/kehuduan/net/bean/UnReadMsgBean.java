package com.lantarex.kehuduan.net.bean;

/**
 * index/get-message: the count of unread messages, in text form.
 */
public class UnReadMsgBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String count;

        public String getCount() { return count; }
    }
}
