/*
 * Bundles a new car's plate, name, brand id, registration time and default flag as strings, plus
 * the token that TokenParams fetches at construction.
 */
package com.lantarex.kehuduan.net.param;

public class AddCarParam extends TokenParams{
    private String plate_num;
    private String name;
    private String car_brand_id;
    private String register_time;
    private String is_default;

    public AddCarParam(String plate_num, String name, String car_brand_id, String register_time, String is_default) {
        this.plate_num = plate_num;
        this.name = name;
        this.car_brand_id = car_brand_id;
        this.register_time = register_time;
        this.is_default = is_default;
    }
}
