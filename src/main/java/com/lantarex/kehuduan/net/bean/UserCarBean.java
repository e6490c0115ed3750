/*
 * Describes one saved car: its id, brand id and brand name, model name, image, plate number,
 * registration time and default flag. All are text from the server and read-only.
 */
package com.lantarex.kehuduan.net.bean;

/**
 * 用户爱车. Kept as JSON under "USER_CAR" (the default car) and "EDIT_CAR". is_default is "1" or "0".
 */
public class UserCarBean {
    private String id;
    private String car_brand_id;
    private String brand_name;
    private String name;
    private String image;
    private String plate_num;
    private String register_time;
    /**
     * A text flag; compare it with the string "1" rather than parsing it.
     */
    private String is_default;

    public String getId() { return id; }
    public String getCar_brand_id() { return car_brand_id; }
    public String getBrand_name() { return brand_name; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public String getPlate_num() { return plate_num; }
    public String getRegister_time() { return register_time; }
    public String getIs_default() { return is_default; }
}
