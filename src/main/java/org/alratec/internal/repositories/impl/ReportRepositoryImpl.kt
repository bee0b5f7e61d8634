/*
 * Spring component that adapts ReportJpa to ReportRepository, mapping between entities and Report
 * models through ReportMapper. Reports carry a start flag and a reportMonth; reads and the
 * "before" delete exclude the starting report, and deletes return how many rows were removed.
 */
package org.alratec.internal.repositories.impl

import java.util.Date
import org.alratec.internal.common.enums.EBusinessException
import org.alratec.internal.common.exceptions.OctopusPlanningException
import org.alratec.internal.common.mappers.ReportMapper
import org.alratec.internal.common.models.Report
import org.alratec.internal.db.ReportJpa
import org.alratec.internal.repositories.ReportRepository
import org.springframework.stereotype.Component

@Component
open class ReportRepositoryImpl(private val jpa: ReportJpa, private val mapper: ReportMapper) : ReportRepository {
    override fun getById(id: Long): Report {
        return jpa.findById(id)
            .orElseThrow {
                OctopusPlanningException.create(
                    EBusinessException.ENTITY_WITH_ID_NOT_FOUND, Report::class.java.simpleName, id
                )
            }
            .let { mapper.toModel(it) }
    }

    override fun createReport(report: Report): Report {
        return jpa.save(mapper.toEntity(report))
            .let { mapper.toModel(it) }
    }

    /**
     * Saves the whole list through a single saveAll call and maps the returned entities back.
     */
    override fun createReports(reports: List<Report>): List<Report> {
        return jpa.saveAll(mapper.toEntities(reports))
            .let { mapper.toModels(it) }
    }

    /**
     * Uses findFirst, so at most one report comes back even if several are flagged as starting,
     * and null comes back when none are.
     */
    override fun getStartingReport(): Report? {
        val startingReport = jpa.findFirstByStartIsTrue()
        return startingReport?.let { mapper.toModel(it) }
    }

    /**
     * A null endDate means no upper bound, and every non-starting report is returned; otherwise
     * reports dated exactly endDate are included.
     */
    override fun getNonStartingReports(endDate: Date?): List<Report> {
        if (endDate != null)
            return jpa.findByStartIsFalseAndReportMonthLessThanEqual(endDate)
                .let { mapper.toModels(it) }
        return jpa.findByStartIsFalse().let { mapper.toModels(it) }

    }

    override fun deleteAllReportsBefore(endDate: Date): Long {
        // The report dated exactly endDate is removed too, the starting report never. The result is
        // the number of reports deleted. The batch delete runs at once, ahead of later updates.
        return jpa.findByStartIsFalseAndReportMonthLessThanEqual(endDate).also { jpa.deleteAllInBatch(it) }.size.toLong()
    }

    /**
     * Strictly later months only; the query name has no start condition, so only reportMonth
     * decides what is deleted.
     */
    override fun deleteAllReportsAfter(endDate: Date): Long {
        return jpa.deleteByReportMonthGreaterThan(endDate)
    }

    /**
     * Same as deleteAllReportsAfter, except that a report dated exactly endDate is removed as
     * well.
     */
    override fun deleteAllReportsAfterOrAtDate(endDate: Date): Long {
        return jpa.deleteByReportMonthGreaterThanEqual(endDate)
    }
}
