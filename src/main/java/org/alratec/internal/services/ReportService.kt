/*
 * Declares the report operations the service layer exposes: creating and updating reports from a
 * ReportDto, generating projections up to a date, and listing plain or detailed reports against a
 * nullable end date.
 */
package org.alratec.internal.services

import java.util.Date
import org.alratec.internal.common.exceptions.OctopusPlanningException
import org.alratec.internal.common.models.DetailedReport
import org.alratec.internal.common.models.Report
import org.alratec.internal.web.dtos.ReportDto

interface ReportService {
    fun createReport(reportDto: ReportDto): Report
    fun generateProjections(endDate: Date): Boolean

    @Throws(OctopusPlanningException::class)
    fun getAllReports(endDate: Date?): List<Report>
    fun getAllReportsWithAvgCorrection(endDate: Date?): List<Report>
    fun getDetailedReport(id: Long): DetailedReport
    fun getAllReportsWithDetails(endDate: Date?): List<DetailedReport>
    fun updateReport(id: Long, reportDto: ReportDto): Report
}
