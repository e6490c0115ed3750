package com.lantarex.kehuduan.net.bean;

/**
 * A service tag of the city's shops (shop/index tips_list).
 */
public class TipsListBean {
    private String name;

    public String getName() { return name; }
}
