/*
 * Holds the parsed user/bank-list answer: data wraps bank_list, with one entry per card holding
 * its id, bank name and card number.
 */
package com.lantarex.kehuduan.net.bean;

import java.util.List;

/**
 * user/bank-list. A card is also kept as JSON under "BANK_DETAIL".
 */
public class BankBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * The cards sit one level below data, so reading them needs both data and bank_list to be
         * present.
         */
        private List<BankListBean> bank_list;

        public List<BankListBean> getBank_list() { return bank_list; }

        public static class BankListBean {
            private String id;
            private String bank_name;
            private String bank_num;

            public String getId() { return id; }
            public String getBank_name() { return bank_name; }
            public String getBank_num() { return bank_num; }
        }
    }
}
