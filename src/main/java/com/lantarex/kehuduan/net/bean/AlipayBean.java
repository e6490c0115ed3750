package com.lantarex.kehuduan.net.bean;

/**
 * order/pay and user/recharge with paytype 1: the Alipay order string in "java".
 */
public class AlipayBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String java;

        public String getJava() { return java; }
    }
}
