/*
 * Holds the user/recharge-center reply as a list of recharge cards. Each card has its id, coupon
 * count, price and intro as text, plus a check flag.
 */
package com.lantarex.kehuduan.net.bean;

import java.util.List;

/**
 * user/recharge-center: the recharge cards (count of wash coupons, price). check is set by the app.
 */
public class RechargeListBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private String id;
            private String count;
            private String price;
            private String intro;
            /**
             * False after parsing; setCheck marks a card, and nothing in this class keeps only one
             * card checked.
             */
            private boolean check;

            public String getId() { return id; }
            public String getCount() { return count; }
            public String getPrice() { return price; }
            public String getIntro() { return intro; }
            public boolean isCheck() { return check; }
            public void setCheck(boolean check) { this.check = check; }
        }
    }
}
