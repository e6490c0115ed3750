/*
 * Holds the parsed index/get-ip answer, with the caller's address as text in data.ip.
 */
package com.lantarex.kehuduan.net.bean;

/**
 * index/get-ip: the caller's address.
 */
public class IpBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String ip;

        public String getIp() { return ip; }
    }
}
