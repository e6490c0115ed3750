/*
 * Holds the request paths as public static final String constants, so callers name each endpoint
 * through one shared table instead of writing path text inline. Every value has the form
 * group/action with exactly one slash and no leading slash, and the groups are login, user, index,
 * shop, order, comment and message. The class has no state and no methods. Because each value is a
 * compile-time constant, Java copies it into every class that reads it, so after changing a value,
 * every class that uses that constant must be recompiled, not only this one.
 */
package com.lantarex.kehuduan.net;

/**
 * When matching a server route to a constant, go by the string value rather than the identifier.
 * For example, AREA_CITY holds index/area, AREA_AREAS holds index/city, ABOUT_US holds
 * index/abourt, IS_LOGIN sits under the user group as user/checktoken, and UNBOND holds
 * user/del-bank. Keep each value in exactly this spelling, since the request path is the string
 * itself. Each constant has a one-line note above it, and a new constant should follow the same
 * pattern and the same group/action form.
 */
public class ActionKey {
    //注册
    public static final String RG = "login/register";
    //登陆
    public static final String LOGIN = "login/index";
    //获取验证码
    public static final String VERIFY = "login/verify";
    //是否登陆
    public static final String IS_LOGIN = "user/checktoken";
    //重置密码
    public static final String FORGET_PWD = "login/changepwd";

    //首页
    public static final String INDEX = "index/index";
    //品牌
    public static final String CAR_BRAND = "index/car-brand";
    //车型
    public static final String CAR_MODEL = "index/car-line";
    //爱车车型
    public static final String CAR_TYPE = "index/car-type";
    //门店列表
    public static final String SHOP_INDEX = "shop/index";
    //爱车列表
    public static final String CAR_LIST = "user/carlist";
    //删除爱车
    public static final String DEL_CAR = "user/del-car";
    //添加爱车
    public static final String ADD_CAR = "user/add-car";
    //编辑爱车
    public static final String EDIT_CAR = "user/edit-car";
    //订单详情
    public static final String ORDER_INFO = "order/info";
    //订单列表
    public static final String ORDER_LIST = "order/list";
    //订单取消
    public static final String ORDER_CANCEL = "order/cancel";
    //提交订单
    public static final String ORDER_MAKE = "order/make";
    //订单删除
    public static final String ORDER_DEL = "order/del";
    //联系人列表
    public static final String CONTACT_LIST = "user/contact-list";
    //删除联系人
    public static final String CONTACT_DEL = "user/contact-del";
    //默认联系人
    public static final String CONTACT_DEFAULT = "user/contact-default";
    //门店详情
    public static final String STORE_DETAIL = "shop/detail";
    //评论
    public static final String COMMENT = "comment/add";
    //消息列表
    public static final String MESSAGE_LIST = "message/index";
    //消息已读
    public static final String MESSAGE_READ = "message/read";
    //地区
    public static final String AREA_CITY = "index/area";
    //区域
    public static final String AREA_AREAS = "index/city";
    //获取用户信息
    public static final String GET_MEMBER = "user/getmember";
    //订单支付
    public static final String ORDER_PAY = "order/pay";
    //充值
    public static final String RECHARGE_USER = "user/recharge";
    //获取充值卡
    public static final String RECHARGE_CENTER = "user/recharge-center";
    //修改用户信息
    public static final String USER_EDIT = "user/edit";
    //提现
    public static final String WITHDRAW = "user/withdraw";
    //绑定银行卡
    public static final String BONDBANK = "user/bond-bank";
    //银行卡列表
    public static final String BANK_LIST = "user/bank-list";
    //获取银行名称
    public static final String GET_BANK_NAME = "user/get-bank-name";
    //选择优惠券
    public static final String ORDER_COUPON = "order/choose-coupon";
    //消费记录
    public static final String USER_BILL = "user/bill";
    //解绑
    public static final String UNBOND = "user/del-bank";
    //关于我们
    public static final String ABOUT_US = "index/abourt";
    //查询未读消息数
    public static final String MSG_UNREAD = "index/get-message";
    //我的优惠券
    public static final String COUPON = "user/coupon";
    //评论列表
    public static final String COMMENT_INDEX = "comment/index";
    //添加联系人
    public static final String ADD_CONTACT = "user/contact";
    //编辑联系人
    public static final String EDIT_CONTACT = "user/contact-edit";
    //获取IP
    public static final String GET_IP = "index/get-ip";
    //兑换码
    public static final String EXCHANGE = "user/exchange";
}
