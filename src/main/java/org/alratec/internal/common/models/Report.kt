/*
 * Holds one month's report figures as plain stored values with nothing derived; only id can be
 * reassigned.
 */
package org.alratec.internal.common.models

import java.util.Date

data class Report(
    var id: Long,
    val start: Boolean,
    val reportMonth: Date,
    val totalIncomes: Double,
    val totalOutcomes: Double,
    val expectedDelta: Double,
    val expectedCount: Double,
    val corrective: Double,
    val realCount: Double,
)
