package com.lantarex.kehuduan.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * index/city: hot cities and all cities grouped by first letter (each group's cities are in
 * car_list). codeX is the city code (JSON "code").
 */
public class CityBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<HotCityBean> hot_city;
        private List<CityListBean> city_list;

        public List<HotCityBean> getHot_city() { return hot_city; }
        public List<CityListBean> getCity_list() { return city_list; }

        public static class HotCityBean {
            private String name;
            @SerializedName("code")
            private String codeX;

            public String getName() { return name; }
            public String getCodeX() { return codeX; }
        }

        public static class CityListBean {
            private String first_letter;
            private List<HotCityBean> car_list;

            public String getFirst_letter() { return first_letter; }
            public List<HotCityBean> getCar_list() { return car_list; }
        }
    }
}
