/*
 * Holds one log line for online viewing: its text, time, thread, class, level and source line, all
 * kept as strings.
 */
package com.callevex.web.config.onlinelog;

import lombok.Getter;
import lombok.Setter;

/**
 * 在线日志消息
 */
@Setter
@Getter
public class LoggerMessage {
    private String body;
    private String timestamp;
    private String threadName;
    private String className;
    private String level;
    /**
     * Holds a string, not a number, so it can carry whatever form the producer gives.
     */
    private String line;  // 所在行

    public LoggerMessage(String body, String timestamp, String threadName, String className, String level, String line) {
        this.body = body;
        this.timestamp = timestamp;
        this.threadName = threadName;
        this.className = className;
        this.level = level;
        this.line = line;
    }

    public LoggerMessage() {
    }
}
