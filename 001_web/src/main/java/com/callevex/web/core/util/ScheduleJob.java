/*
 * Runs one scheduled Quartz task and records the run. The job definition comes from the merged job
 * data map, and the class it names is looked up as a Spring bean. That bean is called through
 * IJob.run with the stored parameter. A BaseJobLog collects the start and end times, the elapsed
 * milliseconds, a status and a timestamped trace, and it is saved in the finally block whether the
 * task succeeds, finds no target or throws.
 */
package com.callevex.web.core.util;

import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.callevex.web.core.entity.BaseJob;
import com.callevex.web.core.entity.BaseJobLog;
import com.callevex.web.core.enums.JobLogStatus;
import com.callevex.web.core.job.IJob;
import com.callevex.web.core.service.BaseJobLogService;

import java.util.Date;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.quartz.QuartzJobBean;
import org.springframework.util.StopWatch;

/**
 * 定时任务
 */
public class ScheduleJob extends QuartzJobBean {
    private static final Logger log = LoggerFactory.getLogger(ScheduleJob.class);

    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        // The job definition must have been stored under BaseJob.JOB_PARAM_KEY when the job was
        // scheduled; the merged map combines job detail and trigger data.
        BaseJob baseJob = (BaseJob) context.getMergedJobDataMap().get(BaseJob.JOB_PARAM_KEY);
        // The log service is resolved before the try, so the finally block can save the log on
        // every outcome handled below.
        BaseJobLogService jobLogService = SpringUtil.getBean(BaseJobLogService.class);
        //开始记录日志
        BaseJobLog jobLog = new BaseJobLog();
        jobLog.setJobId(baseJob.getJobId());
        jobLog.setJobName(baseJob.getJobName());
        jobLog.setJobClass(baseJob.getJobClass());
        jobLog.setJobParam(baseJob.getJobParam());
        jobLog.setStartTime(new Date());
        //执行日志信息
        StringBuilder jobInfo = new StringBuilder();
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        try {
            log.debug("任务准备执行，任务名称：{}", baseJob.getJobName());
            // Each trace line starts with a millisecond timestamp and ends with CRLF, so the trace
            // reads as one line per step.
            jobInfo.append(DateUtil.format(new Date(), DatePattern.NORM_DATETIME_MS_FORMAT));
            jobInfo.append("-任务开始").append("\r\n");
            //从Spring容器中找到JobClass
            Object target = SpringUtil.getBean(Class.forName(baseJob.getJobClass()));
            if (target != null) {
                jobInfo.append(DateUtil.format(new Date(), DatePattern.NORM_DATETIME_MS_FORMAT));
                jobInfo.append("-寻找到任务执行类:").append(target.getClass().getName()).append("\r\n");

                //把target强制转成IJob实现类
                IJob iJob = (IJob) target;
                jobInfo.append(DateUtil.format(new Date(), DatePattern.NORM_DATETIME_MS_FORMAT));
                jobInfo.append("-准备执行run(String params)").append("\r\n");
                //通过Java多态，去实现各个run方法，target就是实现类，params是run方法的传参
                iJob.run(baseJob.getJobParam());

                // The watch is stopped before getLastTaskTimeMillis is read, because that value
                // exists only once the single timed task has ended; it covers the bean lookup plus
                // the run.
                stopWatch.stop();
                long timeCost = stopWatch.getLastTaskTimeMillis();
                jobInfo.append(DateUtil.format(new Date(), DatePattern.NORM_DATETIME_MS_FORMAT));
                jobInfo.append("-任务执行完成.耗时").append(timeCost).append("ms").append("\r\n");
                //设置执行日志
                jobLog.setTimeCost(timeCost);
                jobLog.setJobStatus(JobLogStatus.SUCCESS);
                log.debug("任务执行完毕，任务名称：{}", baseJob.getJobName());
            } else {
                stopWatch.stop();
                long timeCost = stopWatch.getLastTaskTimeMillis();
                jobInfo.append(DateUtil.format(new Date(), DatePattern.NORM_DATETIME_MS_FORMAT));
                jobInfo.append("-未找到任务执行类:").append(baseJob.getJobClass()).append("\r\n");
                jobInfo.append("-任务执行出错:").append(baseJob.getJobClass()).append("\r\n");
                //设置执行日志
                jobLog.setTimeCost(timeCost);
                jobLog.setJobStatus(JobLogStatus.ERROR);
            }
        } catch (Exception e) {
            stopWatch.stop();
            long timeCost = stopWatch.getLastTaskTimeMillis();
            // Passing the exception as the last argument makes SLF4J log its stack trace along
            // with the job name.
            log.error("任务执行失败，任务名称：{}", baseJob.getJobName(), e);
            jobInfo.append(DateUtil.format(new Date(), DatePattern.NORM_DATETIME_MS_FORMAT));
            // A limit of -1 keeps the whole stack trace instead of truncating it.
            jobInfo.append("-任务执行出错:").append(ExceptionUtil.stacktraceToString(e, -1))
                    .append("\r\n");
            //设置执行日志
            jobLog.setTimeCost(timeCost);
            jobLog.setJobStatus(JobLogStatus.ERROR);
        } finally {
            //完善日志并保存
            jobLog.setExecInfo(jobInfo.toString());
            // The end time is taken after the trace is built, so the span from start to end can
            // slightly exceed the recorded time cost.
            jobLog.setEndTime(new Date());
            jobLogService.save(jobLog);
        }
    }
}
