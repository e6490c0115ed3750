/*
 * Carries a chosen brand's id and name in one event object, set once in the constructor and only
 * read after.
 */
package com.lantarex.kehuduan.event;

/**
 * 选择品牌
 */
public class BrandEvent {
    private String brandId;
    private String brandName;

    public BrandEvent(String brandId, String brandName) {
        this.brandId = brandId;
        this.brandName = brandName;
    }

    public String getBrandId() { return brandId; }
    public String getBrandName() { return brandName; }
}
