package com.lantarex.kehuduan.event;

/**
 * 删除汽车成功
 */
public class DelCarEvent {
}
