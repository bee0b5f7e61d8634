/*
 * Keeps a chain of monthly balance reports: a starting report sets the first balance, and later
 * months hold either counted real balances or projections built from fixed and recurrent income
 * and outcome entries. generateProjections anchors on the latest report with a real count, or on
 * the starting report. It deletes reports from the following month on and writes one projection
 * per month up to the end date, carrying a running balance forward. updateReport stores a real
 * count, pushes the gap between expected and real into later reports, and then calls
 * generateProjections again. The read methods list the starting report first, can reshape
 * projections with the average correction, or pair reports with that month's entries. Every Date
 * is bucketed into a month through zoneId, which defaults to UTC.
 */
package org.alratec.internal.services.impl

import jakarta.transaction.Transactional
import org.alratec.internal.common.enums.EBusinessException
import org.alratec.internal.common.enums.EEntryType
import org.alratec.internal.common.exceptions.OctopusPlanningException
import org.alratec.internal.common.isInTargetMonth
import org.alratec.internal.common.isRecurrentActive
import org.alratec.internal.common.models.DetailedReport
import org.alratec.internal.common.models.Report
import org.alratec.internal.common.toFirstDayOfMonthDate
import org.alratec.internal.common.toYearMonth
import org.alratec.internal.repositories.EntryRepository
import org.alratec.internal.repositories.ReportRepository
import org.alratec.internal.services.ReportService
import org.alratec.internal.web.dtos.ReportDto
import org.springframework.stereotype.Service
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale

/**
 * The zone only decides which month a Date falls in; with another zone, an instant near midnight
 * on a month's first day can move to the other month.
 */
@Service
class ReportServiceImpl(
    val repo: ReportRepository,
    val entryRepo: EntryRepository,
    private val zoneId: ZoneId = ZoneId.of("UTC")
) : ReportService {

    // --- Core CRUD Operations ---

    override fun createReport(reportDto: ReportDto): Report {
        // createReport refuses to add a second starting report and passes the existing one into
        // the exception.
        val startingReport = repo.getStartingReport()
        if (startingReport != null) {
            throw OctopusPlanningException.create(EBusinessException.STARTING_REPORT_ALREADY_EXISTS, startingReport)
        }
        // Totals and correction start at zero, and expectedCount equals realCount, so the first
        // projection adds its month's delta straight onto the counted balance.
        return repo.createReport(
            Report(
                id = 0L,
                start = reportDto.start,
                reportMonth = reportDto.reportMonth,
                totalIncomes = 0.0,
                totalOutcomes = 0.0,
                expectedDelta = 0.0,
                expectedCount = reportDto.realCount, // Expected is initially real for the start report
                corrective = 0.0,
                realCount = reportDto.realCount
            )
        )
    }

    // --- Projection Generation ---

    @Transactional
    override fun generateProjections(endDate: Date): Boolean {
        // 1. Fetch all necessary data upfront
        val allFixedInValidTime = entryRepo.getAllFixedUpToEndDate(endDate)
        // Both entry lists are loaded once, and the month loop filters them in memory.
        val allRecurrent = entryRepo.getAllRecurrentMonthlyToEndDate(endDate)

        // Latest non-starting report that is based on real data
        val lastRealCountReport = repo.getNonStartingReports(endDate)
            .filter { it.realCount > 0 }
            .maxByOrNull { it.reportMonth }

        // 2. Determine the starting point for projection:
        // the month after the last real count report, or after the starting report
        val loopStartDate = if (lastRealCountReport != null) {
            // A real count in March makes projections start in April, so months with a real count
            // are never overwritten.
            lastRealCountReport.reportMonth.toYearMonth(zoneId).plusMonths(1)
        } else {
            // This throws only when no later report has a positive real count and no starting
            // report exists either.
            val startingReport = repo.getStartingReport()
                ?: throw OctopusPlanningException.create(EBusinessException.STARTING_REPORT_DOESNT_EXIST)
            startingReport.reportMonth.toYearMonth(zoneId).plusMonths(1)
        }
        // The end month is inclusive, so an end date anywhere in June yields a June projection.
        val loopEndDate = endDate.toYearMonth(zoneId)

        // Comparing YearMonth values means an end date in the anchor's own month or earlier
        // generates nothing and deletes nothing.
        if (loopStartDate > loopEndDate) {
            println("Info: All reports are up to date until the end date. No new projections generated.")
            return true
        }

        // 3. Delete stale future reports
        deleteReportsAfterOrAtWithNewTransaction(loopStartDate.toFirstDayOfMonthDate(zoneId))

        // When a real report was found above, this is the first lookup of the starting report;
        // without it, the !! throws.
        val startingReport = repo.getStartingReport()!!
        // The running balance starts from the anchor's counted amount, not from its expectedCount.
        var runningProjectedBalance = (lastRealCountReport ?: startingReport).realCount

        // 4. Iterate and generate new projections
        var currentMonth = loopStartDate
        // Each pass writes exactly one projection, including months with no entries, whose delta
        // is zero.
        while (currentMonth <= loopEndDate) {
            var totalIncomes = 0.0
            var totalOutcomes = 0.0

            // A fixed entry counts only in the month of its fixedDate, and entry types other than
            // INCOME and OUTCOME add nothing.
            allFixedInValidTime.filter { it.fixedDate.isInTargetMonth(currentMonth, zoneId) }.forEach { entry ->
                when (entry.type) {
                    EEntryType.INCOME -> totalIncomes += entry.amount
                    EEntryType.OUTCOME -> totalOutcomes += entry.amount
                    else -> {} // Ignore other types
                }
            }

            // A recurrent entry adds its full amount to every month in which isRecurrentActive
            // holds.
            allRecurrent.filter { entry -> entry.isRecurrentActive(currentMonth, zoneId) }.forEach { entry ->
                when (entry.type) {
                    EEntryType.INCOME -> totalIncomes += entry.amount
                    EEntryType.OUTCOME -> totalOutcomes += entry.amount
                    else -> {} // Ignore other types
                }
            }

            val expectedDelta = totalIncomes - totalOutcomes
            // Example: incomes 3000, outcomes 2000 and a previous balance of 500 give
            // expectedDelta 1000 and expectedCount 1500.
            val expectedCount = runningProjectedBalance + expectedDelta
            val reportDate = currentMonth.toFirstDayOfMonthDate(zoneId)

            // realCount 0.0 is what later code reads as "projection", since every real check in
            // this class tests realCount > 0.
            val projectionReport = Report(
                id = 0L,
                start = false, // This is a projection
                reportMonth = reportDate,
                totalIncomes = totalIncomes,
                totalOutcomes = totalOutcomes,
                expectedDelta = expectedDelta,
                expectedCount = expectedCount,
                corrective = 0.0, // No correction yet
                realCount = 0.0 // Real count is unknown
            )

            repo.createReport(projectionReport)
            println("Generated and saved projection for $currentMonth. Expected Balance: $expectedCount")

            // The next month builds on this projection, so any error carries into all later
            // months.
            runningProjectedBalance = expectedCount
            currentMonth = currentMonth.plus(1, ChronoUnit.MONTHS)
        }

        return true
    }

    /**
     * The cutoff is inclusive, so the loop's first month is cleared too and regeneration doesn't
     * leave two reports for one month.
     */
    @Transactional(Transactional.TxType.REQUIRES_NEW)
    private fun deleteReportsAfterOrAtWithNewTransaction(cutoffDate: Date) {
        repo.deleteAllReportsAfterOrAtDate(cutoffDate)
    }

    /**
     * Deletes reports after cutoffDate.
     */
    @Transactional(Transactional.TxType.REQUIRES_NEW)
    private fun deleteReportsAfterNewTransaction(cutoffDate: Date) {
        // Unlike the inclusive delete, the report dated exactly at the cutoff survives;
        // updateReport relies on this to keep its latest real report.
        repo.deleteAllReportsAfter(cutoffDate)
    }

    // --- Report Fetching ---

    @Throws(OctopusPlanningException::class)
    override fun getAllReports(endDate: Date?): List<Report> {
        val startingReport = repo.getStartingReport()
            ?: throw OctopusPlanningException.create(EBusinessException.STARTING_REPORT_DOESNT_EXIST)

        // The end date must fall strictly after the starting report's month, and a null end date
        // skips this check.
        if (endDate != null && startingReport.reportMonth >= endDate) {
            throw OctopusPlanningException.create(EBusinessException.REPORT_END_DATE_LE_START_REPORT)
        }

        val otherReports = repo.getNonStartingReports(endDate).toMutableList()
        // The starting report comes first, followed by the repository's order of non-starting
        // reports.
        otherReports.addFirst(startingReport)

        return otherReports
    }

    /**
     * Returns every report, but projections are rebuilt with the average correction of real
     * reports added on each month.
     */
    override fun getAllReportsWithAvgCorrection(endDate: Date?): List<Report> {
        val startingReport = repo.getStartingReport()
            ?: throw OctopusPlanningException.create(EBusinessException.STARTING_REPORT_DOESNT_EXIST)

        if (endDate != null && startingReport.reportMonth >= endDate) {
            throw OctopusPlanningException.create(EBusinessException.REPORT_END_DATE_LE_START_REPORT)
        }

        val otherReports = repo.getNonStartingReports(endDate).toMutableList()
        otherReports.addFirst(startingReport)

        // Only non-start reports with a positive real count supply corrections; the starting
        // report always has corrective 0.
        val correctedReports = otherReports
            .filter { it.realCount > 0.0 && !it.start }

        val totalCorrection = correctedReports.sumOf { it.corrective }
        val correctedReportCount = correctedReports.size.toDouble()

        val averageCorrection = if (correctedReportCount > 0) {
            String.format(Locale.ROOT, "%.2f", totalCorrection / correctedReportCount).toDouble()
        } else {
            0.0
        }

        val finalReports = mutableListOf<Report>()
        val lastActualReport = otherReports
            .lastOrNull { it.start || it.realCount > 0 }
            ?: startingReport
        var runningProjectedBalance =
            if (lastActualReport.realCount > 0) lastActualReport.realCount else lastActualReport.expectedCount

        // Build the final list, correcting projections by the average correction
        for (report in otherReports) {
            val isRealReport = report.realCount > 0.0
            val isStartReport = report.start

            if (isStartReport || isRealReport) {
                finalReports.add(report)
                // A real or start report resets the chain, using expectedCount only when realCount
                // is not positive, as for a start report counted at zero.
                runningProjectedBalance = if (report.realCount > 0) report.realCount else report.expectedCount
            } else {
                // Example: balance 1500, delta 200 and average correction -50 give 1650; only the
                // returned copy changes, and nothing is saved here.
                val newExpectedCount = runningProjectedBalance + report.expectedDelta + averageCorrection
                val correctedReport = report.copy(expectedCount = newExpectedCount)
                finalReports.add(correctedReport)
                runningProjectedBalance = newExpectedCount
            }
        }

        return finalReports
    }

    // --- Detailed Reporting ---

    override fun getDetailedReport(id: Long): DetailedReport {
        val report = repo.getById(id)
        val reportYearMonth = report.reportMonth.toYearMonth(zoneId)
        // With no end date given, entries are loaded up to the latest date found among income and
        // outcome entries.
        val effectiveEndDate = determineEffectiveEndDate(null)

        val allFixed = entryRepo.getAllFixedUpToEndDate(effectiveEndDate)
        val allRecurrent = entryRepo.getAllRecurrentMonthlyToEndDate(effectiveEndDate)

        val fixedEntries = allFixed.filter { it.fixedDate.isInTargetMonth(reportYearMonth, zoneId) }
        val recurrentEntries = allRecurrent.filter { it.isRecurrentActive(reportYearMonth, zoneId) }
        // Fixed entries come first, then recurrent ones active in that month.
        val allEntriesForMonth = fixedEntries + recurrentEntries

        return DetailedReport(
            yearMonth = reportYearMonth,
            report = report,
            entries = allEntriesForMonth
        )
    }

    /**
     * The starting report isn't included; the entry lists are loaded once and reused for every
     * month.
     */
    override fun getAllReportsWithDetails(endDate: Date?): List<DetailedReport> {
        val effectiveEndDate = determineEffectiveEndDate(endDate)

        val allReports = repo.getNonStartingReports(effectiveEndDate)
        val allFixed = entryRepo.getAllFixedUpToEndDate(effectiveEndDate)
        val allRecurrent = entryRepo.getAllRecurrentMonthlyToEndDate(effectiveEndDate)

        return allReports.map { report ->
            val reportYearMonth = report.reportMonth.toYearMonth(zoneId)

            val fixedEntries = allFixed.filter { it.fixedDate.isInTargetMonth(reportYearMonth, zoneId) }
            val recurrentEntries = allRecurrent.filter { it.isRecurrentActive(reportYearMonth, zoneId) }
            val allEntriesForMonth = fixedEntries + recurrentEntries

            DetailedReport(
                yearMonth = reportYearMonth,
                report = report,
                entries = allEntriesForMonth
            )
        }
    }

    // --- Business Logic ---

    @Transactional
    override fun updateReport(id: Long, reportDto: ReportDto): Report {
        val reportToUpdate = repo.getById(id)

        // A report can't switch between starting and regular through an update.
        if (reportDto.start != reportToUpdate.start) {
            throw OctopusPlanningException.create(EBusinessException.REPORT_IS_START_NOT_CLEAR)
        }

        if (reportDto.start) {
            // Reports before the new starting month are dropped, and the rebuilt report keeps the
            // old id.
            repo.deleteAllReportsBefore(reportDto.reportMonth)

            val startingReport = repo.createReport(
                Report(
                    id = reportToUpdate.id,
                    start = true,
                    reportMonth = reportDto.reportMonth,
                    totalIncomes = 0.0,
                    totalOutcomes = 0.0,
                    expectedDelta = 0.0,
                    expectedCount = reportDto.realCount, // Expected is initially real for start report
                    corrective = 0.0,
                    realCount = reportDto.realCount
                )
            )

            // Re-generate all projections based on the new starting point
            generateProjections(determineEffectiveEndDate(null))
            // Projections are already regenerated from the new start before this report is
            // returned.
            return startingReport
        }

        // Regular (non-starting) report update
        val correctionAmount = reportDto.realCount - reportToUpdate.expectedCount

        // Update the current report with the real count and the calculated correction
        val updatedReport = repo.createReport(
            Report(
                id = reportToUpdate.id,
                start = false,
                reportMonth = reportToUpdate.reportMonth,
                totalIncomes = reportToUpdate.totalIncomes,
                totalOutcomes = reportToUpdate.totalOutcomes,
                expectedDelta = reportToUpdate.expectedDelta,
                expectedCount = reportToUpdate.expectedCount,
                corrective = correctionAmount,
                realCount = reportDto.realCount
            )
        )

        // Reports dated after this month take part in the correction.
        val cutoffDate = updatedReport.reportMonth

        // Fetch all subsequent reports to apply the correction
        val subsequentReports = repo.getNonStartingReports(null)
            .filter { it.reportMonth.after(cutoffDate) }
            .sortedBy { it.reportMonth }
            .toMutableList()

        // Apply the correction to subsequent reports that have a real count. The projections ahead of
        // the first of them are rebuilt on the new real count.
        val latestRealMonth = subsequentReports.lastOrNull { it.realCount > 0 }?.reportMonth
        // Example: expected 1500 and real 1400 give correction -100, so a later real report with
        // real 1800 and expected 1900 becomes expected 1800 with corrective 0.
        var runningProjectedBalance = reportDto.realCount
        val reportsToUpdateBatch = mutableListOf<Report>()
        // Later real reports are shifted by the correction. Projections are rebuilt from the new
        // real count only when a later real report exists, and only until the first real report is
        // added to the batch.
        for (subReport in subsequentReports) {
            // Projections after the latest real report are deleted and rebuilt below.
            if (subReport.realCount > 0) {
                val correctedExpectedCount = subReport.expectedCount + correctionAmount

                reportsToUpdateBatch.add(
                    subReport.copy(
                        expectedCount = correctedExpectedCount,
                        corrective = subReport.realCount - correctedExpectedCount
                    )
                )
            } else if (latestRealMonth != null && reportsToUpdateBatch.none { it.realCount > 0 }) {
                // Each kept projection is chained on the running balance, so it starts from the
                // newly counted amount.
                runningProjectedBalance += subReport.expectedDelta
                reportsToUpdateBatch.add(subReport.copy(expectedCount = runningProjectedBalance))
            }
        }

        // After saving, reports strictly after the latest later real month are deleted. Without a
        // later real report, everything after this report is deleted.
        repo.createReports(reportsToUpdateBatch)

        // Delete stale future reports, keeping the real ones just corrected
        deleteReportsAfterNewTransaction(latestRealMonth ?: cutoffDate)

        // Regeneration re-anchors on the newest real report and fills every month up to the
        // entry-derived end date.
        generateProjections(determineEffectiveEndDate(null))
        return updatedReport
    }

    /**
     * Returns the given end date, or else the latest fixed or end date among all income and outcome entries.
     */
    private fun determineEffectiveEndDate(inputEndDate: Date?): Date {
        // A given end date is returned unchanged, even if it precedes all entries.
        if (inputEndDate != null) {
            return inputEndDate
        }

        val allIncome = entryRepo.getAllByType(EEntryType.INCOME)
        val allOutcome = entryRepo.getAllByType(EEntryType.OUTCOME)

        // Each entry contributes its fixedDate, or its endDate if it has none; entries with
        // neither are skipped, and with no dates at all the current time is used.
        val allDates: List<Date> = (allIncome + allOutcome).mapNotNull { entry ->
            entry.fixedDate ?: entry.endDate
        }

        // Return the latest date found, or the current date as a fallback
        return allDates.maxByOrNull { it } ?: Date()
    }
}
