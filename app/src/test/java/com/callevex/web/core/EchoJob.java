package com.callevex.web.core;

import com.callevex.web.core.job.IJob;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

/**
 * A job for the scheduler tests: records each parameter it runs with and fails on "fail".
 */
@Component
public class EchoJob implements IJob {

    static final List<String> RUNS = new CopyOnWriteArrayList<>();

    @Override
    public void run(String params) {
        if ("fail".equals(params)) {
            throw new IllegalStateException("echo job failed");
        }
        RUNS.add(params);
    }

    @Override
    public String name() {
        return "回声任务";
    }
}
