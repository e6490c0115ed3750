package com.lantarex.kehuduan.event;

/**
 * 得到洗车门店
 */
public class WashStoreEvent {
}
