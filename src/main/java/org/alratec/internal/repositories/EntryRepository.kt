package org.alratec.internal.repositories

import java.time.Month
import java.util.Date
import org.alratec.internal.common.enums.EEntryType
import org.alratec.internal.common.models.Entry

/**
 * Lookups that return lists give mapped domain models. getById raises an error for an unknown id
 * instead of returning null.
 */
interface EntryRepository {
    fun getById(id: Long): Entry
    fun createEntry(entry: Entry): Entry
    /**
     * Matches recurrent entries without a fixed date whose start date is on or before endDate.
     */
    fun getAllRecurrentMonthlyToEndDate(endDate: Date): List<Entry>
    fun getAllRecurrentOnSpecificMonths(months: List<Month>): List<Entry>
    fun getAllRecurrentOnAllMonths(): List<Entry>
    fun getAllFixedUpToEndDate(endDate: Date): List<Entry>
    fun getAllByType(type: EEntryType): List<Entry>
    fun deleteById(id: Long): Boolean
    fun deleteAll(): Boolean
}
