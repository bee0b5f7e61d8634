/*
 * Helpers that reduce Dates to calendar months in a chosen zone, compare months, and decide
 * whether a recurring entry applies in a month.
 */
package org.alratec.internal.common

import java.time.YearMonth
import java.time.ZoneId
import java.util.Date
import org.alratec.internal.common.models.Entry

fun YearMonth.toFirstDayOfMonthDate(zoneId: ZoneId): Date =
    Date.from(this.atDay(1).atStartOfDay(zoneId).toInstant())

/**
 * A null date counts as outside every month.
 */
fun Date?.isInTargetMonth(yearMonth: YearMonth, zoneId: ZoneId): Boolean {
    if (this == null) return false
    return this.toYearMonth(zoneId).isSame(yearMonth)
}

fun Date.toYearMonth(zoneId: ZoneId = ZoneId.systemDefault()): YearMonth =
    YearMonth.from(this.toInstant().atZone(zoneId))

fun YearMonth.isSame(other: YearMonth): Boolean =
    year == other.year && month == other.month

/**
 * Uses the system default zone, so near midnight it can disagree with helpers given another zone.
 */
fun Date.isSameMonth(other: Date): Boolean {
    val zone = ZoneId.systemDefault()
    val ym1 = YearMonth.from(this.toInstant().atZone(zone))
    val ym2 = YearMonth.from(other.toInstant().atZone(zone))
    return ym1.isSame(ym2)
}

fun Entry.isRecurrentActive(yearMonth: YearMonth, zoneId: ZoneId): Boolean {
    // Null recurrentMonths gives false; bounds are inclusive, so start March and end May accept
    // March through May.
    if (recurrentMonths?.contains(yearMonth.month) != true) return false
    val start = startDate?.toYearMonth(zoneId)
    val end = endDate?.toYearMonth(zoneId)

    val afterStart = start == null || !yearMonth.isBefore(start)
    val beforeEnd = end == null || !yearMonth.isAfter(end)

    return afterStart && beforeEnd
}
