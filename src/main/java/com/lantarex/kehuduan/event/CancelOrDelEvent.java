package com.lantarex.kehuduan.event;

/**
 * 取消或删除成功
 */
public class CancelOrDelEvent {
}
