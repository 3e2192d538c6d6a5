/*
 * Reads and prunes scheduled-job log rows through MyBatis-Flex queries on BaseJobLogMapper, adding
 * a delete-by-cutoff and a filtered page query to the inherited CRUD.
 */
package com.callevex.web.core.service;

import com.callevex.web.config.mvc.resolver.PageRequest;
import com.callevex.web.core.entity.BaseJobLog;
import com.callevex.web.core.enums.JobLogStatus;
import com.callevex.web.core.mapper.BaseJobLogMapper;
import com.mybatisflex.core.paginate.Page;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import java.util.Date;

import org.springframework.stereotype.Service;

@Service
public class BaseJobLogService extends ServiceImpl<BaseJobLogMapper, BaseJobLog> {


    /**
     * Removes one job's log rows whose start time is at or before the cutoff, since le is
     * inclusive.
     */
    public void clearLog(String jobid, Date datebefore) {
        mapper.deleteByQuery(
                new QueryWrapper()
                        .eq(BaseJobLog::getJobId, jobid)
                        .le(BaseJobLog::getStartTime, datebefore));
    }

    /**
     * Filters by job id and status and orders by end time, latest first.
     */
    public Page<BaseJobLog> pageJobLog(PageRequest<BaseJobLog> pageRequest, String jobId, JobLogStatus status) {
        QueryWrapper queryWrapper = QueryWrapper.create()
                .eq(BaseJobLog::getJobId, jobId)
                .eq(BaseJobLog::getJobStatus,status)
                .orderBy(BaseJobLog::getEndTime, false);
        return mapper.paginate(pageRequest, queryWrapper);
    }
}
