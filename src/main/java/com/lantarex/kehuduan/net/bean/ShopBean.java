/*
 * Holds one page of shop/index. Data pairs the shared ShopListBean entries with the city's
 * TipsListBean tags, both as read-only lists.
 */
package com.lantarex.kehuduan.net.bean;

import java.util.List;

/**
 * shop/index: a page of shops and the city's tags.
 */
public class ShopBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ShopListBean> shop_list;
        private List<TipsListBean> tips_list;

        public List<ShopListBean> getShop_list() { return shop_list; }
        public List<TipsListBean> getTips_list() { return tips_list; }
    }
}
