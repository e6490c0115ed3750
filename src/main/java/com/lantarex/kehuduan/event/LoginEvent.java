package com.lantarex.kehuduan.event;

/**
 * 登录成功
 */
public class LoginEvent {
}
