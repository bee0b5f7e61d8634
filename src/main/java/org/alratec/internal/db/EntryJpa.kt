package org.alratec.internal.db

import java.util.Date

import org.alratec.internal.common.enums.EEntryType
import org.alratec.internal.db.entities.EntryEntity
import org.springframework.data.jpa.repository.JpaRepository

/**
 * Repository interface for managing and performing operations on EntryEntity records.
 * Extends the JpaRepository interface to include basic CRUD operations.
 */
interface EntryJpa : JpaRepository<EntryEntity, Long> {
    /**
     * Retrieves a list of all EntryEntity records that match the given type.
     *
     * @param type The type of the entries to search for, defined by the EEntryType enum.
     * @return A list of EntryEntity records that match the specified type.
     */
    fun findAllByType(type: EEntryType): List<EntryEntity>

    /**
     * Recurrent entries that begin on or before startDate. Entries whose nullable recurrent flag
     * is null are excluded.
     */
    fun findAllByFixedDateIsNullAndRecurrentIsTrueAndStartDateLessThanEqual(
        startDate: Date,
    ): List<EntryEntity>

    /**
     * Only recurrent entries without a fixed date; entries with a fixedDate are matched by the
     * query below. The months are stored as one string, so callers filter them.
     */
    fun findAllByFixedDateIsNullAndRecurrentIsTrue(): List<EntryEntity>

    /**
     * Inclusive bound: an entry dated exactly fixedDate is returned.
     */
    fun findAllByFixedDateIsNotNullAndFixedDateLessThanEqual(
        fixedDate: Date,
    ): List<EntryEntity>
}
