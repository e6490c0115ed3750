/*
 * Holds the parsed user/contact-list answer: data.contact_list has one entry per contact with its
 * id, name, phone and default flag.
 */
package com.lantarex.kehuduan.net.bean;

import java.util.List;

/**
 * user/contact-list. A contact is also kept as JSON under "CONTACT". is_default is "1" or "0".
 */
public class ContactBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ContactListBean> contact_list;

        public List<ContactListBean> getContact_list() { return contact_list; }

        public static class ContactListBean {
            private String id;
            private String name;
            private String phone;
            /**
             * A text flag, not a boolean: "1" marks the default contact and "0" any other, so it
             * is checked by string comparison.
             */
            private String is_default;

            public String getId() { return id; }
            public String getName() { return name; }
            public String getPhone() { return phone; }
            public String getIs_default() { return is_default; }
        }
    }
}
