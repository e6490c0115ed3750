/*
 * Holds the shop/detail reply. Data has the shop itself, its latest comments, and its services
 * split into two lists of the same WashSetBean type. Every field is read-only except each
 * service's checked flag, which the app flips to record the user's choice before the lists are
 * stored.
 */
package com.lantarex.kehuduan.net.bean;

import java.util.List;

/**
 * shop/detail: the shop, its latest comments and its services. wash_set holds the car wash (id
 * "0"), shop_service the other services; both are kept as JSON under "BOSE_LIST" once chosen.
 * tips is a comma-separated list, banner a list of image urls, server_status "1" open.
 */
public class StoreDetailsBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private ShopBean shop;
        private List<CommentListBean> comment_list;
        private ServiceBean service;

        public ShopBean getShop() { return shop; }
        public List<CommentListBean> getComment_list() { return comment_list; }
        public ServiceBean getService() { return service; }

        public static class ShopBean {
            private String id;
            private String name;
            private String intro;
            private String distance;
            private String sale_num;
            private String stars;
            private String address;
            private String server_status;
            private String work_time;
            private String tel;
            /**
             * A single string; split it on commas to get the separate tags.
             */
            private String tips;
            /**
             * Latitude and longitude arrive as text, so parse them before any coordinate
             * arithmetic.
             */
            private String lat;
            private String lng;
            private List<String> banner;

            public String getId() { return id; }
            public String getName() { return name; }
            public String getIntro() { return intro; }
            public String getDistance() { return distance; }
            public String getSale_num() { return sale_num; }
            public String getStars() { return stars; }
            public String getAddress() { return address; }
            public String getServer_status() { return server_status; }
            public String getWork_time() { return work_time; }
            public String getTel() { return tel; }
            public String getTips() { return tips; }
            public String getLat() { return lat; }
            public String getLng() { return lng; }
            /**
             * Null if the reply has no banner key, so check it before iterating.
             */
            public List<String> getBanner() { return banner; }
        }

        /** The same fields as a comment of comment/index. */
        public static class CommentListBean extends CommentBean.DataBean.CommentListBean {
        }

        /**
         * Both lists use WashSetBean, so the car wash entry and the other services carry the same
         * id, name, price and checked fields and can be handled by the same code.
         */
        public static class ServiceBean {
            private List<WashSetBean> wash_set;
            private List<WashSetBean> shop_service;

            public List<WashSetBean> getWash_set() { return wash_set; }
            public List<WashSetBean> getShop_service() { return shop_service; }

            /**
             * A service; checked is the app's selection.
             */
            public static class WashSetBean {
                private String id;
                private String service_name;
                private String price;
                /**
                 * The server does not send this, so it is false after each parse of a reply. Gson
                 * writes every non-transient field, so a list saved as JSON keeps the selection
                 * and gets it back when it is read.
                 */
                private boolean checked;

                public String getId() { return id; }
                public String getService_name() { return service_name; }
                public String getPrice() { return price; }
                /**
                 * Named getChecked rather than isChecked, so callers must use this name.
                 */
                public boolean getChecked() { return checked; }
                public void setChecked(boolean checked) { this.checked = checked; }
            }
        }
    }
}
