/*
 * Holds the parsed login/index reply. Its data object carries the session token together with the
 * user's profile, car and contact, each read through a getter; there are no setters, so only the
 * JSON parser fills these fields.
 */
package com.lantarex.kehuduan.net.bean;

/**
 * login/index. user_car and user_contact are null when the user has none.
 */
public class LoginBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String token;
        private UserInfoBean user_info;
        private UserCarBean user_car;
        private UserContactBean user_contact;

        public String getToken() { return token; }
        public UserInfoBean getUser_info() { return user_info; }
        public UserCarBean getUser_car() { return user_car; }
        public UserContactBean getUser_contact() { return user_contact; }
    }
}
