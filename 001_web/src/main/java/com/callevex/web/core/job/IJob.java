/*
 * Implementations execute through run with a raw parameter string and report a name.
 */
package com.callevex.web.core.job;

/**
 * 定时任务接口
 */
public interface IJob {
    void run(String params);

    String name();
}
