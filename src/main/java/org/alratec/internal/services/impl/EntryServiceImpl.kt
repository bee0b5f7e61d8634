/*
 * Spring service that validates EntryDto input, builds Entry models from it and hands them to
 * EntryRepository. Creating and editing share one path: verifyDto must pass, then the DTO fields
 * are copied into an Entry and saved through repo.createEntry. The two differ only in the id they
 * supply, so the same repository call both inserts and overwrites.
 */
package org.alratec.internal.services.impl

import java.time.Month
import org.alratec.internal.common.enums.EBusinessException
import org.alratec.internal.common.enums.EEntryType
import org.alratec.internal.common.exceptions.OctopusPlanningException
import org.alratec.internal.common.models.Entry
import org.alratec.internal.repositories.EntryRepository
import org.alratec.internal.services.EntryService
import org.alratec.internal.web.dtos.EntryDto
import org.springframework.stereotype.Service

@Service
open class EntryServiceImpl(
    val repo: EntryRepository,
) : EntryService {
    /**
     * Validation runs first, so an entry that is neither purely recurring nor purely fixed is
     * rejected with INVALID_REQUEST before any conversion or save happens.
     */
    override fun createEntry(entry: EntryDto): Entry {
        verifyDto(entry).takeIf { !it }?.let {
            throw OctopusPlanningException.create(
                EBusinessException.INVALID_REQUEST, entry, "Entry must be either recurring or fixed."
            )
        }
        // EEntryType.valueOf throws IllegalArgumentException for an unknown type name, and
        // Month.of throws DateTimeException outside 1..12. For example, recurrentMonths [1, 12]
        // becomes [JANUARY, DECEMBER], and null becomes an empty list.
        return Entry(
            id = 0,
            name = entry.name,
            type = EEntryType.valueOf(entry.type),
            amount = entry.amount,
            fixedDate = entry.fixedDate,
            startDate = entry.startDate,
            endDate = entry.endDate,
            recurrent = entry.recurrent,
            recurrentMonths = entry.recurrentMonths?.map { Month.of(it) }?.toList() ?: emptyList(),
            color = entry.color
        )
            .let { repo.createEntry(it) }
    }

    /**
     * Runs three queries, so the result is grouped as income, then outcome, then investment
     * entries, in the order each query returns them.
     */
    override fun getAllEntries(): List<Entry> {
        return (repo.getAllByType(EEntryType.INCOME)
                + repo.getAllByType(EEntryType.OUTCOME)
                + repo.getAllByType(EEntryType.INVESTMENT)).toMutableList()
    }

    override fun deleteAll(): Boolean {
        return repo.deleteAll()
    }

    override fun deleteById(id: Long): Boolean {
        return repo.deleteById(id)
    }

    /**
     * Builds the Entry with the given id and saves it through createEntry, replacing every field
     * with the DTO's values, including nulls. No getById check runs first.
     */
    override fun editEntry(id: Long, entry: EntryDto): Entry {
        verifyDto(entry).takeIf { !it }?.let {
            throw OctopusPlanningException.create(
                EBusinessException.INVALID_REQUEST, entry, "Entry must be either recurring or fixed."
            )
        }
        return Entry(
            id = id,
            name = entry.name,
            type = EEntryType.valueOf(entry.type),
            amount = entry.amount,
            fixedDate = entry.fixedDate,
            startDate = entry.startDate,
            endDate = entry.endDate,
            recurrent = entry.recurrent,
            recurrentMonths = entry.recurrentMonths?.map { Month.of(it) }?.toList() ?: emptyList(),
            color = entry.color
        )
            .let { repo.createEntry(it) }
    }

    /**
     * Returns true only if exactly one shape fits. For example, fixedDate set with recurrent false
     * passes. fixedDate plus startDate fails both checks, and so does a recurring DTO whose
     * recurrent is null, because the recurring check needs recurrent to be exactly true.
     */
    private fun verifyDto(entry: EntryDto): Boolean {
        // Check conditions for recurring entries
        val eventIsRecurring = entry.fixedDate == null &&
                entry.startDate != null &&
                entry.endDate != null &&
                entry.recurrent == true &&
                entry.recurrentMonths?.isNotEmpty() == true

        // Check conditions for fixed entries
        val eventIsFixed = entry.fixedDate != null &&
                entry.startDate == null &&
                entry.endDate == null &&
                (entry.recurrent == null || entry.recurrent == false) &&
                entry.recurrentMonths.isNullOrEmpty()

        // Ensure that the entry does not contain fields of both types
        return eventIsRecurring || eventIsFixed
    }
}
