/*
 * Keeps Quartz in step with BaseJob records: each job id maps to a job key and a trigger key built
 * from one prefix, and create, update, run, pause, resume and delete all work through those keys.
 * Create and update first pause or resume the job's trigger group to match its status, and only
 * then store the cron trigger. Each SchedulerException is rethrown as a BusinessException with a
 * Chinese message and the cause's text.
 */
package com.callevex.web.core.util;

import com.callevex.web.core.entity.BaseJob;
import com.callevex.web.core.enums.JobStatus;
import com.callevex.web.core.exception.BusinessException;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * 定时任务工具: every job runs through ScheduleJob, keyed by the job id.
 */
public class ScheduleUtils {

    /**
     * Prefix for both names: job id 42 gives job name TASK_42, and TASK_42 as both the trigger's
     * name and its group.
     */
    private static final String JOB_NAME = "TASK_";

    /**
     * Each job's trigger has a group of its own, so the job can be paused before its trigger is
     * stored.
     */
    public static TriggerKey getTriggerKey(String jobId) {
        return TriggerKey.triggerKey(JOB_NAME + jobId, JOB_NAME + jobId);
    }

    public static JobKey getJobKey(String jobId) {
        // Only a name is given, so the job goes into Quartz's default group.
        return JobKey.jobKey(JOB_NAME + jobId);
    }

    public static CronTrigger getCronTrigger(Scheduler scheduler, String jobId) {
        try {
            // Returns null when no trigger has that key.
            return (CronTrigger) scheduler.getTrigger(getTriggerKey(jobId));
        } catch (SchedulerException e) {
            throw new BusinessException("获取定时任务CronTrigger出现异常:" + e.getMessage());
        }
    }

    /**
     * 创建定时任务; a job that is not RUN is stored paused
     */
    public static void createScheduleJob(Scheduler scheduler, BaseJob job) {
        try {
            JobDetail jobDetail = JobBuilder.newJob(ScheduleJob.class).withIdentity(getJobKey(job.getJobId())).build();
            // The record travels in the job data, so each run can read it.
            jobDetail.getJobDataMap().put(BaseJob.JOB_PARAM_KEY, job);
            keepStatus(scheduler, job);
            scheduler.scheduleJob(jobDetail, buildTrigger(job));
        } catch (SchedulerException e) {
            throw new BusinessException("创建定时任务失败:" + e.getMessage());
        }
    }

    /**
     * 更新定时任务: new cron and job data, keeping the job's RUN or PAUSE state
     */
    public static void updateScheduleJob(Scheduler scheduler, BaseJob job) {
        try {
            JobDetail jobDetail = scheduler.getJobDetail(getJobKey(job.getJobId()));
            if (jobDetail == null) {
                // An id Quartz does not know is created instead of updated.
                createScheduleJob(scheduler, job);
                return;
            }
            jobDetail.getJobDataMap().put(BaseJob.JOB_PARAM_KEY, job);
            // Replaces the stored detail; the second flag lets Quartz store it even though it is
            // not durable.
            scheduler.addJob(jobDetail, true, true);
            keepStatus(scheduler, job);
            // Swaps in a trigger with the new cron under the same key.
            scheduler.rescheduleJob(getTriggerKey(job.getJobId()), buildTrigger(job));
        } catch (SchedulerException e) {
            throw new BusinessException("更新定时任务失败:" + e.getMessage());
        }
    }

    /**
     * 立即执行一次
     */
    public static void run(Scheduler scheduler, BaseJob job) {
        try {
            JobDataMap dataMap = new JobDataMap();
            dataMap.put(BaseJob.JOB_PARAM_KEY, job);
            // The given record goes into this one firing's data, which Quartz lays over the stored
            // job data, so the run sees the values passed here.
            scheduler.triggerJob(getJobKey(job.getJobId()), dataMap);
        } catch (SchedulerException e) {
            throw new BusinessException("立即执行定时任务失败:" + e.getMessage());
        }
    }

    /**
     * A RUN job's trigger group is resumed, any other is paused, so its next trigger is stored in
     * that state.
     */
    private static void keepStatus(Scheduler scheduler, BaseJob job) {
        if (job.getJobStatus() == JobStatus.RUN) {
            resumeJob(scheduler, job.getJobId());
        } else {
            pauseJob(scheduler, job.getJobId());
        }
    }

    public static void pauseJob(Scheduler scheduler, String jobId) {
        try {
            // Pausing by group affects only this job, since each trigger group holds one job's
            // trigger.
            scheduler.pauseTriggers(GroupMatcher.triggerGroupEquals(getTriggerKey(jobId).getGroup()));
        } catch (SchedulerException e) {
            throw new BusinessException("暂停定时任务失败:" + e.getMessage());
        }
    }

    public static void resumeJob(Scheduler scheduler, String jobId) {
        try {
            scheduler.resumeTriggers(GroupMatcher.triggerGroupEquals(getTriggerKey(jobId).getGroup()));
        } catch (SchedulerException e) {
            throw new BusinessException("恢复定时任务失败:" + e.getMessage());
        }
    }

    public static void deleteScheduleJob(Scheduler scheduler, String jobId) {
        try {
            // Quartz also removes the job's triggers; an unknown key just makes deleteJob return
            // false, which is ignored.
            scheduler.deleteJob(getJobKey(jobId));
        } catch (SchedulerException e) {
            throw new BusinessException("删除定时任务失败:" + e.getMessage());
        }
    }

    private static CronTrigger buildTrigger(BaseJob job) {
        // An invalid cron makes cronSchedule throw a runtime exception, which the
        // SchedulerException handlers do not catch. Missed firings are dropped, and the trigger
        // waits for its next regular time.
        CronScheduleBuilder scheduleBuilder = CronScheduleBuilder.cronSchedule(job.getJobCron())
                .withMisfireHandlingInstructionDoNothing();
        return TriggerBuilder.newTrigger().withIdentity(getTriggerKey(job.getJobId()))
                .withSchedule(scheduleBuilder).build();
    }
}
