/*
 * Holds one entry's amount, type, display color and either a fixed date or a recurrence window
 * with months. Jackson hides the Month list's default getter and writes recurrentMonths as numbers
 * through the custom getter instead.
 */
package org.alratec.internal.common.models

import com.fasterxml.jackson.annotation.JsonGetter
import com.fasterxml.jackson.annotation.JsonIgnore
import io.swagger.v3.oas.annotations.media.Schema
import org.alratec.internal.common.enums.EEntryType
import java.time.Month
import java.util.Date

/**
 * id is a nullable var, so an entry can exist without one and have it assigned later.
 */
data class Entry(
    @field:Schema(description = "The id of the entry in the DB")
    var id: Long?,

    @field:Schema(description = "The name of the entry (between 1 and 50 characters long).")
    val name: String,

    @field:Schema(description = "The type of entry (INCOME, OUTCOME, INVESTMENT).")
    val type: EEntryType,

    @field:Schema(description = "The amount of the entry (greater than 0.00).")
    val amount : Double,

    @field:Schema(description = "IF NOT recurrent: when is the entry being counted.")
    val fixedDate: Date? = null,

    @field:Schema(description = "IF recurrent: must be true")
    val recurrent: Boolean? = false,

    @field:Schema(description = "IF recurrent: list of month in which the event is repeated (1=JAN, 12=DEC)")
    @get:JsonIgnore
    val recurrentMonths: List<Month>? = mutableListOf(),

    @field:Schema(description = "IF recurrent: starting date of the repetition")
    val startDate: Date? = null,

    @field:Schema(description = "IF recurrent: ending date of the repetition")
    val endDate: Date? = null,

    @field:Schema(description = "Color of the entry in the UI")
    val color: String,
) {
    /**
     * Month.value gives 1 for JANUARY through 12 for DECEMBER, so [MARCH, JUNE] is written as [3,
     * 6]. A null list stays null, and the default empty list gives [].
     */
    @JsonGetter("recurrentMonths")
    fun getRecurrentMonthsAsInts(): List<Int>? = recurrentMonths?.map { it.value }
}
