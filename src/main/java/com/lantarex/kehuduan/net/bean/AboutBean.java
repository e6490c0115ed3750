/*
 * Holds the parsed index/abourt answer, with its own code and msg fields rather than inherited
 * ones, and the text nested in data.content.
 */
package com.lantarex.kehuduan.net.bean;

/**
 * index/abourt: the about text in data.content.
 */
public class AboutBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String content;

        public String getContent() { return content; }
    }
}
