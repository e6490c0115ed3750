/*
 * Holds the index/car-line reply as a list of groups, each a list of car models with id, name and
 * line name. Every field except first is read-only and is filled by the JSON parser.
 */
package com.lantarex.kehuduan.net.bean;

import java.util.List;

/**
 * index/car-line: a brand's models grouped by line. first is set by the app, not sent.
 */
public class ModelBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private List<CarListBean> car_list;

        public List<CarListBean> getCar_list() { return car_list; }

        public static class CarListBean {
            private String id;
            private String name;
            private String line_name;
            /**
             * False after parsing, because the reply carries no such key; only setFirst changes
             * it.
             */
            private boolean first;

            public String getId() { return id; }
            public String getName() { return name; }
            public String getLine_name() { return line_name; }
            public boolean isFirst() { return first; }
            public void setFirst(boolean first) { this.first = first; }
        }
    }
}
