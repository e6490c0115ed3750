/*
 * Carries a chosen car as brand name, car name and id, set once in the constructor in that order
 * and read only through getters.
 */
package com.lantarex.kehuduan.event;

/**
 * 选择爱车
 */
public class ChooseCarEvent {
    private String brand_name;
    private String name;
    private String carId;

    public ChooseCarEvent(String brand_name, String name, String carId) {
        this.brand_name = brand_name;
        this.name = name;
        this.carId = carId;
    }

    public String getBrand_name() { return brand_name; }
    public String getName() { return name; }
    public String getCarId() { return carId; }
}
