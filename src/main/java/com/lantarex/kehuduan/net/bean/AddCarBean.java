package com.lantarex.kehuduan.net.bean;

/**
 * user/add-car and user/edit-car: the user's default car, or null.
 */
public class AddCarBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private UserCarBean default_car;

        public UserCarBean getDefault_car() { return default_car; }
    }
}
