package com.callevex.web.common.event;

/**
 * 待办通知
 */
public class ProcessNoticeEvent {
}
