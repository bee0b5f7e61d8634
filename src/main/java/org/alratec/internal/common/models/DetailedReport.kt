/*
 * Pairs one Report with its list of entries for a YearMonth.
 */
package org.alratec.internal.common.models

import java.time.YearMonth

data class DetailedReport(
    val yearMonth: YearMonth,
    val report: Report,
    val entries: List<Entry>,
)
