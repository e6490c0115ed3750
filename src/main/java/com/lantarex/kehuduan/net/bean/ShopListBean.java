package com.lantarex.kehuduan.net.bean;

import java.io.Serializable;

/**
 * A shop in the lists of index/index and shop/index. stars is a number in text ("4.5").
 */
public class ShopListBean implements Serializable {
    private String id;
    private String name;
    private String image;
    private String stars;
    private String sale_num;
    private String address;
    private String distance;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public String getStars() { return stars; }
    public String getSale_num() { return sale_num; }
    public String getAddress() { return address; }
    public String getDistance() { return distance; }
}
