/*
 * Stand-in for the outside report designer (JimuReport) behind IAcJimuReportService, which is not
 * rebuilt here: it keeps no designer-side report and only logs the calls, so that saving and
 * deleting app-center reports run. Written for this program from its callers; not the maker's code.
 */
package com.callevex.web.stubs.report;

import com.callevex.web.ac.entity.AcReport;
import com.callevex.web.ac.interfaces.IAcJimuReportService;

import lombok.extern.slf4j.Slf4j;

/**
 * Accepts the designer calls of AcReportService and does nothing else.
 */
@Slf4j
public class StandInJimuReportService implements IAcJimuReportService {

    @Override
    public void createReport(AcReport acReport) {
        log.info("报表设计器未接入, 跳过报表[{}]({})的创建", acReport.getReportName(), acReport.getJimuReportId());
    }

    @Override
    public void deleteReport(String code) {
        log.info("报表设计器未接入, 跳过报表({})的删除", code);
    }
}
