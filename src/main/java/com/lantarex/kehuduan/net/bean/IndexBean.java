/*
 * Holds the parsed index/index answer: data carries the banner list and the city's shop list.
 */
package com.lantarex.kehuduan.net.bean;

import java.util.List;

/**
 * index/index: banners and the city's shops. url_type: "1" a shop (shop_id), "2" a web page (url).
 */
public class IndexBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<BannerBean> banner;
        private List<ShopListBean> shop;

        public List<BannerBean> getBanner() { return banner; }
        public List<ShopListBean> getShop() { return shop; }

        public static class BannerBean {
            private String image;
            /**
             * Picks which target field applies: "1" uses shop_id and "2" uses url, and the other
             * field is not used for that banner.
             */
            private String url_type;
            private String shop_id;
            private String url;

            public String getImage() { return image; }
            public String getUrl_type() { return url_type; }
            public String getShop_id() { return shop_id; }
            public String getUrl() { return url; }
        }
    }
}
