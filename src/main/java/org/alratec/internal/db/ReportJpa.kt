package org.alratec.internal.db

import java.util.Date

import org.alratec.internal.db.entities.ReportEntity
import org.springframework.data.jpa.repository.JpaRepository

/**
 * Repository interface for managing the report entries in the database.
 * Provides methods for querying and deleting reports based on specific criteria.
 *
 * This interface extends JpaRepository and provides functionality
 * for interacting with ReportEntity instances stored in the persistence layer.
 */
interface ReportJpa : JpaRepository<ReportEntity, Long> {
    /**
     * Finds the first report entity where the `start` field is set to true.
     *
     * @return The first ReportEntity where `start` is true, or null if no such entity exists.
     */
    fun findFirstByStartIsTrue(): ReportEntity?

    /**
     * Fetches all report entities where the `start` field is set to false.
     *
     * @return A list of ReportEntity objects where `start` is false.
     */
    fun findByStartIsFalse(): List<ReportEntity>

    /**
     * Finds all ReportEntity records where the `start` field is set to false
     * and the `reportMonth` is less than or equal to the provided date.
     *
     * @param date The date to compare against the `reportMonth` field.
     * @return A list of ReportEntity objects that satisfy the criteria.
     */
    fun findByStartIsFalseAndReportMonthLessThanEqual(date: Date): List<ReportEntity>

    /**
     * Deletes all records from the database where the `reportMonth` is less than or equal to the provided date.
     *
     * @param date The date used as the threshold for deletion.
     *             Records with a `reportMonth` equal to or earlier than this date will be deleted.
     * @return The number of records deleted.
     */
    fun deleteByReportMonthLessThanEqual(date: Date): Long

    /**
     * Deletes all records from the database where the `reportMonth` is greater than the specified date.
     *
     * @param date The date used as the threshold for deletion.
     *             Records with a `reportMonth` later than this date will be deleted.
     * @return The number of records deleted.
     */
    fun deleteByReportMonthGreaterThan(date: Date): Long

    /**
     * Deletes all records from the database where the `reportMonth` is greater than or equal to the given date.
     *
     * @param date The date to compare against the `reportMonth` field.
     *             Records with a `reportMonth` equal to or later than this date will be deleted.
     * @return The number of records deleted.
     */
    fun deleteByReportMonthGreaterThanEqual(date: Date): Long
}
