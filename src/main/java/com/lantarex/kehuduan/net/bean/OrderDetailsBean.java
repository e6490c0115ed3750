/*
 * Holds the order/info reply. Data has the shop, the order number, check code and check flag, the
 * status, money, car and contact details, and the list of ordered services with their prices.
 */
package com.lantarex.kehuduan.net.bean;

import java.util.List;

/**
 * order/info. status: 1 unpaid, 2 paid, 3 washed, 4 cancelled, 5 done; is_check 0 or 1.
 */
public class OrderDetailsBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String shop_id;
        private String shop_name;
        private String shop_image;
        private String order_num;
        private String check_code;
        /**
         * Read as an int here, unlike the text flags in the other replies; 0 or 1.
         */
        private int is_check;
        /**
         * An int code from 1 to 5, while order/list sends the same codes as text, so each reply
         * has to be compared in its own type.
         */
        private int status;
        /**
         * Money is text; parse it before doing any arithmetic.
         */
        private String money;
        private String car_info;
        private String name;
        private String phone;
        private String created_time;
        private List<OrderServiceBean> order_service;

        public String getShop_id() { return shop_id; }
        public String getShop_name() { return shop_name; }
        public String getShop_image() { return shop_image; }
        public String getOrder_num() { return order_num; }
        public String getCheck_code() { return check_code; }
        public int getIs_check() { return is_check; }
        public int getStatus() { return status; }
        public String getMoney() { return money; }
        public String getCar_info() { return car_info; }
        public String getName() { return name; }
        public String getPhone() { return phone; }
        public String getCreated_time() { return created_time; }
        public List<OrderServiceBean> getOrder_service() { return order_service; }

        public static class OrderServiceBean {
            private String service_name;
            private String price;

            public String getService_name() { return service_name; }
            public String getPrice() { return price; }
        }
    }
}
