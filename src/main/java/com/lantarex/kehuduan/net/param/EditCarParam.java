/*
 * Holds the same car fields as AddCarParam, plus user_car_id, which picks the existing car. It
 * extends TokenParams directly rather than AddCarParam, so a field added to one class does not
 * appear in the other.
 */
package com.lantarex.kehuduan.net.param;

public class EditCarParam extends TokenParams {
    private String user_car_id;
    private String plate_num;
    private String name;
    private String car_brand_id;
    private String register_time;
    private String is_default;

    public EditCarParam(String user_car_id, String plate_num, String name, String car_brand_id, String register_time, String is_default) {
        this.user_car_id = user_car_id;
        this.plate_num = plate_num;
        this.name = name;
        this.car_brand_id = car_brand_id;
        this.register_time = register_time;
        this.is_default = is_default;
    }
}
