/*
 * Holds one parsed page of message/index. Data wraps a list of message entries whose id, title,
 * creation time and read flag are all kept as text and are read-only.
 */
package com.lantarex.kehuduan.net.bean;

import java.util.List;

/**
 * message/index: a page of messages. is_read is "1" or "0".
 */
public class MessageBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<MessageListBean> message_list;

        public List<MessageListBean> getMessage_list() { return message_list; }

        public static class MessageListBean {
            private String id;
            private String title;
            private String created_time;
            /**
             * The read flag is text, not a boolean or a number, so compare it with equals on the
             * string.
             */
            private String is_read;

            public String getId() { return id; }
            public String getTitle() { return title; }
            public String getCreated_time() { return created_time; }
            public String getIs_read() { return is_read; }
        }
    }
}
