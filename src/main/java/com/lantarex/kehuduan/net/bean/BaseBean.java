package com.lantarex.kehuduan.net.bean;

/**
 * Every answer of the server: {"code":200,"msg":"...","data":...}. 200 is success, 2001 a missing
 * or expired token. Answers with data extend this class.
 */
public class BaseBean {
    private int code;
    private String msg;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
}
