package com.lantarex.kehuduan.event;

/**
 * 评论成功
 */
public class CommentEvent {
}
