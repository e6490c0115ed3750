package com.lantarex.kehuduan.net.bean;

import java.util.List;

/**
 * index/area: the whole city first, then its districts (area_id is the adcode).
 */
public class AreaBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String area_id;
        private String name;

        public String getArea_id() { return area_id; }
        public String getName() { return name; }
    }
}
