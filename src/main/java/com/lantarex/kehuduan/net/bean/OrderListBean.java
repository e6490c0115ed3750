/*
 * Holds one page of order/list. Each entry has the order and shop ids, the shop's name and image,
 * a status code, the money and its service lines, plus an open flag that the app keeps on the
 * entry.
 */
package com.lantarex.kehuduan.net.bean;

import java.util.List;

/**
 * order/list: a page of orders. name and image are the shop's; status "1" to "5" as in order/info.
 * open is the app's fold state of the service list.
 */
public class OrderListBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private String id;
            private String shop_id;
            private String name;
            private String image;
            /**
             * Text here, while OrderDetailsBean holds status as an int, so compare with equals and
             * not with ==.
             */
            private String status;
            private String money;
            private List<OrderServiceBean> order_service;
            /**
             * Not in the reply, so it is false after parsing; only setOpen changes it, and it
             * lasts only as long as this object.
             */
            private boolean open;

            public String getId() { return id; }
            public String getShop_id() { return shop_id; }
            public String getName() { return name; }
            public String getImage() { return image; }
            public String getStatus() { return status; }
            public String getMoney() { return money; }
            public List<OrderServiceBean> getOrder_service() { return order_service; }
            public boolean isOpen() { return open; }
            public void setOpen(boolean open) { this.open = open; }

            /**
             * Has the same two fields as OrderDetailsBean's service type but is a separate class,
             * so the two are not interchangeable.
             */
            public static class OrderServiceBean {
                private String service_name;
                private String price;

                public String getService_name() { return service_name; }
                public String getPrice() { return price; }
            }
        }
    }
}
