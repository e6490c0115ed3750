/*
 * Carries one brand id and has no token field.
 */
package com.lantarex.kehuduan.net.param;

public class ModelParam {
    private String brand_id;

    public ModelParam(String brand_id) {
        this.brand_id = brand_id;
    }
}
