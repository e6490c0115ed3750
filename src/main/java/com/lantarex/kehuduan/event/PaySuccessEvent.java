package com.lantarex.kehuduan.event;

/**
 * 支付成功
 */
public class PaySuccessEvent {
}
