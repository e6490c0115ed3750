/*
 * Holds the parsed index/car-brand answer in two levels: each DataBean is one first-letter group,
 * and its car_list holds that letter's brands with id, name and image.
 */
package com.lantarex.kehuduan.net.bean;

import java.util.List;

/**
 * index/car-brand: brands grouped by first letter.
 */
public class CarBrandBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String first_letter;
        /**
         * A group's brands are in car_list, so a reader walks data first and then each group's
         * car_list.
         */
        private List<CarListBean> car_list;

        public String getFirst_letter() { return first_letter; }
        public List<CarListBean> getCar_list() { return car_list; }

        public static class CarListBean {
            private String id;
            private String name;
            private String image;

            public String getId() { return id; }
            public String getName() { return name; }
            public String getImage() { return image; }
        }
    }
}
