package com.lantarex.kehuduan.event;

/**
 * 添加联系人成功
 */
public class AddContactEvent {
}
