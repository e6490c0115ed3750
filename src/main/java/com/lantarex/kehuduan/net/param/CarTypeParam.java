/*
 * Carries one type id and no token field, since it does not extend TokenParams.
 */
package com.lantarex.kehuduan.net.param;

public class CarTypeParam {
    private String type_id;

    public CarTypeParam(String type_id) {
        this.type_id = type_id;
    }
}
