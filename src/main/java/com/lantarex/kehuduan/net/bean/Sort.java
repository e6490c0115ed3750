package com.lantarex.kehuduan.net.bean;

/**
 * A sort choice of the 门店 tab: id is the sort_type sent ("0", "1", "2").
 */
public class Sort {
    private String id;
    private String title;

    public Sort(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
}
