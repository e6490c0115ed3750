package com.lantarex.kehuduan.event;

/**
 * 消息没有读完
 */
public class MsgNotReadEvent {
}
