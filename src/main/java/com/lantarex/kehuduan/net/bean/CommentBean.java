/*
 * Holds one parsed page of comment/index: data.comment_list has one entry per comment, with
 * username, poster, star rating, creation time, text and picture list.
 */
package com.lantarex.kehuduan.net.bean;

import java.util.List;

/**
 * comment/index: a page of a shop's comments. image holds picture urls.
 */
public class CommentBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<CommentListBean> comment_list;

        public List<CommentListBean> getComment_list() { return comment_list; }

        public static class CommentListBean {
            private String username;
            private String poster;
            /**
             * The rating arrives as text, so it must be parsed before any numeric use.
             */
            private String stars;
            private String created_time;
            private String content;
            /**
             * Holds picture URLs, one per picture attached to the comment.
             */
            private List<String> image;

            public String getUsername() { return username; }
            public String getPoster() { return poster; }
            public String getStars() { return stars; }
            public String getCreated_time() { return created_time; }
            public String getContent() { return content; }
            public List<String> getImage() { return image; }
        }
    }
}
