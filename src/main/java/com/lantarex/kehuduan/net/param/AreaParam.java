/*
 * Carries one city code and no token field, since it does not extend TokenParams.
 */
package com.lantarex.kehuduan.net.param;

public class AreaParam {
    private String city_code;

    public AreaParam(String city_code) {
        this.city_code = city_code;
    }
}
