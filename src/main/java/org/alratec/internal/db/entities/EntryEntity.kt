package org.alratec.internal.db.entities

import jakarta.persistence.Convert
import jakarta.persistence.Entity
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id

import java.time.Month
import java.util.Date

import org.alratec.internal.common.enums.EEntryType
import org.alratec.internal.db.converters.MonthListConverter

/**
 * Represents an entry entity mapped to the "data_entries" table in the database.
 * This entity is used to store information about financial entries.
 *
 * @property id The unique identifier of the entry. Auto-generated.
 * @property name The name or description of the entry.
 * @property type The type of the entry, as defined by the EEntryType enum.
 * @property amount The monetary amount associated with the entry.
 * @property fixedDate An optional fixed date for the entry. Can be null if not applicable.
 * @property recurrent Whether the entry is recurrent. Defaults to false.
 * @property recurrentMonths The months in which a recurrent entry applies, stored as a comma-separated string.
 * @property startDate The optional start date for recurrent entries. Indicates the beginning of the recurrence period.
 * @property endDate The optional end date for recurrent entries. Indicates the end of the recurrence period.
 * @property color A string representing the color associated with the entry, typically used for visual grouping or categorization.
 */
@Entity(name = "data_entries")
data class EntryEntity(
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    var id: Long = 0,
    val name: String,
    val type: EEntryType,
    val amount: Double,
    val fixedDate: Date? = null,
    val recurrent: Boolean? = false,
    @Convert(converter = MonthListConverter::class)
    val recurrentMonths: List<Month>? = arrayListOf(),
    val startDate: Date? = null,
    val endDate: Date? = null,
    val color: String,
)
