/*
 * Contract for creating a report from an AcReport and deleting one by code.
 */
package com.callevex.web.ac.interfaces;

import com.callevex.web.ac.entity.AcReport;

public interface IAcJimuReportService {
    void createReport(AcReport acReport);

    void deleteReport(String code);
}
