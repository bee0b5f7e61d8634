/*
 * Declares persistence operations for Report models: lookup by id, single and batch creation, the
 * starting report, non-starting reports, and date-bounded deletes that return counts.
 */
package org.alratec.internal.repositories

import java.util.Date
import org.alratec.internal.common.models.Report

interface ReportRepository {
    fun getById(id: Long): Report
    fun createReport(report: Report): Report
    fun createReports(reports: List<Report>): List<Report>
    fun getStartingReport(): Report?
    fun getNonStartingReports(endDate: Date?): List<Report>
    fun deleteAllReportsBefore(endDate: Date): Long
    fun deleteAllReportsAfter(endDate: Date): Long
    fun deleteAllReportsAfterOrAtDate(endDate: Date): Long
}
