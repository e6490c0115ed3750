package com.lantarex.kehuduan.event;

/**
 * 退出成功
 */
public class QuitOrderEvent {
}
