package com.lantarex.kehuduan.event;

/**
 * 编辑个人信息成功
 */
public class EditInfoEvent {
}
