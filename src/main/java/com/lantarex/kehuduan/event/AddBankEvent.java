package com.lantarex.kehuduan.event;

/**
 * 添加银行卡成功
 */
public class AddBankEvent {
}
