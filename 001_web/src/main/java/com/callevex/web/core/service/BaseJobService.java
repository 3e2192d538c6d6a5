/*
 * Keeps the Quartz scheduler in step with the stored BaseJob rows. At startup, if Quartz is
 * enabled in the frame properties, each stored job is registered with the scheduler or refreshed
 * there. Status toggles pause or resume the scheduled job and then persist the new status. Saving
 * writes the row and then creates or updates the schedule. Deleting refuses running jobs. Log
 * clearing and one-off runs are passed on to BaseJobLogService and ScheduleUtils.
 */
package com.callevex.web.core.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.fastjson2.JSONObject;
import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.core.config.IFrameProperties;
import com.callevex.web.core.entity.BaseJob;
import com.callevex.web.core.enums.JobStatus;
import com.callevex.web.core.enums.YesNo;
import com.callevex.web.core.exception.BusinessException;
import com.callevex.web.core.job.IJob;
import com.callevex.web.core.mapper.BaseJobMapper;
import com.callevex.web.core.util.ScheduleUtils;
import com.mybatisflex.core.paginate.Page;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jakarta.annotation.PostConstruct;

import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BaseJobService extends ServiceImpl<BaseJobMapper, BaseJob> {
    private static final Logger log = LoggerFactory.getLogger(BaseJobService.class);

    /**
     * Scheduler shared by every scheduling call in this service; jobs in it are addressed by
     * jobId.
     */
    @Autowired
    private Scheduler scheduler;

    @Autowired
    private BaseJobLogService jobLogService;

    @Autowired
    private IFrameProperties iFrameProperties;

    /**
     * 项目初始化时获取已创建的job并启动
     */
    @PostConstruct
    public void init() {
        // A single try covers the whole loop, so an exception on one job skips the jobs after it.
        // It is logged and not rethrown, so bean creation still completes.
        try {
            // 判断项目yml是否启动quartz
            if (iFrameProperties.isEnableQuartz()) {
                List<BaseJob> scheduleJobList = this.list();
                for (BaseJob scheduleJob : scheduleJobList) {
                    // If a trigger already exists for this id, the job is updated from the stored
                    // row instead of being created a second time.
                    CronTrigger cronTrigger = ScheduleUtils.getCronTrigger(scheduler, scheduleJob.getJobId());
                    //如果不存在，则创建
                    if (cronTrigger == null) {
                        ScheduleUtils.createScheduleJob(scheduler, scheduleJob);
                    } else {
                        ScheduleUtils.updateScheduleJob(scheduler,scheduleJob);
                    }
                }
            }
        } catch (Exception e) {
            log.error("定时任务初始化失败,请检查定时任务配置信息", e);
        }
    }

    public Page<BaseJob> pageJob(PageRequest<BaseJob> pageRequest,JobStatus jobStatus, String search) {
        // The false flag sorts by jobId in descending order.
        QueryWrapper queryWrapper = QueryWrapper.create()
                .eq(BaseJob::getJobStatus, jobStatus)
                .like(BaseJob::getJobName, search)
                .orderBy(BaseJob::getJobId, false);
        return getMapper().paginate(pageRequest, queryWrapper);
    }

    /**
     * Lists every IJob bean. AopUtils unwraps Spring proxies so that "class" is the
     * implementation class, not the proxy class. One failing bean aborts the whole list.
     */
    public List<JSONObject>getJavaClasses(){
        // The map is keyed by bean name; only its values are used below.
        Map<String,IJob> map = SpringUtil.getBeansOfType(IJob.class);
        List<JSONObject>classes = new ArrayList<>();
        if (CollUtil.isNotEmpty(map)) {
            map.values().forEach(v -> {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("name",v.name());
                    obj.put("class", AopUtils.getTargetClass(v).getName());
                    classes.add(obj);
                    log.info(AopUtils.getTargetClass(v).getName());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        }
        return classes;
    }

    /**
     * Any status other than RUN, PAUSE included, is treated as paused and resumed. The scheduler
     * changes before the row is saved.
     */
    public BaseJob changeJobStatus(String jobId) {
        BaseJob job = ensureJobExists(jobId);
        JobStatus oldJobStatus = job.getJobStatus();
        if (oldJobStatus ==JobStatus.RUN) {
            //当前正在运行，则暂停并修改状态
            ScheduleUtils.pauseJob(scheduler, jobId);
            job.setJobStatus(JobStatus.PAUSE);
        } else {
            //当前暂停，则开启并修改状态
            ScheduleUtils.resumeJob(scheduler, jobId);
            job.setJobStatus(JobStatus.RUN);

        }
        saveOrUpdate(job);
        return job;
    }

    private BaseJob ensureJobExists(String jobId) {
        BaseJob job = getById(jobId);
        if (null == job) {
            throw new BusinessException("jobId:" + jobId + "不存在");
        }
        return job;
    }

    /**
     * Only the stored enabled flag changes here; the scheduler is not touched. A Y job that is in
     * RUN status cannot be switched to N.
     */
    public void changeJobEnabled(String jobId) {
        BaseJob job = ensureJobExists(jobId);
        if (job.getEnabled() == YesNo.Y) {
            if (job.getJobStatus() == JobStatus.RUN) {
                throw new BusinessException("任务处于运行状态，请先停止任务再进行操作");
            }
            job.setEnabled(YesNo.N);
        } else {
            job.setEnabled(YesNo.Y);
        }
        saveOrUpdate(job);

    }


    /**
     * Save job.
     *
     * @param job the job
     */
    @Transactional(rollbackFor = Exception.class)
    public void saveJob(BaseJob job) {
        // A null jobId marks a new job. It is read before saveOrUpdate, and the scheduler call
        // comes after it, so the scheduler receives the job as saved.
        boolean isNew = job.getJobId() == null;
        this.saveOrUpdate(job);
        if (isNew) {
            ScheduleUtils.createScheduleJob(scheduler, job);
        } else {
            ScheduleUtils.updateScheduleJob(scheduler, job);
        }
    }

    /**
     * 更新定时任务
     */
    @Transactional(rollbackFor = Exception.class)
    public void update(BaseJob scheduleJob) {
        // Unlike saveJob, the scheduler is updated before the row is written.
        ScheduleUtils.updateScheduleJob(scheduler, scheduleJob);
        this.updateById(scheduleJob);
    }

    /**
     * 删除定时任务
     */
    @Transactional(rollbackFor = Exception.class)
    public void delete(String jobId) {
        BaseJob job = ensureJobExists(jobId);
        // Only non-running jobs may be removed; the scheduler entry is deleted before the database
        // row.
        if (job.getJobStatus() == JobStatus.RUN) {
            throw new BusinessException("任务处于运行状态，请先停止任务再进行操作");
        }
        ScheduleUtils.deleteScheduleJob(scheduler, jobId);
        getMapper().deleteById(jobId);
    }
    @Transactional(rollbackFor = Exception.class)
    public void clearLog(String jobid,Integer daysbefore){
       // With a null daysbefore the cutoff is now. With daysbefore = 7 it is seven days before the
       // current time. jobLogService.clearLog receives this cutoff together with jobid.
       Date datebefore = new Date();
        if(daysbefore!=null)
            datebefore = DateUtil.offsetDay(new Date(),-daysbefore).toJdkDate();
      jobLogService.clearLog(jobid,datebefore);
    }

    public void executeOnce(String jobId){
        // This throws BusinessException for an unknown id before anything reaches the scheduler.
        // The job is then fetched again for the run.
        ensureJobExists(jobId);
        ScheduleUtils.run(scheduler,getById(jobId));
    }


}
