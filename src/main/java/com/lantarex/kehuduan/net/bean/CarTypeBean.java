/*
 * Holds the parsed index/car-type answer: each DataBean is one output group, and its car_list
 * holds the types in it, each with id, name and its year, type and output labels.
 */
package com.lantarex.kehuduan.net.bean;

import java.util.List;

/**
 * index/car-type: a model's types grouped by output. first is set by the app, not sent.
 */
public class CarTypeBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private List<CarListBean> car_list;

        public List<CarListBean> getCar_list() { return car_list; }

        public static class CarListBean {
            private String id;
            private String name;
            private String year_name;
            private String type_name;
            private String output_name;
            /**
             * Not part of the answer, so it starts false until the app marks the entry that opens
             * a group with setFirst.
             */
            private boolean first;

            public String getId() { return id; }
            public String getName() { return name; }
            public String getYear_name() { return year_name; }
            public String getType_name() { return type_name; }
            public String getOutput_name() { return output_name; }
            public boolean isFirst() { return first; }
            public void setFirst(boolean first) { this.first = first; }
        }
    }
}
