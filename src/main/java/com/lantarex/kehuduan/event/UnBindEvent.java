package com.lantarex.kehuduan.event;

/**
 * 解绑成功
 */
public class UnBindEvent {
}
