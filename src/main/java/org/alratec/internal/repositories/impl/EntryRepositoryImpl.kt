/*
 * Spring component that adapts EntryJpa to EntryRepository: each method runs one JPA query or
 * save, then converts the entities to Entry models through EntryMapper. Date bounds are left to
 * the queries, while month-based recurrence matching happens in memory after all recurrent
 * entities without a fixed date are loaded.
 */
package org.alratec.internal.repositories.impl

import java.time.Month
import java.util.Date
import org.alratec.internal.common.enums.EBusinessException
import org.alratec.internal.common.enums.EEntryType
import org.alratec.internal.common.exceptions.OctopusPlanningException
import org.alratec.internal.common.mappers.EntryMapper
import org.alratec.internal.common.models.Entry
import org.alratec.internal.db.EntryJpa
import org.alratec.internal.repositories.EntryRepository
import org.springframework.stereotype.Component

@Component
open class EntryRepositoryImpl(private val jpa: EntryJpa, private val mapper: EntryMapper) : EntryRepository {
    /**
     * A missing id becomes an OctopusPlanningException with ENTITY_WITH_ID_NOT_FOUND, the simple
     * class name and the id, rather than an empty result.
     */
    override fun getById(id: Long): Entry {
        return jpa.findById(id)
            .orElseThrow {
                OctopusPlanningException.create(
                    EBusinessException.ENTITY_WITH_ID_NOT_FOUND, Entry::class.java.simpleName, id
                )
            }
            .let { mapper.toModel(it) }
    }

    /**
     * The saved entity returned by save is mapped back, so the caller gets the persisted state
     * instead of the model it passed in.
     */
    override fun createEntry(entry: Entry): Entry {
        return jpa.save(mapper.toEntity(entry))
            .let { mapper.toModel(it) }
    }

    override fun getAllByType(type: EEntryType): List<Entry> {
        return jpa.findAllByType(type)
            .let { mapper.toModels(it) }
    }

    /**
     * Returns true whenever jpa.deleteById returns without throwing, so the Boolean says nothing
     * about whether a row existed; deleteAll below follows the same pattern.
     */
    override fun deleteById(id: Long): Boolean {
        return jpa.deleteById(id).let { true }
    }

    override fun deleteAll(): Boolean {
        return jpa.deleteAll().let { true }
    }

    override fun getAllRecurrentMonthlyToEndDate(endDate: Date): List<Entry> {
        // endDate is inclusive. Each month's filter then bounds an entry by its start and end months.
        return jpa.findAllByFixedDateIsNullAndRecurrentIsTrueAndStartDateLessThanEqual(endDate)
            .let { mapper.toModels(it) }
    }

    /**
     * Filtering runs in memory over every recurrent entity without a fixed date, and a null month
     * list counts as empty. For example, an entry listing MARCH and JUNE matches when months is
     * [JUNE], and an empty months list matches nothing.
     */
    override fun getAllRecurrentOnSpecificMonths(months: List<Month>): List<Entry> {
        // An entry matches when it lists any of the given months.
        return jpa.findAllByFixedDateIsNullAndRecurrentIsTrue()
            .filter { entity -> entity.recurrentMonths.orEmpty().any { it in months } }
            .let { mapper.toModels(it) }
    }

    /**
     * Passing all twelve Month constants returns every recurrent entity without a fixed date that
     * lists at least one month; entries with an empty or null month list are still left out.
     */
    override fun getAllRecurrentOnAllMonths(): List<Entry> {
        return getAllRecurrentOnSpecificMonths(Month.entries)
    }

    override fun getAllFixedUpToEndDate(endDate: Date): List<Entry> {
        return jpa.findAllByFixedDateIsNotNullAndFixedDateLessThanEqual(endDate)
            .let { mapper.toModels(it) }
    }
}
