/*
 * Drives BaseJobService and the Quartz Scheduler together, using EchoJob as the job bean. The cron
 * does not fire during the run, so runs come only from executeOnce. Saving a job registers a
 * paused trigger. changeJobStatus switches it between paused and normal, and while the job runs,
 * enabled changes and deletes are refused. Outcomes are read from base_job_log, which is polled
 * because rows arrive asynchronously, and from the scheduler's trigger state and job detail.
 */
package com.callevex.web.core;

import com.callevex.web.WebTestBase;
import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.core.entity.BaseJob;
import com.callevex.web.core.enums.JobStatus;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.exception.BusinessException;
import com.callevex.web.core.service.BaseJobService;
import com.callevex.web.core.util.ScheduleUtils;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.row.Row;

import java.util.ArrayList;
import java.util.List;

import org.dromara.hutool.core.data.id.IdUtil;
import org.junit.jupiter.api.Test;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Jobs are base_job rows run by Quartz through ScheduleJob, which calls the IJob bean named by
 * job_class and writes base_job_log.
 */
class BaseJobServiceTest extends WebTestBase {

    /**
     * Never fires by itself within the test.
     */
    private static final String CRON = "0 0 0 1 1 ? 2099";

    @Autowired
    BaseJobService jobService;

    @Autowired
    Scheduler scheduler;

    /**
     * Leaves the status unset, and the tests expect such a job to start paused; saveJob fills the
     * job id into this same object, which callers read afterwards.
     */
    private BaseJob newJob(String param) {
        BaseJob job = new BaseJob().setJobName("回声" + IdUtil.nanoId(6)).setJobClass(EchoJob.class.getName())
                .setJobCron(CRON).setJobParam(param).setEnabled(YesNo.Y);
        jobService.saveJob(job);
        return job;
    }

    /**
     * Polls 50 times with 100 ms sleeps, about five seconds, because executeOnce returns before
     * the run's log row is sure to exist.
     */
    private Row awaitLog(String jobId) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            List<Row> rows = Db.selectListBySql("select * from base_job_log where job_id = ?", jobId);
            if (!rows.isEmpty()) {
                return rows.get(0);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no job log for " + jobId);
    }

    private Trigger.TriggerState state(String jobId) throws Exception {
        // Uses the trigger key that ScheduleUtils derives from the job id, the same key used when
        // jobs are registered.
        return scheduler.getTriggerState(ScheduleUtils.getTriggerKey(jobId));
    }

    @Test
    void executeOnceRunsTheJobBeanAndLogsIt() throws Exception {
        String param = IdUtil.nanoId(8);
        BaseJob job = newJob(param);
        assertEquals(Trigger.TriggerState.PAUSED, state(job.getJobId()));
        // Fires the job once right away, even though its trigger is paused.
        jobService.executeOnce(job.getJobId());
        Row log = awaitLog(job.getJobId());
        assertEquals("SUCCESS", log.getString("job_status"));
        // EchoJob.RUNS holds the params it ran with, so finding the random param shows that this
        // job's stored job_param reached the bean.
        assertTrue(EchoJob.RUNS.contains(param));

        // A one-off run leaves the job paused, so it is found under PAUSE by its unique name.
        assertEquals(1, jobService.pageJob(PageRequest.of(1, 10), JobStatus.PAUSE, job.getJobName()).getTotalRow());
        assertTrue(jobService.getJavaClasses().stream().anyMatch(c -> EchoJob.class.getName().equals(c.getString("class"))));
        jobService.clearLog(job.getJobId(), null);
        // Only rows with deleted = 0 are counted, so a clear that flags rows as deleted also
        // passes.
        assertEquals(0, Db.selectCount("select count(*) from base_job_log where job_id = ? and deleted = 0", job.getJobId()));
    }

    @Test
    void failingJobIsLoggedAsError() throws Exception {
        // The param "fail" is expected to make EchoJob throw; its message must reach exec_info,
        // with status ERROR.
        BaseJob job = newJob("fail");
        jobService.executeOnce(job.getJobId());
        Row log = awaitLog(job.getJobId());
        assertEquals("ERROR", log.getString("job_status"));
        assertTrue(log.getString("exec_info").contains("echo job failed"));
    }

    @Test
    void statusEnabledUpdateAndDelete() throws Exception {
        BaseJob job = newJob("x");
        String jobId = job.getJobId();
        // The first toggle moves PAUSE to RUN, and the trigger must resume to NORMAL.
        assertEquals(JobStatus.RUN, jobService.changeJobStatus(jobId).getJobStatus());
        assertEquals(Trigger.TriggerState.NORMAL, state(jobId));
        // While the job runs, both the enabled toggle and delete throw BusinessException; it has
        // to be paused again before either is allowed.
        assertThrows(BusinessException.class, () -> jobService.changeJobEnabled(jobId));
        assertThrows(BusinessException.class, () -> jobService.delete(jobId));
        jobService.changeJobStatus(jobId);
        assertEquals(Trigger.TriggerState.PAUSED, state(jobId));
        jobService.changeJobEnabled(jobId);
        assertEquals(YesNo.N, jobService.getById(jobId).getEnabled());

        BaseJob changed = jobService.getById(jobId).setJobCron("0 0 0 1 2 ? 2099");
        jobService.update(changed);
        // update must keep a single row under the job's name rather than insert another.
        assertEquals(1, Db.selectCount("select count(*) from base_job where job_name = ?", job.getJobName()));
        assertEquals("0 0 0 1 2 ? 2099", jobService.getById(jobId).getJobCron());

        jobService.delete(jobId);
        assertNull(jobService.getById(jobId));
        // Deleting removes both the base_job row and the Quartz job detail.
        assertNull(scheduler.getJobDetail(ScheduleUtils.getJobKey(jobId)));
    }

    /**
     * A paused job whose trigger is due at once fires neither when it is made nor when it is saved again.
     */
    @Test
    void pausedJobsDueAtOnceDoNotRun() throws Exception {
        // The cron here fires every second, so a trigger that is not paused would log a run within
        // the 1.5 s wait below.
        List<String> jobIds = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            BaseJob job = new BaseJob().setJobName("暂停" + IdUtil.nanoId(6)).setJobClass(EchoJob.class.getName())
                    .setJobCron("0/1 * * * * ?").setJobStatus(JobStatus.PAUSE).setEnabled(YesNo.Y);
            jobService.saveJob(job);
            // Saving the same object a second time covers both first registration and re-saving a
            // job that is already registered.
            jobService.saveJob(job);
            jobIds.add(job.getJobId());
        }
        Thread.sleep(1500);
        for (String jobId : jobIds) {
            assertEquals(Trigger.TriggerState.PAUSED, state(jobId));
            assertEquals(0, Db.selectCount("select count(*) from base_job_log where job_id = ?", jobId));
            jobService.delete(jobId);
        }
    }

    @Test
    void startupRegistersStoredJobs() throws Exception {
        BaseJob job = newJob("x");
        // Removes only the Quartz side and keeps the base_job row, so init must rebuild the
        // trigger from the stored cron.
        ScheduleUtils.deleteScheduleJob(scheduler, job.getJobId());
        assertNull(ScheduleUtils.getCronTrigger(scheduler, job.getJobId()));
        jobService.init();
        assertEquals(CRON, ScheduleUtils.getCronTrigger(scheduler, job.getJobId()).getCronExpression());
    }
}
