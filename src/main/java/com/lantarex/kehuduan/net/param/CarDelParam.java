/*
 * Names one car id, with the token fetched at construction.
 */
package com.lantarex.kehuduan.net.param;

public class CarDelParam extends TokenParams{
    private String car_id;

    public CarDelParam(String car_id) {
        this.car_id = car_id;
    }
}
