/*
 * Carries the JSON body for creating or updating a report. It declares no validation constraints,
 * so @Valid in the controller finds no field rules to check, and the Schema text only documents
 * the fields.
 */
package org.alratec.internal.web.dtos

import io.swagger.v3.oas.annotations.media.Schema
import java.util.Date

data class ReportDto(
    @field:Schema(
        description = "Indicates if this is the **initial month** for financial projections.",
        defaultValue = "false"
    )
    val start: Boolean,
    @field:Schema(
        description = "The calendar month this report provides information **for**.",
    )
    val reportMonth: Date,
    @field:Schema(
        description = "The **actual amount of money observed** (e.g., in a bank account) for the month.",
    )
    val realCount: Double,
)
