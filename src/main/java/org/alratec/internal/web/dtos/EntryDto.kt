/*
 * Carries the JSON body of entry create and edit requests, with constraints that Bean Validation
 * checks when a controller parameter is marked @Valid. The @field: target puts each annotation on
 * the backing field, where the validator looks; without it, Kotlin would attach the annotations to
 * the constructor parameter. Which date and recurrence fields apply depends on whether the entry
 * is recurrent, but nothing in this class checks that combination.
 */
package org.alratec.internal.web.dtos

import io.swagger.v3.oas.annotations.media.Schema
import jakarta.validation.constraints.DecimalMin
import java.util.Date
import org.hibernate.validator.constraints.Length
import org.alratec.internal.web.dtos.validators.EntryHexColorValidator
import org.alratec.internal.web.dtos.validators.EntryMonthValidator
import org.alratec.internal.web.dtos.validators.EntryTypeValidator

/**
 * Length 1–50 rejects an empty name and one of 51 characters. DecimalMin with inclusive=false
 * rejects 0.00 but accepts 0.01. color takes its default only when the constructor is called
 * without it.
 */
data class EntryDto(
    @field:Schema(
        description = "The name of the entry (between 1 and 50 characters long).",
    )
    @field:Length(
        min = 1,
        max = 50,
        message = "The name must be between 1 and 50 characters long."
    )
    val name: String,

    @field:Schema(
        description = "The type of entry (INCOME, OUTCOME, INVESTMENT).",
    )
    @field:EntryTypeValidator.Validate
    val type: String,

    @field:Schema(
        description = "The amount of the entry (greater than 0.00).",
    )
    @field:DecimalMin(
        value = "0.00",
        message = "The amount must be greater than 0.00.",
        inclusive = false
    )
    val amount: Double,

    @field:Schema(
        description = "IF NOT recurrent: when is the entry being counted.",
    )
    val fixedDate: Date?,

    @field:Schema(
        description = "IF recurrent: must be true",
    )
    val recurrent: Boolean?,

    @field:Schema(
        description = "IF recurrent: list of month in which the event is repeated (1=JAN, 12=DEC)",
    )
    @field:EntryMonthValidator.Validate
    val recurrentMonths: List<Int>?,

    @field:Schema(
        description = "IF recurrent: starting date of the repetition",
    )
    val startDate: Date?,

    @field:Schema(
        description = "IF recurrent: ending date of the repetition",
    )
    val endDate: Date?,

    @field:Schema(
        description = "Color of the entry in the UI"
    )
    @field:EntryHexColorValidator.Validate
    val color: String = "0xFFFFFF"
)
