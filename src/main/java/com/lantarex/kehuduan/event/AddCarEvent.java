package com.lantarex.kehuduan.event;

/**
 * 添加汽车成功
 */
public class AddCarEvent {
}
