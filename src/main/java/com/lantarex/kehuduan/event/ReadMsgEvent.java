package com.lantarex.kehuduan.event;

/**
 * 已读消息
 */
public class ReadMsgEvent {
}
