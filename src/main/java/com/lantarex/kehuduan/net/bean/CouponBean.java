/*
 * Holds the parsed coupon list shared by user/coupon and order/choose-coupon: data is a bare list
 * of coupons with id, name, content, end time and status.
 */
package com.lantarex.kehuduan.net.bean;

import java.util.List;

/**
 * user/coupon and order/choose-coupon. status: "1" unused, "2" used, "3" expired.
 */
public class CouponBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String id;
        private String name;
        private String content;
        private String end_time;
        /**
         * These are the same codes CouponActivity passes per tab: tab i asks for status i + 1.
         */
        private String status;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getContent() { return content; }
        public String getEnd_time() { return end_time; }
        public String getStatus() { return status; }
    }
}
