/*
 * Keeps report records in the database and, when an IAcJimuReportService bean exists, passes
 * creates, renames and deletes on to it. The bean is looked up on each call with getIfAvailable,
 * which yields null when no implementation is registered; the report table is still updated in
 * that case.
 */
package com.callevex.web.ac.service;

import com.callevex.web.ac.entity.AcReport;
import com.callevex.web.ac.interfaces.IAcJimuReportService;
import com.callevex.web.ac.mapper.AcReportMapper;
import com.mybatisflex.spring.service.impl.ServiceImpl;

import org.dromara.hutool.core.lang.Assert;
import org.dromara.hutool.extra.spring.SpringUtil;
import org.springframework.stereotype.Service;

/**
 * 报表管理 服务类
 *
 */
@Service
public class AcReportService extends ServiceImpl<AcReportMapper, AcReport> {

    /**
     * 添加或更新报表
     * @param report 报表对象
     */
    public AcReport saveReport(AcReport report) {
        IAcJimuReportService jimuReportService = SpringUtil.getBeanFactory().getBeanProvider(IAcJimuReportService.class).getIfAvailable();
        if (report.getReportId() == null) {
            // A new report is inserted first to obtain its id, which then becomes its
            // jimuReportId; the updateById below stores that link.
            save(report);
            report.setJimuReportId(report.getReportId());
        }
        updateById(report);
        if (jimuReportService != null) { // 添加报表或者修改报表名后需要更新到jimu表
            jimuReportService.createReport(report);
        }
        return report;
    }

    /**
     * 删除报表
     * @param reportId 报表Id
     */
    public void deleteById(String reportId) {
        IAcJimuReportService jimuReportService = SpringUtil.getBeanFactory().getBeanProvider(IAcJimuReportService.class).getIfAvailable();
        AcReport report = this.getById(reportId);
        Assert.notNull(report, "报表不存在！请刷新页面。");

        // 删除jimu表, 需要注入IAcJimuReportService
        String jimuReportId = report.getJimuReportId();
        // The linked report is removed first, then the row; a report with no link, or no bean at
        // all, goes straight to removing the row.
        if (jimuReportId != null && jimuReportService != null) {
            jimuReportService.deleteReport(jimuReportId);
        }
        removeById(reportId);
    }
}
